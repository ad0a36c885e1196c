/*
 * Feeds page load events from one window's explore view back into the window. On start it detaches
 * the title bar, sets progress to 10 and loading, hides any geolocation prompt and notifies the
 * controller. On finish it removes the empty-search view, clears progress and loading, and
 * notifies the controller. Link navigation is decided by BdWindow.handleUrl.
 */
package com.baidu.browser.framework;

import android.graphics.Bitmap;

import com.baidu.browser.explore.BdExploreWebViewClient;
import com.baidu.browser.webpool.BdWebPoolView;

class WindowWebViewClient extends BdExploreWebViewClient {
    final BdWindow window;

    WindowWebViewClient(BdWindow window) {
        this.window = window;
    }

    @Override
    public void onPageStarted(BdWebPoolView view, String url, Bitmap favicon) {
        window.setTitleBar(null);
        window.progress = 10;
        window.loading = true;
        if (window.geolocationPrompt != null) {
            window.geolocationPrompt.hide();
        }
        window.frameView.getController().notifyEvent(1, url);
        window.frameView.updateToolbarState(window);
    }

    @Override
    public boolean shouldOverrideUrlLoading(BdWebPoolView view, String url) {
        // Returns handleUrl's answer, where true stops the web view from loading the URL itself.
        window.url = url;
        window.setTitleBar(null);
        return window.handleUrl(view, url);
    }

    @Override
    public void onCancelSelection(BdWebPoolView view) {
        window.cancelSelection();
    }

    @Override
    public void onPageFinished(BdWebPoolView view, String url) {
        window.hideSearchNullView();
        window.progress = 0;
        window.loading = false;
        window.frameView.updateToolbarState(window);
        // window.tab must be set by now; only search tabs pass the URL, other tabs pass null.
        if (window.tab.isSearchTab()) {
            window.frameView.getController().notifyEvent(2, url);
        } else {
            window.frameView.getController().notifyEvent(2, null);
        }
    }
}
