/*
 * Turns a touch gesture on a DragHost item into a swipe along one axis. handleInterceptTouch must
 * see ACTION_DOWN first, since it records the pressed view and start coordinate, then claims the
 * gesture once movement passes touchSlop. handleTouch then moves the item with the finger and, on
 * release, either animates it off screen or snaps it back. The swipe flags of the item are read
 * as bits: bit 1 lets the item follow the finger, bit 2 lets it be dismissed and fade.
 */
package com.baidu.android.ext.widget;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class SwipeController {

    static final String TAG = SwipeController.class.getSimpleName();
    /**
     * Static, so every controller shares it; computeScale shifts its fade curve by this fraction
     * of the view size.
     */
    public static float edgeRatio = 0.0f;
    private float startPos;
    private View pressedView;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float density;
    private float touchSlop;
    /**
     * Fling speed in dp per second needed to dismiss; multiplied by density in handleTouch.
     */
    private float thresholdDist = 100;
    private int shortDuration = 200;
    private int longDuration = 400;
    /**
     * Velocity cap in dp per second, scaled by density before computeCurrentVelocity.
     */
    private int maxVelocity = 2000;
    // 0 means horizontal swiping, anything else vertical
    private int orientation;

    private View activeView;
    SwipeHelper viewHelper;
    DragHost host;

    public SwipeController(int orientation, DragHost host, float density, float touchSlop) {
        this.host = host;
        this.orientation = orientation;
        velocityTracker = VelocityTracker.obtain();
        this.density = density;
        this.touchSlop = touchSlop;
        viewHelper = SwipeHelper.getInstance();
    }

    private float primaryVelocity(VelocityTracker velocityTracker) {
        return orientation == 0 ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
    }

    private float secondaryVelocity(VelocityTracker velocityTracker) {
        return orientation == 0 ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
    }

    private float primaryCoord(MotionEvent event) {
        return orientation == 0 ? event.getX() : event.getY();
    }

    private float getTranslation(View view) {
        return orientation == 0 ? viewHelper.getViewX(view) : viewHelper.getViewY(view);
    }

    private void setTranslation(View view, float translation) {
        if (orientation == 0) {
            viewHelper.setViewX(view, translation);
        } else {
            viewHelper.setViewY(view, translation);
        }
    }

    private float primarySize(View view) {
        return orientation == 0 ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }


    /**
     * Alpha for the view's current offset, falling off linearly to 0.03 at half its size. With
     * edgeRatio 0 and width 400, offset 100 gives 1 - 100/200 = 0.5, offset -100 gives 1 +
     * (-100)/200 = 0.5, and offset 400 gives -1, clamped to 0.03.
     */
    final float computeScale(View v){
        float scaleFactor = 1.0f;

        float dimension = primarySize(v);
        float halfSize = dimension * 0.5f;
        float translation = getTranslation(v);
        float edge = edgeRatio * dimension;
        if(translation >= edge) {
            scaleFactor -= (translation - dimension * (edgeRatio))/ halfSize ;
        } else if(translation < (1 - edgeRatio) * dimension) {
            scaleFactor += (translation +  dimension * edgeRatio)/ halfSize ;
        }

        return Math.max(0.03f, scaleFactor);
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * Starts from the view's frame in its parent's coordinates and lets the helper invalidate that
     * area up the tree, since translated views can draw outside their old bounds.
     */
    public void invalidateParents(View v) {
        RectF rect = new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        viewHelper.updateBounds(v, rect);
    }

    /**
     * Does nothing when the host reports no position for the view.
     */
    public void animateDismiss(View v, float velocity) {
        int pos = host.getPositionOf(v);
        if (pos >= 0) {
            int flags =  host.getAdapter().getSwipeFlags(pos);
            float size;
            // Goes to the negative side for a negative fling, or with no fling when already offset
            // negatively, or with no fling, no offset and vertical orientation; otherwise the
            // positive side, one full size away.
            if(velocity < 0 || (velocity == 0 && getTranslation(v) < 0) || (velocity == 0 && getTranslation(v) == 0 && orientation == 1)){
                size = -primarySize(v);
            }else{
                size = primarySize(v);
            }
            int duration;
            if (velocity != 0) {
                // Remaining distance over speed in ms, capped at 400: size 400, offset 100 and
                // velocity 1500 px/s give 1000 * 300 / 1500 = 200 ms; with no velocity it always
                // takes 200 ms.
                duration = Math.min(longDuration, (int) (1000 * Math.abs(size - getTranslation(v)) / Math.abs(velocity)));
            } else {
                duration = shortDuration;
            }
            String translateType = orientation == 0 ? "translationX" : "translationY";
            // The swipe flags travel in the callback so fading follows the same bit 2 rule.
            viewHelper.animateToX(v, duration, translateType, size, new SwipeSettleCallback(this, flags, v, v));
        }
    }

    public boolean handleInterceptTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                pressedView = host.findViewAt((int) ev.getX(), (int) ev.getY());
                // Cleared on every down so the release velocity only covers the current gesture.
                velocityTracker.clear();
                if (pressedView != null) {
                    activeView = pressedView;
                    velocityTracker.addMovement(ev);
                    startPos = primaryCoord(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                pressedView = null;
                activeView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedView != null) {
                    velocityTracker.addMovement(ev);
                    if (Math.abs(primaryCoord(ev) - startPos) > touchSlop) {
                        host.onSwipeStart(pressedView);
                        dragging = true;
                        // Rebased so that later coord - startPos equals the view's current offset
                        // plus new movement, avoiding a jump when the item is already translated.
                        startPos = primaryCoord(ev) - getTranslation(activeView);
                    }
                }
                break;
        }

        // Once true, the touches reach handleTouch through the view's own touch handling.
        return dragging;
    }

    public void setThreshold(float threshold) {
        this.touchSlop = threshold;
    }

    public void animateReset(View v, float velocity) {
        int pos = host.getPositionOf(v);

        if (pos >= 0) {
            int flags =  host.getAdapter().getSwipeFlags(pos);
            String translateType = orientation == 0 ? "translationX" : "translationY";
            // Always a fixed 150 ms back to zero; velocity is not used.
            viewHelper.animateToX(v, 150, translateType, 0f, new SwipeRestoreCallback(this, flags, v));
        }
    }

    public boolean handleTouch(MotionEvent ev) {
        boolean handled = false;
        if (dragging) {
            velocityTracker.addMovement(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pressedView != null) {
                        // Velocity is measured in px per second and capped at density * 2000.
                        float max = density * maxVelocity;
                        velocityTracker.computeCurrentVelocity(1000, max);
                        float thresh = density * thresholdDist;
                        float velocity = primaryVelocity(velocityTracker);
                        float otherVelocity = secondaryVelocity(velocityTracker);

                        // Past 40% of the size the item goes regardless of speed; width 400 and
                        // offset 170 gives 170 > 160.
                        boolean forceDelete = Math.abs(getTranslation(activeView)) > 0.4 * primarySize(activeView);
                        boolean dismiss = false;
                        // A fling counts only when faster than density * 100 px/s, mostly along
                        // the swipe axis, and in the same direction as the current offset.
                        if (Math.abs(velocity) > thresh && Math.abs(velocity) > Math.abs(otherVelocity)) {
                            if ((velocity > 0) == (getTranslation(activeView)) > 0) {
                                dismiss = true;
                            }
                        }

                        int pos = host.getPositionOf(pressedView);

                        if (pos >= 0) {
                            int flags =  host.getAdapter().getSwipeFlags(pos);
                            handled = (flags & 2) == 2;
                            // Dismissal needs bit 2 of the swipe flags plus a fling or a large
                            // offset; otherwise the swipe is cancelled and the view snaps back.
                            if(handled && (dismiss || forceDelete)){
                                handled = true;
                            }else{
                                handled = false;
                            }

                            if(handled){
                                // Passes 0 for a non-fling so animateDismiss picks its direction
                                // from the offset and uses the 200 ms duration.
                                animateDismiss(pressedView, dismiss ? velocity : 0);
                            }else{
                                host.onSwipeCancel(pressedView);
                                animateReset(pressedView, velocity);
                            }
                        } else {
                            return handled;
                        }
                    }
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_MOVE:
                    if (pressedView != null) {
                        int pos = host.getPositionOf(pressedView);
                        if (pos >= 0) {
                            int flags =  host.getAdapter().getSwipeFlags(pos);
                            float coord = primaryCoord(ev);
                            float delta = coord - startPos;
                            if((flags & 1) == 1){

                                float finalTranslate = delta;
                                if((flags & 2) != 2){
                                    // items that cannot be dismissed only follow the finger a little
                                    float dimension = primarySize(activeView);
                                    float move = dimension * 0.15f;
                                    if(Math.abs(delta) >= dimension){
                                        // Damped items move at most 15% of their size along a
                                        // quarter sine: size 400 and delta 200 give sin(pi/4) *
                                        // 60, about 42 px; any delta of 400 or more gives 60.
                                        finalTranslate = delta > 0 ? move : -move;
                                    }else{
                                        finalTranslate = (float)Math.sin(delta / dimension * (Math.PI / 2)) * move;
                                    }
                                }

                                setTranslation(activeView, finalTranslate);
                                if((flags & 2) == 2){
                                    viewHelper.setViewAlpha(activeView, computeScale(activeView));
                                }

                                invalidateParents(pressedView);
                            }
                        } else {
                            return handled;
                        }
                    }
                    break;
            }
            // Every event is reported as consumed while dragging, unless the host loses the view's
            // position first.
            handled = true;
        }

        return handled;
    }

}
