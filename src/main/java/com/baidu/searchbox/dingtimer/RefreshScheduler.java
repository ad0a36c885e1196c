/*
 * Runs a repeating refresh for one DingInfo on a java.util.Timer; each schedule call replaces any
 * earlier timer, and cancel stops it.
 */
package com.baidu.searchbox.dingtimer;

import android.content.Context;

import com.baidu.searchbox.database.DingSearchable;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;

import java.util.Timer;

public class RefreshScheduler {
	private Context context = null;
	private Timer timer;
	private DingSearchable taskFactory = null;

	public RefreshScheduler(Context context, DingSearchable factory) {
		this.context = context;
		this.taskFactory = factory;
	}

	public void cancel() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	public void schedule(DingInfo ding) {
		cancel();
		if (DingManager.getInstance(this.context).isAutoRefreshEnabled()) {
			int interval = DingManager.getRefreshIntervalMillis(ding);
			RefreshTimerTask task = new RefreshTimerTask(this.context, ding, this.taskFactory);
			// The first run waits for the rest of the current interval since the last refresh. For
			// example, with a 60000 ms interval and a refresh 20000 ms ago, the delay is 40000; an
			// overdue refresh runs at once.
			long delay = interval - (System.currentTimeMillis() - ding.getDingAUpdateTime());
			if (delay < 0) {
				delay = 0;
			}
			this.timer = new Timer();
			this.timer.schedule(task, delay, interval);
		}
	}
}
