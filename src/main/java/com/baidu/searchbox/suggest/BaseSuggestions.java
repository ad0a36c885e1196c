/*
 * One suggestion session for a searchable type. search starts a load and tells the listener;
 * clear ends the pending load (each started load is reported done once); notifyListeners says
 * new results are ready, which the listener reads through getSuggestions. Subclasses fetch the
 * results (WebSuggestions over HTTP, LocalSuggestions from the device, CombinedSuggestions both).
 */
package com.baidu.searchbox.suggest;

import android.content.Context;

import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;

import java.util.List;

public abstract class BaseSuggestions {
    protected final Context context;
    private final SearchableType type;
    private SuggestionListener listener;
    private boolean loading;

    public BaseSuggestions(Context context, SearchableType type) {
        this.context = context;
        this.type = type;
    }

    public SearchableType getType() {
        return this.type;
    }

    public void setCallback(SuggestionListener listener) {
        this.listener = listener;
    }

    public void search(String query) {
        SuggestionListener l = this.listener;
        synchronized (this) {
            this.loading = true;
        }
        if (l != null) {
            l.onLoadStart();
            l.onSuggestionLoadStart();
        }
    }

    public void clear() {
        boolean wasLoading;
        synchronized (this) {
            wasLoading = this.loading;
            this.loading = false;
        }
        SuggestionListener l = this.listener;
        if (wasLoading && l != null) {
            l.onSuggestionLoadEnd();
            l.onRefreshDone();
        }
    }

    public void notifyListeners() {
        SuggestionListener l = this.listener;
        if (l != null) {
            l.onSuggestionsReady();
        }
    }

    public void cancel() {
        clear();
    }

    public abstract List getSuggestions();

    public void close() {
        cancel();
        this.listener = null;
    }
}
