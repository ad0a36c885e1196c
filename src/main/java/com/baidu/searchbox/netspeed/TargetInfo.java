/*
 * Holds one url_list entry from a test command: url, host and ua strings.
 */
package com.baidu.searchbox.netspeed;

class TargetInfo {
	String url;
	String host;
	String ua;
	
	@Override
	public String toString() {
		return "TargetInfo [url=" + url + ", host=" + host + ", ua=" + ua + "]";
	}
}
