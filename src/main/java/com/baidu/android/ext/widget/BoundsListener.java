/*
 * Callback for the start of a drag and changes of bounds.
 */
package com.baidu.android.ext.widget;

public interface BoundsListener{
    public void onDragStart();
    public void onBoundsChanged(int left, int top, int right, int bottom);
}
