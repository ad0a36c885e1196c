/*
 * Reloads suggestions using stateInfo's saved query and its search type named through
 * SearchHelper.getTypeName. RefreshSuggestionsRunnable instead uses the live query.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.suggest.SearchHelper;

class RefreshResultsRunnable implements Runnable {

	private final SearchActivity activity;

	RefreshResultsRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadSuggestions(activity.stateInfo.getKeyword(), SearchHelper.getTypeName(activity.stateInfo.getSearchableType()));
	}
}
