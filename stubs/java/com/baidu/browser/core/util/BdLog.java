/*
 * Stand-in for the browser kernel's log helper (the maker's closed library): hands on to
 * android.util.Log.
 */
package com.baidu.browser.core.util;

import android.util.Log;

public final class BdLog {
    private static final String TAG = "BdBrowser";

    private BdLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
