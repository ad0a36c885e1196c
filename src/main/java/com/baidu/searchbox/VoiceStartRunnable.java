/*
 * Starts the voice activity's recognizer on whatever thread runs this runnable.
 */
package com.baidu.searchbox;

class VoiceStartRunnable implements Runnable {

	private final VoiceSearchActivity activity;

	VoiceStartRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.recognizer.start();
	}
}
