/*
 * Deletes the clicked row's item from the wrapped adapter, reports its index to the listener and
 * returns the list to state 2.
 */
package com.baidu.android.ext.widget;

import android.view.View;
import android.widget.ArrayAdapter;

import com.baidu.searchbox_gionee.R;

class DeleteClickListener implements View.OnClickListener {

    final DraggableListView owner;

    DeleteClickListener(DraggableListView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v
                .getTag(R.id.com_baidu_searchbox_dnd_drag_index);
        ArrayAdapter wrapped = owner.adapter.wrappedAdapter;
        // Removal is by item value, so ArrayAdapter drops the first equal element.
        wrapped.remove(wrapped.getItem(position));
        if (owner.dragListener != null) {
            owner.dragListener.onItemRemoved(position);
        }
        owner.setState(2);
    }

}
