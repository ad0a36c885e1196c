/*
 * A suggestion found by a local search source: the current row of a SearchResult, with the
 * source's name as its category and its intent data as the key that history rows are matched by.
 */
package com.baidu.searchbox.search.sources;

import android.graphics.drawable.Drawable;

import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.privacy.mode.SearchResult;

public class CloudSuggestion extends Suggestion {
    private final String category;

    public CloudSuggestion(SearchResult result) {
        copyFrom(result);
        this.sourceName = result.getSource().getName();
        this.category = result.getSource().getName();
        Drawable icon = result.getSource().getIcon(this.icon1);
        setIcon2Drawable(icon == null ? result.getSource().getDefaultIcon() : icon);
    }

    public String getCategory() {
        return this.category;
    }

    public String getDataKey() {
        return this.intentDataString;
    }
}
