/*
 * Observer told of visibility changes, query text changes, and newly loaded history, suggestion
 * and spoken-suggestion lists.
 */
package com.baidu.searchbox.ui;

import java.util.List;

public interface DataObserver {

    void onVisibilityChanged(boolean visible);

    void onQueryChanged(String query);

    void onSuggestionsLoaded(List history,
                             List suggestions,
                             List spokenSuggestions);
}
