/*
 * Stand-in for the browser kernel's hit test result (the maker's closed library): the type and
 * extra of a WebView.HitTestResult (0 unknown, 5 image, 7 link, 8 image link).
 */
package com.baidu.browser.webkit;

public class BdHitTestResult {
    private final int type;
    private final String extra;

    public BdHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return this.type;
    }

    public String getExtra() {
        return this.extra;
    }
}
