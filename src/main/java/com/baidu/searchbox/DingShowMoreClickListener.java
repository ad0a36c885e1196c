/*
 * Handles the show-more screen's buttons. Back finishes the activity; refresh shows the loading
 * state and runs the owner's loadRunnable on a new thread named LoadShowMoreDataThread. Clicks on
 * other views are ignored.
 */
package com.baidu.searchbox;

import android.view.View;

class DingShowMoreClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		if (v == this.owner.backButton) {
			this.owner.finish();
		} else if (v == this.owner.refreshButton) {
			this.owner.showLoading();

			// Start data loading in a separated thread.
			new Thread(this.owner.loadRunnable, "LoadShowMoreDataThread").start();
		}
	}

    final DingManagerShowMoreActivity owner;

    DingShowMoreClickListener(final DingManagerShowMoreActivity owner) {
        this.owner = owner;
    }
}
