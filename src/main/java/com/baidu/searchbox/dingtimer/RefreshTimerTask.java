/*
 * Each time the timer fires, runs the DingFetchTask that the factory built once in the
 * constructor, on a new named thread, so the Timer thread returns at once instead of running the
 * fetch itself.
 */
package com.baidu.searchbox.dingtimer;

import android.content.Context;

import com.baidu.searchbox.database.DingFetchTask;
import com.baidu.searchbox.database.DingSearchable;
import com.baidu.searchbox.util.DingInfo;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	DingFetchTask task = null;

	public RefreshTimerTask(Context context, DingInfo ding, DingSearchable factory) {
		this.task = factory.createPlainTask(ding);
	}

	@Override
	public void run() {
		new Thread(this.task, "HomeDynamicRefreshTimerTask").start();
	}
}
