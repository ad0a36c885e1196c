/*
 * Callback for the snap-back animation in SwipeController.animateReset: each frame refreshes alpha
 * when bit 2 of flags is set and repaints the view's ancestors; start, cancel and end do nothing.
 */
package com.baidu.android.ext.widget;

import android.view.View;

class SwipeRestoreCallback implements AnimationCallback {

    final SwipeController owner;
    final int flags;
    final View view;

    SwipeRestoreCallback(SwipeController owner, int flags, View view) {
        this.owner = owner;
        this.flags = flags;
        this.view = view;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationUpdate() {
        if ((flags & 2) == 2) {
            owner.viewHelper.setViewAlpha(view, owner.computeScale(view));
        }
        owner.invalidateParents(view);
    }

    @Override
    public void onAnimationCancel() {

    }

    @Override
    public void onAnimationEnd() {

    }
}
