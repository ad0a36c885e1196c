/*
 * The contract of the app's download provider: its content Uri, the columns a download row holds
 * (named as the platform's download provider names them) and the status and visibility values.
 */
package com.baidu.searchbox.downloads;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines the shared names and values of the download provider: its authority and table Uri, the
 * column names of DownloadProvider's table, and the visibility and status codes.
 */
public final class Downloads implements BaseColumns {
    public static final String AUTHORITY = "com.baidu.searchbox_gionee.downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/download");

    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";
    public static final String COLUMN_NOTIFICATION_CLASS = "notificationclass";
    public static final String COLUMN_NOTIFICATION_EXTRAS = "notificationextras";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_FILE_NAME_HINT = "hint";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_USER_AGENT = "useragent";
    public static final String COLUMN_COOKIE_DATA = "cookiedata";
    public static final String COLUMN_REFERER = "referer";
    /**
     * Holds the absolute path of the saved file; DownloadProvider.openFile reads it.
     */
    public static final String COLUMN_DATA = "_data";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";

    public static final int VISIBILITY_VISIBLE = 0;
    /**
     * DownloadService posts a completion notification only for this value.
     */
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    public static final int VISIBILITY_HIDDEN = 2;

    /**
     * Codes sit in HTTP ranges: 190 and 192 lie below any success, 200 is success, 4xx values mark
     * failures, and DownloadService also stores a server's own 4xx or 5xx code.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    private Downloads() {
    }

    /**
     * Any 2xx counts as success: 200 is true, while 190 and 404 are false.
     */
    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }
}
