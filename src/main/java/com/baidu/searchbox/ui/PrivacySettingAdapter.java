/*
 * List adapter for privacy settings. setItems copies PrivacyItem values into the adapter's own
 * list. Each row shows an item's title with a checkbox whose state is read from the "settings"
 * shared preferences under the key SettingsActivity.getSourceKey gives for that item, and the row
 * view carries that key as its tag.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.searchbox.SettingsActivity;
import com.baidu.searchbox.settings.privacy.PrivacyItem;
import com.baidu.searchbox_gionee.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PrivacySettingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List items;

	public PrivacySettingAdapter(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
		this.items = new ArrayList();
	}

	/**
	 * Replaces the contents. Every value must be a PrivacyItem, or the cast fails.
	 */
	public void setItems(Collection values) {
		items.clear();
		Iterator iter = values.iterator();
		while (iter.hasNext()) {
			items.add(((PrivacyItem) iter.next()));
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * getItem and getItemId return fixed values, and getView reads rows from items by position.
	 */
	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convert, ViewGroup parent) {
		// Recycled rows are reused. Everything below is set on each call, so a reused row never
		// keeps an old title, check state or tag.
		if (convert == null) {
			convert = inflater.inflate(R.layout.privacy_setting_item, parent,
					false);
		}
		TextView textView = (TextView) convert.findViewById(R.id.privacy_text);
		CheckBox checkBox = (CheckBox) convert
				.findViewById(R.id.privacy_mode_setting);
		textView.setText(((PrivacyItem) items.get(pos)).getTitle());
		checkBox.setVisibility(View.VISIBLE);

		convert
				.setBackgroundResource(R.drawable.ding_manager_item_normal_bg);

		SharedPreferences sp = context.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String key = SettingsActivity.getSourceKey((PrivacyItem) items.get(pos));
		// A key with no stored value reads as checked.
		checkBox.setChecked(sp.getBoolean(key, true));
		convert.setTag(key);
		return convert;
	}
}
