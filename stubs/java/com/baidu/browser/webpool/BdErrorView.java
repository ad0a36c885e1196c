/*
 * Stand-in for the browser kernel's page error view (the maker's closed library): the root of the
 * error layout shown over a page that failed to load; it keeps the error code it was given.
 */
package com.baidu.browser.webpool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BdErrorView extends LinearLayout {
    private int errorCode;

    public BdErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
