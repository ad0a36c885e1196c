/*
 * Closes the settings activity only when the clicked view is the title bar finish button; a click
 * from any other view does nothing.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox_gionee.R;

class SettingsFinishClickListener implements android.view.View.OnClickListener {

	private final SettingsActivity activity;

	SettingsFinishClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_settings_titlebar_finish:
			activity.finish();
			break;
		}
	}

}
