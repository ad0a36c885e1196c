/*
 * Supplies the map from category name to URL regex, read from the tabRegex table in the shared
 * SearchBox.db, or SearchHelper.urlPatterns when the table has no rows. Unlike the category
 * control it keeps no cache: every getRegexMap call runs a new query on the calling thread.
 * saveRegexes hands the list to a save task that runs inside a transaction on the writable
 * database.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.util.CursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TabRegexControl extends AsyncDatabase {
    /**
     * Columns of the tabRegex table, in the order SearchBoxDatabaseHelper creates them.
     */
    public enum TabRegex {
        _id, category_name, regex
    }

    private static final String TAG = TabRegexControl.class.getSimpleName();
    /**
     * Singleton created lazily by getInstance.
     */
    private static volatile TabRegexControl sInstance;

    static {
        sInstance = null;
    }

    /**
     * Stores the application context rather than the one passed in, so the instance never keeps a
     * shorter-lived context. The executor also goes to the database helper, which ignores it if
     * that singleton already exists.
     */
    public static TabRegexControl getInstance(Context context) {
        if (sInstance == null) {
            ExecutorService executorService = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
            Context applicationContext = context.getApplicationContext();
            sInstance = new TabRegexControl(applicationContext, executorService, SearchBoxDatabaseHelper.getInstance(applicationContext, "SearchBox.db", 4, executorService));
        }
        return sInstance;
    }

    private TabRegexControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * One entry per row keyed by category_name; when two rows share a name the later row's regex
     * wins, because HashMap.put replaces the earlier value. A null or empty cursor gives an empty
     * map.
     */
    private Map readRegexMap(Cursor regexes) {
        Map regexMap = new HashMap();
        if (regexes != null && regexes.moveToFirst()) {
            do {
                String categoryName = regexes.getString(regexes.getColumnIndex(TabRegexControl.TabRegex.category_name.name()));
                regexMap.put(categoryName, regexes.getString(regexes.getColumnIndex(TabRegexControl.TabRegex.regex.name())));
            } while (regexes.moveToNext());
        }
        return regexMap;
    }

    /**
     * Returns SearchHelper.urlPatterns itself, not a copy, so a caller that modifies the result
     * changes the shared defaults.
     */
    private Map getDefaultRegexMap() {
        return SearchHelper.urlPatterns;
    }

    /**
     * Table rows replace the defaults entirely when at least one exists; there is no merging with
     * SearchHelper.urlPatterns.
     */
    public Map getRegexMap() {
        Cursor regexes = this.dbHelper.getReadableDatabase().query("tabRegex", null, null, null, null, null, null);
        Map regexMap = null;
        if (regexes != null) {
            if (regexes.moveToFirst()) {
                regexMap = readRegexMap(regexes);
            } else {
                regexMap = getDefaultRegexMap();
            }
        } else {
            regexMap = getDefaultRegexMap();
        }
        CursorUtils.closeCursor(regexes);
        return regexMap;
    }

    /**
     * Always returns true; no result from runInTransaction is checked.
     */
    public boolean saveRegexes(ArrayList tabRegexs) {
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        new TabRegexSaveTask(this, tabRegexs).runInTransaction(writableDatabase);
        return true;
    }
}
