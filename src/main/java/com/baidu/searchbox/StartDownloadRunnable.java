/*
 * Starts DownloadService with an explicit intent that carries no extras. Because startService is
 * used, repeated runs reach the one running service rather than creating new ones.
 */
package com.baidu.searchbox;

import android.content.Intent;

import com.baidu.searchbox.downloads.DownloadService;

class StartDownloadRunnable implements Runnable {

	private final MainActivity activity;

	StartDownloadRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, DownloadService.class);
		activity.startService(intent);
	}

}
