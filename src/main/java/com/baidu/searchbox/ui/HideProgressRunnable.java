/*
 * Runnable that hides the given dot progress layout with View.GONE when run, so the hiding can be
 * posted or scheduled.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class HideProgressRunnable implements Runnable {
	private final DotProgressBarLayout layout;

	HideProgressRunnable(DotProgressBarLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		this.layout.setVisibility(View.GONE);
	}

}
