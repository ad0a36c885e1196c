/*
 * Keeps the launcher search box in step with package broadcasts. When the changed package is the
 * one providing the search component, the box is refreshed. When no search component resolves at
 * all, the box is hidden.
 */
package com.baidu.searchbox.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class PackageChangeReceiver extends BroadcastReceiver {
    final LauncherSearchBoxView searchBox;

    PackageChangeReceiver(LauncherSearchBoxView searchBox) {
        super();
        this.searchBox = searchBox;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent is ignored.
        if (context == null || intent == null)
            return;
        Uri data = intent.getData();
        // For a package broadcast the data URI's scheme-specific part is the package name.
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName != null) {
            ComponentName component = searchBox.getSearchComponent(context);
            if (component != null) {
                String searchPackage = component.getPackageName();
                // Changes to any other package leave the box as it is.
                if (searchPackage != null && searchPackage.contentEquals(packageName))
                    searchBox.refreshSearchBox(context);
            }  else {
                searchBox.setVisibility(View.GONE);
            }
        }
    }
}
