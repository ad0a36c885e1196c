/*
 * Runs when an animation started by HoneycombViewHelper.animateToX finishes: it notifies the
 * callback, then drops the hardware layer that animateToX put on the view.
 */
package com.baidu.android.ext.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class AnimationEndListener extends AnimatorListenerAdapter {

    final HoneycombViewHelper owner;
    final AnimationCallback callback;
    final View view;

    AnimationEndListener(HoneycombViewHelper owner, AnimationCallback callback, View view) {
        this.owner = owner;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (callback != null) {
            callback.onAnimationEnd();
        }
        // Runs even with a null callback, so the view never keeps the hardware layer after the
        // animation.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }
}
