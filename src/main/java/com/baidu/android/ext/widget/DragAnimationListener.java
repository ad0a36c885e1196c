/*
 * Hides a view while a translation animation runs on it and shows it again when the animation
 * ends, for DraggableListView.animateView.
 */
package com.baidu.android.ext.widget;

import android.view.View;
import android.view.animation.Animation;

class DragAnimationListener implements Animation.AnimationListener {

    final DraggableListView owner;
    final View view;

    DragAnimationListener(DraggableListView owner, View view) {
        super();
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Showing it here reveals the row in its real slot once the translated drawing has
        // finished.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.INVISIBLE);
    }
}
