/*
 * Relays animation start, repeat and end to an optional AnimationCallback for
 * SwipeHelper.animateToX.
 */
package com.baidu.android.ext.widget;

import android.view.animation.Animation;

class SwipeAnimationListener implements Animation.AnimationListener {
    
    final SwipeHelper helper;
    final AnimationCallback callback;

    SwipeAnimationListener(SwipeHelper helper, AnimationCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A null callback turns every event into a no-op, so animations can run without one.
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (callback != null) {
            callback.onAnimationUpdate();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (callback != null) {
            callback.onAnimationStart();
        }
    }
}
