/*
 * Sets and cancels repeating AlarmManager broadcasts of the widget alarm action, one per widget id
 * and category, timed from a DingInfo's last refresh and its refresh interval.
 */
package com.baidu.searchbox.dingtimer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;

public final class AlarmScheduler {
	private Context context = null;
	private AlarmManager alarmManager = null;

	public AlarmScheduler(Context c) {
		this.context = c;
		this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The widget id goes into the data URI as well as the extra, because intent matching uses data
	 * and categories but not extras. This keeps different widgets' alarms apart and lets
	 * cancelAlarm find the PendingIntent that scheduleAlarm registered.
	 */
	private PendingIntent createPendingIntent(int appWidgetId, String category) {
		Intent alarm = new Intent("com.baidu.searchbox.action.WIDGET_ALARM");
		alarm.addCategory(category);
		alarm.setData(Uri.parse("widgetid://" + appWidgetId));
		alarm.putExtra("appWidgetId", appWidgetId);
		return PendingIntent.getBroadcast(this.context.getApplicationContext(), 0, alarm, 0);
	}

	public void cancelAlarm(int appWidgetId, String category) {
		this.alarmManager.cancel(createPendingIntent(appWidgetId, category));
	}

	public void scheduleAlarm(DingInfo ding, int appWidgetId, String category) {
		int interval = DingManager.getRefreshIntervalMillis(ding);
		// The first trigger is the last refresh plus the interval, moved forward to now if that
		// time has already passed.
		long firstTrigger = ding.getDingAUpdateTime() + interval;
		if (firstTrigger < System.currentTimeMillis()) {
			firstTrigger = System.currentTimeMillis();
		}
		// Any earlier alarm for the same widget and category is cancelled before the new one is
		// set.
		cancelAlarm(appWidgetId, category);
		// With AlarmManager.RTC, trigger times are wall-clock milliseconds and the alarm
		// does not wake the device.
		this.alarmManager.setRepeating(AlarmManager.RTC, firstTrigger, interval, createPendingIntent(appWidgetId, category));
	}
}
