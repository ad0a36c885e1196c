/*
 * Single-method listener receiving a LocationInfo, the same shape as LocationInfoCallback.
 */
package com.baidu.searchbox.location;

interface LocationInfoListener {

    void onLocationInfo(LocationInfo info);
}
