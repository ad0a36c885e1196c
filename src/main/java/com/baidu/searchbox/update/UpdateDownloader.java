/*
 * Hands an update package to the app's downloads, as the browser hands on a download: a row in the
 * downloads provider, opened by OpenDownloadReceiver when done.
 */
package com.baidu.searchbox.update;

import android.content.Context;

import com.baidu.searchbox.browser.BrowserSettings;

public class UpdateDownloader {
    private static UpdateDownloader instance;

    private final Context context;

    private UpdateDownloader(Context context) {
        this.context = context;
    }

    public static synchronized UpdateDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDownloader(context.getApplicationContext());
        }
        return instance;
    }

    public void download(String url) {
        BrowserSettings.startDownload(this.context, url, null, null, "application/vnd.android.package-archive", 0);
    }
}
