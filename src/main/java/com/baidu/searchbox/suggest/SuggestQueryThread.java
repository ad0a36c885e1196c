/*
 * Runs one suggestion request on a background thread for a WebSuggestions owner. It appends common
 * parameters to the URL it was given, fetches that URL, and on HTTP 200 hands the body to the
 * owner's parseResponse, which refills the owner's shared suggestions list. Whatever the outcome,
 * the finally block clears the owner, and only while this thread is still the owner's current one
 * does it notify listeners and log the query.
 */
package com.baidu.searchbox.suggest;

import android.util.Log;

import com.baidu.searchbox.net.HttpExecutor;
import com.baidu.searchbox.util.SearchParams;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

class SuggestQueryThread extends Thread {
    final WebSuggestions owner;
    private CharSequence requestUrl;

    public SuggestQueryThread(WebSuggestions owner, CharSequence requestUrl) {
        this.owner = owner;
        setName("WebSearchable-QueryWorker");
        this.requestUrl = requestUrl;
    }

    public void run() {
        HttpExecutor httpClient = new HttpExecutor(this.owner.context);
        try {
            String urlString = this.requestUrl.toString();
            String url = SearchParams.getInstance(this.owner.context).appendCommonParams(urlString);
            HttpResponse response = httpClient.execute(new HttpGet(url));
            // The list is emptied before the status check, so a non-200 reply leaves it empty. A
            // replaced thread leaves the list to the newer one.
            if (this.owner.isCurrentThread(this)) {
                this.owner.suggestions.clear();
            }
            if (response.getStatusLine().getStatusCode() == 200) {
                // A newer request interrupts this thread through setQueryThread, so parsing is
                // skipped and stale results are not loaded into the shared list.
                if (!isInterrupted()) {
                    InputStream stream = response.getEntity().getContent();
                    this.owner.parseResponse(stream);
                }
            } else {
                Log.d(WebSuggestions.TAG, new StringBuilder("request failed  ").append(response.getStatusLine()).toString());
            }
        } catch (Exception e) {
            if (this.owner.isCurrentThread(this)) {
                this.owner.suggestions.clear();
            }
            e.printStackTrace();
            Log.w(WebSuggestions.TAG, e);
        } finally {
            this.owner.clear();
            // Only the latest query thread may publish its results.
            if (this.owner.isCurrentThread(this)) {
                this.owner.notifyListeners();
                this.owner.logLastQuery();
            }
            httpClient.release();
        }
    }
}
