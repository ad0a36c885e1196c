/*
 * Drives the feedback web view's visibility and error display across each page load. The view is
 * hidden and any error view cleared when a load starts. Errors are recorded as a tag on the view
 * while loading. When the load finishes, the page is shown again and the refresh button reset.
 */
package com.baidu.searchbox;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.searchbox_gionee.R;

class FeedbackWebViewClient extends WebViewClient {
    final FeedbackActivity activity;

    FeedbackWebViewClient(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);

        int error = activity.resolveErrorType(webview);
        // Only a resolved type with bit 0x20 set brings up the error view; other values just show
        // the page.
        if ((error & 0x20) != 0) {
            activity.showErrorView(webview, error);
        }

        webview.setVisibility(View.VISIBLE);

        activity.resetRefreshButton();

        // Resetting the stored code to 0 keeps an error from one load from carrying into the next.
        webview.setTag(R.id.webcontent_error_code, Integer.valueOf(0));
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);

        activity.hideErrorView();

        // The page stays hidden until onPageFinished makes it visible again.
        webview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReceivedError(WebView webview, int error, String description, String failingUrl) {
        // The code is kept as a tag on the web view, where it stays until onPageFinished resets it
        // to 0.
        webview.setTag(R.id.webcontent_error_code, error);
    }
}
