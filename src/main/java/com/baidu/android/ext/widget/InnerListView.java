/*
 * ListView that lives inside a DraggableListView and hosts its DragHandler. The handler reads and
 * writes pendingScroll and scrolls the list through setScrollOffset. A touch listener set here is
 * also asked first in onInterceptTouchEvent, so it can claim a gesture before the ListView does.
 */
package com.baidu.android.ext.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

class InnerListView extends ListView {

    private View.OnTouchListener touchListener;
    Handler handler = new DragHandler(this);
    /**
     * Remaining auto-scroll distance in pixels, written by DragHandler as it steps.
     */
    int pendingScroll;
    final DraggableListView owner;

    public InnerListView(DraggableListView owner, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.owner = owner;
    }

    public void setScrollOffset(int offset) {
        int first = getFirstVisiblePosition();
        View child = getChildAt(0);
        int top = child != null ? child.getTop() : 0;
        // Keeps the first visible row but moves its top by offset: top -20 and offset 10 place it
        // at -10, moving content down 10 px.
        setSelectionFromTop(first, top + offset);
        clearFocus();
    }

    @Override
    public void invalidateViews() {
        // Returns the owner to state 1 whenever a refresh happens with only one item.
        if (owner.hasSingleItem()) {
            owner.updateState(1, false);
        }
        super.invalidateViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the listener consumes the event, the list claims the whole gesture and its children
        // get cancelled.
        if (touchListener != null && touchListener.onTouch(this, ev)) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // Kept so onInterceptTouchEvent can reach the same listener.
        touchListener = l;
        super.setOnTouchListener(l);
    }
}
