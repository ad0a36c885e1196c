/*
 * Maps voice messages to activity steps and keeps isRecording in step with them. Only message 7
 * sets the flag true, before recording starts, while 2, 3 and 6 clear it, which ends
 * VoicePollRunnable's loop. Unknown codes go to Handler's default handling.
 */
package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;

class VoiceHandler extends Handler {

	private final VoiceSearchActivity activity;

	VoiceHandler(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.startListening();
			break;
		case 2:
			activity.isRecording = false;
			activity.onSpeechBegin();
			break;
		case 3:
			activity.isRecording = false;
			break;
		case 4:
			activity.showNoContent();
			break;
		case 6:
			activity.isRecording = false;
			activity.showNetError();
			break;
		case 5:
			activity.stopListening();
			break;
		case 7:
			activity.isRecording = true;
			activity.startRecording();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

}
