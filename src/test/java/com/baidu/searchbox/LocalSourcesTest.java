/*
 * Local search sources: an unchecked source stays unchecked after a restart.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.searchbox.settings.privacy.PrivacyModeManager;
import com.baidu.searchbox_gionee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Unchecks the first local search source in LocalSettingsActivity, destroys the activity and opens
 * a new one to check that the unchecked state was stored. The header row shows only once loading
 * is done, so both instances wait for it to become visible first.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSourcesTest {
    @Test
    public void sourceUncheckedStaysUncheckedAfterRestart() throws Exception {
        // Resets PrivacyModeManager's instance field so that state from an earlier test is not
        // reused.
        TestSteps.reset(PrivacyModeManager.class, "instance");
        ActivityController<LocalSettingsActivity> first = Robolectric.buildActivity(LocalSettingsActivity.class).setup();
        LocalSettingsActivity activity = first.get();
        TestSteps.waitUntil(() -> activity.headerView.getVisibility() == View.VISIBLE);
        // The header's tag is the source key; the second instance finds the same source's row by
        // that tag.
        String key = activity.headerView.getTag().toString();
        assertTrue(activity.headerCheckBox.isChecked());

        activity.listView.performItemClick(activity.headerView, 0, 0);
        assertFalse(activity.headerCheckBox.isChecked());
        // The first activity is fully torn down before the second is built, so the later check
        // reads stored state rather than the first activity's views.
        first.pause().stop().destroy();

        LocalSettingsActivity again = Robolectric.buildActivity(LocalSettingsActivity.class).setup().get();
        TestSteps.waitUntil(() -> again.headerView.getVisibility() == View.VISIBLE);
        View row = again.listView.findViewWithTag(key);
        assertFalse(((CheckBox) row.findViewById(R.id.privacy_mode_setting)).isChecked());
    }
}
