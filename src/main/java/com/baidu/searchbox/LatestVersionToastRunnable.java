/*
 * Shows a short already-latest toast and sets the update button label back to the check-update
 * string, the same steps as BadNetToastRunnable but with a shorter toast.
 */
package com.baidu.searchbox;

import android.widget.Toast;

import com.baidu.searchbox_gionee.R;

class LatestVersionToastRunnable implements Runnable {

	private final AboutUpdateCallback owner;

	LatestVersionToastRunnable(AboutUpdateCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		Toast.makeText(owner.activity, R.string.update_toast_already_latest, Toast.LENGTH_SHORT).show();
		owner.activity.updateButton.setText(R.string.about_check_update);
	}

}
