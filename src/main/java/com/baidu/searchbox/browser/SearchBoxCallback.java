/*
 * The browser's search box: a typed query searches, a typed address is visited, and the app
 * button searches the query with the first search type.
 */
package com.baidu.searchbox.browser;

import android.webkit.URLUtil;

import com.baidu.browser.BrowserController;
import com.baidu.searchbox.ui.FloatSearchboxState;

class SearchBoxCallback implements com.baidu.searchbox.ui.SearchBoxCallback {
    final BrowserFragment fragment;

    SearchBoxCallback(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(FloatSearchboxState state) {
        if (state == null || state.mode == null) {
            return;
        }
        switch (state.mode) {
            case SEARCH_GO:
                this.fragment.onSearchRequested(state.query);
                break;
            case SEARCH_VISIT:
                BrowserController.getInstance(this.fragment.getActivity()).loadUrl(URLUtil.guessUrl(state.query.trim()));
                break;
            case SEARCH_APP:
                this.fragment.onSearchWithType(state.query);
                break;
            default:
                break;
        }
    }
}
