/*
 * Click handler that closes the help activity on any click, whichever view was pressed.
 */
package com.baidu.searchbox;

import android.view.View;

class HelpFinishListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpFinishListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
