/*
 * Shows a loaded history list as HISTORY suggestions and runs on the handler that
 * SearchHistoryWorker posts to. The first run for the activity also initialises the empty tips and
 * sets historyLoaded, so that step happens once.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.ui.SuggestionsAdapter.SuggestionType;

import java.util.List;

/**
 * Shows the loaded history items in the suggestion list.
 */
class HistoryUpdateRunnable implements Runnable {
	@Override
	public void run() {
		if (!this.owner.activity.historyLoaded) {
			this.owner.activity.initEmptyTips();
			this.owner.activity.historyLoaded = true;
		}

		this.owner.activity.suggestionsAdapter.updateSuggestions(this.list,
		        SuggestionType.HISTORY, this.owner.activity.getQuery());
		this.owner.activity.suggestionsAdapter.notifyDataSetChanged();
	}

    final List list;
    final SearchHistoryWorker owner;

    HistoryUpdateRunnable(final SearchHistoryWorker owner, final List list) {
        this.owner = owner;
        this.list = list;
    }
}
