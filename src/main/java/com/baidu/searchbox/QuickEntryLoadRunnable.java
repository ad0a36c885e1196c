/*
 * Loads the saved quick entries and records their count on the fragment from the calling thread.
 * It then hands the list to a CategoryDrawableTask run on the UI thread.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.database.QuickEntryControl;

import java.util.ArrayList;

class QuickEntryLoadRunnable implements Runnable {
	@Override
	public void run() {
		final ArrayList entries = QuickEntryControl.getInstance(
		        this.host.activity.getApplicationContext()).loadEntries();
		this.host.quickEntryCount = entries.size();
		this.host.activity.runOnUiThread(new CategoryDrawableTask(this, entries));
	}

    final DingHomeFragment host;

    QuickEntryLoadRunnable(final DingHomeFragment host) {
        this.host = host;
    }
}
