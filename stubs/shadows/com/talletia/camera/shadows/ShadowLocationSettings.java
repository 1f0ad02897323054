package com.talletia.camera.shadows;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Stand-in for the location service behind Settings.Secure.isLocationProviderEnabled: it answers
 * from the device's LocationManager (Robolectric's, whose providers a test turns on and off), where
 * Robolectric's own service binder always says off. Everything else is Robolectric's ShadowSecure.
 */
@Implements(Settings.Secure.class)
public class ShadowLocationSettings extends ShadowSettings.ShadowSecure {

    @Implementation
    protected static boolean isLocationProviderEnabled(ContentResolver cr, String provider) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        return locations.isProviderEnabled(provider);
    }
}
