/*
 * Shows the about screen's update dialog for the UpdateInfo captured at construction, through the
 * owning callback's activity.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.update.UpdateInfo;

class AboutUpdateRunnable implements Runnable {

	private final UpdateInfo updateInfo;
	private final AboutUpdateCallback owner;

	AboutUpdateRunnable(AboutUpdateCallback owner, UpdateInfo info) {
		this.owner = owner;
		this.updateInfo = info;
	}

	@Override
	public void run() {
		owner.activity.showUpdateDialog(updateInfo);
	}

}
