/*
 * On each cache save, builds a new NetInfoUploader and uploads synchronously on the caller's
 * thread, because each uploader closes its client.
 */
package com.baidu.searchbox.netspeed;

class UploadTrigger implements UploadCallback {
	final NetSpeedTester netSpeedTester;
	
	UploadTrigger(NetSpeedTester netSpeedTester) { 
		this.netSpeedTester = netSpeedTester;
	}
	
	@Override
	public void onDone() {
		NetInfoUploader uploader = new NetInfoUploader(netSpeedTester.context);
		uploader.upload();
	}

}
