/*
 * Passes suggestion-loader callbacks on to SearchActivity. Load-start, suggestions-ready and
 * refresh-done events move to the UI thread through runnables, while suggestion load start and end
 * set the adapter's loading flag directly on the calling thread.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.suggest.SuggestionListener;

class SearchStateListener implements SuggestionListener {
	@Override
	public void onLoadStart() {
		this.activity.runOnUiThread(new ShowLoadingRunnable(this));
	}

	@Override
	public void onRefreshDone() {
		// refreshCount counts pending refreshes; the hide runnable is posted only when it falls to
		// zero, and a negative value is clamped back to zero.
		this.activity.refreshCount--;

		if (this.activity.refreshCount <= 0) {
			this.activity.refreshCount = 0;
			this.activity.runOnUiThread(new HideViewRunnable(this));
		}
	}

	@Override
	public void onSuggestionLoadEnd() {
		this.activity.suggestionsAdapter.setLoadingState(false);
	}

	@Override
	public void onSuggestionLoadStart() {
		this.activity.suggestionsAdapter.setLoadingState(true);
	}

	@Override
	public void onSuggestionsReady() {
		SuggestionRefreshRunnable r = new SuggestionRefreshRunnable(this);
		this.activity.runOnUiThread(r);
	}

    final SearchActivity activity;

    SearchStateListener(final SearchActivity activity) {
        this.activity = activity;
    }
}
