/*
 * Receives a fetched command and, unless it is null, runs it on a new NetTester whose results go
 * to the tester's NetInfoSaveListener. A null command is only logged.
 */
package com.baidu.searchbox.netspeed;

import android.util.Log;

class CommandReceiver implements CommandListener {
	final NetSpeedTester netSpeedTester;
	
	CommandReceiver(NetSpeedTester netSpeedTester) { 
		this.netSpeedTester = netSpeedTester;
	}

	@Override
	public void onCommandReceived(TestCommand cmd) {
		if (cmd == null) {
			Log.e(NetSpeedTester.TAG, "onCommandReceived, param error");
		} else {
			NetTester netTester = new NetTester(netSpeedTester.context);
			netTester.setListener(netSpeedTester.resultListener);
			netTester.runTest(cmd);
		}
	}
}
