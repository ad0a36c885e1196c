/*
 * Hides the keyboard for the search input whenever the result list's scroll state changes; the
 * per-frame onScroll is left empty.
 */
package com.baidu.searchbox;

import android.widget.AbsListView;

class ResultScrollListener implements android.widget.AbsListView.OnScrollListener {

	private final SearchActivity activity;

	ResultScrollListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Runs on every state change, including the return to idle, so the hide call can repeat.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		com.baidu.searchbox.util.CursorUtils.hideKeyboard(activity, activity.searchInput);
	}

}
