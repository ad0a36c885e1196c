/*
 * Stand-in for the browser kernel's web pool view (the maker's closed library): the frame that
 * holds a window's page views; BdExploreView is the one kind used.
 */
package com.baidu.browser.webpool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BdWebPoolView extends FrameLayout {
    public BdWebPoolView(Context context) {
        super(context);
    }

    public BdWebPoolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
