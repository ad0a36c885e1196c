/*
 * Notified by ReverseGeocodeTask with a location whose address fields are filled.
 */
package com.baidu.searchbox.location;

interface LocationInfoCallback {

    void onLocationInfo(LocationInfo info);
}
