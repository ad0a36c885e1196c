/*
 * What the browser controller tells its host screen: page events (1 started with the URL, 2
 * finished with the search tab's URL or null, 3 progress), downloads, file uploads, searches,
 * the search-box state to keep with the search tab, and the message that receives a link's href.
 */
package com.baidu.browser;

import android.os.Bundle;
import android.os.Message;

import com.baidu.browser.webkit.FileUploadCallback;

public interface BrowserListener {
    void openFileChooser(FileUploadCallback callback);

    void attachWebViewHandler(FileUploadCallback callback, String acceptType);

    void onPageEvent(int event, Object obj);

    void onSearchRequested(String query);

    void onDownloadAction(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);

    void onSearchWithType(String type);

    Bundle saveSearchState(Bundle state);

    Bundle restoreState(Bundle state);

    Message obtainMenuMessage();

    void onBackPressed();
}
