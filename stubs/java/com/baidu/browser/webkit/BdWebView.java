/*
 * Stand-in for the browser kernel's web view (the maker's closed library): android.webkit.WebView
 * itself, as the page view inside a BdExploreView.
 */
package com.baidu.browser.webkit;

import android.content.Context;
import android.webkit.WebView;

public class BdWebView extends WebView {
    public BdWebView(Context context) {
        super(context);
    }
}
