/*
 * ArrayAdapter that fills the title view of each ding_manager_item row through ArrayAdapter's own
 * binding, then gives the row's background view a shape by where the row sits: single, top, bottom
 * or middle.
 */
package com.baidu.android.ext.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.searchbox_gionee.R;

import java.util.List;

public class DingManagerAdapter extends ArrayAdapter {

    public DingManagerAdapter(Context context, List objects) {
        super(context, R.layout.ding_manager_item, R.id.title, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        View background = row.findViewById(R.id.ding_background);
        // With three items, row 0 gets the top background, row 1 the normal one and row 2 the
        // bottom one; one item gets the single background.
        int count = getCount();
        if (count == 1) {
            // Set on every call because recycled rows may carry another position's background.
            background.setBackgroundResource(R.drawable.ding_manager_item_single_bg);
        } else if (position == 0) {
            background.setBackgroundResource(R.drawable.ding_manager_item_top_bg);
        } else if (position == count - 1) {
            background.setBackgroundResource(R.drawable.ding_manager_item_bottom_bg);
        } else {
            background.setBackgroundResource(R.drawable.ding_manager_item_normal_bg);
        }

        return row;
    }
}
