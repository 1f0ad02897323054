/*
 * Keeps the device's latest location for tagging captures, and drives a GPS indicator through
 * Listener. recordLocation switches recording on or off. Turning it on gets the system location
 * service the first time and registers one LocationRecorder for each provider, GPS then network.
 * Turning it off unregisters them and marks their fixes invalid. Each recorder stores its last fix
 * and a valid flag that its callbacks update. getCurrentLocation returns the first valid fix in
 * array order, so GPS wins over network. The outer mRecordLocation flag is read by the recorders
 * to decide whether the indicator may change.
 */
package com.talletia.camera.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Records the current location from the GPS and network providers while the GPS-tag setting is
 * on, so saved photos and videos carry it. The listener shows whether a GPS fix is held.
 */
public class LocationManager {
    private static final String TAG = "CAM_LocationManager";

    public interface Listener {
        public void showGpsOnScreenIndicator(boolean hasSignal);

        public void hideGpsOnScreenIndicator();
    }

    private Context mContext;
    private Listener mListener;
    private android.location.LocationManager mLocationManager;
    /**
     * Starts false, so an initial recordLocation(false) changes nothing and does not call the
     * listener.
     */
    private boolean mRecordLocation;

    // GPS first: it is preferred over the network location.
    private LocationRecorder[] mLocationListeners = new LocationRecorder[] {
            new LocationRecorder(android.location.LocationManager.GPS_PROVIDER),
            new LocationRecorder(android.location.LocationManager.NETWORK_PROVIDER)
    };

    public LocationManager(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * The last valid location of the providers (GPS first), or null when not recording or no
     * provider has a fix.
     */
    public Location getCurrentLocation() {
        if (!mRecordLocation) {
            return null;
        }
        for (int i = 0; i < mLocationListeners.length; i++) {
            Location l = mLocationListeners[i].current();
            if (l != null) {
                return l;
            }
        }
        LogExt.d(TAG, "No location received yet.");
        return null;
    }

    public void recordLocation(boolean recordLocation) {
        // Calls that repeat the current value return early, so recorders are never registered
        // twice and stop runs only after a start.
        if (mRecordLocation != recordLocation) {
            mRecordLocation = recordLocation;
            if (recordLocation) {
                startReceivingLocationUpdates();
            } else {
                stopReceivingLocationUpdates();
            }
        }
    }

    private void startReceivingLocationUpdates() {
        if (mLocationManager == null) {
            mLocationManager = (android.location.LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        for (int i = 0; i < mLocationListeners.length; i++) {
            try {
                // Asks for updates at most once every 1000 ms, with a 0 m minimum distance, so
                // movement is not required.
                mLocationManager.requestLocationUpdates(mLocationListeners[i].mProvider, 1000, 0F,
                        mLocationListeners[i]);
            } catch (SecurityException ex) {
                // A refused permission or a missing provider skips only that provider; the loop
                // still registers the other one.
                LogExt.i(TAG, "requestLocationUpdates refused", ex);
            } catch (IllegalArgumentException ex) {
                LogExt.d(TAG, "provider does not exist " + ex.getMessage());
            }
        }
        LogExt.d(TAG, "startReceivingLocationUpdates");
        // The indicator shows "no signal" until a fix arrives.
        mListener.showGpsOnScreenIndicator(false);
    }

    private void stopReceivingLocationUpdates() {
        // If updates were never started, no service was fetched; only the indicator is hidden.
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    LogExt.i(TAG, "removeUpdates failed", ex);
                }
                // Cleared even if removeUpdates threw, so getCurrentLocation returns nothing after
                // a stop.
                mLocationListeners[i].clear();
            }
            LogExt.d(TAG, "stopReceivingLocationUpdates");
        }
        mListener.hideGpsOnScreenIndicator();
    }

    private class LocationRecorder implements LocationListener {
        private Location mLastLocation;
        private boolean mValid = false;
        private String mProvider;

        public LocationRecorder(String provider) {
            mProvider = provider;
            // This one Location object is overwritten in place by set() on every fix, and
            // current() returns it, so a caller that keeps it sees later fixes and must copy it to
            // hold a snapshot.
            mLastLocation = new Location(mProvider);
        }

        @Override
        public void onLocationChanged(Location newLocation) {
            if (newLocation.getLatitude() == 0.0 && newLocation.getLongitude() == 0.0) {
                // (0, 0) is what some providers report before a real fix.
                return;
            }
            // A GPS fix turns the indicator to "signal" the first time it arrives.
            if (mRecordLocation
                    && android.location.LocationManager.GPS_PROVIDER.equals(mProvider)
                    && !mValid) {
                mListener.showGpsOnScreenIndicator(true);
            }
            if (!mValid) {
                LogExt.d(TAG, "Got first location.");
            }
            mLastLocation.set(newLocation);
            mValid = true;
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Only the valid flag drops here; the indicator is left unchanged.
            mValid = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // An AVAILABLE status does not restore validity; only the next onLocationChanged does.
            if (status == android.location.LocationProvider.OUT_OF_SERVICE
                    || status == android.location.LocationProvider.TEMPORARILY_UNAVAILABLE) {
                mValid = false;
                // Checks the provider argument of the callback, not mProvider.
                if (mRecordLocation
                        && android.location.LocationManager.GPS_PROVIDER.equals(provider)) {
                    mListener.showGpsOnScreenIndicator(false);
                }
            }
        }

        public Location current() {
            return mValid ? mLastLocation : null;
        }

        public void clear() {
            mValid = false;
        }
    }
}
