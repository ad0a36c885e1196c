/*
 * Starts the whole chain: start fetches a command, CommandReceiver runs a NetTester with it,
 * NetInfoSaveListener caches each result, and UploadTrigger uploads after each save. The listener
 * fields are package-visible so those helpers can read them.
 */
package com.baidu.searchbox.netspeed;

import android.content.Context;

public class NetSpeedTester {
	public static final String TAG = NetSpeedTester.class.getSimpleName();
	
	Context context;
	private CommandListener commandListener = new CommandReceiver(this);
	NetInfoListener resultListener = new NetInfoSaveListener(this);
	UploadCallback uploadListener = new UploadTrigger(this);
	
	public NetSpeedTester(Context context){
		this.context = context;
	}
	
	public void start(){
		CommandFetcher fetcher = new CommandFetcher(context);
		fetcher.setCommandListener(commandListener);
		fetcher.fetch();
	}
}
