/*
 * Runs one location request at a time. getLocation registers listeners on the enabled GPS and
 * network providers and starts a timer. Whichever comes first, a fix from either listener or the
 * timer firing, removes both listeners and hands a result to the stored LocationResult. Listener
 * callbacks and the timeout's work both run on the main looper.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-off device location lookup through LocationManager. getLocation listens to the GPS and
 * network providers that are on; the first fix is handed to LocationResult.gotLocation. If none
 * comes within 20 seconds, the newest last known location of those providers is handed over
 * instead, or null when there is none. Results always arrive on the main thread.
 */
public class MyLocation {

    /**
     * Milliseconds before the lookup falls back to last known locations.
     */
    private static final long TIMEOUT = 20000;

    /** The timeout timer; a screen cancels it when its wait dialog is dismissed. */
    public Timer timer1;
    private LocationManager lm;
    private LocationResult locationResult;
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns false when no lookup was started: no location service, both providers off, or no
     * location permission. The callback is then not called.
     */
    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        // The LocationManager is fetched once and kept for later calls on the same object.
        if (lm == null) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        if (lm == null) {
            return false;
        }

        // Each check is wrapped, so any exception counts as the provider being off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            gps_enabled = false;
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            network_enabled = false;
        }

        if (!gps_enabled && !network_enabled) {
            return false;
        }

        try {
            if (gps_enabled) {
                // A minimum time and distance of 0 ask for updates as often as the provider gives
                // them; the first update ends the lookup anyway.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps, Looper.getMainLooper());
            }
            if (network_enabled) {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork, Looper.getMainLooper());
            }
        } catch (SecurityException ex) {
            // Without location permission the request throws SecurityException; a listener that
            // was already registered, such as GPS when network then fails, is removed again.
            removeUpdates();
            return false;
        }

        // A timer from an earlier lookup is cancelled, so only one timeout is pending.
        if (timer1 != null) {
            timer1.cancel();
        }
        timer1 = new Timer();
        timer1.schedule(new GetLastLocation(), TIMEOUT);
        return true;
    }

    /** Ends a running lookup without a callback. */
    public void Stop() {
        if (timer1 != null) {
            timer1.cancel();
        }
        removeUpdates();
    }

    private void removeUpdates() {
        if (lm != null) {
            lm.removeUpdates(locationListenerGps);
            lm.removeUpdates(locationListenerNetwork);
        }
    }

    private void deliver(Location location) {
        if (timer1 != null) {
            timer1.cancel();
        }
        // Both listeners are removed and the timer is cancelled before the callback, so neither
        // provider reports again and a timeout that has not yet fired is dropped.
        removeUpdates();
        if (locationResult != null) {
            locationResult.gotLocation(location);
        }
    }

    /**
     * Separate listener objects for the two providers; both forward to deliver.
     */
    private final LocationListener locationListenerGps = new SimpleListener();

    private final LocationListener locationListenerNetwork = new SimpleListener();

    private class SimpleListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /** Timeout: falls back to the newest last known location of the providers that are on. */
    private class GetLastLocation extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the work is posted to the main looper,
            // where the listeners also report.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeUpdates();
                    Location net_loc = null, gps_loc = null;
                    try {
                        if (gps_enabled)
                            gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (network_enabled)
                            net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } catch (SecurityException ex) {
                        AndroidLog.e("MyLocation", "" + ex.getMessage());
                    }

                    Location best;
                    if (gps_loc != null && net_loc != null) {
                        // When both fixes exist, the one with the later timestamp wins, and equal
                        // times choose the network fix. With neither, best stays null and null is
                        // passed on.
                        best = gps_loc.getTime() > net_loc.getTime() ? gps_loc : net_loc;
                    } else if (gps_loc != null) {
                        best = gps_loc;
                    } else {
                        best = net_loc;
                    }
                    if (locationResult != null) {
                        locationResult.gotLocation(best);
                    }
                }
            });
        }
    }

    /**
     * Callers subclass this to receive the result; location may be null after a timeout.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
