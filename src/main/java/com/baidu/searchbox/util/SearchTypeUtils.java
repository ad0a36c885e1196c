/*
 * Lookups on search categories: the URL pattern under which a category's result pages open in a
 * new browser tab.
 */
package com.baidu.searchbox.util;

import android.content.Context;

import com.baidu.searchbox.database.TabRegexControl;

public final class SearchTypeUtils {
    private SearchTypeUtils() {
    }

    /**
     * The category's regex from the tabRegex table (or the built-in patterns), or null.
     */
    public static String getNewTabRegex(Context context, String typeName) {
        return (String) TabRegexControl.getInstance(context).getRegexMap().get(typeName);
    }
}
