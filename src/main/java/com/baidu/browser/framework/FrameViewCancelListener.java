/*
 * Click listener that closes the frame view's current window.
 */
package com.baidu.browser.framework;

import android.view.View;

class FrameViewCancelListener implements View.OnClickListener {
	final BdFrameView frameView;

	FrameViewCancelListener(BdFrameView frameView) {
		this.frameView = frameView;
	}

	@Override
	public void onClick(View v) {
		frameView.closeCurrentWindow();
	}
}
