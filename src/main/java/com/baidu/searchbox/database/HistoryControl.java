/*
 * Search history kept in the shortcuts and clicklog tables of SearchBox.db: add records a used
 * suggestion as a shortcut row plus a click, queryRecent reads the latest clicks back as
 * suggestions through ShortcutLoader, and removeHistory/clearAll delete them. Writes run on the
 * single-thread executor in order; reads run on the calling thread.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HistoryControl extends AsyncDatabase {
    /**
     * Columns of the shortcuts table in the order SearchBoxDatabaseHelper creates them;
     * ShortcutLoader reads them by ordinal.
     */
    public enum Shortcuts {
        intent_key, source_version_code, format, title, description, description_url, icon1, icon2,
        intent_action, intent_data, intent_query, intent_extradata, shortcut_id,
        spinner_while_refreshing;

        public static final String[] COLUMNS = names(values());
    }

    /**
     * Columns of the clicklog table in creation order; in a queryRecent row they follow the
     * shortcut columns.
     */
    public enum ClickLog {
        _id, intent_key, query, hit_time, source;

        public static final String[] COLUMNS = names(values());
    }

    /**
     * Columns of the sourcetotals table.
     */
    public enum SourceStats {
        source, total_clicks
    }

    /**
     * Selects one shortcut row by its key; ShortcutDeleteTask binds the key.
     */
    public static final String SHORTCUT_SELECTION = Shortcuts.intent_key.name() + " = ?";

    private static volatile HistoryControl sInstance = null;

    private HistoryControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    public static HistoryControl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HistoryControl.class) {
                if (sInstance == null) {
                    ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
                    Context appContext = context.getApplicationContext();
                    sInstance = new HistoryControl(appContext, executor,
                            SearchBoxDatabaseHelper.getInstance(appContext, "SearchBox.db", 4, executor));
                }
            }
        }
        return sInstance;
    }

    private static String[] names(Enum[] values) {
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }

    /**
     * The key of a suggestion's shortcut row: its source plus its shortcut id when it has one
     * (that id stays the same when the source refreshes it), else plus its intent action, data
     * and query. Typing the same query again therefore updates the one row.
     */
    static String buildIntentKey(Suggestion s) {
        StringBuilder key = new StringBuilder(String.valueOf(s.getSourceName()));
        if (s.getShortcutId() != null) {
            key.append("#").append(s.getShortcutId());
        } else {
            key.append("#").append(emptyIfNull(s.getIntentAction()));
            key.append("#").append(emptyIfNull(s.getIntentDataString()));
            key.append("#").append(emptyIfNull(s.getIntentQuery()));
        }
        return key.toString();
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * History rows for the typed text, most recently used first, without a limit.
     */
    public List queryRecent(String query, String category) {
        return queryRecent(query, category, 0, -1);
    }

    /**
     * History rows whose recorded query or title starts with query (all rows for empty text),
     * most recently used first, skipping offset rows and returning at most limit (no limit when
     * negative). category is the search page's kind: "web" keeps web history, "local" the rows
     * of local sources (apps, contacts), anything else keeps all.
     */
    public List queryRecent(String query, String category, int offset, int limit) {
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < Shortcuts.COLUMNS.length; i++) {
            sql.append("shortcuts.").append(Shortcuts.COLUMNS[i]).append(", ");
        }
        for (int i = 0; i < ClickLog.COLUMNS.length; i++) {
            sql.append(i == 0 ? "" : ", ").append("clicklog.").append(ClickLog.COLUMNS[i]);
        }
        sql.append(", MAX(clicklog.").append(ClickLog.hit_time.name()).append(") AS last_hit");
        sql.append(" FROM shortcuts JOIN clicklog ON shortcuts.").append(Shortcuts.intent_key.name())
                .append(" = clicklog.").append(ClickLog.intent_key.name());
        List<String> args = new ArrayList<String>();
        List<String> where = new ArrayList<String>();
        if (!TextUtils.isEmpty(query)) {
            String like = query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
            where.add("(clicklog." + ClickLog.query.name() + " LIKE ? ESCAPE '\\' OR shortcuts."
                    + Shortcuts.title.name() + " LIKE ? ESCAPE '\\')");
            args.add(like);
            args.add(like);
        }
        if ("web".equals(category)) {
            where.add("clicklog." + ClickLog.source.name() + " = ?");
            args.add("web");
        } else if ("local".equals(category)) {
            where.add("clicklog." + ClickLog.source.name() + " != ?");
            args.add("web");
        }
        if (!where.isEmpty()) {
            sql.append(" WHERE ").append(TextUtils.join(" AND ", where));
        }
        sql.append(" GROUP BY shortcuts.").append(Shortcuts.intent_key.name());
        sql.append(" ORDER BY last_hit DESC LIMIT ? OFFSET ?");
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));
        Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery(sql.toString(),
                args.toArray(new String[args.size()]));
        List result = ShortcutLoader.readShortcuts(cursor, this.context);
        return result == null ? new ArrayList() : result;
    }

    /**
     * Records the suggestion as used now: its shortcut row is written (or replaced) and a click
     * is logged with its query and source.
     */
    public void add(Suggestion s) {
        String key = buildIntentKey(s);
        ContentValues shortcut = new ContentValues();
        shortcut.put(Shortcuts.intent_key.name(), key);
        shortcut.put(Shortcuts.source_version_code.name(),
                s.getVersionCode() == null ? "0" : s.getVersionCode());
        shortcut.put(Shortcuts.format.name(), s.getFormat());
        shortcut.put(Shortcuts.title.name(), s.getText1());
        shortcut.put(Shortcuts.description.name(), s.getText2());
        shortcut.put(Shortcuts.description_url.name(), s.getText2Url());
        shortcut.put(Shortcuts.icon1.name(), s.getIcon1());
        shortcut.put(Shortcuts.icon2.name(), s.getIcon2());
        shortcut.put(Shortcuts.intent_action.name(), s.getIntentAction());
        shortcut.put(Shortcuts.intent_data.name(), s.getIntentDataString());
        shortcut.put(Shortcuts.intent_query.name(), s.getIntentQuery());
        shortcut.put(Shortcuts.intent_extradata.name(), s.getIntentExtraData());
        shortcut.put(Shortcuts.shortcut_id.name(), s.getShortcutId());
        ContentValues click = new ContentValues();
        click.put(ClickLog.intent_key.name(), key);
        click.put(ClickLog.query.name(), s.getUserQuery());
        click.put(ClickLog.hit_time.name(), System.currentTimeMillis());
        click.put(ClickLog.source.name(), s.getSourceName());
        enqueue(new ShortcutSaveTask(this, shortcut, click));
    }

    /**
     * Deletes the suggestion's shortcut; the shortcuts_delete trigger drops its clicks.
     */
    public void removeHistory(Suggestion s) {
        enqueue(new ShortcutDeleteTask(this, null, new String[] {buildIntentKey(s)}));
    }

    /**
     * Deletes every shortcut, click and source total.
     */
    public void clearAll() {
        enqueue(new DatabaseClearTask(this));
    }
}
