/*
 * What BrowserFragment.handleIntentAction found in an intent: whether it built a search (which
 * then opens in the search tab) and the search type it used.
 */
package com.baidu.searchbox.browser;

class IntentParseResult {
    final BrowserFragment fragment;
    boolean handled;
    String typeName;

    IntentParseResult(BrowserFragment fragment) {
        this.fragment = fragment;
    }
}
