/*
 * Click handler for one voice suggestion row. It closes the popup, stores the row's text as the
 * query, clears the stored items and launches a search for that text at once, using the current
 * searchable type.
 */
package com.baidu.searchbox.ui;

import android.view.View;

import com.baidu.searchbox.suggest.SearchHelper;

class VoiceSuggestionClickListener implements View.OnClickListener {
	private final VoiceSuggestionAdapter parent;
	private final String text;

	VoiceSuggestionClickListener(VoiceSuggestionAdapter parent, String text) {
		this.parent = parent;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		parent.owner.searchBoxLayout.popupWindow.dismiss();
		parent.owner.searchBoxLayout.stateInfo.setKeyword(text);
		parent.owner.searchBoxLayout.stateInfo.setSuggestions(null);
		SearchHelper.launchSearch(parent.owner.searchBoxLayout.context, text,
				parent.owner.searchBoxLayout.stateInfo.getSearchableType());
	}
}
