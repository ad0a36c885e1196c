/*
 * Hands an update package to the app's downloads: a row in the downloads provider naming the
 * package address, opened by OpenDownloadReceiver when done, and a start of DownloadService.
 */
package com.baidu.searchbox.update;

import android.content.ContentValues;
import android.content.Context;

import com.baidu.searchbox.OpenDownloadReceiver;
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
        values.put(Downloads.COLUMN_URI, url);
        values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, this.context.getPackageName());
        values.put(Downloads.COLUMN_NOTIFICATION_CLASS, OpenDownloadReceiver.class.getCanonicalName());
        values.put(Downloads.COLUMN_VISIBILITY, Integer.valueOf(1));
        values.put(Downloads.COLUMN_MIME_TYPE, "application/vnd.android.package-archive");
        values.put(Downloads.COLUMN_FILE_NAME_HINT, url.substring(url.lastIndexOf('/') + 1));
        values.put(Downloads.COLUMN_TITLE, url.substring(url.lastIndexOf('/') + 1));
        // the provider starts the download service for the new row
        this.context.getContentResolver().insert(Downloads.CONTENT_URI, values);
    }
}
