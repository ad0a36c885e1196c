/*
 * Handles the keyboard action on the search box, but only for action ids 3 and 0. It either starts
 * a search with the current query and reports it, or, when the search type matches name 10, only
 * hides the keyboard.
 */
package com.baidu.searchbox;

import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.searchbox.database.SearchCategoryControl;

class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {
	private final SearchActivity activity;

	SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean result = false;
		// Any other action id returns false, which leaves the event to the default handling.
		if (actionId != 3 && actionId != 0)
			;
		else {
			if (activity.searchSession == null || !SearchCategoryControl.matchesNameAt(activity.searchSession.getType(), 10)) {
				if (activity.searchSession != null) {
					activity.startSearch(activity.getQuery(), activity.searchSession.getType());
					activity.reportSearchStat();
				}
			} else {
				com.baidu.searchbox.util.CursorUtils.hideKeyboard(activity, view);
			}
			// Returning true marks the action as consumed.
			result = true;
		}
		return result;
	}

}
