/*
 * Forwards every frame of a value animation to an AnimationCallback's onAnimationUpdate, doing
 * nothing when the callback is null.
 */
package com.baidu.android.ext.widget;

import android.animation.ValueAnimator;

class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final HoneycombViewHelper owner;
    final AnimationCallback callback;

    AnimationUpdateListener(HoneycombViewHelper owner, AnimationCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (callback != null) {
            callback.onAnimationUpdate();
        }
    }
}
