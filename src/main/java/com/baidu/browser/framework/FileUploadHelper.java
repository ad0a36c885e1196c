/*
 * Answers a page's file input that names accepted types: opens the system chooser for that type
 * with request code 2, and hands the picked file's Uri (or null when cancelled) to the page's
 * callback when the result comes back. Each helper serves one request.
 */
package com.baidu.browser.framework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.browser.webkit.FileUploadCallback;
import com.baidu.searchbox_gionee.R;

public class FileUploadHelper {
    static final int REQUEST_CODE = 2;

    private final Activity activity;
    private FileUploadCallback callback;
    private boolean finished;

    public FileUploadHelper(Activity activity) {
        this.activity = activity;
    }

    public void openFileChooser(FileUploadCallback callback, String acceptType) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        this.activity.startActivityForResult(
                Intent.createChooser(intent, this.activity.getString(R.string.choose_upload)), REQUEST_CODE);
    }

    public void onResult(int resultCode, Intent data) {
        Uri uri = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            uri = data.getData();
        }
        if (this.callback != null) {
            this.callback.onReceiveValue(uri);
            this.callback = null;
        }
        this.finished = true;
    }

    public boolean isFinished() {
        return this.finished;
    }
}
