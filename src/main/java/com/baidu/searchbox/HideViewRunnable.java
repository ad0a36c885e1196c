/*
 * Hides the activity's progress view with GONE, so it also stops taking layout space.
 */
package com.baidu.searchbox;

import android.view.View;

class HideViewRunnable implements Runnable {

	private final SearchStateListener owner;
	
	HideViewRunnable(SearchStateListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.processView.setVisibility(View.GONE);
	}

}
