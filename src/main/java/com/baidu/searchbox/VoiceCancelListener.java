/*
 * The cancel button of the voice error dialog: leaves voice search.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

class VoiceCancelListener implements DialogInterface.OnClickListener {

    private final VoiceSearchActivity activity;

    VoiceCancelListener(VoiceSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.cancel();
    }
}
