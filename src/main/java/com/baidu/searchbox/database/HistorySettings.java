/*
 * Keeps the "nohistory" flag in the "settings" preferences file and caches it in a static field.
 * Writes go straight to preferences and mark the cache stale, so the next read reloads it; later
 * reads reuse the cached value.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.content.SharedPreferences;

public final class HistorySettings {
    private static boolean noHistory = false;
    // true while the stored value must be read again from the preferences
    private static boolean reloadNeeded = true;

    private HistorySettings() {
    }

    public static void setNoHistory(Context context, boolean enabled) {
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("nohistory", enabled);
        // commit writes synchronously, so the reload that isNoHistory does afterwards sees the new
        // value.
        editor.commit();
        reloadNeeded = true;
    }

    public static boolean isNoHistory(Context context) {
        if (reloadNeeded) {
            // A missing key reads as false.
            noHistory = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("nohistory", false);
            reloadNeeded = false;
        }
        return noHistory;
    }
}
