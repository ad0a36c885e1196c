/*
 * Handles any button of the update dialog. It resets settings through CursorUtils, sets the static
 * updateHandled flag and starts the update with the saved extras. It then calls onStart on the
 * ding fragment when the activity is not finished and the fragment exists but is not resumed.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;
import android.os.Bundle;

class UpdateDialogClickListener implements android.content.DialogInterface.OnClickListener {

	private final MainActivity activity;
	private final Bundle extras;

	UpdateDialogClickListener(MainActivity activity, Bundle extras) {
		this.activity = activity;
		this.extras = extras;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		com.baidu.searchbox.util.CursorUtils.resetSettings(activity.getApplicationContext());
		MainActivity.updateHandled = true;
		MainActivity.startUpdate(activity, extras);
		if (!activity.finished && activity.dingFragment != null && !activity.dingFragment.isResumed()) {
			activity.dingFragment.onStart();
		}
	}

}
