/*
 * Reacts to a change of float search box state. Visit opens the typed address, go searches the
 * typed text and cancel only closes, and each of the three finishes the activity. A null
 * state or any other mode does nothing.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.ui.SearchBoxCallback;
import com.baidu.searchbox.ui.FloatSearchboxState;

class FloatBoxModeListener implements SearchBoxCallback {

	private final SearchActivity activity;

	FloatBoxModeListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(FloatSearchboxState state) {
		if (state == null)
			return;
		switch (state.mode) {
		case SEARCH_VISIT:
			activity.openSuggestion(state);
			activity.finish();
			break;
		case SEARCH_GO:
			activity.refreshSuggestions(state);
			activity.finish();
			break;
		case SEARCH_CANCEL:
			activity.finish();
			break;
		default:
			break;
		}
	}

}
