/*
 * Network state checks under the name the activities import; the work is done by net.NetworkUtils.
 */
package com.baidu.searchbox.common;

public class NetworkUtils extends com.baidu.searchbox.net.NetworkUtils {
}
