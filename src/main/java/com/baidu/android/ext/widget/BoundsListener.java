/*
 * Told of each scroll computation and each scroll change of a SwipeScrollView.
 */
package com.baidu.android.ext.widget;

public interface BoundsListener{
    public void onComputeScroll();
    public void onBoundsChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
