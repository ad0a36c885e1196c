/*
 * PlatformCompat for platforms before API level 8, which have no audio focus: registering and
 * unregistering do nothing.
 */
package com.baidu.searchbox;

import android.content.Context;

class LegacyAudioFocusController extends PlatformCompat {

    LegacyAudioFocusController(Context context) {
        super(context);
    }

    @Override
    void register() {
    }

    @Override
    void unregister() {
    }
}
