/*
 * Stand-in for the browser kernel's new-window transport (the maker's closed library): carries
 * the page view that answers a page's request for a new window, wrapping WebView.WebViewTransport.
 */
package com.baidu.browser.webkit;

import android.webkit.WebView;

public class BdWebViewTransport {
    private final WebView.WebViewTransport transport;

    public BdWebViewTransport(WebView.WebViewTransport transport) {
        this.transport = transport;
    }

    public void setWebView(WebView webView) {
        this.transport.setWebView(webView);
    }

    public WebView getWebView() {
        return this.transport.getWebView();
    }
}
