/*
 * Marks a refresh as started: it bumps refreshCount, makes the progress view visible and hides the
 * empty-result tips.
 */
package com.baidu.searchbox;

import android.view.View;

class ShowLoadingRunnable implements Runnable {

	private final SearchStateListener owner;

	ShowLoadingRunnable(SearchStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.refreshCount++;
		owner.activity.processView.setVisibility(View.VISIBLE);
		owner.activity.hideEmptyTips();
	}

}
