/*
 * Suggestions from the app's local search sources (PrivacyModeManager's enabled items: installed
 * apps, contacts). search looks the query up in each source on a worker thread and publishes the
 * rows as CloudSuggestions; a SearchablesChangedReceiver marks the sources for reloading when the
 * platform's searchables or search settings change.
 */
package com.baidu.searchbox.suggest;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.privacy.mode.SearchResult;
import com.baidu.searchbox.search.sources.CloudSuggestion;
import com.baidu.searchbox.settings.privacy.PrivacyItem;
import com.baidu.searchbox.settings.privacy.PrivacyModeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searches the enabled local sources for a query on a worker thread and keeps the last finished
 * result for getSuggestions. Each search replaces the worker: only the thread still held in
 * queryThread may publish, so a slower earlier search cannot overwrite a newer one. The
 * constructor registers a broadcast receiver on the context it is given, and close unregisters it.
 */
public class LocalSuggestions extends BaseSuggestions {
    /** The order in which source categories are shown. */
    public static final List typeOrder = new ArrayList(Arrays.asList(PrivacyItem.APPLICATIONS, PrivacyItem.CONTACTS));

    private final SearchablesChangedReceiver receiver;
    /**
     * The list is replaced whole and never changed in place; volatile lets other threads see a new
     * list without locking.
     */
    private volatile List suggestions = new ArrayList();
    private Thread queryThread;

    public LocalSuggestions(Context context, SearchableType type) {
        super(context, type);
        this.receiver = new SearchablesChangedReceiver(this);
        IntentFilter filter = new IntentFilter("android.search.action.SEARCHABLES_CHANGED");
        filter.addAction("android.search.action.SETTINGS_CHANGED");
        // Platform broadcasts from outside the app: newer platforms ask for the exported flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this.receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this.receiver, filter);
        }
    }

    /** The suggestions whose source is still there and enabled; null stays null. */
    public static List filterSuggestions(List list) {
        if (list == null) {
            return null;
        }
        List result = new ArrayList();
        for (Object o : list) {
            PrivacyItem source = ((Suggestion) o).getSource();
            // The source is checked again at filter time, so turning a source off hides
            // suggestions already found from it.
            if (source != null && source.isEnabled()) {
                result.add(o);
            }
        }
        return result;
    }

    @Override
    public void search(final String query) {
        // Marks the load as started and tells the listener before any work begins.
        super.search(query);
        synchronized (this) {
            if (this.queryThread != null) {
                // Interrupting only raises the flag; find does not check it, so the old thread may
                // run to its end, and publish then rejects its rows.
                this.queryThread.interrupt();
            }
            // A null or empty query finishes at once: no thread, an empty list, and clear reports
            // the load done. onSuggestionsReady is not sent in this case.
            if (TextUtils.isEmpty(query)) {
                this.queryThread = null;
                this.suggestions = new ArrayList();
                clear();
                return;
            }
            this.queryThread = new Thread("LocalSearchable-QueryWorker") {
                @Override
                public void run() {
                    List found = find(query);
                    // clear and notifyListeners run on the worker thread, so these listener calls
                    // arrive off the main thread.
                    if (publish(this, found)) {
                        clear();
                        notifyListeners();
                    }
                }
            };
            this.queryThread.start();
        }
    }

    private List find(String query) {
        List found = new ArrayList();
        // getItems returns a new list each call, so the sources can be rebuilt meanwhile without
        // disturbing this loop.
        for (Object o : PrivacyModeManager.getInstance(this.context).getItems()) {
            PrivacyItem item = (PrivacyItem) o;
            if (!item.isEnabled()) {
                continue;
            }
            SearchResult result = item.query(query);
            try {
                for (int i = 0; i < result.getCount(); i++) {
                    result.moveToPosition(i);
                    CloudSuggestion suggestion = new CloudSuggestion(result);
                    // This is the source that filterSuggestions checks later.
                    suggestion.setSource(item);
                    found.add(suggestion);
                }
            } finally {
                // In finally so the cursor is closed even when building a suggestion throws.
                result.close();
            }
        }
        return found;
    }

    /**
     * Succeeds only for the thread registered last; clearing queryThread marks that search
     * finished.
     */
    private synchronized boolean publish(Thread thread, List found) {
        if (thread != this.queryThread) {
            return false;
        }
        this.suggestions = found;
        this.queryThread = null;
        return true;
    }

    @Override
    public synchronized void cancel() {
        if (this.queryThread != null) {
            this.queryThread.interrupt();
            this.queryThread = null;
        }
        clear();
    }

    @Override
    public List getSuggestions() {
        return this.suggestions;
    }

    @Override
    public void close() {
        // Cancels any search and drops the listener before the receiver is removed.
        super.close();
        try {
            this.context.unregisterReceiver(this.receiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }
}
