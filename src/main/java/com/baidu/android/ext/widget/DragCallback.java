/*
 * Receives state changes, row removals, swaps and moves from the draggable list.
 */
package com.baidu.android.ext.widget;

public interface DragCallback {

    void onStateChanged(int previousState, int currentState);

    void onItemRemoved(int index);

    void onItemSwapped(int fromPosition, int toPosition);

    void onItemMoved(int fromIdx, int toIdx);

}
