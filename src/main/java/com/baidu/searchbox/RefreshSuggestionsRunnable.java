/*
 * Reloads suggestions for the text now in the box; the search type is still taken from stateInfo
 * and named through SearchHelper.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.suggest.SearchHelper;

class RefreshSuggestionsRunnable implements Runnable {

	private final SearchActivity activity;

	RefreshSuggestionsRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadSuggestions(activity.getQuery(), SearchHelper.getTypeName(activity.stateInfo.getSearchableType()));
	}
}
