/*
 * Horizontally paged container. Children are laid out side by side, each measured with the
 * workspace's own specs, and the view scrolls by whole widths so one page shows at a time. Touch
 * input first reaches onInterceptTouchEvent, which claims the gesture once horizontal movement
 * passes the touch slop. onTouchEvent then drags the scroll position, damps drags at the end
 * pages, and on release picks a target page from fling velocity or drag direction. snapToPage
 * starts a Scroller animation and records pendingPage; computeScroll advances it each frame and,
 * when it ends, commits currentPage, updates child visibility and notifies the page listener.
 * Vertical swipes and short taps do not scroll but are sent as messages to an optional Handler,
 * and the static setupDots keeps a row of indicator dots in step with a page count.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.baidu.searchbox_gionee.R;

/**
 * Workspace contains zero or more views for a scrolling effect
 * 
 */
public class Workspace extends ViewGroup {

    private static final String TAG = Workspace.class.getSimpleName();

    private Scroller scroller;

    /**
     * Told the committed page index after a snap finishes, or the child count when overscroll asks
     * for a page past the last one.
     */
    private WorkspaceListener pageListener;

    /**
     * Told the target page as soon as a snap starts, before the animation has run.
     */
    private WorkspaceScrollListener workspaceListener;

    /**
     * Enable over-scroll
     */
    private boolean overscrollEnabled;

    /**
     * Receives what 0 or 1 for vertical swipes and flings, and what 2 with the y position as a
     * Float for short taps; when null, none of these messages are sent.
     */
    private Handler handler;

    private int touchSlop;

    private int maxFlingVelocity;

    /**
     * Obtained lazily on the first touch event and recycled at the end of ACTION_UP handling.
     */
    private VelocityTracker velocityTracker;

    /**
     * Page last committed; only the child at this index is VISIBLE, all others are INVISIBLE.
     */
    private int currentPage;

    /**
     * Target of the running snap, or -1 when none; computeScroll commits it and resets it to -1.
     */
    private int pendingPage = -1;

    public static final String KEY_POINT_MARGIN = "KEY_POINT_MARGIN";

    public static final int DEFAULT_POINT_MARGIN = 5;

    /**
     * X of ACTION_DOWN; ACTION_UP returns true only if the finger ended more than 10 px away
     * horizontally.
     */
    private float touchStartX;

    /**
     * Shared by both touch paths: in the intercept it holds the down position, and in onTouchEvent
     * the previous event's position.
     */
    private float lastTouchX;

    private float lastTouchY;

    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * Becomes SCROLLING once the intercept claims the gesture; reset on ACTION_UP and
     * ACTION_CANCEL.
     */
    private int touchState = TOUCH_STATE_REST;

    /**
     * Set once a vertical swipe message is sent; until the next ACTION_DOWN it blocks horizontal
     * dragging and further swipe messages.
     */
    private boolean verticalSwipeHandled = false;

    private float downX;

    private float downY;

    private long downTime;

    private long upTime;

    /**
     * Set when a single move shifts more than 2 px horizontally; it suppresses vertical swipe, tap
     * and vertical fling messages for the gesture.
     */
    private boolean horizontalDragged = false;

    /**
     * True if measuring scrolls the workspace to the current page.
     */
    private boolean scrollToChildOnLayout = true;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        this.init();
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.init();
    }

    private void init() {
        this.scroller = new Scroller(this.getContext());

        setCurrentPage(0);

        ViewConfiguration configuration = ViewConfiguration.get(this
                .getContext());

        // Minimum movement, in density-scaled pixels, before the intercept treats a move as a
        // drag.
        this.touchSlop = configuration.getScaledTouchSlop();
        // Upper bound for the velocities computed on ACTION_UP.
        this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Reconciles the children of dots with count, adding ImageViews or removing them from the end,
     * then swaps drawables on the old and new current dot. The previous current index is kept in
     * the R.id.dots_current tag so the next call knows which dot to reset. For example, with 3
     * dots and current 1, a call with count 5 and current 4 adds two dots, resets dot 1, marks dot
     * 4 and stores 4.
     */
    public static void setupDots(ViewGroup dots, int count, int current,
            Bundle extraSettings) {

        // A negative count is treated as zero, which removes every dot.
        if (count < 0) {
            count = 0;
        }

        Object oldTag = dots.getTag(R.id.dots_current);
        int oldCurrent = -1;

        if (oldTag != null) {
            oldCurrent = (Integer) oldTag;
        }

        int pointMargin = DEFAULT_POINT_MARGIN;

        if (extraSettings != null) {
            pointMargin = extraSettings.getInt(KEY_POINT_MARGIN,
                    DEFAULT_POINT_MARGIN);
        }

        int oldCount = dots.getChildCount();

        // Add new views if needed
        for (int i = oldCount; i < count; ++i) {
            ImageView dot = new ImageView(dots.getContext());
            dot.setImageResource(R.drawable.dot);
            dots.addView(dot);

            // The cast requires dots to be a LinearLayout, so that addView gives the child
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot
                    .getLayoutParams();
            layoutParams.leftMargin = pointMargin;
            layoutParams.rightMargin = pointMargin;
        }

        // Remove unwanted child views
        for (int i = oldCount - 1; i >= count; --i) {
            dots.removeViewAt(i);
        }

        // Figure out whether we need to change the current selected item
        if (current != oldCurrent) {
            // Set old one back to not current
            if (oldCurrent >= 0 && oldCurrent < count) {
                ((ImageView) dots.getChildAt(oldCurrent))
                        .setImageResource(R.drawable.dot);
            }

            // Set new one to current
            if (current >= 0 && current < count) {
                ((ImageView) dots.getChildAt(current))
                        .setImageResource(R.drawable.dot_current);
            }

            // Stored even when current is out of range, so a later call with the same value skips
            // the update.
            dots.setTag(R.id.dots_current, Integer.valueOf(current));
        }
    }

    /**
     * Only the child at currentPage passes the test below, because an absolute difference of at
     * most 0 means equality.
     */
    private void updateChildVisibility() {
        final int count = this.getChildCount();

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);

            if (Math.abs(this.currentPage - i) <= 0) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Damps a drag delta at an edge page by feeding delta/width through a quarter sine wave scaled
     * to 15% of the width. For example, width 1000 and delta 100 give sin(0.1·π/2) ≈ 0.156, which
     * returns 15. Deltas of a full width or more clamp to ±150, and a zero width always returns 0.
     */
    private int computeEdgeDelta(int delta) {
        float width = this.getWidth();
        float maxX = width * 0.15f;

        if (Math.abs(delta) >= width) {
            return (int) (delta <= 0 ? -maxX : maxX);
        }

        float oldPercent = delta / width;
        float newPercent = (float) Math.sin(oldPercent * Math.PI / 2);

        return (int) (newPercent * maxX);
    }

    void setCurrentPage(final int page) {
        this.currentPage = page;
        this.updateChildVisibility();
    }

    public void setHandler(final Handler handler) {
        this.handler = handler;
    }

    public void setPageListener(final WorkspaceListener pageViewerPageListener) {
        this.pageListener = pageViewerPageListener;
    }

    public void setWorkspaceListener(final WorkspaceScrollListener workspaceListener) {
        this.workspaceListener = workspaceListener;
    }

    public void setOverscrollEnabled(boolean enabled) {
        this.overscrollEnabled = enabled;
    }

    /**
     * With overscroll enabled and a page listener set, an index at or past the child count is
     * reported as the child count, and nothing scrolls. Otherwise the index is clamped to the
     * children; with none it becomes 0. The animation lasts twice the pixel distance in
     * milliseconds, so moving one 720 px page takes 1440 ms.
     */
    public void snapToPage(int page) {
        if (this.overscrollEnabled && page >= this.getChildCount()
                && this.pageListener != null) {
            this.pageListener.onPageChanged(this.getChildCount());

            return;
        }

        page = Math.max(0, Math.min(page, this.getChildCount() - 1));

        boolean pageChanged = page != this.currentPage;

        this.pendingPage = page;

        View focused = this.getFocusedChild();
        // Focus is cleared only when the focused child is the page being left.
        if (focused != null && pageChanged && focused == this.getChildAt(currentPage)) {
            focused.clearFocus();
        }

        int scrollX = this.getScrollX();
        int newX = page * this.getWidth();
        int delta = newX - scrollX;
        int duration = Math.abs(delta);

        this.scroller.startScroll(scrollX, 0, delta, 0, duration * 2);
        this.invalidate();

        if (this.workspaceListener != null) {
            this.workspaceListener.onPageSelected(this, page);
        }
    }

    /**
     * Rounds the scroll position to a page, biased by direction. When toLeft, the view advances
     * once the scroll is at least a third of a width past the page; otherwise a drag must cover
     * two thirds. For example, with width 900 and scrollX 1200, toLeft gives 1800/900 = page 2 and
     * the other direction gives 1500/900 = page 1.
     */
    public void snapByDirection(final boolean toLeft) {
        int width = this.getWidth();
        int scrollX = this.getScrollX();

        if (toLeft) {
            scrollX += width - width / 3;
        } else {
            scrollX += width / 3;
        }

        int page = scrollX / width;
        this.snapToPage(page);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame scrolls and invalidates again; once it has finished,
        // the pending page is committed.
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        } else if (this.pendingPage != -1) {
            // Clamped again because children may have changed since the snap started.
            final int page = Math.max(0,
                    Math.min(this.pendingPage, this.getChildCount() - 1));
            this.setCurrentPage(page);
            this.pendingPage = -1;

            // Let the listener know that we changed the page
            if (this.pageListener != null) {
                this.pageListener.onPageChanged(this.currentPage);
            }
        }
    }

    /**
     * Draws only the page at the left edge of the scroll and, when the position is fractional, the
     * page after it. For example, width 1000 and scrollX 1500 give 1.5, so pages 1 and 2 are
     * drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int childCount = this.getChildCount();

        if (childCount == 0) {
            return;
        }

        long drawingTime = this.getDrawingTime();
        float currentPos = (float) this.getScrollX() / this.getWidth();
        int currentPage = (int) currentPos;
        int nextPage = currentPage + 1;

        if (currentPage >= 0 && currentPage < childCount) {
            drawChild(canvas, this.getChildAt(currentPage), drawingTime);
        }

        if (Math.abs(currentPos - currentPage) > Float.MIN_VALUE) {
            if (nextPage < this.getChildCount()) {
                drawChild(canvas, this.getChildAt(nextPage), drawingTime);
            }
        }
    }

    /**
     * Once scrolling, every move is intercepted without recomputing anything. Otherwise a move
     * becomes a drag only when the horizontal distance from the down point exceeds both the slop
     * and the vertical distance; vertical movement alone never claims the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        int action = e.getAction();

        if (action == MotionEvent.ACTION_MOVE
                && this.touchState != TOUCH_STATE_REST) {
            return true;
        }

        float x = e.getX();
        float y = e.getY();

        switch (action) {
        case MotionEvent.ACTION_MOVE: {
            int xDiff = (int) Math.abs(x - lastTouchX);
            int yDiff = (int) Math.abs(y - lastTouchY);

            boolean xPaged = xDiff > touchSlop;
            boolean yPaged = yDiff > touchSlop;

            if (xPaged || yPaged) {
                if (xPaged) {
                    if (Math.abs(xDiff) > Math.abs(yDiff)) {
                        this.touchState = TOUCH_STATE_SCROLLING;
                    }
                }
            }

            break;
        }

        case MotionEvent.ACTION_DOWN:
            lastTouchX = x;
            lastTouchY = y;
            // A down during a running animation claims the gesture at once, so a finger can catch
            // a page mid-scroll.
            touchState = this.scroller.isFinished() ? TOUCH_STATE_REST
                    : TOUCH_STATE_SCROLLING;
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touchState = TOUCH_STATE_REST;
            break;
        }

        return this.touchState != TOUCH_STATE_REST;
    }

    /**
     * Places non-GONE children left to right from x 0 and top 0 at their measured sizes. Page i
     * starts at i·width only when every earlier child is laid out at full width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int childCount = this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth,
                        0 + child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    /**
     * Every child gets the workspace's own specs, so each page normally spans the workspace width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            this.getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Runs on every measure pass, so a width change from 480 to 800 moves page 2 from 960 to
        // 1600 without animation.
        if (this.scrollToChildOnLayout) {
            // make sure the page is in view
            this.scrollTo(this.currentPage * width, 0);
        }
    }

    /**
     * Records every event for velocity. Moves drag the content along the dominant axis of each
     * event or send vertical swipe messages, and ACTION_UP snaps to a page and may report a tap or
     * a vertical fling.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        int scrollX = this.getScrollX();
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            horizontalDragged = false;
            verticalSwipeHandled = false;

            // Stopping a snap leaves pendingPage set, so computeScroll still commits that page on
            // the next frame.
            if (!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }

            downX = x;
            downY = y;
            lastTouchX = x;
            lastTouchY = y;
            downTime = System.currentTimeMillis();

            touchStartX = x;
            break;
        }

        case MotionEvent.ACTION_MOVE:
            // A positive xDiff means the finger moved left, which scrolls toward higher pages;
            // yDiff is positive when the finger moves up.
            int xDiff = (int) (lastTouchX - x);
            int yDiff = (int) (lastTouchY - y);
            int yTotalDiff = (int) (downY - y);

            lastTouchX = x;
            lastTouchY = y;

            // The axis is chosen separately for each move event by comparing that event's deltas.
            if (Math.abs(yDiff) < Math.abs(xDiff)) {
                if (!verticalSwipeHandled) {
                    int halfScreen = getWidth() / 2;

                    if (xDiff < 0) {

                        if (xDiff < -2) {
                            horizontalDragged = true;
                        }

                        // This negative bound lets scrollX go down to minus half a width; at
                        // scrollX 0 with width 1000, the drag stops at -500.
                        int availableToScroll = -scrollX - halfScreen;

                        if (currentPage == 0 && !overscrollEnabled) {
                            xDiff = computeEdgeDelta(xDiff);
                        }

                        xDiff = Math.max(availableToScroll, xDiff);

                        this.scrollBy(xDiff, 0);
                    } else if (xDiff > 0) {

                        // The right bound is the last child's right edge past the viewport plus
                        // half a width; with no children it is only the half width.
                        int availableToScroll = 0;

                        if (getChildCount() > 0) {
                            View lastChild = getChildAt(getChildCount() - 1);
                            availableToScroll = lastChild.getRight()
                                    - scrollX - getWidth();
                        }

                        if (xDiff > 2) {
                            horizontalDragged = true;
                        }

                        availableToScroll += halfScreen;

                        if ((currentPage == getChildCount() - 1)
                                && !overscrollEnabled) {
                            xDiff = computeEdgeDelta(xDiff);
                        }

                        xDiff = Math.min(availableToScroll, xDiff);

                        this.scrollBy(xDiff, 0);
                    }
                }
            } else {
                if (!horizontalDragged && !verticalSwipeHandled) {
                    // A swipe needs 20 px of total travel since the down, and it is reported only
                    // once per gesture. The flag is set only when a handler exists, so without one
                    // the check repeats on later moves.
                    if (yDiff > 0 && yTotalDiff > 20) {
                        if (handler != null) {
                            verticalSwipeHandled = true;
                            handler.sendMessage(handler.obtainMessage(0));
                        }
                    } else if (yDiff < 0 && yTotalDiff < -20) {
                        if (handler != null) {
                            verticalSwipeHandled = true;
                            handler.sendMessage(handler.obtainMessage(1));
                        }
                    }
                }
            }

            break;

        case MotionEvent.ACTION_UP: {
            // Velocities are in pixels per second and capped at maxFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int vx = (int) velocityTracker.getXVelocity();
            int vy = (int) velocityTracker.getYVelocity();

            if (!verticalSwipeHandled) {
                // A rightward fling over 700 px/s goes to the previous page and a leftward one to
                // the next; slower releases, or gestures that sent a vertical swipe, snap by drag
                // direction.
                if (vx > 700 && this.currentPage > 0) {
                    this.snapToPage(currentPage - 1);
                } else if (vx < -700
                        && this.currentPage < this.getChildCount() - 1) {
                    this.snapToPage(currentPage + 1);
                } else {
                    boolean openLeft = lastTouchX < downX;
                    snapByDirection(openLeft);
                }
            } else {
                boolean openLeft = lastTouchX < downX;
                snapByDirection(openLeft);
            }

            upTime = System.currentTimeMillis();

            // Also skipped for gestures that dragged or swiped; a tap must stay within 50 px and
            // last under 300 ms.
            if (!verticalSwipeHandled && !horizontalDragged) {
                if (Math.abs(x - downX) < 50 && Math.abs(y - downY) < 50
                        && Math.abs(upTime - downTime) < 300 && handler != null) {
                    // A short tap is reported with its y position and ends the gesture here,
                    // releasing the velocity tracker as the other ends do
                    handler.sendMessage(handler.obtainMessage(2,
                            Float.valueOf(y)));
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;
                }

                // Vertical flings mirror the swipe messages (downward sends 1, upward sends 0) but
                // count only when the horizontal speed is under 800 px/s.
                if (vy > 700 && Math.abs(vx) < 800) {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                } else if (vy < -700 && Math.abs(vx) < 800) {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(0));
                    }
                }
            }

            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }

            horizontalDragged = false;
            verticalSwipeHandled = false;
            touchState = TOUCH_STATE_REST;
            return Math.abs(touchStartX - x) > 10;
        }

        case MotionEvent.ACTION_CANCEL:
            // Cancel resets only touchState; the drag flags are next reset by ACTION_DOWN.
            touchState = TOUCH_STATE_REST;
            return false;
        }

        // Returning true for down and move events keeps the rest of the gesture coming here.
        return true;
    }
}
