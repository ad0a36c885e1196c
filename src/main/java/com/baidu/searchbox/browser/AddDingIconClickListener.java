/*
 * The add icon of the subscription card shown over a search result: the first tap subscribes to
 * the card's ding, and the card is bound again so it shows the already-added label.
 */
package com.baidu.searchbox.browser;

import android.view.View;

import com.baidu.searchbox.util.DingManager;

class AddDingIconClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    AddDingIconClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if ("NO_CLICK".equals(v.getTag()) && this.fragment.dingInfo != null) {
            v.setTag("CLICKED");
            DingManager.getInstance(this.fragment.getActivity()).addDing(this.fragment.dingInfo);
            this.fragment.bindDingView(this.fragment.dingInfo, this.fragment.addDingView);
        }
    }
}
