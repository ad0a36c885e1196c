/*
 * The subscription widget: placed, drawn, next, refresh through DingService, redraw after an edit.
 */
package com.baidu.searchbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.service.DingService;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox.util.DingParser;
import com.baidu.searchbox.util.dingcache.DingCache;
import com.baidu.searchbox_gionee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DingWidgetTest {
    /**
     * The category that goes with trans_ding_widget_layout, stored under KEY_DING_CATEGORY.
     */
    static final String TRANSPARENT = "com.baidu.searchbox.category.TRANSPARENT";
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        this.app = RuntimeEnvironment.getApplication();
        this.widgets = shadowOf(AppWidgetManager.getInstance(this.app));
        DingManager.reset();
        newProcess();
        // A "stock" ding is saved as the query temp file and then added, which puts it in front of
        // weather. The widget therefore first shows stock's line2, "Index up".
        String xml = "<ding><line1>Stock</line1><line2>Index up</line2><widgetkey>stock</widgetkey></ding>";
        DingCache.saveQueryTemp(xml.getBytes(), this.app);
        DingInfo stock = DingParser.getInstance().parseStream(new ByteArrayInputStream(xml.getBytes()));
        DingManager.getInstance(this.app).addDing(stock); // [stock, weather]
    }

    /**
     * The providers keep their helper in a static field, and BaseActivity counts resumed screens
     * in one: drop what an earlier test left there.
     */
    static void newProcess() throws Exception {
        // These fields are static, so set is passed null as the target. resumedCount goes back to
        // 0, and the helpers are cleared so the providers build new ones.
        Field resumed = BaseActivity.class.getDeclaredField("resumedCount");
        resumed.setAccessible(true);
        resumed.set(null, 0);
        Field ding = DingWidgetProvider.class.getDeclaredField("widgetManager");
        ding.setAccessible(true);
        ding.set(null, null);
        Field clock = ClockWidgetProvider.class.getDeclaredField("_widgetHelper");
        clock.setAccessible(true);
        clock.set(null, null);
    }

    /** The widget store writes on its own thread; wait until the value reads back. */
    static void storeCategory(Application app, int id, String key, String category) {
        // Gives up after five seconds without failing. Thread.yield lets the writer thread run
        // while the loop polls.
        CursorUtils.putWidgetValue(app, id, key, category);
        long end = System.currentTimeMillis() + 5000;
        while (!category.equals(CursorUtils.getWidgetValue(app, id, key, ""))
                && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    static String text(View widget, int id) {
        // The id must name a TextView inside the widget's view, or the cast fails.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Delivers a broadcast as the system does, to each manifest receiver whose filter matches
     * (Robolectric's own delivery matches manifest receivers by action only).
     */
    static void deliver(Application app, Intent intent) throws Exception {
        // Asks the package manager for receivers whose full filter matches the intent, and fails
        // if there are none. Each receiver is created with its no-argument constructor and gets
        // onReceive directly. Idling the main looper then runs anything the receivers posted.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("no receiver for " + intent, receivers.isEmpty());
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor()
                    .newInstance()).onReceive(app, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configuredWidgetShowsDingAndPagesAndRefreshes() throws Exception {
        int id = this.widgets.createWidget(DingWidgetProvider.class, R.layout.trans_ding_widget_layout);
        storeCategory(this.app, id, "KEY_DING_CATEGORY", TRANSPARENT);
        // what the configure screen's choice sends
        deliver(this.app, DingWidgetHelper.createWidgetIntent(this.app, id, null,
                "com.baidu.searchbox.action.DING_UPDATE", TRANSPARENT));
        // After the configure broadcast, the content shows stock's second line, and an alarm
        // carrying WIDGET_ALARM is scheduled.
        assertEquals("Index up", text(this.widgets.getViewFor(id), R.id.widget_main_content));
        AlarmManager alarms = (AlarmManager) this.app.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("com.baidu.searchbox.action.WIDGET_ALARM", alarm.getAction());

        WidgetActionTest.click(this.app, id, R.id.app_button_next_fc);
        // Pressing next moves from stock to weather. The id is read through a newly built helper,
        // so it comes from stored state rather than from the provider that handled the click.
        assertEquals("weather", new DingWidgetHelper(this.app, new DingWidgetProvider(),
                new DingWidgetProvider()).getCurDingId(id));

        // the user has agreed to the first-run notice (location may be asked for)
        this.app.getSharedPreferences("searchbox_settings", 0).edit().putBoolean("user_consent", true).commit();
        WidgetActionTest.click(this.app, id, R.id.btn_widget_refresh);
        // The refresh click starts DingService with the current ding id. onHandleIntent is then
        // called by reflection, which runs it synchronously on the test thread.
        Intent service = shadowOf(this.app).getNextStartedService();
        assertNotNull(service);
        assertEquals("weather", service.getStringExtra("EXTRA_DING_ID"));
        DingService ds = Robolectric.buildService(DingService.class, service).create().get();
        Method handle = DingService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(ds, service);
        // the service's result comes back to the widget, which shows the fresh content
        List<Intent> sent = shadowOf(this.app).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        // The last broadcast is the service's reply with result 16. Delivering it to the matching
        // receivers redraws the widget with content that starts with "Weather update".
        assertEquals(16, result.getIntExtra("EXTRA_QUERY_RESULT", 0));
        deliver(this.app, result);
        assertTrue(text(this.widgets.getViewFor(id), R.id.widget_main_content).startsWith("Weather update"));

        // an edit on the manager screen (here: a removal) redraws the widget
        assertEquals(View.VISIBLE, this.widgets.getViewFor(id).findViewById(R.id.img1).getVisibility());
        // img1 is VISIBLE before stock is removed and GONE after ACTION_UPDATE_WIDGET redraws the
        // widget with only weather left.
        DingManager.getInstance(this.app).removeAt(DingManager.getInstance(this.app).indexOfId("stock"));
        deliver(this.app, new Intent("com.baidu.searchbox.ACTION_UPDATE_WIDGET"));
        assertEquals(View.GONE, this.widgets.getViewFor(id).findViewById(R.id.img1).getVisibility());

        // the card opens the home screen through WidgetActionReceiver
        Intent home = WidgetActionTest.click(this.app, id, R.id.widget_ding_layout);
        // click returns the intent that pressing the card leads to, and its action must be HOME.
        assertEquals("com.baidu.searchbox.action.HOME", home.getAction());
    }
}
