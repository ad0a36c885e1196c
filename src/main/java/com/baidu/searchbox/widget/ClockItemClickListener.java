/*
 * Handles a tap on a clock style in the configuration list. It schedules a CLOCK_UPDATE broadcast
 * carrying the chosen category for the widget being configured and records the choice. It then
 * finishes the activity with RESULT_OK and the widget id.
 */
package com.baidu.searchbox.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ClockItemClickListener implements AdapterView.OnItemClickListener {

	final ClockWidgetConfigure configure;
	
	ClockItemClickListener(ClockWidgetConfigure clockWidgetConfigure) {
		configure = clockWidgetConfigure;
	}

	@Override
	public void onItemClick(AdapterView adapterView,
			View itemView, int position, long id) {
		PendingIntent pendingIntent = DingWidgetHelper.createBroadcastPendingIntent(configure, configure.appWidgetId, null,"com.baidu.searchbox.action.CLOCK_UPDATE", (String)configure.listView.getItemAtPosition(position));
		configure.reportCategoryClick((String)configure.listView.getItemAtPosition(position));
		AlarmManager alarmManager = (AlarmManager)configure.getSystemService("alarm");
		// The alarm time is the current time, so the broadcast fires straight away and wakes the
		// device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
		Intent resultIntent = new Intent();
		// "appWidgetId" is the value of AppWidgetManager.EXTRA_APPWIDGET_ID, the extra the widget
		// host reads from a configuration result.
		resultIntent.putExtra("appWidgetId", configure.appWidgetId);
		configure.setResult(Activity.RESULT_OK, resultIntent);
		configure.finish();

	}

}
