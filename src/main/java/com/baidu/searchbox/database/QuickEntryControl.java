/*
 * Loads and saves the quick-entry list as SuggestionDisplay items backed by the quickEntry table
 * of SearchBox.db. loadEntries reads every row into display objects. When the table is empty or
 * the query returns no cursor, it builds entries from the SearchHelper tab lists instead.
 * saveEntries passes the list to SearchBoxDatabaseHelper. The singleton creates a single-thread executor
 * and hands it to both itself and its database helper.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.util.CursorUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class QuickEntryControl extends AsyncDatabase {
    private static volatile QuickEntryControl instance;

    /**
     * The constant names match the quickEntry column names, and readEntries looks the columns up
     * by name().
     */
    public enum QuickEntry {
        _id,
        quick_entry_name,
        quick_entry_url,
        position,
        icon_normal,
        icon_selected
    }

    private QuickEntryControl(Context context, Executor executor, SQLiteOpenHelper databaseHelper) {
        super(context, executor, databaseHelper);
    }

    static {
        instance = null;
    }

    public static QuickEntryControl getInstance(Context context) {
        if (instance == null) {
            // One single-thread executor is created and given to both this object and the helper
            // it builds, with the database name and version 4.
            ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            instance = new QuickEntryControl(context, executor, SearchBoxDatabaseHelper.getInstance(context, "SearchBox.db", 4, executor));
        }
        return instance;
    }

    /**
     * The position column becomes the display type, and the two icon blobs go through
     * setIcon1FromBytes and setIcon2FromBytes. Calling moveToFirst again restarts at the first row
     * even when the caller has already moved there.
     */
    private ArrayList readEntries(Cursor cursor) {
        ArrayList entries = new ArrayList();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SuggestionDisplay sd = new SuggestionDisplay();
                sd.setText1(cursor.getString(cursor.getColumnIndex(QuickEntry.quick_entry_name.name())));
                sd.setText2(cursor.getString(cursor.getColumnIndex(QuickEntry.quick_entry_url.name())));
                sd.setType(cursor.getInt(cursor.getColumnIndex(QuickEntry.position.name())));
                sd.setIcon1FromBytes(cursor.getBlob(cursor.getColumnIndex(QuickEntry.icon_normal.name())));
                sd.setIcon2FromBytes(cursor.getBlob(cursor.getColumnIndex(QuickEntry.icon_selected.name())));
                entries.add(sd);
            } while (cursor.moveToNext());
        }
        return entries;
    }

    private ArrayList defaultEntries() {
        // All five SearchHelper lists are read at the same index, so each must be at least as long
        // as navTabNames.
        int size = SearchHelper.navTabNames.size();
        ArrayList entries = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            SuggestionDisplay sd = new SuggestionDisplay();
            sd.setText1((String) SearchHelper.navTabNames.get(i));
            sd.setText2((String) SearchHelper.topTabUrls.get(i));
            sd.setType(((Integer) SearchHelper.tabIds.get(i)).intValue());
            sd.setIcon1(BitmapFactory.decodeResource(this.context.getResources(), ((Integer) SearchHelper.tabIcons.get(i)).intValue()));
            sd.setIcon2(BitmapFactory.decodeResource(this.context.getResources(), ((Integer) SearchHelper.tabTouchIcons.get(i)).intValue()));
            entries.add(sd);
        }
        return entries;
    }

    public ArrayList loadEntries() {
        ArrayList entries;
        // Queries on the calling thread rather than the executor, reading all columns of every row
        // in the database's default order.
        Cursor cursor = this.dbHelper.getReadableDatabase().query("quickEntry", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entries = readEntries(cursor);
            } else {
                entries = defaultEntries();
            }
        } else {
            entries = defaultEntries();
        }
        // The cursor is closed on both paths, after readEntries has finished with it.
        CursorUtils.closeQuietly(cursor);
        return entries;
    }

    /**
     * The cast relies on dbHelper being the SearchBoxDatabaseHelper that getInstance supplies, and the
     * helper's result is returned unchanged.
     */
    public boolean saveEntries(ArrayList entries) {
        return ((SearchBoxDatabaseHelper) this.dbHelper).saveQuickEntries(entries);
    }
}
