/*
 * Starts a drag on long click, reporting the click as handled only when the drag begins.
 */
package com.baidu.android.ext.widget;

import android.view.View;

class DragLongClickListener implements View.OnLongClickListener {

    final DraggableListView owner;

    DragLongClickListener(DraggableListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        return owner.startDrag(v);
    }
}
