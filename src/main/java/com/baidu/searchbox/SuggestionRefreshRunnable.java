/*
 * Reloads the suggestion list from the current query and then tells the adapter to redraw. An
 * empty query gives null items; otherwise the search session's suggestions are used.
 */
package com.baidu.searchbox;

import android.text.TextUtils;

import com.baidu.searchbox.ui.SuggestionsAdapter.SuggestionType;

class SuggestionRefreshRunnable implements Runnable {

	private final SearchStateListener owner;

	SuggestionRefreshRunnable(SearchStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			if (TextUtils.isEmpty(owner.activity.getQuery())) {
				owner.activity.suggestionsAdapter.updateSuggestions(null, SuggestionType.NORMAL,
					owner.activity.getQuery());
			} else if (owner.activity.searchSession != null) {
				owner.activity.suggestionsAdapter.updateSuggestions(owner.activity.searchSession.getSuggestions(),
					SuggestionType.NORMAL, owner.activity.getQuery());
			}
			// This call is inside the try, so an exception from it or from updateSuggestions is dropped
			// without a trace.
			owner.activity.suggestionsAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

}
