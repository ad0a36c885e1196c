/*
 * Records the clicked row's tagged index as the drag source and moves the list from state 2 to
 * state 3.
 */
package com.baidu.android.ext.widget;

import android.view.View;

import com.baidu.searchbox_gionee.R;

class DragStartListener implements View.OnClickListener {

    final DraggableListView owner;

    DragStartListener(DraggableListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the state check, so a view without an Integer tag throws even
        // when the click is ignored.
        int position = (Integer) v
                .getTag(R.id.com_baidu_searchbox_dnd_drag_index);
        if (owner.state != 2) {
            return;
        }
        owner.dragFromPosition = position;
        owner.setState(3);
    }

}
