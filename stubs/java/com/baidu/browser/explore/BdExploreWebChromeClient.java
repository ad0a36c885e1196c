/*
 * Stand-in for the browser kernel's page chrome client (the maker's closed library): the events
 * of android.webkit.WebChromeClient, given the explore view; each does nothing until overridden.
 * openFileChooser returns false when nobody picks a file.
 */
package com.baidu.browser.explore;

import android.os.Message;

import com.baidu.browser.webkit.BdGeolocationPermissionsCallback;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.BdWebViewTransport;
import com.baidu.browser.webkit.FileUploadCallback;
import com.baidu.browser.webpool.BdWebPoolView;

public class BdExploreWebChromeClient {
    public BdExploreWebChromeClient() {
    }

    public void onProgressChanged(BdWebPoolView view, int newProgress) {
    }

    public void onReceivedTitle(BdWebPoolView view, String title) {
    }

    public void onReceivedWebViewTitle(BdWebView view, String title) {
    }

    public void onCloseWindow(BdWebView view) {
    }

    public boolean onCreateWindow(BdWebPoolView view, boolean isDialog, boolean isUserGesture, Message resultMsg,
            BdWebViewTransport transport) {
        return false;
    }

    public void onGeolocationPermissionsShowPrompt(String origin, BdGeolocationPermissionsCallback callback) {
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    public boolean openFileChooser(FileUploadCallback callback, String acceptType) {
        return false;
    }
}
