/*
 * The clock widget: placed, drawn with the current subscription, its clock button.
 */
package com.baidu.searchbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.robolectric.RuntimeEnvironment;

import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox_gionee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
    /**
     * The category for the digital clock. It is stored under KEY_CLOCK_CATEGORY and sent with the
     * update.
     */
    static final String DIGITAL = "com.baidu.searchbox.category.DIGITAL";
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // newProcess clears the static state kept by the providers and BaseActivity, and
        // DingManager.reset drops the subscription manager, so each test starts as a new process
        // would.
        DingWidgetTest.newProcess();
        this.app = RuntimeEnvironment.getApplication();
        this.widgets = shadowOf(AppWidgetManager.getInstance(this.app));
        DingManager.reset();
    }

    @Test
    public void digitalClockShowsTimeAndCurrentDing() throws Exception {
        // Places a ClockWidgetProvider widget with the digital layout and returns its id.
        int id = this.widgets.createWidget(ClockWidgetProvider.class, R.layout.digital_clock_widget_layout);
        // The category must read back from the store before the update is delivered, so the
        // provider finds it when it draws.
        DingWidgetTest.storeCategory(this.app, id, "KEY_CLOCK_CATEGORY", DIGITAL);
        // what the clock configure screen's choice sends
        DingWidgetTest.deliver(this.app, DingWidgetHelper.createWidgetIntent(this.app, id, null,
                "com.baidu.searchbox.action.CLOCK_UPDATE", DIGITAL));
        // The title shows the bundled "Weather" subscription, and a non-empty calendar text shows
        // that the clock part was drawn as well.
        assertEquals("Weather", DingWidgetTest.text(this.widgets.getViewFor(id), R.id.widget_title));
        assertFalse(DingWidgetTest.text(this.widgets.getViewFor(id), R.id.digital_clock_calendar).isEmpty());
    }

    @Test
    public void clockButtonOpensInstalledClockApp() throws Exception {
        // A clock activity is registered with the package manager, so the clock button has an
        // installed app to open. The ALARM_CLOCK broadcast must start exactly that component.
        ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock");
        ActivityInfo info = new ActivityInfo();
        info.packageName = clock.getPackageName();
        info.name = clock.getClassName();
        shadowOf(this.app.getPackageManager()).addOrUpdateActivity(info);
        int id = this.widgets.createWidget(ClockWidgetProvider.class, R.layout.digital_clock_widget_layout);
        DingWidgetTest.deliver(this.app, DingWidgetHelper.createWidgetIntent(this.app, id, null,
                "com.baidu.searchbox.action.ALARM_CLOCK", "com.baidu.searchbox.category.CLOCK"));
        Intent started = shadowOf(this.app).getNextStartedActivity();
        assertEquals(clock, started.getComponent());
    }
}
