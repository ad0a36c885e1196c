/*
 * Forwards page chrome events from one window's explore view into that window's fields and its
 * frame view. Progress updates the window's progress and loading state, then the frame view
 * refreshes and the controller is notified. Titles go to the window and its tab, new-window
 * requests get a fresh window when there is room, and geolocation requests go to the window's
 * prompt.
 */
package com.baidu.browser.framework;

import android.os.Message;
import android.webkit.CookieSyncManager;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.explore.BdExploreWebChromeClient;
import com.baidu.browser.webkit.BdGeolocationPermissionsCallback;
import com.baidu.browser.webkit.BdWebView;
import com.baidu.browser.webkit.BdWebViewTransport;
import com.baidu.browser.webkit.FileUploadCallback;
import com.baidu.browser.webpool.BdWebPoolView;

class WindowChromeClient extends BdExploreWebChromeClient {
    final BdWindow window;

    WindowChromeClient(BdWindow window) {
        this.window = window;
    }

    @Override
    public void onCloseWindow(BdWebView webView) {
        window.frameView.onCloseWindow(webView);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (window.geolocationPrompt != null) {
            window.geolocationPrompt.hide();
        }
    }

    @Override
    public void onProgressChanged(BdWebPoolView view, int newProgress) {
        // At 100 cookies are synced and progress resets to 0 with loading cleared; any other value
        // is stored as it is.
        if (newProgress == 100) {
            CookieSyncManager.getInstance().sync();
            window.progress = 0;
            window.loading = false;
        } else {
            window.progress = newProgress;
        }
        window.frameView.updateToolbarState(window);
        window.frameView.getController().notifyEvent(3, newProgress);
    }

    @Override
    public void onReceivedTitle(BdWebPoolView view, String title) {
        // Null titles are dropped, and so is every title while no tab is attached.
        if (title != null && window.tab != null) {
            window.title = title;
            window.tab.setTitle(title);
        }
    }

    @Override
    public void onReceivedWebViewTitle(BdWebView view, String title) {
        window.frameView.onReceivedWebViewTitle(view, title);
    }

    @Override
    public boolean onCreateWindow(BdWebPoolView view, boolean isDialog, boolean isUserGesture,
            Message resultMsg, BdWebViewTransport transport) {
        BdLog.debug(isDialog +", "+isUserGesture );
        // Only non-dialog requests from a user gesture get a window, and only if the frame view
        // has room. False is returned in every case, even after a window was bound.
        if (!isDialog && isUserGesture) {
            BdWindow newWindow = window.frameView.addWindowIfRoom();
            if (newWindow != null) {
                newWindow.bindWebViewToTarget(resultMsg, transport);
            }
        }
        return false;
    }

    @Override
    public boolean openFileChooser(FileUploadCallback callback, String acceptType) {
        // A page's file input goes to the controller, which asks the browser screen for a file.
        return window.frameView.getController().openFileChooser(callback, acceptType);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, BdGeolocationPermissionsCallback callback) {
        // The prompt is inflated on the first geolocation request.
        if (window.getGeolocationPrompt() != null) {
            window.getGeolocationPrompt().show(origin, callback);
        }
    }
}
