/*
 * Stand-in for the browser kernel's download listener (the maker's closed library): told when a
 * page link turns out to be a download, as android.webkit.DownloadListener is.
 */
package com.baidu.browser.webkit;

public abstract class BdDownloadListener {
    public BdDownloadListener() {
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength);
}
