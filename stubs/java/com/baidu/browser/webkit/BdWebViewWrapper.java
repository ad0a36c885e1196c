/*
 * Stand-in for the browser kernel's web view handle (the maker's closed library): the page view of
 * one window, as handed to the browser controller when windows switch.
 */
package com.baidu.browser.webkit;

public class BdWebViewWrapper {
    private final BdWebView webView;

    public BdWebViewWrapper(BdWebView webView) {
        this.webView = webView;
    }

    public BdWebView getWebView() {
        return this.webView;
    }
}
