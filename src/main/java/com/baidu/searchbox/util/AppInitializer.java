/*
 * Start-up setup run by the application: keeps the display density so that layout code without
 * a context can turn dp sizes into pixels.
 */
package com.baidu.searchbox.util;

import android.content.Context;

public final class AppInitializer {
    private static float density = 1.0f;

    private AppInitializer() {
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * density);
    }
}
