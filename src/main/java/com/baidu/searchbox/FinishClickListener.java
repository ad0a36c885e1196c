/*
 * Closes the background chooser activity on any click, without setting a result here.
 */
package com.baidu.searchbox;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {

	private final ChangeBgActivity activity;

	FinishClickListener(ChangeBgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
