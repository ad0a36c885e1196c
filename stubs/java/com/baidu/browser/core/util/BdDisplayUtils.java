/*
 * Stand-in for the browser kernel's display helper (the maker's closed library): converts dip to
 * pixels with the screen density.
 */
package com.baidu.browser.core.util;

import android.content.Context;

public final class BdDisplayUtils {
    private BdDisplayUtils() {
    }

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
