/*
 * Callback that receives one test result as a JSON string.
 */
package com.baidu.searchbox.netspeed;

interface NetInfoListener {
	void onResult(String json_str);
}
