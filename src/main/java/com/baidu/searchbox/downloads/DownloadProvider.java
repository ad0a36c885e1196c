/*
 * Holds the download rows behind Downloads.CONTENT_URI in a small SQLite database. A new row
 * starts as pending and wakes DownloadService; a finished row's file can be read through the row's
 * Uri, which is how other apps are handed a downloaded file.
 */
package com.baidu.searchbox.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stores download rows in one SQLite table and serves two Uri forms: the whole table and one row
 * by numeric id. For a single-row Uri, where and whereArgs put an id test and its argument in
 * front of the caller's selection, so query, update and delete share one filter path. A successful
 * insert forces the status to pending and the time to now, then starts DownloadService. That
 * insert and every update and delete notify observers of CONTENT_URI, the Uri each cursor watches.
 * openFile finds the row's _data path through query and opens that file read-only.
 */
public class DownloadProvider extends ContentProvider {
    private static final String TABLE = "downloads";
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOAD_ID = 2;
    /**
     * DOWNLOADS matches the table Uri and DOWNLOAD_ID one row; '#' accepts only a numeric last
     * segment.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(Downloads.AUTHORITY, "download", DOWNLOADS);
        MATCHER.addURI(Downloads.AUTHORITY, "download/#", DOWNLOAD_ID);
    }

    private SQLiteOpenHelper helper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // total_bytes starts at -1 and current_bytes at 0 until DownloadService writes the
            // fetched size into both.
            db.execSQL("CREATE TABLE " + TABLE + " (" + Downloads._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + Downloads.COLUMN_URI + " TEXT, " + Downloads.COLUMN_NOTIFICATION_PACKAGE + " TEXT, "
                    + Downloads.COLUMN_NOTIFICATION_CLASS + " TEXT, " + Downloads.COLUMN_NOTIFICATION_EXTRAS + " TEXT, "
                    + Downloads.COLUMN_VISIBILITY + " INTEGER, " + Downloads.COLUMN_MIME_TYPE + " TEXT, "
                    + Downloads.COLUMN_FILE_NAME_HINT + " TEXT, " + Downloads.COLUMN_TITLE + " TEXT, "
                    + Downloads.COLUMN_DESCRIPTION + " TEXT, " + Downloads.COLUMN_USER_AGENT + " TEXT, "
                    + Downloads.COLUMN_COOKIE_DATA + " TEXT, " + Downloads.COLUMN_REFERER + " TEXT, "
                    + Downloads.COLUMN_DATA + " TEXT, " + Downloads.COLUMN_STATUS + " INTEGER, "
                    + Downloads.COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, "
                    + Downloads.COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0, "
                    + Downloads.COLUMN_LAST_MODIFICATION + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and rebuilds it, so all stored downloads are
            // lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        this.helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Anything but a single-row Uri, an unmatched one included, reports the directory type.
        return MATCHER.match(uri) == DOWNLOAD_ID ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    /** The row's id joins the selection for a single-row Uri. */
    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) != DOWNLOAD_ID) {
            return selection;
        }
        String byId = Downloads._ID + "=?";
        // The caller's selection is wrapped in parentheses so an OR inside it stays under the id
        // test: 'status=1 OR status=2' becomes '_id=? AND (status=1 OR status=2)'.
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    /** The row's id goes first among the arguments for a single-row Uri. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) != DOWNLOAD_ID) {
            return selectionArgs;
        }
        // For .../download/7 with args {"190"} the result is {"7", "190"}, matching the '_id=?'
        // that where puts first.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    private static void check(Uri uri) {
        if (MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        Cursor cursor = this.helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // The cursor watches the table Uri rather than the requested one, so it hears the
        // notifyChange each write sends on that Uri.
        cursor.setNotificationUri(getContext().getContentResolver(), Downloads.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The caller's values are copied so forcing status and time leaves its map untouched; any
        // status it gave is overwritten with pending.
        ContentValues row = new ContentValues(values);
        row.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        row.put(Downloads.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = this.helper.getWritableDatabase().insert(TABLE, null, row);
        // insert gives -1 on failure; then no service start or notification happens, and null
        // tells the caller nothing was added.
        if (id < 0) {
            return null;
        }
        // Starting the service on each insert lets a running worker see the new pending row on its
        // next pass.
        getContext().startService(new Intent(getContext(), DownloadService.class));
        getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
        return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        int count = this.helper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        int count = this.helper.getWritableDatabase().delete(TABLE, where(uri, selection),
                whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
        return count;
    }

    /** A finished row's file, for reading. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        // Going through query applies the same single-row filter; a table Uri reads the first
        // row's path, and an unknown Uri throws from check.
        Cursor cursor = query(uri, new String[] {Downloads.COLUMN_DATA}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        // A missing row or one without a _data path, such as one not yet downloaded, ends in
        // FileNotFoundException.
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
