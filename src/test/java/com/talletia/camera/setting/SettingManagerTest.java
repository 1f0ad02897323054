/*
 * Builds a CameraActivity without running its lifecycle and gives a SettingManager a listener that
 * ignores all three callbacks; the tests then work on SettingProvider's static preferences. The
 * first switches the camera mode between "1" and "0", calling doMutualHandle after each switch. It
 * checks that mode "0" disables ISO and sets it to "auto", and that mode "1" brings back the
 * earlier choice. The second filters the flash list and checks that values and icons stay aligned.
 */
package com.talletia.camera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.util.preference.ListPreference;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings trees as SettingManager inflates them from res/xml, and the rules run on them. */
@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

    private CameraActivity mActivity;
    private SettingManager mManager;

    @Before
    public void setUp() {
        // get() without setup() creates the activity but runs none of its lifecycle callbacks.
        mActivity = Robolectric.buildActivity(CameraActivity.class).get();
        mManager = new SettingManager(mActivity, new SettingManager.SettingManagerListener() {
            public void onPreferencesChanged(ArrayList<String> changedKeys) {
            }

            public void onPreferencesUpdateUi(ArrayList<String> changedKeys) {
            }

            public void onPreferencesReloaded() {
            }
        }, null, false);
    }

    @Test
    public void simpleModeShowsIsoAutoAndProModeGivesTheChosenIsoBack() {
        assertEquals("0", SettingProvider.getListPreferenceValue("pref_camera_mode_key"));
        SettingProvider.setListPreferenceValue("pref_camera_mode_key", "1");
        // Each mode change is followed by doMutualHandle, which applies the rules to the other
        // preferences.
        mManager.doMutualHandle();
        // Chosen while in mode "1"; this is the value that must survive the trip through mode "0".
        SettingProvider.setListPreferenceValue("pref_camera_iso_key", "ISO400");

        SettingProvider.setListPreferenceValue("pref_camera_mode_key", "0");
        mManager.doMutualHandle();
        ListPreference iso = (ListPreference) SettingProvider.getListPreference("pref_camera_iso_key");
        assertFalse(iso.isEnable());
        assertEquals("auto", iso.getValue());

        SettingProvider.setListPreferenceValue("pref_camera_mode_key", "1");
        mManager.doMutualHandle();
        // The iso object fetched earlier shows the restored value, so getListPreference returns
        // the live preference rather than a copy.
        assertEquals("ISO400", iso.getValue());
    }

    @Test
    public void filteringFlashModesKeepsEachIconWithItsMode() {
        // what CameraFilter does with a platform that has no auto flash
        ListPreference flash = (ListPreference) SettingProvider.getListPreference("pref_camera_flashmode_key");
        // Only "off" and "on" remain: entries missing from the supported list are dropped, and
        // "torch", which the list lacks, adds nothing.
        flash.filterUnsupported(Arrays.asList("off", "on", "torch"));

        assertEquals(Arrays.asList("off", "on"), Arrays.asList(flash.getEntryValues()));
        assertEquals(2, flash.getListIcons().length);
        // Index 1 holds the "on" icon, so icons were removed in step with their values and not
        // just cut from the end.
        assertEquals(R.drawable.ic_top_flash_on, flash.getListIcons()[1]);
    }
}
