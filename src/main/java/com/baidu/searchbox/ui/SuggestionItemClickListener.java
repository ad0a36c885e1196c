/*
 * Click handler for suggestion rows. The clicked view's tag holds the Suggestion, which goes to
 * the adapter's reportClick and, when the tag is set and a listener exists, to
 * onItemAdded.
 */
package com.baidu.searchbox.ui;

import android.view.View;

import com.baidu.searchbox.database.Suggestion;

class SuggestionItemClickListener implements View.OnClickListener {
    final SuggestionsAdapter adapter;

    SuggestionItemClickListener(SuggestionsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        Suggestion item = (Suggestion) tag;
        // reportClick receives the item even when the tag is null.
        SuggestionsAdapter.callReportClick(adapter, item);
        if (tag != null && adapter.suggestionListener != null)
            adapter.suggestionListener.onItemAdded(item);
    }
}
