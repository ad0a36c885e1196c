/*
 * Told by a suggestion session (BaseSuggestions) when a search starts and ends, when loading
 * starts and ends, and when new suggestions are ready to be read with getSuggestions. Calls may
 * come from a worker thread.
 */
package com.baidu.searchbox.suggest;

public interface SuggestionListener {

    void onLoadStart();

    void onRefreshDone();

    void onSuggestionLoadStart();

    void onSuggestionLoadEnd();

    void onSuggestionsReady();
}
