/*
 * The download list opened from settings: one row per download, newest first, with its title
 * and its state (waiting, downloading, the size when done, or failed). Tapping a finished
 * download opens its file through the row's notification receiver. The list follows the
 * provider's changes.
 */
package com.baidu.searchbox.downloads;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.baidu.searchbox.OpenDownloadReceiver;
import com.baidu.searchbox_gionee.R;

/**
 * Lists every row of the download provider, newest id first, with the title above a state text
 * built from the status and total size. The cursor is queried once in onCreate and handed to a
 * SimpleCursorAdapter that registers a content observer, so the provider's notifyChange calls
 * refresh the rows. The activity owns that cursor and closes it in onDestroy. A tap on a
 * successful row broadcasts the row's Uri to OpenDownloadReceiver.
 */
public class DownloadList extends ListActivity {
    /**
     * _ID is needed by the cursor adapter, which requires an _id column, and arrives as the id in
     * onListItemClick; total bytes is read only by the view binder.
     */
    private static final String[] PROJECTION = {Downloads._ID, Downloads.COLUMN_TITLE, Downloads.COLUMN_STATUS,
            Downloads.COLUMN_TOTAL_BYTES};

    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_download);
        this.cursor = getContentResolver().query(Downloads.CONTENT_URI, PROJECTION, null, null,
                Downloads._ID + " DESC");
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, this.cursor,
                new String[] {Downloads.COLUMN_TITLE, Downloads.COLUMN_STATUS},
                new int[] {android.R.id.text1, android.R.id.text2}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // Only the status column is bound by hand; returning false for the title lets the adapter
        // set its text itself.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor c, int columnIndex) {
                if (columnIndex != c.getColumnIndexOrThrow(Downloads.COLUMN_STATUS)) {
                    return false;
                }
                ((TextView) view).setText(statusText(c.getInt(columnIndex),
                        c.getLong(c.getColumnIndexOrThrow(Downloads.COLUMN_TOTAL_BYTES))));
                return true;
            }
        });
        setListAdapter(adapter);
        // setEmptyView only toggles visibility, so the text view is added to the list's parent
        // first to be drawn at all.
        TextView empty = new TextView(this);
        empty.setText(R.string.download_empty);
        ((android.view.ViewGroup) getListView().getParent()).addView(empty);
        getListView().setEmptyView(empty);
    }

    /**
     * 190 and 192 get their own texts, any 2xx counts as done and shows the size formatted by
     * Formatter, and every other value, such as 404 or 495, reads as failed.
     */
    private String statusText(int status, long totalBytes) {
        if (status == Downloads.STATUS_PENDING) {
            return getString(R.string.download_pending);
        } else if (status == Downloads.STATUS_RUNNING) {
            return getString(R.string.download_running);
        } else if (Downloads.isStatusSuccess(status)) {
            return getString(R.string.download_success) + " " + Formatter.formatFileSize(this, totalBytes);
        }
        return getString(R.string.download_failed);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Cursor c = (Cursor) getListAdapter().getItem(position);
        if (Downloads.isStatusSuccess(c.getInt(c.getColumnIndexOrThrow(Downloads.COLUMN_STATUS)))) {
            Intent open = new Intent(this, OpenDownloadReceiver.class);
            open.setData(ContentUris.withAppendedId(Downloads.CONTENT_URI, id));
            sendBroadcast(open);
        }
    }

    @Override
    protected void onDestroy() {
        if (this.cursor != null) {
            this.cursor.close();
        }
        super.onDestroy();
    }
}
