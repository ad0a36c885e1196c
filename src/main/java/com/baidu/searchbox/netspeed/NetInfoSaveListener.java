/*
 * Saves each non-empty result into the cache file through a fresh NetInfoCache wired to the
 * tester's upload callback, so every successful save starts an upload.
 */
package com.baidu.searchbox.netspeed;

import android.text.TextUtils;

class NetInfoSaveListener implements NetInfoListener {
	final NetSpeedTester netSpeedTester;
	
	NetInfoSaveListener(NetSpeedTester netSpeedTester) { 
		this.netSpeedTester = netSpeedTester;
	}

	@Override
	public void onResult(String json_str) {
		if (TextUtils.isEmpty(json_str)){
			return;
		}
		NetInfoCache cache = new NetInfoCache(netSpeedTester.context);
		cache.setListener(netSpeedTester.uploadListener);
		cache.saveNetInfo(json_str);	
	}

}
