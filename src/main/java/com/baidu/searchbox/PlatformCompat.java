/*
 * Keeps one process-wide object chosen by platform level: AudioFocusController from API 8 upward,
 * LegacyAudioFocusController below. Subclasses supply register and unregister.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.os.Build;

abstract class PlatformCompat {
    Context context;

    static PlatformCompat instance;

    /**
     * Gets (initializing on the first call) an instance appropriate for
     * the current Android platform.
     */
    static PlatformCompat getInstance(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to an
        // activity.
        Context applicationContext = context.getApplicationContext();
        // After the first call the existing instance is returned, and the context passed in later
        // is ignored.
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= 8) {
                instance = new AudioFocusController(applicationContext);
            } else {
                instance = new LegacyAudioFocusController(applicationContext);
            }
        }
        return instance;
    }

    public PlatformCompat(Context applicationContext) {
        context = applicationContext;
    }

    abstract void register();

    abstract void unregister();
}
