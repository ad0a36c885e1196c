/*
 * Stand-in for the browser kernel's file upload callback (the maker's closed library): receives
 * the picked file's Uri, or null when nothing was picked.
 */
package com.baidu.browser.webkit;

import android.net.Uri;

public interface FileUploadCallback {
    void onReceiveValue(Uri uri);
}
