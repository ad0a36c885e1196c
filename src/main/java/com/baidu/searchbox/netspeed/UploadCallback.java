/*
 * Callback fired by NetInfoCache after a result has been written to the cache file.
 */
package com.baidu.searchbox.netspeed;

interface UploadCallback {
	public void onDone();
}
