/*
 * Receives, on the search thread, the ding found for the keyword of a search result, and on the
 * main thread shows it as a subscription card above the result page.
 */
package com.baidu.searchbox.browser;

import com.baidu.searchbox.DingInfoCallback;
import com.baidu.searchbox.util.DingInfo;

class DingSearchListener implements DingInfoCallback {
    final BrowserFragment fragment;

    DingSearchListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDingSelected(final DingInfo info, String from) {
        if (info == null) {
            return;
        }
        this.fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                if (DingSearchListener.this.fragment.destroyed) {
                    return;
                }
                DingSearchListener.this.fragment.dingInfo = info;
                DingSearchListener.this.fragment.bindDingView(info, DingSearchListener.this.fragment.addDingView);
                DingSearchListener.this.fragment.attachToView(DingSearchListener.this.fragment.addDingView);
            }
        });
    }
}
