/*
 * Loops while isRecording, posting a MicLevelRunnable to the UI thread about every 50 ms. When
 * recording stops it clears pollThread.
 */
package com.baidu.searchbox;

class VoicePollRunnable implements Runnable {
	
	final VoiceSearchActivity activity;

	VoicePollRunnable(VoiceSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		while (activity.isRecording) {
			activity.runOnUiThread(new MicLevelRunnable(this));
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		activity.pollThread = null;
	}

}
