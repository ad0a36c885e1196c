/*
 * Stand-in for the browser kernel's page load client (the maker's closed library): the events of
 * android.webkit.WebViewClient, given the explore view; each does nothing until overridden.
 */
package com.baidu.browser.explore;

import android.graphics.Bitmap;

import com.baidu.browser.webpool.BdWebPoolView;

public class BdExploreWebViewClient {
    public BdExploreWebViewClient() {
    }

    public void onPageStarted(BdWebPoolView view, String url, Bitmap favicon) {
    }

    public boolean shouldOverrideUrlLoading(BdWebPoolView view, String url) {
        return false;
    }

    public void onPageFinished(BdWebPoolView view, String url) {
    }

    public void onCancelSelection(BdWebPoolView view) {
    }
}
