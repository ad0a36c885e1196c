/*
 * Builds the search home-screen widget and records one statistic event for each newly added widget
 * id. onUpdate redraws each id with four click targets: two broadcasts kept inside this app's
 * package (category search and app search) and two activity launches (text and voice search). It
 * then records the additions. onDeleted drops the per-id preference flag, so an id seen again
 * later is counted again.
 */
package com.baidu.searchbox.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox_gionee.R;

public class SearchWidgetProvider extends AppWidgetProvider {

    public static void updateSearchWidget(Context context,
            AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews myRemoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);

        Intent gosearchIntent = new Intent(
                "com.baidu.searchbox.intent.action.BOX_CATAGORY_SEARCH");
        gosearchIntent.setPackage(context.getPackageName());
        gosearchIntent.putExtra("GridViewScrolledDown", true);
        gosearchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId);
        gosearchIntent.setData(Uri.parse("widgetid://" + appWidgetId));
        myRemoteViews.setOnClickPendingIntent(R.id.widget_gosearch,
                PendingIntent.getBroadcast(context, 0, gosearchIntent, 0));

        // The text and voice intents carry nothing widget-specific, so every widget shares the
        // same two PendingIntents.
        Intent textInput = new Intent(context, SearchActivity.class);
        textInput.setAction("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER");
        myRemoteViews.setOnClickPendingIntent(R.id.widget_textinput,
                PendingIntent.getActivity(context, 0, textInput, 0));

        Intent voiceInput = new Intent(context, VoiceSearchActivity.class);
        voiceInput.setAction("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER");
        myRemoteViews.setOnClickPendingIntent(R.id.widget_voice_btn,
                PendingIntent.getActivity(context, 0, voiceInput, 0));

        Intent appRecommend = new Intent(
                "com.baidu.searchbox.intent.action.BOX_APP_SEARCH");
        appRecommend.setPackage(context.getPackageName());
        appRecommend.setData(Uri.parse("widgetid://" + appWidgetId));
        myRemoteViews.setOnClickPendingIntent(R.id.widget_app,
                PendingIntent.getBroadcast(context, 0, appRecommend, 0));
        appWidgetManager.updateAppWidget(appWidgetId, myRemoteViews);
    }

    /**
     * Each id has its own preference key, for example "statistic_add_search_widget_42", which
     * defaults to true. The first time an id is seen, the key is set to false and an event is
     * recorded. Because onUpdate runs repeatedly, this limits the event to once per id.
     */
    private void recordWidgetAdded(Context context, int[] appWidgetIds) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        StatisticManager statistic = StatisticManager.getInstance(context);
        for (int i = 0; i < appWidgetIds.length; ++i) {
            if (preferences.getBoolean("statistic_add_search_widget_"
                    + appWidgetIds[i], true)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(
                        "statistic_add_search_widget_" + appWidgetIds[i], false);
                editor.commit();
                statistic.addEvent(statistic
                        .buildEvent("011201"));
            }
        }
    }

    /**
     * Removes only the keys that exist and commits after each removal.
     */
    private void clearWidgetRecord(Context context, int[] appWidgetIds) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        for (int i = 0; i < appWidgetIds.length; ++i) {
            if (preferences.contains("statistic_add_search_widget_"
                    + appWidgetIds[i])) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("statistic_add_search_widget_" + appWidgetIds[i]);
                editor.commit();
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        clearWidgetRecord(context, appWidgetIds);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        for (int widgetId : appWidgetIds) {
            updateSearchWidget(context, appWidgetManager, widgetId);
        }
        recordWidgetAdded(context, appWidgetIds);
    }
}
