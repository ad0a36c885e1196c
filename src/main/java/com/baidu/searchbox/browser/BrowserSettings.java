/*
 * Download entry points of the browser screen. handleDownload lets an app that shows the content
 * type open it when the link is not an attachment, and otherwise downloads; startDownload adds a
 * row to the download provider (which starts DownloadService) with the file name guessed from the
 * URL, Content-Disposition and type, and the page's user agent and cookies for the fetch.
 */
package com.baidu.searchbox.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.baidu.searchbox.OpenDownloadReceiver;
import com.baidu.searchbox.downloads.Downloads;
import com.baidu.searchbox_gionee.R;

public final class BrowserSettings {
    private BrowserSettings() {
    }

    public static void handleDownload(Activity activity, String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        if (mimetype != null
                && (contentDisposition == null || !contentDisposition.regionMatches(true, 0, "attachment", 0, 10))) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimetype);
            ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null
                    && !activity.getPackageName().equals(info.activityInfo.packageName)) {
                try {
                    activity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // no viewer after all: download it
                }
            }
        }
        startDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength);
    }

    public static void startDownload(Context context, String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, url);
        values.put(Downloads.COLUMN_USER_AGENT, userAgent);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookies)) {
            values.put(Downloads.COLUMN_COOKIE_DATA, cookies);
        }
        values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, context.getPackageName());
        values.put(Downloads.COLUMN_NOTIFICATION_CLASS, OpenDownloadReceiver.class.getCanonicalName());
        values.put(Downloads.COLUMN_VISIBILITY, Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        values.put(Downloads.COLUMN_MIME_TYPE, mimetype);
        values.put(Downloads.COLUMN_FILE_NAME_HINT, fileName);
        values.put(Downloads.COLUMN_TITLE, fileName);
        values.put(Downloads.COLUMN_DESCRIPTION, Uri.parse(url).getHost());
        if (contentLength > 0) {
            values.put(Downloads.COLUMN_TOTAL_BYTES, contentLength);
        }
        context.getContentResolver().insert(Downloads.CONTENT_URI, values);
        Toast.makeText(context, R.string.download_pending, Toast.LENGTH_SHORT).show();
    }
}
