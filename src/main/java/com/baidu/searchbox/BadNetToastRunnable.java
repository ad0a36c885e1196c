/*
 * Shows the long bad-network toast and sets the about screen's update button label back to the
 * check-update string.
 */
package com.baidu.searchbox;

import android.widget.Toast;

import com.baidu.searchbox_gionee.R;

class BadNetToastRunnable implements Runnable {

	private final AboutUpdateCallback owner;

	BadNetToastRunnable(AboutUpdateCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Toast.makeText(owner.activity, R.string.update_toast_bad_net, Toast.LENGTH_LONG).show();
		owner.activity.updateButton.setText(R.string.about_check_update);
	}

}
