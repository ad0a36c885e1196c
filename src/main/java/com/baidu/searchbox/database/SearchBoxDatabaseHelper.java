/*
 * Creates and migrates the SQLite schema shared by the search controls: search categories, quick
 * entries, tab regexes, and shortcut history with its click log and per-source totals. The
 * platform's SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored
 * version is older. The upgrade steps through versions one at a time, so each old version gains
 * exactly the tables it lacks. One instance is kept for the whole process, and the save methods
 * run each batch of rows as a transaction through their save tasks.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class SearchBoxDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Index names are prefixed with their table, giving clicklog_query and clicklog_hit_time here.
     */
    private static final String CLICKLOG_QUERY_INDEX_NAME = ("clicklog_" + HistoryControl.ClickLog.query.name());
    private static final String CLICKLOG_TIME_INDEX_NAME = ("clicklog_" + HistoryControl.ClickLog.hit_time.name());
    private static final String SHORTCUT_INDEX_NAME = ("shortcuts_" + HistoryControl.Shortcuts.shortcut_id.name());
    /**
     * Only the first getInstance call's arguments take effect; later calls get this instance
     * unchanged.
     */
    private static SearchBoxDatabaseHelper sInstance;
    private Context context;
    private String databasePath;

    private SearchBoxDatabaseHelper(Context context, String name, int version, Executor executor) {
        super(context, name, null, version);
        this.context = context;
    }

    /**
     * Returns the same instance for any later name, version or context, so every control using it
     * works against the same database.
     */
    public static SearchBoxDatabaseHelper getInstance(Context context, String name, int version, Executor executor) {
        if (sInstance == null) {
            sInstance = new SearchBoxDatabaseHelper(context, name, version, executor);
        }
        return sInstance;
    }

    /**
     * Column names are the enum constants concatenated as strings; they must stay identical to the
     * names SearchCategoryControl looks up with name(), or rows read back with missing columns.
     */
    private String getCreateSearchCategorySql() {
        return "CREATE TABLE searchCategory (" + SearchCategoryControl.SearchableTypeColumns._id + " INTEGER PRIMARY KEY," + SearchCategoryControl.SearchableTypeColumns.search_name + " TEXT," + SearchCategoryControl.SearchableTypeColumns.search_url + " TEXT," + SearchCategoryControl.SearchableTypeColumns.suggest_url + " TEXT," + SearchCategoryControl.SearchableTypeColumns.position + " INTEGER," + SearchCategoryControl.SearchableTypeColumns.hint + " TEXT," + SearchCategoryControl.SearchableTypeColumns.icon_normal + " BLOB DEFAULT NULL," + SearchCategoryControl.SearchableTypeColumns.icon_selected + " BLOB DEFAULT NULL," + SearchCategoryControl.SearchableTypeColumns.icon_search + " BLOB DEFAULT NULL);";
    }

    /**
     * Removes every row but keeps the table, so categories fall back to the built-in entries until
     * new ones are saved.
     */
    private void clearSearchCategory(SQLiteDatabase db) {
        db.delete("searchCategory", null, null);
    }

    /**
     * Reuses the category enum for position and both icon columns, so those quickEntry columns
     * have the same names as in searchCategory.
     */
    private String getCreateQuickEntrySql() {
        return "CREATE TABLE quickEntry (" + QuickEntryControl.QuickEntry._id + " INTEGER PRIMARY KEY," + QuickEntryControl.QuickEntry.quick_entry_name + " TEXT," + QuickEntryControl.QuickEntry.quick_entry_url + " TEXT," + SearchCategoryControl.SearchableTypeColumns.position + " INTEGER," + SearchCategoryControl.SearchableTypeColumns.icon_normal + " BLOB DEFAULT NULL," + SearchCategoryControl.SearchableTypeColumns.icon_selected + " BLOB DEFAULT NULL);";
    }

    private void createSearchCategoryTable(SQLiteDatabase db) {
        db.execSQL(getCreateSearchCategorySql());
    }

    private String getCreateTabRegexSql() {
        return "CREATE TABLE tabRegex (" + TabRegexControl.TabRegex._id + " INTEGER PRIMARY KEY," + TabRegexControl.TabRegex.category_name + " TEXT," + TabRegexControl.TabRegex.regex + " TEXT);";
    }

    /**
     * The shortcut intent key is the primary key and compares with UNICODE collation, the same
     * collation declared on clicklog's reference to it.
     */
    private void createShortcutTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shortcuts (" + HistoryControl.Shortcuts.intent_key.name() + " TEXT NOT NULL COLLATE UNICODE PRIMARY KEY, " + HistoryControl.Shortcuts.source_version_code.name() + " INTEGER NOT NULL, " + HistoryControl.Shortcuts.format.name() + " TEXT, " + HistoryControl.Shortcuts.title.name() + " TEXT, " + HistoryControl.Shortcuts.description.name() + " TEXT, " + HistoryControl.Shortcuts.description_url.name() + " TEXT, " + HistoryControl.Shortcuts.icon1.name() + " TEXT, " + HistoryControl.Shortcuts.icon2.name() + " TEXT, " + HistoryControl.Shortcuts.intent_action.name() + " TEXT, " + HistoryControl.Shortcuts.intent_data.name() + " TEXT, " + HistoryControl.Shortcuts.intent_query.name() + " TEXT, " + HistoryControl.Shortcuts.intent_extradata.name() + " TEXT, " + HistoryControl.Shortcuts.shortcut_id.name() + " TEXT, " + HistoryControl.Shortcuts.spinner_while_refreshing.name() + " TEXT );");
        db.execSQL("CREATE INDEX " + SHORTCUT_INDEX_NAME + " ON shortcuts(" + HistoryControl.Shortcuts.shortcut_id.name() + ")");
        // Each click row points at a shortcut by intent key; the triggers below keep those
        // references in step when shortcuts are deleted or re-keyed.
        db.execSQL("CREATE TABLE clicklog ( " + HistoryControl.ClickLog._id.name() + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + HistoryControl.ClickLog.intent_key.name() + " TEXT NOT NULL COLLATE UNICODE REFERENCES shortcuts(" + HistoryControl.Shortcuts.intent_key + "), " + HistoryControl.ClickLog.query.name() + " TEXT, " + HistoryControl.ClickLog.hit_time.name() + " INTEGER," + HistoryControl.ClickLog.source.name() + " TEXT);");
        db.execSQL("CREATE INDEX " + CLICKLOG_QUERY_INDEX_NAME + " ON clicklog(" + HistoryControl.ClickLog.query.name() + ")");
        db.execSQL("CREATE INDEX " + CLICKLOG_TIME_INDEX_NAME + " ON clicklog(" + HistoryControl.ClickLog.hit_time.name() + ")");
        // Keeps 30 days of clicks and rebuilds the per-source totals on every insert
        db.execSQL("CREATE TRIGGER clicklog_insert AFTER INSERT ON clicklog BEGIN DELETE FROM clicklog WHERE " + HistoryControl.ClickLog.hit_time.name() + " < NEW." + HistoryControl.ClickLog.hit_time.name() + " - 2592000000; DELETE FROM sourcetotals; INSERT INTO sourcetotals SELECT " + HistoryControl.ClickLog.source + ",COUNT(*) FROM clicklog GROUP BY " + HistoryControl.ClickLog.source.name() + "; END");
        // Deleting a shortcut deletes its clicks; sourcetotals is not recomputed here and changes
        // only on the next click insert.
        db.execSQL("CREATE TRIGGER shortcuts_delete AFTER DELETE ON shortcuts BEGIN DELETE FROM clicklog WHERE " + HistoryControl.ClickLog.intent_key.name() + " = OLD." + HistoryControl.Shortcuts.intent_key.name() + "; END");
        // Fires only when the key actually changes, and moves that shortcut's clicks to the new
        // key.
        db.execSQL("CREATE TRIGGER shortcuts_update_intent_key AFTER UPDATE ON shortcuts WHEN NEW." + HistoryControl.Shortcuts.intent_key.name() + " != OLD." + HistoryControl.Shortcuts.intent_key.name() + " BEGIN UPDATE clicklog SET " + HistoryControl.ClickLog.intent_key.name() + " = NEW." + HistoryControl.Shortcuts.intent_key.name() + " WHERE " + HistoryControl.ClickLog.intent_key.name() + " = OLD." + HistoryControl.Shortcuts.intent_key.name() + "; END");
        // One row per source with its click count, filled only by the clicklog_insert trigger.
        db.execSQL("CREATE TABLE sourcetotals ( " + HistoryControl.SourceStats.source.name() + " TEXT NOT NULL COLLATE UNICODE PRIMARY KEY, " + HistoryControl.SourceStats.total_clicks + " INTEGER);");
    }

    private void createQuickEntryTable(SQLiteDatabase db) {
        db.execSQL(getCreateQuickEntrySql());
    }

    private void createTabRegexTable(SQLiteDatabase db) {
        db.execSQL(getCreateTabRegexSql());
    }

    /**
     * Runs the save task in a transaction on the writable database and always returns true; the
     * task's own outcome is not checked.
     */
    public boolean saveSearchTypes(ArrayList searchCategories) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        new SearchCategorySaveTask(this, searchCategories).runInTransaction(writableDatabase);
        return true;
    }

    /**
     * Same pattern as saveSearchTypes, for quick entries.
     */
    public boolean saveQuickEntries(ArrayList quickEntries) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        new QuickEntrySaveTask(this, quickEntries).runInTransaction(writableDatabase);
        return true;
    }

    /**
     * Builds the full current schema at once; onUpgrade must bring any older database to this same
     * set of tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createSearchCategoryTable(db);
        createShortcutTables(db);
        createQuickEntryTable(db);
        createTabRegexTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Records the file path of each database as it is opened.
        this.databasePath = db.getPath();
    }

    /**
     * Each step rewrites oldVersion so the next check also passes: from 1, searchCategory is
     * created, then cleared, then quickEntry and tabRegex are added; from 3, only tabRegex is
     * added.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migrate one version at a time
        if (oldVersion == 1) {
            createSearchCategoryTable(db);
            oldVersion = 2;
        }
        if (oldVersion == 2) {
            // Existing category rows are dropped, so getTypes serves the built-in entries until
            // new ones are saved.
            clearSearchCategory(db);
            createQuickEntryTable(db);
            oldVersion = 3;
        }
        if (oldVersion == 3) {
            // Last step, so oldVersion is not advanced.
            createTabRegexTable(db);
        }
    }
}
