/*
 * Listener told when a DingInfo is selected, along with a from string.
 */
package com.baidu.searchbox;

import com.baidu.searchbox.util.DingInfo;

public interface DingInfoCallback {

    void onDingSelected(DingInfo info, String from);
}
