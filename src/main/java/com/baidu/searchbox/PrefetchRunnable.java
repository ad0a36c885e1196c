/*
 * Creates and starts a NetSpeedTester with the application context taken from the given context.
 */
package com.baidu.searchbox;

import android.content.Context;

import com.baidu.searchbox.netspeed.NetSpeedTester;

final class PrefetchRunnable implements Runnable {

	private final Context context;

	PrefetchRunnable(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		NetSpeedTester tester = new NetSpeedTester(context.getApplicationContext());
		tester.start();
	}

}
