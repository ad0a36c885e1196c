/*
 * The widgets' buttons and the launcher's global-search broadcast open their screens.
 */
package com.baidu.searchbox.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.VoiceSearchActivity;
import com.baidu.searchbox.ui.LauncherSearchBoxView;
import com.baidu.searchbox_gionee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Robolectric tests that press the launcher-facing entry points and check which screen each one
 * starts. Each test acts as a user or the system would, then reads the next activity that the
 * shadowed application recorded as started. The helper click links a placed widget's views to that
 * record: it presses a view, passes any broadcast the press produced to DingWidgetTest.deliver,
 * and returns whatever got started. The widget test needs a widget created through the shadow
 * AppWidgetManager first. The receiver test calls onReceive directly, and the launcher box test
 * idles the main looper after each press before checking.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetActionTest {
    /**
     * The Robolectric application for the running test, reassigned by setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        this.app = RuntimeEnvironment.getApplication();
    }

    /** Clicks a button of the placed widget; a broadcast it sends is delivered as the system does. */
    static Intent click(Application app, int widgetId, int viewId) throws Exception {
        // Broadcasts recorded before the press; only growth past this count means this click sent
        // one, so a broadcast from an earlier click is not delivered a second time.
        int before = shadowOf(app).getBroadcastIntents().size();
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        // performClick reports whether a click handler ran, so the assertion fails on a view with
        // no handler; a viewId missing from the widget makes findViewById return null and throws
        // instead.
        assertTrue(shadowOf(awm).getViewFor(widgetId).findViewById(viewId).performClick());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        if (sent.size() > before) {
            // Only the newest broadcast is delivered: with 3 recorded before and 4 after, the one
            // at index 3 goes out.
            DingWidgetTest.deliver(app, sent.get(sent.size() - 1));
        }
        // This catches a start made directly by the click and one made by the delivered broadcast
        // alike, and removes it from the queue so the next click reads its own; it is null when
        // nothing started, and the callers' getComponent calls then throw.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void searchWidgetButtonsOpenTheirScreens() throws Exception {
        // The returned id is the handle click uses to find this widget's inflated views.
        int id = shadowOf(AppWidgetManager.getInstance(this.app)).createWidget(
                SearchWidgetProvider.class, R.layout.widget);
        Intent grid = click(this.app, id, R.id.widget_gosearch);
        assertEquals(MainActivity.class.getName(), grid.getComponent().getClassName());
        // The default of false makes a missing extra fail the check just as a false one would.
        assertTrue(grid.getBooleanExtra("GridViewScrolledDown", false));
        assertEquals(SearchActivity.class.getName(),
                click(this.app, id, R.id.widget_textinput).getComponent().getClassName());
        assertEquals(VoiceSearchActivity.class.getName(),
                click(this.app, id, R.id.widget_voice_btn).getComponent().getClassName());
        Intent hot = click(this.app, id, R.id.widget_app);
        // Only the extra's presence is checked, with the intent's text as the failure message; an
        // intent with no extras gives null from getExtras, which throws here.
        assertTrue(hot.toString(), hot.getExtras().containsKey("SEARCH_TYPE_NAME"));
    }

    @Test
    public void widgetBroadcastsWithoutExtrasOpenTheirScreens() {
        WidgetActionReceiver receiver = new WidgetActionReceiver();
        // Called directly rather than broadcast, so the start happens inside onReceive and can be
        // read straight away without delivering or idling.
        receiver.onReceive(this.app, new Intent("com.baidu.searchbox.action.FROM_WIDGET_PROVIDER"));
        assertEquals("com.baidu.searchbox.action.HOME",
                shadowOf(this.app).getNextStartedActivity().getAction());
        receiver.onReceive(this.app, new Intent("com.baidu.searchbox.action.WIDGET_SEARCH"));
        assertEquals(SearchActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherBoxGlobalSearchOpensScreens() {
        LauncherSearchBoxView box = new LauncherSearchBoxView(this.app);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.findViewById(R.id.launcher_search_box_voice_btn).performClick();
        // Runs the work the press queued on the main looper, so a start made from it is recorded
        // before the next read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VoiceSearchActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.launcher_search_box_textinput).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.launcher_search_box_gosearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(this.app).getNextStartedActivity().getComponent().getClassName());
        box.findViewById(R.id.launcher_search_box_app).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This button is checked by its action, while the other three are checked by component
        // class.
        assertEquals("com.baidu.searchbox.action.BROWSER", shadowOf(this.app).getNextStartedActivity().getAction());
    }
}
