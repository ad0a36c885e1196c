/*
 * Fills the widget configure screen's list with every entry of DingWidgetProvider.CATEGORIES. Each
 * row is one inflated TextView showing the category's name, with the category's picture on its
 * left. The configure activity provides the inflater and resources, and the position of a row
 * matches its index in CATEGORIES.
 */
package com.baidu.searchbox.widget;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox_gionee.R;

class DingWidgetConfigureAdapter extends BaseAdapter {

    final DingWidgetConfigure configure;

    DingWidgetConfigureAdapter(final DingWidgetConfigure configure) {
        super();
        this.configure = configure;
    }

    @Override
    public int getCount() {
        return DingWidgetProvider.CATEGORIES.length;
    }

    @Override
    public Object getItem(final int position) {
        return DingWidgetProvider.CATEGORIES[position];
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0, so users of this adapter must go by position.
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        TextView view = null;
        if (convertView == null) {
            final LayoutInflater li = configure.getLayoutInflater();
            // Inflated without a parent, so the root layout params of the item layout are not
            // applied.
            view = (TextView)li.inflate(R.layout.ding_widget_configure_list_item, null);
        } else {
            view = (TextView)convertView;
        }
        final String item = (String)getItem(position);
        view.setText(DingWidgetProvider.getNameForCategory(item));
        final int drawableId = DingWidgetProvider.getPictureForCategory(item);
        final Drawable drawable = configure.getResources().getDrawable(drawableId);
        // setCompoundDrawables draws only within the drawable's bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);
        return view;
    }
}
