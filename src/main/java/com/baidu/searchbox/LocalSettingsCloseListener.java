/*
 * Closes the local settings activity when clicked, whichever view it is attached to.
 */
package com.baidu.searchbox;

import android.view.View;

class LocalSettingsCloseListener implements View.OnClickListener {
    final LocalSettingsActivity activity;

    LocalSettingsCloseListener(LocalSettingsActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
