/*
 * Fetches the pending rows of the download provider one after another on a worker thread: each
 * file comes through net.HttpExecutor with the row's user agent, cookies and referer, is written
 * under the app's download folder by its hinted name, and the row gets the file path, size, type
 * and final status. A row asking for it gets a notification that opens the file through the row's
 * notification receiver. The service stops when no row is pending.
 */
package com.baidu.searchbox.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.searchbox.net.HttpExecutor;
import com.baidu.searchbox_gionee.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads pending rows one by one on a worker thread started from onStartCommand and records
 * each row's outcome in the provider. runPending queries pending rows by ascending id, downloads
 * each and repeats; it ends only when a pass finds none and no start has come since the previous
 * empty pass, with rescan, shared under the service lock, as the handshake. download marks a row
 * running, fetches it through HttpExecutor, saves the body into a numbered file under the download
 * folder, writes path, sizes, type and status back, and posts a completion notification when the
 * row asks for one.
 */
public class DownloadService extends Service {
    private static final String CHANNEL_ID = "downloads";

    /**
     * Guarded by the service lock; null or a dead thread means the next start creates a new
     * worker.
     */
    private Thread worker;
    /** Set by each start; the worker looks for pending rows again before it ends. */
    private boolean rescan;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The lock pairs with the block in runPending: a start arriving while the worker decides to
     * quit either finds the worker still set and only raises rescan, or comes after worker was
     * cleared and starts a new thread. Pending rows stay in the provider, and the next insert
     * starts the service again.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        this.rescan = true;
        if (this.worker == null || !this.worker.isAlive()) {
            this.worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    runPending();
                }
            }, "DownloadService");
            this.worker.start();
        }
        return START_NOT_STICKY;
    }

    private void runPending() {
        while (true) {
            Cursor cursor = getContentResolver().query(Downloads.CONTENT_URI, null,
                    Downloads.COLUMN_STATUS + "=?", new String[] {String.valueOf(Downloads.STATUS_PENDING)},
                    Downloads._ID);
            // A null cursor ends the loop and stops the service.
            if (cursor == null) {
                break;
            }
            boolean any = false;
            try {
                while (cursor.moveToNext()) {
                    any = true;
                    download(cursor);
                }
            } finally {
                cursor.close();
            }
            // A pass that found rows always queries again; rows it handled are no longer pending,
            // so only newer ones show up.
            if (!any) {
                synchronized (this) {
                    // An empty pass quits only if no start came since the last check; otherwise it
                    // clears the flag and queries once more, catching a row inserted just after
                    // the previous query.
                    if (!this.rescan) {
                        this.worker = null;
                        break;
                    }
                    this.rescan = false;
                }
            }
        }
        stopSelf();
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private void download(Cursor row) {
        long id = row.getLong(row.getColumnIndexOrThrow(Downloads._ID));
        Uri rowUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
        // Marking the row running first keeps it out of later pending queries.
        getContentResolver().update(rowUri, values, null, null);

        String mimetype = text(row, Downloads.COLUMN_MIME_TYPE);
        int status;
        values.clear();
        HttpExecutor executor = new HttpExecutor(this);
        try {
            HttpGet get = new HttpGet(text(row, Downloads.COLUMN_URI));
            addHeader(get, "User-Agent", text(row, Downloads.COLUMN_USER_AGENT));
            addHeader(get, "Cookie", text(row, Downloads.COLUMN_COOKIE_DATA));
            addHeader(get, "Referer", text(row, Downloads.COLUMN_REFERER));
            HttpResponse response = executor.execute(get);
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                HttpEntity entity = response.getEntity();
                File file = targetFile(text(row, Downloads.COLUMN_FILE_NAME_HINT));
                long size = save(entity.getContent(), file);
                // The row's own MIME type wins; otherwise the Content-Type value without
                // parameters is stored, e.g. 'text/html; charset=utf-8' gives 'text/html'.
                if (mimetype == null && entity.getContentType() != null) {
                    mimetype = entity.getContentType().getValue().split(";")[0].trim();
                    values.put(Downloads.COLUMN_MIME_TYPE, mimetype);
                }
                values.put(Downloads.COLUMN_DATA, file.getAbsolutePath());
                values.put(Downloads.COLUMN_CURRENT_BYTES, size);
                values.put(Downloads.COLUMN_TOTAL_BYTES, size);
                status = Downloads.STATUS_SUCCESS;
            } else {
                // A 4xx or 5xx code is stored as the status itself, e.g. 404; any other code, such
                // as 204 or 302, becomes 495, and isStatusSuccess treats both kinds as failed.
                status = code >= 400 && code < 600 ? code : Downloads.STATUS_HTTP_DATA_ERROR;
            }
        } catch (IOException e) {
            status = Downloads.STATUS_HTTP_DATA_ERROR;
        } catch (IllegalArgumentException e) {
            status = Downloads.STATUS_HTTP_DATA_ERROR;
        } finally {
            executor.close();
        }
        values.put(Downloads.COLUMN_STATUS, status);
        values.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        getContentResolver().update(rowUri, values, null, null);

        // Visibility comes from the cursor snapshot taken before the download; failed rows get a
        // notification too.
        if (row.getInt(row.getColumnIndexOrThrow(Downloads.COLUMN_VISIBILITY))
                == Downloads.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
            notifyCompleted(row, rowUri, status);
        }
    }

    private static void addHeader(HttpGet get, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            get.addHeader(name, value);
        }
    }

    /** A file by the hinted name under the download folder, numbered when the name is taken. */
    private File targetFile(String hint) throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), "downloads");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Slashes become underscores so the hint stays one file name inside dir: 'a/b.pdf' is
        // saved as 'a_b.pdf'.
        String name = TextUtils.isEmpty(hint) ? "download" : hint.replace('/', '_');
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot in the base, so '.profile' goes to '.profile-1'; a taken
        // 'report.pdf' becomes 'report-1.pdf', then 'report-2.pdf'.
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }

    private static long save(InputStream in, File file) throws IOException {
        long size = 0;
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                size += n;
            }
        } finally {
            out.close();
            in.close();
        }
        return size;
    }

    private void notifyCompleted(Cursor row, Uri rowUri, int status) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26; creating an existing channel id again does not add a second
        // one.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.settings_download), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(text(row, Downloads.COLUMN_TITLE))
                .setContentText(getString(Downloads.isStatusSuccess(status) ? R.string.download_success
                        : R.string.download_failed))
                .setAutoCancel(true);
        String pkg = text(row, Downloads.COLUMN_NOTIFICATION_PACKAGE);
        String cls = text(row, Downloads.COLUMN_NOTIFICATION_CLASS);
        // Only successful rows naming both receiver package and class get a tap action.
        if (Downloads.isStatusSuccess(status) && pkg != null && cls != null) {
            Intent open = new Intent();
            open.setClassName(pkg, cls);
            open.setData(rowUri);
            // FLAG_IMMUTABLE exists from API 23; the row id serves as request code and
            // notification id, so each download keeps its own PendingIntent and notification.
            int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
            builder.setContentIntent(PendingIntent.getBroadcast(this, (int) ContentUris.parseId(rowUri), open, flags));
        }
        manager.notify((int) ContentUris.parseId(rowUri), builder.build());
    }
}
