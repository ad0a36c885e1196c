/*
 * Callback for the dismiss animation in SwipeController.animateDismiss: each frame fades the view
 * when allowed and repaints its ancestors, and at the end hands the view to the host's
 * onItemDismissed.
 */
package com.baidu.android.ext.widget;

import android.view.View;

class SwipeSettleCallback implements AnimationCallback {

    final SwipeController owner;
    /**
     * The flags from getSwipeFlags; bit 2 turns on fading.
     */
    final int flags;
    final View view;
    final View targetView;

    SwipeSettleCallback(SwipeController owner, int flags, View view, View targetView) {
        this.owner = owner;
        this.flags = flags;
        this.view = view;
        this.targetView = targetView;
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
        owner.host.onItemDismissed(targetView);
    }
}
