/*
 * Background thread that loads recent history for a query and category and resolves shortcuts. It
 * marks web suggestions and clears the activity's suggestionLoader. The result is posted to
 * the activity's handler as a HistoryUpdateRunnable only if the activity's query has not changed in the
 * meantime.
 */
package com.baidu.searchbox;

import android.os.Process;

import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.ShortcutLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A worker thread for loading suggestions from database.
 */
class SearchHistoryWorker extends Thread {

	public SearchHistoryWorker(SearchActivity activity
            , String query, String category) {
		this.setName("UpdateHistoryWorker");
		this.activity = activity;
		this.category = category;
		this.query = query;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		List dataList = null;

		// When the current searchable type matches the category name at index 0, queryRecent takes
		// only the query and category; otherwise it is also passed 0 and 10.
		if (SearchCategoryControl.matchesNameAt(
                this.activity.stateInfo.getSearchableType(),
                0)) {
			dataList = this.activity.historyControl.queryRecent(
                    this.query, this.category);
		} else {
			dataList = this.activity.historyControl.queryRecent(
                    this.query, this.category, 0,
                    10);
		}

		ShortcutLoader
                .resolveShortcuts((ArrayList) dataList, this.activity);
		this.activity.markWebSuggestion(dataList);

		this.activity.suggestionLoader = null;

		String latestQuery = this.activity.getQuery();

		// Load suggestions only when current query equals to the one
		// used in worker.
		if (this.query.equals(latestQuery)) {
			this.activity.handler.post(new HistoryUpdateRunnable(this, dataList));
		}
	}

    final SearchActivity activity;
    private String category = null;
    private final String query;
}
