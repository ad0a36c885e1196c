/*
 * Click handler for a row's refine area. Like the row click, it closes the popup and stores the
 * text as the query with items cleared, then opens the search activity instead of searching.
 */
package com.baidu.searchbox.ui;

import android.view.View;

class RefineClickListener implements View.OnClickListener {
	private final VoiceSuggestionAdapter parent;
	private final String text;

	RefineClickListener(VoiceSuggestionAdapter parent, String text) {
		this.parent = parent;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		parent.owner.searchBoxLayout.popupWindow.dismiss();
		parent.owner.searchBoxLayout.stateInfo.setKeyword(text);
		parent.owner.searchBoxLayout.stateInfo.setSuggestions(null);
		parent.owner.searchBoxLayout.startSearchActivity();
	}
}
