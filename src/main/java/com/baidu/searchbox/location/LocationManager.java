/*
 * Keeps the device's last location for the whole app. requestLocation starts the location client
 * (unless the user blocked location or has not yet given consent) and asks it for a fix on the
 * main thread; each fix becomes locationInfo and is reverse-geocoded on a worker thread, whose
 * LocationInfoSaver puts the place into the location cookie. Until the first fix locationInfo is
 * null.
 */
package com.baidu.searchbox.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.searchbox.util.CursorUtils;

public class LocationManager implements LocationListener {
    private static LocationManager instance;

    private final Context context;
    private final LocationClient locationClient;
    private final Handler handler = new Handler(Looper.getMainLooper());
    volatile LocationInfo locationInfo;

    private LocationManager(Context context) {
        this.context = context;
        this.locationClient = new LocationClient(context);
        this.locationClient.registerLocationListener(this);
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context.getApplicationContext());
        }
        return instance;
    }

    public LocationInfo getLocationInfo() {
        return this.locationInfo;
    }

    public LocationInfo getLocation() {
        return this.locationInfo;
    }

    public LocationClient getLocationClient() {
        return this.locationClient;
    }

    private boolean isAllowed() {
        return !CursorUtils.isLocationBlocked(this.context) && !CursorUtils.needsUserConsent(this.context);
    }

    public void requestLocation() {
        if (isAllowed()) {
            this.handler.post(new LocationRefreshTask(this));
        }
    }

    public void stopLocation() {
        this.locationClient.stop();
    }

    /** Starts the client if needed and asks it for a fix; LocationRefreshTask runs it on the main thread. */
    void refresh() {
        if (!this.locationClient.isStarted()) {
            this.locationClient.start();
        }
        this.locationClient.requestLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!isAllowed()) {
            return;
        }
        LocationInfo info = new LocationInfo();
        info.time = location.getTime();
        info.longitude = location.getLongitude();
        info.latitude = location.getLatitude();
        info.radius = location.getAccuracy();
        this.locationInfo = info;
        ReverseGeocodeTask task = new ReverseGeocodeTask(this, this.context, info.longitude, info.latitude, info.radius);
        task.setListener(new LocationInfoSaver(this.context));
        new Thread(task, "ReverseGeocode").start();
    }
}
