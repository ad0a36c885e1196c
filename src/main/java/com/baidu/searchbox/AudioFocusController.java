/*
 * Requests and gives up audio focus through the platform AudioManager: register asks for transient
 * focus on the music stream and unregister abandons it.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.media.AudioManager;

class AudioFocusController extends PlatformCompat {
    private AudioManager audioManager;
    public AudioFocusController(Context context) {
        super(context);
        Object service = context.getSystemService("audio");
        this.audioManager = (AudioManager)service;
    }

    @Override
    void register() {
        if(this.audioManager != null) {
            // Stream 3 is STREAM_MUSIC and 2 is AUDIOFOCUS_GAIN_TRANSIENT; with a null listener,
            // focus changes are not reported back.
            this.audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener)null, 3, 2);
        }

    }

    @Override
    void unregister() {
        if(this.audioManager != null) {
            this.audioManager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener)null);
        }
    }
}
