/*
 * Holds the measurements for one tested URL. The three phase timings and returnCode are shorts, so
 * they must fit in -32768..32767, and toString prints conIp as con_ip.
 */
package com.baidu.searchbox.netspeed;

class TestResult {
	String url;
	short dnsSpend; //dns spend
	short buildConSpend; //con spend
	short firstPacketSpend; //first packet
	
	int len;
	long spendTime;
	short returnCode;
	
	String headHost;
	String headUA;
	
	String conIp;
	
	@Override
	public String toString() {
		return "TestRes [url=" + url + ", dnsSpend=" + dnsSpend
				+ ", buildConSpend=" + buildConSpend + ", firstPacketSpend="
				+ firstPacketSpend + ", len=" + len + ", spendTime="
				+ spendTime + ", returnCode=" + returnCode + ", headHost="
				+ headHost + ", headUA=" + headUA + ", con_ip=" + conIp + "]";
	}
}
