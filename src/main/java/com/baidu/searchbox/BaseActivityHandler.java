/*
 * Message 1 sends a cancel-alarm broadcast. Every message, handled or not, is then passed on to
 * Handler's own handleMessage.
 */
package com.baidu.searchbox;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler {

	private final BaseActivity activity;

	BaseActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent("com.baidu.searchbox.action.CANCEL_ALARM");
			activity.sendBroadcast(intent);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
