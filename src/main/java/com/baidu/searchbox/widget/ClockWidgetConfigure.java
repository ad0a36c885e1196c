/*
 * Shows a list of clock styles for a widget that is being placed. It reads the widget id from the
 * launching intent and closes at once when none is given. The list adapter and the click listener
 * both receive this activity. reportCategoryClick records a statistics event when the analog or
 * digital style is picked.
 */
package com.baidu.searchbox.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.searchbox.usrevent.StatisticManager;
import com.baidu.searchbox_gionee.R;

public class ClockWidgetConfigure extends Activity {
    private static final String TAG = ClockWidgetConfigure.class.getSimpleName();

    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    
    ListView listView;
    /**
     * Adapter and listener are built during field initialisation, before onCreate, so they hold
     * the activity before its layout exists.
     */
    private ListAdapter adapter = new ClockConfigureAdapter(this);
    private AdapterView.OnItemClickListener itemClickListener = new ClockItemClickListener(this);
    

	@Override
    public void onCreate(Bundle saveState) {
        super.onCreate(saveState);
        
        // Set first, so leaving the screen without a choice reports cancellation to the widget
        // host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.clock_widget_configure);
        
        listView = (ListView) findViewById(R.id.clock_widget_configure_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // Without a valid id there is no widget to configure, so the activity closes; the list
        // setup above has already run by then.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        
        
    }

    /**
     * Maps the two known style categories to event codes. Any other category leaves usraction null
     * and records nothing. category must be non-null, since equals is called on it.
     */
    final void reportCategoryClick(String category) {
        String usraction = null;
        if (category.equals("com.baidu.searchbox.category.ANALOG")) {
            usraction = "011501";
        } else if (category.equals("com.baidu.searchbox.category.DIGITAL")) {
            usraction = "011601";
        }
        if (!TextUtils.isEmpty(usraction)) {
            StatisticManager s = StatisticManager.getInstance(getApplicationContext());
            s.addEvent(s.buildEvent(usraction));
        }
    }

}
