/*
 * Privacy: clearing the search history, and the no-history box that stops recording.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.HistorySettings;
import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox_gionee.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Exercises PrivacySettingActivity's list: row 0 clears the search history after a confirm dialog,
 * and row 2 is a checkbox that switches HistorySettings' no-history flag. History written by
 * SearchHelper.recordQueryHistory is read through HistoryControl.queryRecent and waited for with
 * TestSteps.waitUntil, since a write may not show at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {
    private PrivacySettingActivity activity;
    private ListView list;
    private HistoryControl history;

    @Before
    public void setUp() throws Exception {
        this.activity = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // The no-history flag is set to false before each test, so recording is on and the box in
        // row 2 starts unchecked.
        HistorySettings.setNoHistory(this.activity, false);
        this.list = (ListView) this.activity.findViewById(R.id.privacy_setting_list);
        this.history = HistoryControl.getInstance(this.activity);
    }

    /**
     * Looks through the recent history rows, queried with an empty filter and "all", for one whose
     * first text line equals query exactly.
     */
    private boolean inHistory(String query) {
        List rows = this.history.queryRecent("", "all");
        for (Object row : rows) {
            if (query.equals(((Suggestion) row).getText1())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void clearingHistoryEmptiesTheSearchHistory() throws Exception {
        SearchHelper.recordQueryHistory("weather", this.activity);
        TestSteps.waitUntil(() -> this.inHistory("weather"));

        // Clicking row 0 only opens a dialog; history is cleared once its positive button is
        // pressed, and the wait then expects an empty list.
        this.list.performItemClick(this.list.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSteps.waitUntil(() -> this.history.queryRecent("", "all").isEmpty());
    }

    @Test
    public void noHistoryBoxStopsRecording() throws Exception {
        CheckBox box = (CheckBox) this.list.getChildAt(2).findViewById(R.id.privacy_mode_setting);
        assertFalse(box.isChecked());
        // The first click turns no-history on, so the following recording of "secret query" should
        // be dropped.
        this.list.performItemClick(this.list.getChildAt(2), 2, 0);
        assertTrue(box.isChecked());
        assertTrue(HistorySettings.isNoHistory(this.activity));
        SearchHelper.recordQueryHistory("secret query", this.activity);

        // The second click turns it off again. Waiting for "open query" to show before checking
        // for "secret query" gives a write made in no-history mode time to appear, if it had been
        // stored.
        this.list.performItemClick(this.list.getChildAt(2), 2, 0);
        assertEquals(false, HistorySettings.isNoHistory(this.activity));
        SearchHelper.recordQueryHistory("open query", this.activity);
        TestSteps.waitUntil(() -> this.inHistory("open query"));
        assertFalse(this.inHistory("secret query"));
    }
}
