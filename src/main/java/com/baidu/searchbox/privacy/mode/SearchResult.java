/*
 * The rows a local search source gives for a query or a shortcut refresh, read like a cursor: the
 * getters read the current row (the first, once there is one) by the platform's suggestion
 * column names (SearchManager.SUGGEST_COLUMN_*). Missing columns read as null.
 */
package com.baidu.searchbox.privacy.mode;

import android.app.SearchManager;
import android.database.Cursor;

import com.baidu.searchbox.settings.privacy.PrivacyItem;

/**
 * Wraps a Cursor of suggestion rows from one local source, together with that source and the query
 * that produced the rows. The constructor moves to the first row, moveToPosition changes the
 * current row, and each column getter reads one column of whichever row is current through get.
 * The cursor is owned through this object and ended with close.
 */
public class SearchResult {
    private final PrivacyItem source;
    private final String userQuery;
    private final Cursor cursor;

    public SearchResult(PrivacyItem source, String userQuery, Cursor cursor) {
        this.source = source;
        this.userQuery = userQuery;
        this.cursor = cursor;
        // On an empty cursor this leaves the position before the first row, so every getter
        // returns null.
        this.cursor.moveToFirst();
    }

    public int getCount() {
        return this.cursor.getCount();
    }

    /**
     * A position outside 0..getCount()-1 returns false and leaves the cursor off the rows, where
     * get returns null.
     */
    public boolean moveToPosition(int position) {
        return this.cursor.moveToPosition(position);
    }

    public void close() {
        this.cursor.close();
    }

    /**
     * Looks the column up by name on every call; an absent column and a position off the rows both
     * give null instead of an exception.
     */
    private String get(String column) {
        int index = this.cursor.getColumnIndex(column);
        if (index < 0 || this.cursor.isBeforeFirst() || this.cursor.isAfterLast()) {
            return null;
        }
        return this.cursor.getString(index);
    }

    public PrivacyItem getSource() {
        return this.source;
    }

    public String getUserQuery() {
        return this.userQuery;
    }

    public String getFormat() {
        return get(SearchManager.SUGGEST_COLUMN_FORMAT);
    }

    public String getText1() {
        return get(SearchManager.SUGGEST_COLUMN_TEXT_1);
    }

    public String getText2() {
        return get(SearchManager.SUGGEST_COLUMN_TEXT_2);
    }

    public String getText2Url() {
        return get(SearchManager.SUGGEST_COLUMN_TEXT_2_URL);
    }

    public String getIcon1() {
        return get(SearchManager.SUGGEST_COLUMN_ICON_1);
    }

    public String getIcon2() {
        return get(SearchManager.SUGGEST_COLUMN_ICON_2);
    }

    public String getIntentAction() {
        return get(SearchManager.SUGGEST_COLUMN_INTENT_ACTION);
    }

    public String getIntentDataString() {
        return get(SearchManager.SUGGEST_COLUMN_INTENT_DATA);
    }

    public String getIntentQuery() {
        return get(SearchManager.SUGGEST_COLUMN_QUERY);
    }

    public String getIntentExtraData() {
        return get(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA);
    }

    public String getShortcutId() {
        return get(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
    }
}
