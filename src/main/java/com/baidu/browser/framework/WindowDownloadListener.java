/*
 * Decides what a download start means for one window: content the explore view can open directly
 * as video is opened; anything else goes to the frame view as a download. Nothing happens once the
 * window's explore view is gone.
 */
package com.baidu.browser.framework;

import com.baidu.browser.core.util.BdLog;
import com.baidu.browser.webkit.BdDownloadListener;

class WindowDownloadListener extends BdDownloadListener {
    final BdWindow window;

    public WindowDownloadListener(BdWindow window) {
        this.window = window;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        BdLog.info(url);
        boolean isStarted = false;
        if (window.exploreView != null) {
            isStarted = window.exploreView.openVideoOnDownloadStart(url, contentDisposition, mimetype);
            if (isStarted) {
                BdLog.info(url + " is a video, directly open it.");
            } else {
                // When the download URL is the history entry currently shown, the window steps
                // back off that entry before the download is handed over.
                if (window.exploreView.isUrlInItemIndex(window.exploreView.getCurIndex(), url)) {
                    BdLog.info(url + " is a download link, directly go back.");
                    window.exploreView.goBack();
                }
                window.frameView.startDownload(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        }
    }
}
