/*
 * Pairs a DingInfo with a position; dingInfo starts null and position at -1 until set, and only
 * dingInfo is read back.
 */
package com.baidu.searchbox.database;

import com.baidu.searchbox.util.DingInfo;

public class DingHolder {
    private DingInfo dingInfo = null;
    private int position = -1;

    public DingInfo getDingInfo() {
        return this.dingInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDingInfo(DingInfo dingInfo) {
        this.dingInfo = dingInfo;
    }
}
