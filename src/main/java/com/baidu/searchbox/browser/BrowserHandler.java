/*
 * Receives the link menu messages of the browser screen once the page has filled in the link's
 * href (data "url"): 102 opens it, 103 copies it, 104 saves it as a download.
 */
package com.baidu.searchbox.browser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.browser.BrowserController;

class BrowserHandler extends Handler {
    final BrowserFragment fragment;

    BrowserHandler(BrowserFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        String url = msg.getData().getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BrowserController controller = BrowserController.getInstance(this.fragment.getActivity());
        switch (msg.what) {
            case 102:
                controller.loadUrl(url);
                break;
            case 103:
                controller.copyToClipboard(url);
                break;
            case 104:
                controller.downloadAndSave(url, null, null, null, -1);
                break;
            default:
                break;
        }
    }
}
