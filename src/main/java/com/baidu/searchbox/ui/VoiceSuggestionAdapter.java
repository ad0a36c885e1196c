/*
 * Adapter over the layout's voice suggestions array, read through the owner on every call, so it
 * always reflects the array the layout holds. Each row shows the text with a voice icon and gets
 * two click targets: the row runs the search directly, and the refine area opens the search
 * activity with that text.
 */
package com.baidu.searchbox.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox_gionee.R;

class VoiceSuggestionAdapter extends BaseAdapter {

	final SearchBoxPopupClickListener owner;

	VoiceSuggestionAdapter(SearchBoxPopupClickListener owner) {
		super();
		this.owner = owner;
	}

	/**
	 * A null array counts as empty.
	 */
	@Override
	public int getCount() {
		return owner.searchBoxLayout.suggestions != null ? owner.searchBoxLayout.suggestions.length
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return owner.searchBoxLayout.suggestions != null ? owner.searchBoxLayout.suggestions[position]
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(owner.searchBoxLayout.getContext())
					.inflate(R.layout.suggestion_item_voice, parent, false);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.suggestion_item_title);
		View searchTextArea = convertView.findViewById(R.id.suggestion_item_refine);
		ImageView icon = (ImageView) convertView
				.findViewById(R.id.suggestion_item_icon);
		// There is no null check here, because getCount returns 0 for a null array.
		String data = owner.searchBoxLayout.suggestions[position];
		title.setText(data);
		icon.setImageResource(R.drawable.searchbox_voice_btn_normal);
		// New listeners are bound on each call, so a recycled row carries its current text.
		convertView.findViewById(R.id.suggestion_item).setOnClickListener(
				new VoiceSuggestionClickListener(this, data));
		searchTextArea.setOnClickListener(
				new RefineClickListener(this, data));
		return convertView;
	}
}
