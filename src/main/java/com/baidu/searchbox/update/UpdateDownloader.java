/*
 * Hands an update package to the app's downloads: a row in the downloads provider naming the
 * package address, opened by OpenDownloadReceiver when done, and a start of DownloadService.
 */
package com.baidu.searchbox.update;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.baidu.searchbox.OpenDownloadReceiver;
import com.baidu.searchbox.downloads.DownloadService;
import com.baidu.searchbox.downloads.Downloads;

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
        ContentValues values = new ContentValues();
        values.put("uri", url);
        values.put("notificationpackage", this.context.getPackageName());
        values.put("notificationclass", OpenDownloadReceiver.class.getCanonicalName());
        values.put("visibility", Integer.valueOf(1));
        values.put("mimetype", "application/vnd.android.package-archive");
        values.put("hint", url.substring(url.lastIndexOf('/') + 1));
        values.put("title", url.substring(url.lastIndexOf('/') + 1));
        this.context.getContentResolver().insert(Downloads.CONTENT_URI, values);
        this.context.startService(new Intent(this.context, DownloadService.class));
    }
}
