/*
 * Drives SearchActivity from the search box text. After each edit it stores the query and
 * highlights the filter. It then either resets to the empty state or schedules tips and a
 * suggestion refresh, and finally refreshes the search box layout.
 */
package com.baidu.searchbox;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.searchbox.suggest.SearchHelper;
import com.baidu.searchbox.ui.SuggestionsAdapter.SuggestionType;

class SearchTextWatcher implements TextWatcher {
	@Override
	public void afterTextChanged(Editable s) {
		final String newQuery = s.toString();

		this.owner.setQuery(newQuery);

		this.owner.suggestionsAdapter.setKeyword(newQuery);
		// Empty query: zeroes the refresh counter, hides the progress view, shows the empty tips,
		// clears the suggestion list and loads suggestions for the empty query under the current
		// searchable type.
		if (TextUtils.isEmpty(newQuery)) {
			this.owner.refreshCount = 0;

			this.owner.processView.setVisibility(View.GONE);
			this.owner.showEmptyTips();

			this.owner.suggestionsAdapter.updateSuggestions(null,
			        SuggestionType.NORMAL, this.owner.getQuery());
			this.owner.searchBoxLayout.hideClearButton();
			this.owner
			        .loadSuggestions(
			                newQuery,
			                SearchHelper.getTypeName(this.owner.stateInfo
			                        .getSearchableType()));
		} else {
			// Non-empty query only schedules tips and refresh; refreshCount is not touched on this
			// path.
			this.owner.searchBoxLayout.showClearButton();
			this.owner.scheduleShowTips();
			this.owner.scheduleRefresh();
		}

		this.owner.searchBoxLayout.refreshMode();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	        int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

    final SearchActivity owner;

    SearchTextWatcher(final SearchActivity owner) {
        this.owner = owner;
    }
}
