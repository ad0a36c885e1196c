/*
 * Holds a parsed test command: how many times to test and a list of TargetInfo.
 */
package com.baidu.searchbox.netspeed;

import java.util.ArrayList;

class TestCommand {
	private int testTimes;
	private ArrayList targetInfos;	
	
	public int getTestTimes() {
		return testTimes;
	}
	
	/**
	 * Caps the value at TEST_TIMES, so 5 becomes 2 while 1 stays 1; smaller or negative values
	 * pass unchanged.
	 */
	public void setTestTimes(int times){
		if (times > TEST_TIMES){
			testTimes = TEST_TIMES;
		}else{
			testTimes = times;
		}
	}
	
	public void setTargetInfos(ArrayList list) {
		this.targetInfos = list;
	}

	public ArrayList getTargetInfos() {
		return targetInfos;
	}
	
	@Override
	public String toString() {
		return "Command [testTimes=" + testTimes + ", targetInfos="
				+ targetInfos + "]";
	}
	
	static final int TEST_TIMES = 2;
	/**
	 * CommandFetcher keeps at most this many url_list entries.
	 */
	static final int TARGET_NUM = 5;
}
