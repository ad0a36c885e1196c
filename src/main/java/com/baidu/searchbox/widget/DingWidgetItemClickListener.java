/*
 * Handles a category pick in the widget configure list. It sends a DING_UPDATE broadcast for the
 * widget being configured and the chosen category, records the choice, returns RESULT_OK with the
 * widget id, and closes the configure activity.
 */
package com.baidu.searchbox.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DingWidgetItemClickListener implements AdapterView.OnItemClickListener {

    final DingWidgetConfigure configure;

    DingWidgetItemClickListener(final DingWidgetConfigure configure) {
        super();
        this.configure = configure;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        PendingIntent pendingIntent = DingWidgetHelper.createBroadcastPendingIntent(configure, configure.appWidgetId, null, "com.baidu.searchbox.action.DING_UPDATE",
                    (String)configure.listView.getItemAtPosition(position));
        configure.reportCategoryClick((String) configure.listView.getItemAtPosition(position));
        // broadcast the update intent through the alarm manager right away
        AlarmManager am = (AlarmManager) configure.getSystemService(Context.ALARM_SERVICE);

        // An RTC_WAKEUP alarm set for the current time fires at once, waking the device if needed.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
        Intent resultValue = new Intent();
        // The app widget host expects RESULT_OK with EXTRA_APPWIDGET_ID before it places the
        // configured widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, configure.appWidgetId);
        configure.setResult(Activity.RESULT_OK, resultValue);
        configure.finish();
    }
}
