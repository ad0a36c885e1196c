/*
 * Stand-in for the browser kernel's click statistics (the maker's closed library): keeps a count
 * per recorded event in memory; the kernel's upload of them is not part of the app.
 */
package com.baidu.browser.core.util;

import java.util.HashMap;
import java.util.Map;

public final class BdStatistics {
    private static BdStatistics instance;

    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    private BdStatistics() {
    }

    public static synchronized BdStatistics getInstance() {
        if (instance == null) {
            instance = new BdStatistics();
        }
        return instance;
    }

    private synchronized void count(String event) {
        Integer n = this.counts.get(event);
        this.counts.put(event, n == null ? 1 : n + 1);
    }

    public void recordOpenInNewWindow(int windowCount) {
        count("open_in_new_window_" + windowCount);
    }

    public void recordAddTab(int tabCount) {
        count("add_tab_" + tabCount);
    }

    public void recordOpenClick() {
        count("open");
    }

    public void recordTabControlClick() {
        count("tab_control");
    }

    public void recordCancelClick() {
        count("cancel");
    }

    public void recordRefreshClick() {
        count("refresh");
    }

    public void recordForwardClick() {
        count("forward");
    }

    public void recordBackClick() {
        count("back");
    }

    public void recordHomeClick() {
        count("home");
    }
}
