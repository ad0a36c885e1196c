/*
 * WebViewClient for one ding page. When the page finishes, it hides the progress, error and empty
 * views and reveals the web view, fading it in if it was hidden. It then marks the DingInfo as
 * initialised with the current time and writes it back through DingManager. Every link the user
 * follows goes to the default search instead of loading in this web view.
 */
package com.baidu.searchbox;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.searchbox.ui.BaiduWebView;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;

class DingPageLoadClient extends WebViewClient {
	@Override
	public void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);

		this.progressView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.GONE);
		this.emptyView.setVisibility(View.GONE);

		// The fade runs only on the change from hidden to visible, so later page finishes do not
		// replay it.
		if (this.webView.getVisibility() != View.VISIBLE) {
			// startAnimation applies to both gone and invisible
			this.webView.startAnimation(this.owner.fadeInAnimation);
		}

		this.webView.setVisibility(View.VISIBLE);

		this.dingInfo.setDingBInit(true);

		// Update the webview's last update time to current time.
		this.dingInfo.setDingBUpdateTime(System.currentTimeMillis());
		DingManager.getInstance(this.owner.activity).updateDing(this.dingInfo);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DingHomeFragment.openDefaultSearch(view.getContext(), url);
		// Returning true stops the web view from loading the URL itself.
		return true;
	}

    final DingHomeFragment owner;
    final View errorView;
    final DingInfo dingInfo;
    final View progressView;
    final BaiduWebView webView;
    final View emptyView;

    DingPageLoadClient(final DingHomeFragment owner, final View progressView,
            final View errorView, final View emptyView,
            final BaiduWebView webView, final DingInfo dingInfo) {
        this.owner = owner;
        this.progressView = progressView;
        this.errorView = errorView;
        this.emptyView = emptyView;
        this.webView = webView;
        this.dingInfo = dingInfo;
    }
}
