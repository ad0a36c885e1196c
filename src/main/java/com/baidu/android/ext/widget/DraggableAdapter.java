/*
 * Base adapter for swipeable lists: SwipeController reads getSwipeFlags as bit flags, and
 * dismissItem drops a swiped-away row and returns the position of a row to build in its place, or
 * a negative number for none.
 */
package com.baidu.android.ext.widget;

import android.widget.BaseAdapter;

public abstract class DraggableAdapter extends BaseAdapter {

    public abstract int getSwipeFlags(int position);

    protected abstract int dismissItem(int position);
}
