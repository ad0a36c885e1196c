/*
 * Callback that receives the TestCommand parsed by CommandFetcher.
 */
package com.baidu.searchbox.netspeed;

interface CommandListener {
	void onCommandReceived(TestCommand cmd);
}
