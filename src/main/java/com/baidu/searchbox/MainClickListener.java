/*
 * On any click, starts a search by calling doSearch with a null argument.
 */
package com.baidu.searchbox;

import android.view.View;

class MainClickListener implements View.OnClickListener {

	private final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.doSearch(null);
	}

}
