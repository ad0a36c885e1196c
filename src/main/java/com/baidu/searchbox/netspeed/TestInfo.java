/*
 * Plain holder for one test run's time, network type, location, ip and dns, printable through
 * toString.
 */
package com.baidu.searchbox.netspeed;

class TestInfo {
	long time;
	String netType;
	String location;
	String ip;
	String dns;
	
	@Override
	public String toString() {
		return "TestInfo [time=" + time + ", netType=" + netType + ", location="
				+ location + ", ip=" + ip + ", dns=" + dns + "]";
	}
}
