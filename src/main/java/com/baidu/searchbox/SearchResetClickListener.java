/*
 * Hides the empty tips, clears the no-history setting with setNoHistory(false), and then reloads
 * suggestions for the saved query and the search type named through SearchHelper.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.database.HistorySettings;

class SearchResetClickListener implements android.view.View.OnClickListener {

	private final SearchActivity activity;

	SearchResetClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideEmptyTips();
		HistorySettings.setNoHistory(activity, false);
		activity.loadSuggestions(activity.stateInfo.getKeyword(), SearchHelper.getTypeName(activity.stateInfo.getSearchableType()));
	}

}
