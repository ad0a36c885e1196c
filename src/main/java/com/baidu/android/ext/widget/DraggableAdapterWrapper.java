/*
 * Wraps an ArrayAdapter so a DraggableListView can show it: data, ids, enablement and observers
 * pass straight through, while getView decorates each row. Every row and its four controls are
 * tagged with their position, and the controls' visibility and listeners follow the list view's
 * state, dragFromPosition and dragging flag. getItemViewType hands out view type numbers from two
 * counters kept across calls, so the ListView recycler groups rows by those numbers rather than by
 * row content.
 */
package com.baidu.android.ext.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.baidu.searchbox_gionee.R;

class DraggableAdapterWrapper implements ListAdapter {

    final DraggableListView listView;
    public ArrayAdapter wrappedAdapter;
    /**
     * Number of view types handed out so far; also the modulus used to reuse them.
     */
    int mappedCount;
    /**
     * Counts getItemViewType calls that fell outside the mapped range; positions below this count
     * are mapped by modulo.
     */
    int pendingCount;

    public DraggableAdapterWrapper(DraggableListView owner, ArrayAdapter adapter) {
        listView = owner;
        mappedCount = 0;
        pendingCount = 0;
        wrappedAdapter = adapter;
    }

    /**
     * Returns position modulo mappedCount for positions already covered, or -1 so the caller
     * decides a type.
     */
    private int mapPosition(int position) {
        if (position < pendingCount) {
            return position % mappedCount;
        }
        return -1;
    }

    private void bindDragView(int position, View view) {
        view.setTag(R.id.com_baidu_searchbox_dnd_drag_index, position);
        // Visible on every row in state 2, and on every row except the one at dragFromPosition in
        // state 3.
        view.setVisibility((listView.state == 2 || (listView.state == 3 && position != listView.dragFromPosition)) ? View.VISIBLE : View.GONE);
        // Drag handles react to raw touches while dragging and to long presses otherwise, never
        // both at once.
        if (listView.dragging) {
            view.setOnTouchListener(listView.dragTouchListener);
            view.setOnLongClickListener(null);
        } else {
            view.setOnTouchListener(null);
            view.setOnLongClickListener(listView.longClickListener);
        }
    }

    private void bindDeleteView(int position, View view) {
        view.setTag(R.id.com_baidu_searchbox_dnd_drag_index, position);
        view.setVisibility((listView.state == 2 || (listView.state == 3 && position != listView.dragFromPosition)) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listView.startSortClickListener);
    }

    private void bindCancelView(int position, View view) {
        view.setTag(R.id.com_baidu_searchbox_dnd_drag_index, position);
        // Cancel shows only on the dragFromPosition row in state 3, the reverse of the drag and
        // delete rule.
        view.setVisibility((listView.state == 3 && position == listView.dragFromPosition) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listView.cancelClickListener);
    }

    private void bindConfirmView(int position, View view) {
        view.setTag(R.id.com_baidu_searchbox_dnd_drag_index, position);
        view.setVisibility((position == listView.dragFromPosition && listView.state == 3) ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listView.deleteClickListener);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Trace: the first call at position 0 finds pendingCount 0, so pendingCount becomes 1 and,
        // with no tagged top child, type 0 is returned and mappedCount becomes 1; a later call at
        // position 0 returns 0 % 1 = 0.
        int mappedPosition = mapPosition(position);
        if (mappedPosition < 0) {
            ++pendingCount;
            View topChild = listView.listView.getChildAt(0);
            if (topChild != null) {
                Object topIndex = topChild.getTag(R.id.com_baidu_searchbox_dnd_drag_index);
                if (topIndex != null) {
                    int topPosition = ((Integer) topIndex).intValue();
                    // When the top visible row's tag is above zero, the type of the row before it
                    // is reused instead of allocating a new one, once any type has been handed out.
                    if (topPosition > 0 && mappedCount > 0) {
                        --topPosition;
                        return (topPosition + mappedCount) % mappedCount;
                    }
                }
            }
            mappedPosition = mappedCount++;
        }
        return mappedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = wrappedAdapter.getView(position, convertView, parent);
        view.setTag(R.id.com_baidu_searchbox_dnd_drag_index, position);
        bindDragView(position, view.findViewById(R.id.ding_drag));
        bindDeleteView(position, view.findViewById(R.id.ding_del));
        bindCancelView(position, view.findViewById(R.id.ding_cancel_del));
        bindConfirmView(position, view.findViewById(R.id.ding_confirmed_del));
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Clamped to 1..100 because ListView needs at least one type; 0 items gives 1, 250 items
        // gives 100.
        return Math.min(100, Math.max(1, wrappedAdapter.getCount()));
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }
}
