/*
 * Loads "ding" content for a DingInfo, either from the network or from DingCache, and reports
 * results through a DataCallback listener. Public entry points mostly start a new named thread
 * with a Ding*Task that is given this object, so they return at once. The package-private helpers
 * here serve those tasks. fetchDingBytes and fetchBytes do the HTTP GET, loadAndCache and
 * applyCachedDing move HTML between network, cache and listener, and the notify methods forward
 * events. Every listener call is skipped while no listener is set.
 */
package com.baidu.searchbox.database;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.DataCallback;
import com.baidu.searchbox.DingInfoCallback;
import com.baidu.searchbox.net.HttpExecutor;
import com.baidu.searchbox.location.LocationInfo;
import com.baidu.searchbox.util.CursorUtils;
import com.baidu.searchbox.util.DingInfo;
import com.baidu.searchbox.util.SearchParams;
import com.baidu.searchbox.util.dingcache.DingCache;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public final class DingSearchable {
    public static String ADD_URL_PREFIX = "http://m.searchbox.example/searchbox?action=add&widgetinfo=";
    public static String NOTIFY_URL = "http://m.searchbox.example/searchbox?action=notify&word=";
    public static String QUERY_URL_PREFIX = "http://m.searchbox.example/searchbox?action=query&format=xml&word=";
    /**
     * Package-private fields, so the tasks in this package that receive this object can reach them
     * directly.
     */
    Context context = null;
    DataCallback listener = null;
    DingInfoCallback otherListener = null;

    public DingSearchable(Context context) {
        this.context = context;
    }

    /**
     * Builds the query URL: the word is URL-encoded as UTF-8, or kept raw if encoding throws, then
     * common parameters are appended.
     */
    public static String fetchQuery(String query, Context context) {
        try {
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = QUERY_URL_PREFIX + query;
        SearchParams sp = SearchParams.getInstance(context);
        String append = sp.appendCommonParams(url);
        // Location is added only while the URL still contains action=query, which the query prefix
        // always starts with.
        if (append.contains("action=query")) {
            return sp.appendLocation(append);
        }
        return append;
    }

    final void notifyLoading() {
        if (this.listener != null) {
            this.listener.load();
        }
    }

    /**
     * Forwards only dingId to the listener's removeRecord.
     */
    void notifyContent(String dingId, int mode) {
        if (this.listener != null) {
            this.listener.removeRecord(dingId);
        }
    }

    public static boolean hasLocation(LocationInfo locationInfo) {
        // Both coordinates exactly 0.0 count as no location; for example longitude 0.0 with
        // latitude 12.5 counts as present.
        if (locationInfo == null || (locationInfo.longitude == 0.0d && locationInfo.latitude == 0.0d)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true whenever cached bytes exist, even with no listener; the bytes are decoded with
     * the platform default charset.
     */
    boolean applyCachedDing(DingInfo dingInfo, boolean isDingB) {
        byte[] dingBytes = DingCache.readHtml(dingInfo.getDingId());
        if (dingBytes == null) {
            return false;
        }
        if (this.listener != null) {
            this.listener.saveRecord(dingInfo.getDingId(), new String(dingBytes), isDingB);
        }
        return true;
    }

    /**
     * Returns the full body only for HTTP status 200; any other status or any exception yields
     * null.
     */
    byte[] fetchBytes(String url) {
        byte[] result = null;
        HttpExecutor client = new HttpExecutor(this.context);
        HttpGet request = new HttpGet(url);
        ByteArrayOutputStream output = null;
        BufferedInputStream input = null;
        InputStream content = null;
        try {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                content = response.getEntity().getContent();
                byte[] buffer = new byte[1024];
                input = new BufferedInputStream(content);
                output = new ByteArrayOutputStream();
                // Copies in 1024-byte chunks until read returns -1 at end of stream or 0.
                while (true) {
                    int read = input.read(buffer, 0, 1024);
                    if (read <= 0) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                result = output.toByteArray();
            }
        } catch (ClientProtocolException e) {
            Log.w("DingSearchable", "ClientProtocolException Catched!");
        } catch (IOException e) {
            Log.w("DingSearchable", "IOException Catched!");
        } catch (Exception e) {
            Log.w("DingSearchable", "Exception Catched!");
        } finally {
            // The streams are closed before the client; one IOException here stops the remaining
            // stream closes, but client.close still runs.
            try {
                if (input != null) {
                    input.close();
                }
                if (content != null) {
                    content.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Log.w("DingSearchable", "IOException Catched!");
            }
            client.close();
        }
        return result;
    }

    final void notifyNoNetwork() {
        if (this.listener != null) {
            // The listener's clear call reports that there is no network to load from.
            this.listener.clear();
        }
    }

    private byte[] fetchDingBytes(DingInfo dingInfo, boolean isDingB) {
        String url;
        // isDingB picks the webview URL, otherwise the update URL; both get the same common and
        // location parameters as fetchQuery.
        if (isDingB) {
            url = dingInfo.getWebviewUrl();
        } else {
            url = dingInfo.getUpdateUrl();
        }
        SearchParams sp = SearchParams.getInstance(this.context);
        String append = sp.appendCommonParams(url);
        if (append.contains("action=query")) {
            append = sp.appendLocation(append);
        }
        return fetchBytes(append);
    }

    /**
     * Always fetches the ding-B (webview) URL. On success the listener gets the HTML and the bytes
     * are written to DingCache. On failure the listener is asked to query its stored record
     * instead.
     */
    final boolean loadAndCache(DingInfo dingInfo) {
        String dingId = dingInfo.getDingId();
        byte[] html = fetchDingBytes(dingInfo, true);
        if (html != null) {
            if (this.listener != null) {
                this.listener.updateRecord(dingId, new String(html));
            }
            DingCache.saveHtml(html, dingId);
            return true;
        }
        if (this.listener != null) {
            this.listener.queryRecord(dingId);
        }
        return false;
    }

    private void startCacheFirstLoad(DingInfo dingInfo) {
        new Thread(new DingFallbackTask(this, dingInfo), "loadWebViewFromCacheFirst").start();
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    public void setOtherListener(DingInfoCallback otherListener) {
        this.otherListener = otherListener;
    }

    public void refreshDing(DingInfo dingInfo) {
        // Skipped entirely when the update URL is null or empty.
        if (!TextUtils.isEmpty(dingInfo.getUpdateUrl())) {
            new Thread(new DingFetchTask(this, this.context, dingInfo, 1), "refreshDingThread").start();
        }
    }

    public void searchWord(String word, String extra) {
        if (word != null) {
            // Mode 2 carries a search word instead of a DingInfo; a null word starts nothing.
            DingFetchTask task = new DingFetchTask(this, this.context, word, 2);
            task.setExtraParam(extra);
            new Thread(task).start();
        }
    }

    public void load(DingInfo dingInfo) {
        if (dingInfo != null) {
            // Both times must be nonzero to count as ready.
            long dbTime = dingInfo.getDingBUpdateTime();
            long daTime = dingInfo.getDingAUpdateTime();
            boolean ready = false;
            if (daTime != 0 && dbTime != 0) {
                ready = true;
            }
            // Example: daTime 200 and dbTime 100 triggers a refresh; daTime 100 and dbTime 200
            // with ding B not yet initialised starts the cache-first load. Otherwise nothing
            // happens.
            if (!ready || dbTime < daTime) {
                refreshDing(dingInfo);
            } else if (!dingInfo.isDingBInit()) {
                startCacheFirstLoad(dingInfo);
            }
        }
    }

    public void loadFromServer(DingInfo dingInfo) {
        // Without a network, the listener is only cleared and no thread starts.
        if (!CursorUtils.isNetworkAvailable(this.context)) {
            notifyNoNetwork();
            return;
        }
        new Thread(new DingRetryTask(this, dingInfo), "loadWebViewFromServerThread").start();
    }

    public void loadFromCache(DingInfo dingInfo) {
        new Thread(new DingCacheLoadTask(this, dingInfo), "loadWebViewFromCacheThread").start();
    }

    public void loadImage(DingInfo dingInfo) {
        String backgroundImageUrl = dingInfo.getBackgroundImageUrl();
        if (!TextUtils.isEmpty(backgroundImageUrl)) {
            new Thread(new DingIconDownloadTask(this, backgroundImageUrl, dingInfo), "loadImageThread").start();
        }
    }

    public void notifyServer(DingInfo dingInfo) {
        new Thread(new DingNotifyTask(this, dingInfo), "notifyServerThread").start();
    }

    /**
     * Returns a mode-0 task without starting it; the caller decides how to run it.
     */
    public DingFetchTask createPlainTask(DingInfo dingInfo) {
        return new DingFetchTask(this, this.context, dingInfo, 0);
    }

    /**
     * Builds the same mode-1 task that refreshDing starts, but leaves running it to the caller and
     * skips the empty-URL check.
     */
    public DingFetchTask createRefreshTask(DingInfo dingInfo) {
        return new DingFetchTask(this, this.context, dingInfo, 1);
    }
}
