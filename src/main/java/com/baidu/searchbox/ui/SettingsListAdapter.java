/*
 * Adapter for a settings list where each row shows a string resource and a state from a parallel
 * list of SettingsListAdapter.CHECKBOX values. Both lists are held by reference, so a row's text
 * comes from items and its look from checkstates at the same position. items decides the row
 * count, so checkstates must be at least as long. setChecked rewrites one state and getView
 * redraws rows from it.
 */
package com.baidu.searchbox.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class SettingsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items;
    private List checkstates;

    public SettingsListAdapter(LayoutInflater inflater,List items,List checkstates) {
        this.inflater = inflater;
        this.items = items;
        this.checkstates = checkstates;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Rows are not exposed as data: getItem always returns null and getItemId always returns 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Changes only the list; rows on screen refresh when the adapter is next asked for views, for
     * example after notifyDataSetChanged. The position must already exist in checkstates.
     */
    public void setChecked(int position, boolean result) {
        this.checkstates.set(position, result ? SettingsListAdapter.CHECKBOX.OPEN : SettingsListAdapter.CHECKBOX.CLOSE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets visibility, text color and background
        // again instead of relying on the row's old state.
        if (convertView == null) {
            convertView = this.inflater.inflate(com.baidu.searchbox_gionee.R.layout.settings_list_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(com.baidu.searchbox_gionee.R.id.settings_list_name);
        // items hold string resource ids
        textView.setText(((Integer) this.items.get(position)).intValue());
        CheckBox checkBox = (CheckBox) convertView.findViewById(com.baidu.searchbox_gionee.R.id.settings_list_check);
        View background = convertView.findViewById(com.baidu.searchbox_gionee.R.id.settings_list_background);
        SettingsListAdapter.CHECKBOX state = (SettingsListAdapter.CHECKBOX) this.checkstates.get(position);
        switch (state) {
            case CLOSE: //closed
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(false);
                textView.setTextColor(convertView.getResources().getColor(com.baidu.searchbox_gionee.R.color.button_text_color));
                background.setBackgroundResource(com.baidu.searchbox_gionee.R.drawable.ding_manager_item_single_bg);
                break;
            case OPEN: //open
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
                textView.setTextColor(convertView.getResources().getColor(com.baidu.searchbox_gionee.R.color.button_text_color));
                background.setBackgroundResource(com.baidu.searchbox_gionee.R.drawable.ding_manager_item_single_bg);
                break;
            // Rows with no checkbox are drawn as an add-more style button.
            case NULL: //no check
                checkBox.setVisibility(View.GONE);
                textView.setTextColor(convertView.getResources().getColorStateList(com.baidu.searchbox_gionee.R.color.add_more_ding_color));
                background.setBackgroundResource(com.baidu.searchbox_gionee.R.drawable.ding_manager_button_add_more_bg);
                break;
            default:
                break;
        }
        return convertView;
    }

/*
 * Per-row state for SettingsListAdapter: hidden checkbox, checked, or unchecked.
 */
public static enum CHECKBOX {
	NULL, OPEN, CLOSE
}
}
