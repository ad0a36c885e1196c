/*
 * Base adapter for swipeable lists; SwipeController reads getAdapterIndex as bit flags.
 */
package com.baidu.android.ext.widget;

import android.widget.BaseAdapter;

public abstract class DraggableAdapter extends BaseAdapter {

    public abstract int getAdapterIndex(int position);

    protected abstract int getLinearIndex(int position);
}
