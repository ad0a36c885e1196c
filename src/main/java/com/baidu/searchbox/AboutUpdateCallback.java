/*
 * Bridges update-check events to the about screen. The check runs on its own thread, so each
 * callback posts a matching Runnable with runOnUiThread to do its view work on the UI thread.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.update.UpdateCallback;
import com.baidu.searchbox.update.UpdateInfo;

class AboutUpdateCallback implements UpdateCallback {
    final AboutActivity activity;

    AboutUpdateCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoUpdate() {
        this.activity.runOnUiThread(new LatestVersionToastRunnable(this));
    }

    @Override
    public void onUpdateFound(UpdateInfo info) {
        this.activity.runOnUiThread(new AboutUpdateRunnable(this, info));
    }

    @Override
    public void onCheckFailed() {
        this.activity.runOnUiThread(new BadNetToastRunnable(this));
    }
}
