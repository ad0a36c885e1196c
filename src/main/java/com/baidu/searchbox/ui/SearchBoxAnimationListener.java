/*
 * Animation listener for the search source dialog. At the start it sends message 5 to the layout's
 * handler if one exists. At the end it requests focus after a delay and clears the layout's
 * animating flag.
 */
package com.baidu.searchbox.ui;

import android.view.animation.Animation;

class SearchBoxAnimationListener implements Animation.AnimationListener {

	final SearchSourceDialog owner;

	SearchBoxAnimationListener(SearchSourceDialog owner) {
		this.owner = owner;
	}

	public void onAnimationEnd(Animation animation) {
		owner.layout.requestFocusDelayed();
		owner.layout.animating = false;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
		if (owner.layout.handler != null)
			owner.layout.handler
					.sendEmptyMessage(5);
	}
}
