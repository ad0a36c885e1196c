/*
 * Merges web and local suggestions into one source. Each call is passed on to a WebSuggestions and
 * a LocalSuggestions, built from category indices 0 and 10, and getSuggestions joins their lists
 * with web results first.
 */
package com.baidu.searchbox.suggest;

import android.content.Context;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.Suggestion;

import java.util.ArrayList;
import java.util.List;

public class CombinedSuggestions extends BaseSuggestions {
    WebSuggestions webSuggestions = null;
    LocalSuggestions localSuggestions = null;

    public CombinedSuggestions(Context context, SearchableType type) {
        super(context, type);
        SearchCategoryControl control = ((SearchBox) context.getApplicationContext()).getCategoryControl();
        this.webSuggestions = new WebSuggestions(context, control.getTypeAt(0));
        this.localSuggestions = new LocalSuggestions(context, control.getTypeAt(10));
    }

    public void clear() {
        super.clear();
        this.webSuggestions.clear();
        this.localSuggestions.clear();
    }

    /**
     * Both children get the same listener, so each one notifies it separately when its own results
     * are ready.
     */
    public void setCallback(SuggestionListener notification) {
        super.setCallback(notification);
        this.webSuggestions.setCallback(notification);
        this.localSuggestions.setCallback(notification);
    }

    /**
     * This does not call super.search; the query goes only to the two children.
     */
    public void search(String query) {
        this.webSuggestions.search(query);
        this.localSuggestions.search(query);
    }

    public SearchableType getType() {
        return super.getType();
    }

    public void cancel() {
        this.webSuggestions.cancel();
        this.localSuggestions.cancel();
    }

    public void close() {
        super.close();
        this.webSuggestions.close();
        this.localSuggestions.close();
    }

    /**
     * Builds a new list on every call: web entries first, then the local entries that pass
     * LocalSuggestions.filterSuggestions. A null list from either side is skipped, so the result
     * is never null.
     */
    public List getSuggestions() {
        List webSuggestionList = this.webSuggestions.getSuggestions();
        List localSuggestionList = LocalSuggestions.filterSuggestions(this.localSuggestions.getSuggestions());
        List<Suggestion> combineList = new ArrayList();
        if (webSuggestionList != null) {
            for (Suggestion suggestion : (List<Suggestion>) webSuggestionList) {
                combineList.add(suggestion);
            }
        }
        if (localSuggestionList != null) {
            for (Suggestion suggestion : (List<Suggestion>) localSuggestionList) {
                combineList.add(suggestion);
            }
        }
        return combineList;
    }
}
