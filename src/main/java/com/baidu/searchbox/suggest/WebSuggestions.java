/*
 * Fetches query suggestions over HTTP and parses them into one shared list. search logs the query
 * and remembers it, then requestSuggestions builds a URL from the searchable type's suggest
 * template and starts a SuggestQueryThread, which replaces any earlier one. That thread calls
 * parseResponse, which reads either a plain string array under "s" or a typed "data" array whose
 * entries become plain, web-link or app suggestions. The thread then calls notifyListeners and
 * logLastQuery, but only while it is still current.
 */
package com.baidu.searchbox.suggest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.SearchTextValue;
import com.baidu.searchbox.database.DingRecord;
import com.baidu.searchbox.database.Suggestion;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox_gionee.R;
import com.baidu.searchbox.usrevent.StatisticManager;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSuggestions extends BaseSuggestions {
    /**
     * SuggestQueryThread also uses this tag for its log lines.
     */
    static final String TAG = WebSuggestions.class.getSimpleName();
    Context context;
    private String lastQuery;
    private SuggestQueryThread queryThread;
    // Holds the searchable index until it is resolved to a SearchableType.
    private Object searchType = Integer.valueOf(0);
    /**
     * The worker thread writes this list in parseResponse, and both the caller's thread and the
     * worker's thread clear it, so every use holds its lock; getSuggestions hands out a copy.
     */
    List suggestions;

    public WebSuggestions(Context context, SearchableType type) {
        super(context, type);
        this.context = context;
        this.suggestions = Collections.synchronizedList(new ArrayList());
        // This may yield an Integer index or a resolved type; buildRequestUrl resolves an Integer
        // on first use and keeps the result here.
        this.searchType = SearchBoxStateInfo.getInstance(this.context).getSearchableType();
    }

    /**
     * wap_url becomes the main text and www_url the fallback, and the display text, if any, is
     * copied to text2. Any missing key throws JSONException.
     */
    private void fillWebSuggestion(SearchTextValue suggestion, JSONObject dataItem) throws JSONException {
        suggestion.setText(dataItem.getString("wap_url"));
        suggestion.setFallbackText(dataItem.getString("www_url"));
        String defaultText = suggestion.getDisplayText();
        if (!TextUtils.isEmpty(defaultText)) {
            suggestion.setText2(defaultText);
        }
    }

    /**
     * Copies the app fields into the DingRecord setters named for them, for example packagename
     * goes to setPackageName and size to setSize. text2 joins "v" plus versionname, the
     * formatted size, and downloadnum plus a string resource, separated by four spaces;
     * versionname 2.1 and downloadnum 300 give "v2.1    <size>    300<postfix>".
     */
    private void fillAppSuggestion(DingRecord suggestion, JSONObject dataItem) throws JSONException {
        suggestion.setPackageName(dataItem.getString("packagename"));
        suggestion.setVersionName(dataItem.getString("versionname"));
        suggestion.setAppVersionCode(dataItem.getString("versioncode"));
        suggestion.setDownloadUrl(dataItem.getString("downloadurl"));
        suggestion.setIconUrl(dataItem.getString("icon"));
        suggestion.setSignMd5(dataItem.getString("signmd5"));
        suggestion.setStatisticId(dataItem.getString("statisticid"));
        int size = dataItem.getInt("size");
        suggestion.setSize(size);
        String downloadnum = dataItem.getString("downloadnum");
        suggestion.setDownloadCount(downloadnum);
        String versionname = "v" + dataItem.getString("versionname");
        String text2 = new StringBuilder(String.valueOf(versionname)).append("    ").append(CursorUtils.formatFileSize(size)).append("    ").append(downloadnum).append(this.context.getResources().getString(R.string.app_download_description_postfix)).toString();
        suggestion.setText2(text2);
    }

    /**
     * Reads the whole body, empties the list and fills it again. A JSON error is printed and keeps
     * whatever entries were added before it.
     */
    void parseResponse(InputStream stream) {
        String suggestText = CursorUtils.streamToString(stream);
        // The list stays locked from the clear until it is filled, so no reader sees it half done.
        synchronized (this.suggestions) {
            this.suggestions.clear();
            // Strip the JSONP callback prefix.
            String callback = "window.baidu.sug(";
            if (suggestText.startsWith(callback)) {
                suggestText = suggestText.substring(callback.length());
            }
            try {
                JSONObject json = new JSONObject(suggestText);
                // A "type" key marks the structured format; any other reply is read as a plain string
                // array.
                if (json.has("type")) {
                    parseSuggestions(json);
                    return;
                }
                // getJSONArray throws when "s" is missing, and the catch below absorbs it, leaving the
                // list empty.
                JSONArray dataList = json.getJSONArray("s");
                if (dataList != null) {
                    if (dataList.length() > 0) {
                        int len = dataList.length();
                        // Each string becomes a plain Suggestion with source name web.
                        for (int i = 0; i != len; i++) {
                            Suggestion suggestion = new Suggestion();
                            suggestion.setText1(dataList.getString(i));
                            suggestion.setSourceName("web");
                            this.suggestions.add(suggestion);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty errno means success, and the "data" array is parsed. Otherwise errno and msg are
     * logged and the list stays empty. A missing errno or msg key throws and is printed.
     */
    private void parseSuggestions(JSONObject jsonObj) {
        try {
            String error = jsonObj.getString("errno");
            if (TextUtils.isEmpty(error)) {
                parseWebSuggestions(jsonObj.getJSONArray("data"));
                return;
            }
            Log.d(TAG, "parseSuggestion, errno: " + error + ", msg: " + jsonObj.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty query or no network clears both the list and the base state without starting a
     * thread. Otherwise the URL-encoded query goes into the request URL. The thread is registered
     * through setQueryThread before start, so isCurrentThread matches it when it finishes.
     */
    private void requestSuggestions(String query) {
        if (TextUtils.isEmpty(query)) {
            // A request still running for an earlier query must not publish after this.
            setQueryThread(null);
            this.suggestions.clear();
            clear();
        } else if (CursorUtils.isNetworkAvailable(this.context)) {
            try {
                String url = buildRequestUrl(URLEncoder.encode(query, "UTF-8"));
                SuggestQueryThread thread = new SuggestQueryThread(this, url);
                setQueryThread(thread);
                thread.start();
            } catch (Exception e) {
                this.suggestions.clear();
                clear();
                Log.d(TAG, "query failed.");
            }
        } else {
            Log.e(TAG, "Not connected to network.");
            setQueryThread(null);
            this.suggestions.clear();
            clear();
        }
    }

    /**
     * The placeholder wd=%@ is replaced, so encoded query ab gives wd=ab. A template ending in
     * query= gets the query appended there, and escaped &amp; becomes &. A type with no suggest
     * URL falls back to the fixed web template.
     */
    private String buildRequestUrl(String query) {
        if (this.searchType instanceof Integer) {
            this.searchType = SearchCategoryControl.getTypeByIndex(this.context, ((Integer) this.searchType).intValue());
        }
        if (this.searchType instanceof SearchableType) {
            String url = ((SearchableType) this.searchType).getSuggestUrl();
            if (!TextUtils.isEmpty(url)) {
                // Only URLs built on the default suggest template get the version parameter.
                if (url.startsWith(SearchHelper.defaultSuggestUrl)) {
                    url = SearchParams.getInstance(this.context).appendVersion(url);
                }
                return url.replace("wd=%@", "wd=" + query).replace("query=", "query=" + query).replace("&amp;", "&");
            }
        }
        return "http://suggestion.baidu.com/su?p=3&ie=utf-8&wd=%@".replace("wd=%@", "wd=" + query);
    }

    /**
     * This event is recorded on every search, before any request starts, with the type name and
     * the raw query.
     */
    private void logQuery(String query) {
        StatisticManager statisticManager = StatisticManager.getInstance(this.context);
        List<String> ext = new ArrayList();
        ext.add(getType().getName());
        ext.add(query);
        statisticManager.record(statisticManager.createEvent("010211", ext));
    }

    /**
     * The worker thread calls this only when its result is published. It reads lastQuery at that
     * moment, not the thread's own query.
     */
    final void logLastQuery() {
        StatisticManager statisticManager = StatisticManager.getInstance(this.context);
        List<String> ext = new ArrayList();
        ext.add(getType().getName());
        ext.add(this.lastQuery);
        statisticManager.record(statisticManager.createEvent("010213", ext));
    }

    /**
     * Interrupting the previous thread does not stop its finally block. Once replaced, though,
     * that thread fails isCurrentThread and does not notify.
     */
    public void setQueryThread(SuggestQueryThread queryThread) {
        if (this.queryThread != null) {
            this.queryThread.interrupt();
        }
        this.queryThread = queryThread;
    }

    public void search(String query) {
        super.search(query);
        logQuery(query);
        // lastQuery is set before requestSuggestions, so logLastQuery sees this query when the
        // thread finishes.
        this.lastQuery = query;
        requestSuggestions(query);
    }

    /**
     * Entries with an empty word are skipped with a log line. Type 0 gives a plain Suggestion, 1 a
     * SearchTextValue and 2 a DingRecord. Any other type also gives a plain one, with its type
     * rewritten to 0, so {"word":"abc","type":7} becomes a plain entry with text1 abc and type 0.
     * A missing key throws and ends the loop.
     */
    public void parseWebSuggestions(JSONArray suggestions) throws JSONException {
        int len = suggestions.length();
        for (int i = 0; i < len; i++) {
            JSONObject suggestionItem = suggestions.getJSONObject(i);
            String value = suggestionItem.getString("word");
            if (TextUtils.isEmpty(value)) {
                Log.e(TAG, "parseWebSuggestion, server give an empty suggest.");
            } else {
                int type = suggestionItem.getInt("type");
                Suggestion suggestion = null;
                switch (type) {
                    case 0:
                        suggestion = new Suggestion();
                        break;
                    case 1:
                        suggestion = new SearchTextValue();
                        fillWebSuggestion((SearchTextValue) suggestion, suggestionItem);
                        break;
                    case 2:
                        suggestion = new DingRecord();
                        fillAppSuggestion((DingRecord) suggestion, suggestionItem);
                        break;
                    default:
                        suggestion = new Suggestion();
                        type = 0;
                        break;
                }
                if (suggestion != null) {
                    suggestion.setSourceName("web");
                    suggestion.setText1(value);
                    suggestion.setWebSuggestionType(type);
                    this.suggestions.add(suggestion);
                }
            }
        }
    }

    /**
     * Compares by identity while holding this object's lock.
     */
    public synchronized boolean isCurrentThread(SuggestQueryThread thread) {
        return this.queryThread == thread;
    }

    /**
     * Setting the field to null makes the interrupted thread fail isCurrentThread, so it never
     * notifies listeners after a cancel.
     */
    public void cancel() {
        clear();
        if (this.queryThread != null) {
            this.queryThread.interrupt();
            this.queryThread = null;
        }
    }

    /**
     * Returns a copy, so its contents stay as they were when the next response is parsed.
     */
    public List getSuggestions() {
        synchronized (this.suggestions) {
            return new ArrayList(this.suggestions);
        }
    }
}
