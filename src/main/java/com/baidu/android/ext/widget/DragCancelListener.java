/*
 * Returns the list to state 2 on click, redrawing the rows only if the state changed.
 */
package com.baidu.android.ext.widget;

import android.view.View;

class DragCancelListener implements View.OnClickListener {

    final DraggableListView owner;

    DragCancelListener(DraggableListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setState(2);
    }
}
