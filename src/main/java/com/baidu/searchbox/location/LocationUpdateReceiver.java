/*
 * On any broadcast, asks the location client for a fresh fix when location is not blocked, the
 * stored LocationInfo has no location according to DingSearchable.hasLocation, and the network is
 * up. The static requested flag records that such a request was attempted.
 */
package com.baidu.searchbox.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.baidu.searchbox.net.NetworkUtils;
import com.baidu.searchbox.database.DingSearchable;
import com.baidu.searchbox.util.CursorUtils;

public class LocationUpdateReceiver extends BroadcastReceiver {

    public final static String TAG = LocationUpdateReceiver.class.getSimpleName();
    /**
     * Set to true even when getLocationClient returns null, and nothing here resets it.
     */
    public static boolean requested = false;

    Context appContext;
    LocationManager locationManager;
    LocationClient locationClient;
    LocationInfo locationInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!CursorUtils.isLocationBlocked(context)){
            appContext = context.getApplicationContext();

            locationManager = LocationManager.getInstance(context);

            // A null manager, an existing location or no network each end the method without a
            // request.
            if (locationManager != null) {
                locationInfo = locationManager.getLocationInfo();

                if (!DingSearchable.hasLocation(locationInfo)) {
                    if (NetworkUtils.isNetworkAvailable(context)) {

                        locationClient = locationManager.getLocationClient();
                        if (locationClient != null) {
                            locationClient.requestLocation();
                        }
                        requested = true;
                    }
                }
            }
        }
    }
}
