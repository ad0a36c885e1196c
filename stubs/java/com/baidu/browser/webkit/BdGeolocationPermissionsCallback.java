/*
 * Stand-in for the browser kernel's geolocation answer (the maker's closed library): the shape of
 * android.webkit.GeolocationPermissions.Callback.
 */
package com.baidu.browser.webkit;

public interface BdGeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
