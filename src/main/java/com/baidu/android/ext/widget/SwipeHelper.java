/*
 * Gathers version-dependent view moves and animations behind one lazily created singleton. The
 * base methods position views by laying them out again and animate with TranslateAnimation. Alpha,
 * bounds, selection and group preparation do nothing here.
 */
package com.baidu.android.ext.widget;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

public abstract class SwipeHelper {

    final static String TAG = SwipeHelper.class.getSimpleName();

    private static SwipeHelper instance;

    SwipeHelper() {
    }

    /**
     * Picks the implementation on the first call from the SDK level, for 11 and up, for 8 to 10,
     * or for older levels; later calls return the same object.
     */
    public static SwipeHelper getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                instance = new HoneycombViewHelper();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                instance = new LegacyViewHelper();
            } else {
                instance = new LegacySwipeHelper();
            }
        }
        return instance;
    }

    public float getSwipeThreshold(Context context) {
        // A fixed value, whatever the context.
        return 24;
    }

    public boolean canSwipe(ViewGroup group) {
        return false;
    }

    public float getViewX(View view) {
        return view.getLeft();
    }

    public float getViewY(View view) {
        return view.getTop();
    }

    public void setViewX(View view, float x) {
        // The coordinate is truncated to int and the width is kept: x 10.7 gives left 10 and right
        // 10 plus the width.
        int left = (int) x;
        int right = left + view.getWidth();
        view.layout(left, view.getTop(), right, view.getBottom());
    }

    public void setViewY(View view, float y) {
        int top = (int) y;
        int bottom = top + view.getHeight();
        view.layout(view.getLeft(), top, view.getRight(), bottom);
    }

    public void animateToX(View view, long duration, String field,
            Object value, AnimationCallback callback) {
        // The value must be a Float, else the cast throws. The view is laid out at its target
        // first, then the animation slides it from its old left edge to there, and the callback
        // hears start, repeat and end.
        float nextX = (Float) value;
        float fromXDelta = view.getLeft() - nextX;
        view.layout((int) nextX, view.getTop(), (int) nextX + view.getWidth(),
                view.getBottom());

        TranslateAnimation anim = new TranslateAnimation(fromXDelta, 0,
                0, 0);
        anim.setDuration(duration);
        anim.setAnimationListener(new SwipeAnimationListener(this, callback));
        view.startAnimation(anim);
    }

    public void setViewAlpha(View view, float alpha) {
    }

    public void updateBounds(View view, RectF bounds) {
    }

    public void setViewSelected(View view, boolean selected) {
    }

    public void prepareGroup(ViewGroup group) {
    }
}
