/*
 * Scroll view that lays out adapter rows as children of an inflated LinearLayout and gives a
 * SwipeController the first chance at every touch before normal scrolling. refreshViews reuses
 * existing children as convert views, and the DragHost methods map between screen points, child
 * views and positions for the controller. Version-specific view operations come from the shared
 * SwipeHelper. Its threshold and the screen density are given to the controller at construction
 * and again on configuration changes. onFinishInflate must run before the other methods, since
 * they use the content layout it finds.
 */
package com.baidu.android.ext.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.searchbox_gionee.R;

public class SwipeScrollView extends ScrollView implements DragHost {
    private static final String TAG = SwipeScrollView.class.getSimpleName();

    private LinearLayout contentLayout;
    private DraggableAdapter adapter;
    private SwipeController touchHandler;
    /**
     * Process-wide helper chosen by platform version.
     */
    private SwipeHelper helper = SwipeHelper.getInstance();
    private BoundsListener scrollListener;
    /**
     * Content height minus viewport height, recorded on resize only when the helper reports that
     * the group cannot swipe; the base helper always reports false.
     */
    protected int scrollRange;

    public SwipeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        float density = getResources().getDisplayMetrics().density;
        float threshold = helper.getSwipeThreshold(getContext());
        touchHandler = new SwipeController(0, this, density, threshold);
    }

    private int getScrollRange() {
        // Negative when the content is shorter than the viewport.
        return contentLayout.getHeight() - getHeight();
    }

    final void refreshViews() {
        // Children at existing indexes are passed as convert views and made visible again; only
        // views built without one are added. With 5 children and 3 items, children 3 and 4 are
        // hidden rather than removed, so they stay for reuse.
        for (int i = 0; i < adapter.getCount(); ++i) {
            View convertView = null;
            if (i < contentLayout.getChildCount()) {
                convertView = contentLayout.getChildAt(i);
                convertView.setVisibility(VISIBLE);
            }
            View childView = adapter.getView(i, convertView, contentLayout);
            if (convertView == null) {
                childView.setSoundEffectsEnabled(false);
                contentLayout.addView(childView);
            }
        }
        for (int i = adapter.getCount(); i < contentLayout.getChildCount(); ++i) {
            View childView = contentLayout.getChildAt(i);
            childView.setVisibility(GONE);
        }
    }

    @Override
    public View findViewAt(int x, int y) {
        // Touch coordinates are shifted by the scroll offset into content coordinates: a touch at
        // y 50 with scrollY 300 tests y 350, which hits a child spanning 320 to 400.
        float realX = getScrollX() + x;
        float realY = getScrollY() + y;
        View itemView = null;
        int lastIndex = contentLayout.getChildCount() - 1;
        for (int i = 0; i <= lastIndex; ++i) {
            itemView = contentLayout.getChildAt(i);
            if (itemView.getVisibility() == VISIBLE) {
                if (realX >= itemView.getLeft() && realX < itemView.getRight()
                        && realY >= itemView.getTop() && realY < itemView.getBottom()) {
                    break;
                }
            }
            // Reset so a loop that ends without a hit returns null; hidden children are never
            // returned.
            itemView = null;
        }
        return itemView;
    }

    @Override
    public DraggableAdapter getAdapter() {
        return adapter;
    }

    /**
     * The rows are built from it when this view next becomes visible.
     */
    public void setAdapter(DraggableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemDismissed(View view) {
        // The swiped view leaves the layout and, if it was a child, a freshly built view for the
        // position dismissItem returns is inserted at that index; a negative result from either
        // lookup inserts nothing.
        int position = getPositionOf(view);
        contentLayout.removeView(view);
        if (position >= 0) {
            position = adapter.dismissItem(position);
            if (position >= 0) {
                View childView = adapter.getView(position, null, contentLayout);
                contentLayout.addView(childView, position);
            }
        }
    }
    
    @Override
    public void onSwipeStart(View view) {
        // Stops ancestors from intercepting further touches once a swipe starts, and marks the
        // view selected through the helper.
        requestDisallowInterceptTouchEvent(true);
        helper.setViewSelected(view, true);
    }
    
    @Override
    public void onSwipeCancel(View view) {
        helper.setViewSelected(view, false);
    }

    @Override
    public void computeScroll() {
        // The bounds listener is told on every scroll computation, before the superclass advances
        // the scroll.
        if (scrollListener != null) {
            scrollListener.onComputeScroll();
        }
        super.computeScroll();
    }

    @Override
    public int getPositionOf(View view) {
        // Compares by identity over direct children only; any other view gives -1.
        int result = -1;
        final int childCount = contentLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View childView = contentLayout.getChildAt(i);
            if (view == childView) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Exceptions thrown while drawing are printed and swallowed, so a failed frame does
            // not propagate.
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Density and threshold are recomputed because both can change with the configuration.
        float density = getResources().getDisplayMetrics().density;
        touchHandler.setDensity(density);
        float threshold = helper.getSwipeThreshold(getContext());
        touchHandler.setThreshold(threshold);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setScrollbarFadingEnabled(true);
        // The layout must contain a LinearLayout with this id; the helper prepares it once after
        // inflation.
        contentLayout = (LinearLayout) findViewById(R.id.content_linear_layout);
        helper.prepareGroup(contentLayout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The swipe controller gets first chance; scrolling only sees events it declines.
        return touchHandler.handleInterceptTouch(ev)
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onBoundsChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchHandler.handleTouch(ev) || super.onTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!helper.canSwipe(contentLayout)) {
            scrollRange = getScrollRange();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility post the runnable, which runs after the
        // current message.
        if (visibility == VISIBLE && changedView == this) {
            post(new SwipeScrollRunnable(this));
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        // Removal requests are routed to the controller's dismiss animation with 0 as the second
        // argument.
        touchHandler.animateDismiss(view, 0.0F);
    }

}
