/*
 * The launcher box's package receiver with an intent that has no data.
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
    public void packageBroadcastWithoutDataIsIgnored() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherSearchBoxView box = new LauncherSearchBoxView(context);
        PackageChangeReceiver receiver = new PackageChangeReceiver(box);
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_CHANGED));
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_CHANGED,
                Uri.parse("package:" + context.getPackageName())));
        assertEquals(View.VISIBLE, box.getVisibility());
    }
}
