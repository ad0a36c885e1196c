/*
 * Starts a drag as soon as a finger goes down on a row, and consumes the down event only when the
 * drag actually begins.
 */
package com.baidu.android.ext.widget;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {

    final DraggableListView owner;

    DragTouchListener(DraggableListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return (event.getAction() == MotionEvent.ACTION_DOWN)
                && owner.startDrag(v);
    }

}
