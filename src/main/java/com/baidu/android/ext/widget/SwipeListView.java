/*
 * ListView whose rows can be swiped away. It is the DragHost of a SwipeController, which gets the
 * first look at every touch; the adapter given to setSwipeAdapter says through getSwipeFlags
 * which rows follow the finger and which may be dismissed, and a dismissed row is handed to its
 * dismissItem, which drops it from the data.
 */
package com.baidu.android.ext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView implements DragHost {

    private final SwipeHelper helper = SwipeHelper.getInstance();
    private final SwipeController controller;
    private DraggableAdapter swipeAdapter;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        this.controller = new SwipeController(0, this, density, this.helper.getSwipeThreshold(context));
    }

    public void setSwipeAdapter(DraggableAdapter adapter) {
        this.swipeAdapter = adapter;
        setAdapter(adapter);
    }

    @Override
    public DraggableAdapter getAdapter() {
        return this.swipeAdapter;
    }

    @Override
    public int getPositionOf(View view) {
        int index = indexOfChild(view);
        return index < 0 ? -1 : getFirstVisiblePosition() + index;
    }

    @Override
    public View findViewAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onSwipeStart(View view) {
        requestDisallowInterceptTouchEvent(true);
        this.helper.setViewSelected(view, true);
    }

    @Override
    public void onItemDismissed(View view) {
        // The dismissed row leaves the data; its view is put back in place for reuse.
        int position = getPositionOf(view);
        this.helper.setViewSelected(view, false);
        this.helper.setViewX(view, 0);
        this.helper.setViewAlpha(view, 1.0f);
        if (position >= 0) {
            this.swipeAdapter.dismissItem(position);
            this.swipeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSwipeCancel(View view) {
        this.helper.setViewSelected(view, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.controller.handleInterceptTouch(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.controller.handleTouch(ev) || super.onTouchEvent(ev);
    }
}
