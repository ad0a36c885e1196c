/*
 * The settings menu: each row opens its screen; the auto-refresh row; finish.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.searchbox.downloads.DownloadList;
import com.baidu.searchbox.util.DingManager;
import com.baidu.searchbox_gionee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * DingManager's instance field is reset before SettingsActivity is built, so the auto-refresh flag
 * is read from a new manager in each test.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSteps.reset(DingManager.class, "instance");
        this.activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        this.list = (ListView) this.activity.findViewById(R.id.list_settings);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachRowOpensItsScreen() {
        // Screens are listed by row. The null at index 1 marks the auto-refresh row, which starts
        // no screen and has its own test. Positions are shifted by the list's header count.
        Class<?>[] screens = {PrivacySettingActivity.class, null, ChangeBgActivity.class,
                LocalSettingsActivity.class, DownloadList.class, FeedbackActivity.class, AboutActivity.class};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) {
                continue;
            }
            this.list.performItemClick(null, row + this.list.getHeaderViewsCount(), 0);
            Intent next = shadowOf(this.activity).getNextStartedActivity();
            assertEquals(screens[row].getName(), next.getComponent().getClassName());
            // Each started intent is used to build its screen, which must not finish itself during
            // setup.
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[row], next).setup().get();
            assertFalse(screens[row].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void refreshRowTogglesAutoRefreshAndFinishCloses() {
        // Clicking row 1 must flip the flag on the manager for the application context and must
        // start no activity.
        DingManager dings = DingManager.getInstance(this.activity.getApplicationContext());
        boolean before = dings.isAutoRefreshEnabled();
        this.list.performItemClick(null, 1 + this.list.getHeaderViewsCount(), 0);
        assertNotEquals(before, dings.isAutoRefreshEnabled());
        assertEquals(null, shadowOf(this.activity).getNextStartedActivity());

        this.activity.findViewById(R.id.btn_settings_titlebar_finish).performClick();
        assertTrue(this.activity.isFinishing());
    }
}
