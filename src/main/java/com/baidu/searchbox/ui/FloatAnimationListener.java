/*
 * When the float box animation ends, the suggestions are closed and message 13, carrying the
 * layout, is handled. At the start, message 6 is sent through the handler's queue.
 */
package com.baidu.searchbox.ui;

import android.os.Message;
import android.view.animation.Animation;

class FloatAnimationListener implements Animation.AnimationListener {

	final FloatSearchBoxLayout layout;

	FloatAnimationListener(FloatSearchBoxLayout layout) {
		this.layout = layout;
	}

	public void onAnimationEnd(Animation animation) {
		layout.closeSuggestions();
		if (this.layout.handler != null) {
			Message msg = layout.handler.obtainMessage();
			msg.what = 13;
			msg.obj = layout;
			// handleMessage is called directly rather than sent, so message 13 runs synchronously
			// on the calling thread.
			layout.handler.handleMessage(msg);
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		if (layout.handler != null)
			layout.handler.sendEmptyMessage(6);
	}
}
