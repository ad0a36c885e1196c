/*
 * List adapter for the clock widget configuration screen, with one row per entry in
 * ClockWidgetProvider.CATEGORIES. Each row is a TextView showing the category's title, with its
 * preview image drawn to the left. Rows are inflated through the owning activity's layout
 * inflater, and a recycled row is reused when the list passes one in.
 */
package com.baidu.searchbox.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.searchbox_gionee.R;

class ClockConfigureAdapter extends BaseAdapter {

	final ClockWidgetConfigure configure;

	ClockConfigureAdapter(ClockWidgetConfigure clockWidgetConfigure) {
		configure = clockWidgetConfigure;
	}

	@Override
	public int getCount() {
		return ClockWidgetProvider.CATEGORIES.length;
	}

	@Override
	public Object getItem(int position) {
		return ClockWidgetProvider.CATEGORIES[position];
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null)
			view = (TextView) configure.getLayoutInflater().inflate(
					R.layout.clock_widget_configure_list_item, null);
		else
			view = (TextView) convertView;
		final String category = (String) getItem(position);
		view.setText(ClockWidgetProvider.titleResForCategory(category));
		int previewRes = ClockWidgetProvider.previewResForCategory(category);
		Drawable previewDrawable = configure.getResources().getDrawable(
				previewRes);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the preview is
		// sized to its intrinsic width and height first.
		previewDrawable.setBounds(0, 0,
				previewDrawable.getIntrinsicWidth(),
				previewDrawable.getIntrinsicHeight());
		view.setCompoundDrawables(previewDrawable, null, null, null);
		return view;
	}
}
