/*
 * The launcher box's package receiver: no data is ignored, the search package refreshes the box.
 */
package com.baidu.searchbox.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherBoxPackageTest {
    @Test
    public void searchPackageChangeRefreshesTheBox() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherSearchBoxView box = new LauncherSearchBoxView(context);
        // The receiver is handed the box directly, so onReceive acts on this view without any
        // registration.
        PackageChangeReceiver receiver = new PackageChangeReceiver(box);
        box.setVisibility(View.GONE);
        // An intent with no data names no package, so the box must stay GONE.
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_CHANGED));
        assertEquals(View.GONE, box.getVisibility());
        // With the app's own package name as data, the receiver refreshes the box, which then
        // becomes VISIBLE.
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_CHANGED,
                Uri.parse("package:" + context.getPackageName())));
        assertEquals(View.VISIBLE, box.getVisibility());
    }
}
