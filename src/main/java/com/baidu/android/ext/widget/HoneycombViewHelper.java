/*
 * SwipeHelper built on the View property APIs: translation for position, alpha, the activated
 * state, hardware layers during animation and LayoutTransition for group changes. animateToX
 * animates one named float property with an ObjectAnimator and wires an AnimationEndListener and
 * AnimationUpdateListener to the same callback. updateBounds repaints the area a moved child
 * covers in each ancestor.
 */
package com.baidu.android.ext.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

class HoneycombViewHelper extends SwipeHelper {

    @Override
    public float getViewX(View view) {
        return view.getTranslationX();
    }

    @Override
    public float getViewY(View view) {
        return view.getTranslationY();
    }

    @Override
    public void setViewX(View view, float x) {
        view.setTranslationX(x);
    }

    @Override
    public void setViewY(View view, float y) {
        view.setTranslationY(y);
    }

    @Override
    public void animateToX(View view, long duration, String attrName, Object target, AnimationCallback callback) {
        // Kept only for the animation's lifetime; AnimationEndListener resets it to
        // LAYER_TYPE_NONE.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, attrName, (Float) target);
        anim.setDuration(duration);
        anim.addListener(new AnimationEndListener(this, callback, view));
        anim.addUpdateListener(new AnimationUpdateListener(this, callback));
        anim.start();
    }

    @Override
    public void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    @Override
    public void updateBounds(View view, RectF bounds) {
        // Climbs the parent chain, mapping bounds through each ancestor's matrix and invalidating
        // the rounded-out rect there, and stops at the first parent that is not a View.
        while (view.getParent() != null) {
            if (view.getParent() instanceof View) {
                view = (View) view.getParent();
                view.getMatrix().mapRect(bounds);
                view.invalidate((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                        (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
            } else {
                return;
            }
        }
    }

    @Override
    public void setViewSelected(View view, boolean isSelected) {
        view.setActivated(isSelected);
    }

    @Override
    public void prepareGroup(ViewGroup group) {
        LayoutTransition transitions = new LayoutTransition();
        group.setLayoutTransition(transitions);
        // Changes run for 200 ms, and with no DISAPPEARING animator removed children vanish at
        // once while their siblings close the gap without delay.
        transitions.setDuration(200);
        transitions.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transitions.setAnimator(LayoutTransition.DISAPPEARING, null);
    }

    @Override
    public boolean canSwipe(ViewGroup group) {
        final LayoutTransition transition = group.getLayoutTransition();
        // True only while the group's layout transition is running; false when the group has none.
        return transition != null && transition.isRunning();
    }
}
