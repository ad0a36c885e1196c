/*
 * About's update check: the dialog for a newer version on the stand-in server, "latest" for none.
 */
package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;

import com.baidu.searchbox_gionee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Drives the About screen's update button twice against StandInServer, changing only the
 * activity's versionCode between the two clicks. With code 1 an alert dialog naming version 1.2
 * appears; with code 1000 the check ends in the already-latest toast. After each click the
 * button's label must read the check-update string again.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateCheckTest {
    @Test
    public void checkShowsTheNewerVersionOrSaysLatest() throws Exception {
        StandInServer.start();
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Button update = (Button) activity.findViewById(R.id.about_logo_update_button);
        String checkLabel = activity.getString(R.string.about_check_update);

        // A code of 1 is low enough that the server's offer counts as newer, so a dialog rather
        // than a toast is expected.
        activity.versionCode = 1;
        update.performClick();
        // The dialog is polled for with TestSteps.waitUntil instead of asserted at once, since it
        // may appear only after the click returns.
        TestSteps.waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.2"));
        assertEquals(checkLabel, update.getText().toString());

        // A code of 1000 is above the offered version, so the same button now yields only a toast;
        // the wait compares the latest toast's text with the resource string instead of looking
        // for a dialog.
        activity.versionCode = 1000;
        update.performClick();
        String latest = activity.getString(R.string.update_toast_already_latest);
        TestSteps.waitUntil(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(checkLabel, update.getText().toString());
    }
}
