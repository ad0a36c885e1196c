/*
 * Stand-in for the browser kernel's second display helper (the maker's closed library): the same
 * dip to pixel conversion as BdDisplayUtils under another name.
 */
package com.baidu.browser.core.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dipToPx(Context context, float dip) {
        return BdDisplayUtils.dip2px(context, dip);
    }
}
