/*
 * Told when a Suggestion item is added or removed.
 */
package com.baidu.searchbox.ui;

import com.baidu.searchbox.database.Suggestion;

public interface SuggestionEventListener {
    void onItemAdded(Suggestion item);
    void onItemRemoved(Suggestion item);
}
