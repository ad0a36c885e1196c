/*
 * Countdown that, on expiry, stops the activity's voice recognizer with stop(true); ticks do
 * nothing, so only the total duration matters.
 */
package com.baidu.searchbox;

import android.os.CountDownTimer;

public class VoiceSearchTimer extends CountDownTimer {
    final VoiceSearchActivity activity;

    public VoiceSearchTimer(VoiceSearchActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // The null check makes onFinish a no-op when the activity holds no recognizer at that
        // moment.
        if(this.activity.voiceRecognizer != null) {
            this.activity.voiceRecognizer.stop(true);
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
