/*
 * Stand-in for the browser kernel's page event listener (the maker's closed library): long-press
 * hit tests, selected text, and the requests to show or hide the tab strip as the page scrolls.
 */
package com.baidu.browser.explore;

import com.baidu.browser.webkit.BdHitTestResult;

public interface BdExploreEventListener {
    void onHitTestResult(BdHitTestResult result);

    void onTextSelected(String text);

    void onShowTabControl();

    void onHideTabControl();
}
