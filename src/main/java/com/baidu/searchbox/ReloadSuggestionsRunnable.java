/*
 * Sets the query to its own current value through setQuery, so whatever setQuery triggers runs
 * again.
 */
package com.baidu.searchbox;

class ReloadSuggestionsRunnable implements Runnable {

	private final SearchActivity activity;

	ReloadSuggestionsRunnable(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.setSearchText(activity.getQuery());
	}

}
