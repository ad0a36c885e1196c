/*
 * Stand-in for the browser kernel's usage statistics (the maker's closed library): keeps a count
 * per recorded event in memory.
 */
package com.baidu.browser.core.util;

import java.util.HashMap;
import java.util.Map;

public final class BdBrowserStats {
    private static BdBrowserStats instance;

    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    private BdBrowserStats() {
    }

    public static synchronized BdBrowserStats getInstance() {
        if (instance == null) {
            instance = new BdBrowserStats();
        }
        return instance;
    }

    private synchronized void count(String event) {
        Integer n = this.counts.get(event);
        this.counts.put(event, n == null ? 1 : n + 1);
    }

    public void onUrlNewWindowOpen(int windowCount) {
        count("url_new_window_" + windowCount);
    }

    public void onUrlRecorded() {
        count("url_recorded");
    }

    public void onMenuNewWindowOpen(int windowCount) {
        count("menu_new_window_" + windowCount);
    }
}
