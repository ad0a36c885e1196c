/*
 * Stand-in for the maker's closed location SDK client (com.baidu.location.LocationClient), which
 * no registry serves: only the members the app calls, handing on to Android's own
 * android.location.LocationManager. Fixes from every enabled provider go to the registered
 * listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final LocationManager system;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
    private final LocationListener relay = new Relay(null);
    private boolean started;

    public LocationClient(Context context) {
        this.system = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(LocationListener listener) {
        this.listeners.add(listener);
    }

    public synchronized boolean isStarted() {
        return this.started;
    }

    /** Starts location updates from every enabled provider but the passive one. */
    public synchronized void start() {
        if (this.started) {
            return;
        }
        try {
            for (String provider : this.system.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    this.system.requestLocationUpdates(provider, 0L, 0f, this.relay, Looper.getMainLooper());
                }
            }
            this.started = true;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        this.system.removeUpdates(this.relay);
        this.started = false;
    }

    /**
     * Starts the updates if they are not running and hands the newest known fix to the listeners
     * now; later fixes follow from the updates.
     */
    public void requestLocation() {
        start();
        Location best = null;
        try {
            for (String provider : this.system.getProviders(true)) {
                Location location = this.system.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (best != null) {
            this.handler.post(new Relay(best));
        }
    }

    private void deliver(Location location) {
        for (LocationListener listener : this.listeners) {
            listener.onLocationChanged(location);
        }
    }

    /** Hands on to the listeners each fix of the system's providers, or, posted, one known fix. */
    private class Relay implements LocationListener, Runnable {
        private final Location fix;

        Relay(Location fix) {
            this.fix = fix;
        }

        @Override
        public void run() {
            deliver(this.fix);
        }

        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
