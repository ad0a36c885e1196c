/*
 * Host interface SwipeController uses to find and locate item views, reach the adapter and report
 * drag lifecycle events.
 */
package com.baidu.android.ext.widget;

import android.view.View;

public interface DragHost {

    public int getPositionOf(View view);

    public View findViewAt(int x, int y);

    public void onSwipeStart(View view);

    public void onItemDismissed(View view);

    public void onSwipeCancel(View view);

    public DraggableAdapter getAdapter();

}
