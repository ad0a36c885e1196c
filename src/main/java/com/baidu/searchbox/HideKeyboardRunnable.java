/*
 * Asks CursorUtils.hideKeyboard to hide the keyboard for the activity's search input.
 */
package com.baidu.searchbox;

class HideKeyboardRunnable implements Runnable {

	private final SearchActivity activity;

	HideKeyboardRunnable(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		com.baidu.searchbox.util.CursorUtils.hideKeyboard(activity, activity.searchInput);
	}

}
