/*
 * Receives update-check results for DingHomeFragment. A found update is shown through an
 * UpdateDialogRunnable on the UI thread, and both the found and no-update outcomes set
 * updateChecked.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.update.UpdateCallback;
import com.baidu.searchbox.update.UpdateInfo;

/**
 * Update check listener.
 */
class UpdateCheckListener implements UpdateCallback {
	@Override
	public void onNoUpdate() {
		this.owner.updateChecked = true;
	}

	@Override
	public void onUpdateFound(final UpdateInfo updateInfo) {
		this.owner.activity.runOnUiThread(new UpdateDialogRunnable(this, updateInfo));
		this.owner.updateChecked = true;
	}

	@Override
	public void onCheckFailed() {
	}

    final DingHomeFragment owner;

    UpdateCheckListener(final DingHomeFragment owner) {
        this.owner = owner;
    }
}
