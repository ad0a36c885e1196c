/*
 * Any dialog button first resets settings through CursorUtils on the application context, then
 * restarts recognition.
 */
package com.baidu.searchbox;

import android.content.DialogInterface;

class VoiceDialogClickListener implements DialogInterface.OnClickListener {

	private final VoiceSearchActivity activity;

	VoiceDialogClickListener(VoiceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		com.baidu.searchbox.util.CursorUtils.resetSettings(activity.getApplicationContext());
		activity.restartRecognition();
	}
}
