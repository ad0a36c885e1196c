/*
 * Runs the main activity's messages. Message 1 posts 2, message 2 posts 3 after 200 ms, and
 * message 3 builds the DingHomeFragment, stores it and activates it with the message data. Message
 * 5 shows the update dialog and message 4 handles the update, both only when updateInfo is set.
 */
package com.baidu.searchbox;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

	private final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			sendEmptyMessage(2);
			break;
		case 2:
			sendEmptyMessageDelayed(3, 200);
			break;
		case 3:
			DingHomeFragment fragment = new DingHomeFragment(activity);
			activity.dingFragment = fragment;
			fragment.activate(msg.peekData());
			break;
		case 5:
			// When a dialog already exists it is shown again only if it is not showing; an arg1 of
			// 1 passes true.
			if (activity.updateDialog != null) {
				if (!activity.updateDialog.isShowing() && activity.updateInfo != null) {
					MainActivity.showUpdateDialog(activity, msg.peekData(), msg.arg1 == 1);
				}
			} else if (activity.updateInfo != null) {
				MainActivity.showUpdateDialog(activity, msg.peekData(), msg.arg1 == 1);
			}
			break;
		case 4:
			if (activity.updateInfo != null) {
				MainActivity.handleUpdate(activity, msg.peekData());
			}
			break;
		default:
			break;
		}
	}

}
