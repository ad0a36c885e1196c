/*
 * Updates the microphone icon from the recorder's current level. This happens only while voice
 * search is in ENUM_BEGIN, a recorder exists and the icon is visible; otherwise it does nothing.
 */
package com.baidu.searchbox;

import android.view.View;

import com.baidu.searchbox.VoiceSearchActivity.ENUMSTATUS;
import com.baidu.searchbox_gionee.R;

class MicLevelRunnable implements Runnable {
	@Override
    public void run() {
        if ((owner.activity.status == ENUMSTATUS.ENUM_BEGIN) && (owner.activity.micRecorder != null)
                && (owner.activity.micImage.getVisibility() == View.VISIBLE)) {
            int level = owner.activity.micRecorder.getLevel();

            final int MICLEVEL_ZERO = 50;
            final int MICLEVEL_HELPER = 100;
            // This starting value is always replaced, because the last two branches together cover
            // every remaining level.
            int drawableId = MICLEVEL_ZERO;
            // Bands: below 50 gives mic_1, below 150 mic_2, below 250 mic_3, below 350 mic_4,
            // below 32768 mic_5, and 32768 or more mic_6; for example, level 200 gives mic_3.
            if (level < MICLEVEL_ZERO) {
                drawableId = R.drawable.mic_1;
            } else if (level < (MICLEVEL_ZERO + MICLEVEL_HELPER)) {
                drawableId = R.drawable.mic_2;
            } else if (level < (MICLEVEL_ZERO + MICLEVEL_HELPER * 2)) {
                drawableId = R.drawable.mic_3;
            } else if (level < (MICLEVEL_ZERO + MICLEVEL_HELPER * 3)) {
                drawableId = R.drawable.mic_4;
            } else if (level < 32768) {
                drawableId = R.drawable.mic_5;
            } else if (level >= 32768) {
                drawableId = R.drawable.mic_6;
            }
            owner.activity.micImage.setImageResource(drawableId);
        }
	}

    final VoicePollRunnable owner;

    MicLevelRunnable(final VoicePollRunnable owner) {
        this.owner = owner;
    }
}
