/*
 * Drives the running CameraActivity as a user would and checks that each setting reaches three
 * places: the preference store, the on-screen views and the Camera.Parameters of the open camera.
 * It acts through clicks, synthetic touches and taps on list rows. Each test starts from the
 * activity that start() launches with a removable SD card volume registered, and reads the
 * controller out of the activity by reflection. Helpers find the shown ListViews in the window so
 * that menu rows can be tapped by preference value, while choose() skips the menus and sets a
 * ListPreference directly. Host.settle is called after each action and before anything is
 * asserted.
 */
package com.talletia.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.CameraPopButton;
import com.talletia.camera.ui.CameraSettingButton;
import com.talletia.camera.ui.item.InLineSettingItem;
import com.talletia.camera.ui.popmenu.MenuSettingPopup;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.preference.ListPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The settings the user changes on the camera screen, through its own buttons and menus. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * The activity under test, launched afresh for each test by start().
     */
    private CameraActivity mActivity;
    /**
     * The activity's private main controller, read by reflection; its camera manager yields the
     * open Camera.
     */
    private MainControler mControler;
    /**
     * Directory backing the removable volume; the storage-path test expects photos in its
     * DCIM/Camera.
     */
    private File mSdCard;

    @Before
    public void start() throws Exception {
        // Storage is registered before startCamera, so it exists when the activity starts.
        Host.addStorage();
        // and a removable SD card
        mSdCard = new File(System.getProperty("java.io.tmpdir"), "host-sdcard");
        // Registers the card with the StorageManager shadow as mounted and removable; the eject
        // test later names it by this same path.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class))
                .addStorageVolume(new StorageVolumeBuilder("sdcard", mSdCard, "SD card", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // startCamera returns an ActivityController, and get() yields the activity itself.
        mActivity = Host.startCamera(Intent.ACTION_MAIN).get();
        // The field is found by its name as a string, so renaming mMainControler in CameraActivity
        // fails every test here at setup.
        mControler = ReflectionHelpers.getField(mActivity, "mMainControler");
    }

    /**
     * Reads the parameters from whatever camera the controller holds at the moment of the call, so
     * after a switch or a preview restart it reflects the current camera.
     */
    private Camera.Parameters cameraParameters() {
        return mControler.mCameraManager.getCameraDeviceInterface().getCamera().getParameters();
    }

    private void click(int id) throws Exception {
        // performClick runs the click listener directly, with no touch dispatch or hit-testing.
        mActivity.findViewById(id).performClick();
        Host.settle();
    }

    /** Every shown ListView under view, in drawing order. */
    private static void findLists(View view, List<ListView> lists) {
        // A shown ListView is added without searching inside it, so nested lists are not
        // collected. A hidden ListView falls through to the ViewGroup branch, since ListView is a
        // ViewGroup.
        if (view instanceof ListView && view.isShown()) {
            lists.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, so a view attached later in the window comes
            // later in the result.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** Taps the settings-menu row of this preference, in the page of the tab menu that is showing. */
    private void tapRow(String key) throws Exception {
        // Rows are built fresh from the adapter with getView(i, null, list) rather than read from
        // the list's children, so rows scrolled out of view are found too.
        List<ListView> lists = new ArrayList<ListView>();
        findLists(mActivity.getWindow().getDecorView(), lists);
        for (ListView list : lists) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // Only InLineSettingItem rows that carry a preference are matched; other rows are
                // passed over.
                if (row instanceof InLineSettingItem && ((InLineSettingItem) row).getPreference() != null
                        && key.equals(((InLineSettingItem) row).getPreference().getKey())) {
                    // The position doubles as the item id in performItemClick.
                    list.performItemClick(row, i, i);
                    Host.settle();
                    return;
                }
            }
        }
        // Reached when no shown list has a row for the key, for instance when a different tab page
        // is showing.
        throw new AssertionError("no row for " + key);
    }

    /** What the settings menu does when the user picks this value. */
    private static void choose(String key, String value) throws Exception {
        // Precondition: value is among the preference's entry values; otherwise indexOf yields -1
        // and preferenceSet receives that.
        ListPreference pref = (ListPreference) SettingProvider.getListPreference(key);
        pref.preferenceSet(Arrays.asList(pref.getEntryValues()).indexOf(value));
        Host.settle();
    }

    /** Picks the entry with this value in the pop menu that is showing. */
    private void pick(String key, String value) throws Exception {
        // tapEntry is kept apart from the settle so that a test can tap again before the main
        // looper has run.
        tapEntry(key, value);
        Host.settle();
    }

    /** Taps the entry with this value in the pop menu that is showing, before the screen catches up. */
    private void tapEntry(String key, String value) {
        List<ListView> lists = new ArrayList<ListView>();
        findLists(mActivity.getWindow().getDecorView(), lists);
        assertFalse("no pop menu shown", lists.isEmpty());
        // the menu opened last lies on top
        ListView list = lists.get(lists.size() - 1);
        // The row index is the entry's position in the preference's entry values, so the menu must
        // list the entries in that order; for sepia, its position among the filter values is the
        // row tapped.
        int index = Arrays.asList(((ListPreference) SettingProvider.getListPreference(key))
                .getEntryValues()).indexOf(value);
        assertTrue(value + " not offered", index >= 0);
        // Nothing is settled here; the caller decides when the posted work runs.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    @Test
    public void switcherTurnsProfessionalModeOnAndShowsTheProButtons() throws Exception {
        // A freshly started activity is in simple mode.
        assertTrue(CameraMode.isSimpleMode());
        // The switcher toggles: the first click sets pref_camera_mode_key to 1 and shows the pro
        // display button, and the second returns to simple mode and hides it.
        click(R.id.concise_complex_switcher);
        assertEquals("1", SettingProvider.getListPreferenceValue("pref_camera_mode_key"));
        assertFalse(CameraMode.isSimpleMode());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.pro_display_btn).getVisibility());

        click(R.id.concise_complex_switcher);
        assertTrue(CameraMode.isSimpleMode());
        assertEquals(View.GONE, mActivity.findViewById(R.id.pro_display_btn).getVisibility());
    }

    /** A tap through the window at this point of its visible part (the middle if x < 0), as the finger gives it. */
    private void tap(View v, float x) throws Exception {
        // Coordinates come from the global visible rect, so the touch lands where the view is
        // actually shown after clipping.
        Rect seen = new Rect();
        assertTrue(v.getGlobalVisibleRect(seen));
        float y = seen.exactCenterY();
        // x counts from the left edge of the visible part, and a negative x means the centre: with
        // a visible span from 100 to 500, x = 36 gives 136 and x = -1 gives 300.
        x = x < 0 ? seen.exactCenterX() : seen.left + x;
        long t = SystemClock.uptimeMillis();
        // Going through the activity's dispatchTouchEvent means hit-testing and any popup on top
        // decide which view receives the touch, unlike performClick.
        mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down, keeping the gesture a short tap.
        mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the list's click follows its pressed state
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Host.settle();
    }

    /** The first view of this type under view (the pop menu or the tab pager that is showing), or null. */
    private static <T> T find(View view, Class<T> type) {
        // Depth-first with the root checked before its children, and children in index order, so
        // the first match in that walk is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition ends the loop at once for a view with no
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the professional-mode button on the left that has this menu type; its menu opens inside the screen. */
    private View openProButton(String menuType) throws Exception {
        // Buttons are told apart by the toString of their private mMenuType field, read by
        // reflection, so menuType must equal that text exactly, such as WHITE_BALANCE_SETTING.
        ViewGroup proButtons = (ViewGroup) mActivity.findViewById(R.id.left_pro_layout);
        for (int i = 0; i < proButtons.getChildCount(); i++) {
            View button = proButtons.getChildAt(i);
            if (ReflectionHelpers.getField(button, "mMenuType").toString().equals(menuType)) {
                // A real touch at the button's centre, so the menu opens through the same path a
                // finger takes.
                tap(button, -1);
                // Takes the first MenuSettingPopup in the window's view tree.
                View menu = find(mActivity.getWindow().getDecorView(), MenuSettingPopup.class);
                int[] xy = new int[2];
                menu.getLocationOnScreen(xy);
                View screen = mActivity.getWindow().getDecorView();
                // The popup's screen rectangle must lie wholly inside the decor view; the message
                // reports its top-left corner if it does not.
                assertTrue(menuType + " menu at " + xy[0] + "," + xy[1], new Rect(0, 0, screen.getWidth(),
                        screen.getHeight()).contains(new Rect(xy[0], xy[1], xy[0] + menu.getWidth(), xy[1] + menu.getHeight())));
                return menu;
            }
        }
        throw new AssertionError("no " + menuType + " button");
    }

    /** Taps the row with this value in the menu. */
    private void tapValue(View menu, String key, String value) throws Exception {
        List<ListView> lists = new ArrayList<ListView>();
        findLists(menu, lists);
        // Unlike tapEntry, this touches a child that is already laid out in the first list of the
        // given menu. The child index is the entry index minus the first visible position: with
        // the list scrolled to position 2, entry 5 is child 3. So the row must be on screen.
        int index = Arrays.asList(((ListPreference) SettingProvider.getListPreference(key)).getEntryValues()).indexOf(value);
        tap(lists.get(0).getChildAt(index - lists.get(0).getFirstVisiblePosition()), -1);
    }

    @Test
    public void proButtonsSetWhiteBalanceIsoAndExposureOnTheCamera() throws Exception {
        // The pro buttons exist only in professional mode, so the switcher is clicked first.
        click(R.id.concise_complex_switcher);
        tapValue(openProButton("WHITE_BALANCE_SETTING"), "pref_camera_white_balance_key", "daylight");
        assertEquals("daylight", cameraParameters().getWhiteBalance());

        // The ISO choice must reach both the raw iso parameter and the status text.
        tapValue(openProButton("ISO_SETTING"), "pref_camera_iso_key", "ISO400");
        assertEquals("ISO400", cameraParameters().get("iso"));
        assertEquals("ISO 400", ((TextView) mActivity.findViewById(R.id.status_iso)).getText().toString());

        // the exposure bar: 25 steps over the driver's -12..12, two bar units a step; step 18 is +6
        SeekBar bar = (SeekBar) openProButton("EXPOSURE_SETTING").findViewById(R.id.progress);
        assertEquals(48, bar.getMax());
        // The touch lies 36/48 of the way along the track between the paddings. That is 36 bar
        // units, or 18 steps of two units, the step named above as +6.
        tap(bar, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 36f / 48);
        assertEquals(6, cameraParameters().getExposureCompensation());

        // simple mode gives the camera its automatic ISO back
        click(R.id.concise_complex_switcher);
        assertEquals("auto", cameraParameters().get("iso"));
    }

    @Test
    public void flashButtonSetsTheFlashModeAndLowBatteryTurnsItOff() throws Exception {
        // off, auto, on: from the default auto a tap goes to on
        assertEquals("auto", cameraParameters().getFlashMode());
        // A single tap moves the flash from the default auto to on.
        click(R.id.flash_control_circle);
        // The chosen value is kept so that, after the battery recovers, the camera is checked
        // against that same value.
        String chosen = SettingProvider.getListPreferenceValue("pref_camera_flashmode_key");
        assertEquals("on", chosen);
        assertEquals(chosen, cameraParameters().getFlashMode());

        // Level 10 must turn the flash off and disable its button. Level 80 must enable the button
        // again and bring back the user's choice.
        mActivity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10));
        Host.settle();
        assertEquals("off", cameraParameters().getFlashMode());
        assertFalse(mActivity.findViewById(R.id.flash_control_circle).isEnabled());

        mActivity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Host.settle();
        assertTrue(mActivity.findViewById(R.id.flash_control_circle).isEnabled());
        assertEquals(chosen, cameraParameters().getFlashMode());
    }

    @Test
    public void twoTapsBeforeTheScreenCatchesUpBothReachTheCamera() throws Exception {
        ((CameraPopButton) mActivity.findViewById(R.id.filter_btn)).popButtonOnClick();
        Host.settle();
        // tapEntry does not settle, so the flash click follows before the filter choice has been
        // handled; both changes must still end up in the parameters.
        tapEntry("pref_camera_filters_key", "sepia");
        mActivity.findViewById(R.id.flash_control_circle).performClick();
        Host.settle();
        assertEquals("sepia", cameraParameters().getColorEffect());
        assertEquals("on", cameraParameters().getFlashMode());
    }

    @Test
    public void filterButtonSetsTheCameraColourEffect() throws Exception {
        ((CameraPopButton) mActivity.findViewById(R.id.filter_btn)).popButtonOnClick();
        Host.settle();
        pick("pref_camera_filters_key", "sepia");
        assertEquals("sepia", cameraParameters().getColorEffect());
    }

    @Test
    public void pictureSizeFromTheSettingsMenuRestartsThePreviewAtThatSize() throws Exception {
        // The settings entrance is opened in professional mode. Then tapRow opens the picture-size
        // row's own pop menu, and pick chooses the size in it.
        click(R.id.concise_complex_switcher);
        ((CameraSettingButton) mActivity.findViewById(R.id.setting_entrance)).popButtonOnClick();
        Host.settle();
        tapRow("pref_camera_picturesize_key");
        pick("pref_camera_picturesize_key", "1920x1080");
        Camera.Size size = cameraParameters().getPictureSize();
        assertEquals(1920, size.width);
        assertEquals(1080, size.height);
        // After the size change, the preview must be running again.
        assertTrue(shadowOf(
                mControler.mCameraManager.getCameraDeviceInterface().getCamera()).isPreviewing());
    }

    @Test
    public void restoreRowGivesTheDefaultsBackAfterTheConfirmation() throws Exception {
        // choose sets values without the menus, so the restore row has non-default values to
        // reset.
        choose("pref_camera_compositionline_key", "composition");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.composition_line).getVisibility());
        choose("pref_camera_picturesize_key", "1280x960");
        assertEquals(1280, cameraParameters().getPictureSize().width);

        click(R.id.concise_complex_switcher);
        ((CameraSettingButton) mActivity.findViewById(R.id.setting_entrance)).popButtonOnClick();
        Host.settle();
        // the last tab, the common settings
        ViewPager pager = find(mActivity.getWindow().getDecorView(), ViewPager.class);
        // The last index selects the final page of the tab pager.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Host.settle();
        tapRow("pref_camera_restore_key");
        // button1 of the rotate dialog confirms; the defaults come back only after this click.
        mActivity.getWindow().getDecorView().findViewById(R.id.rotate_dialog_button1).performClick();
        Host.settle();

        // After the restore, the mode is back to simple (0), composition lines are off and hidden,
        // and the picture size is back to the default, whose width is 4160 here.
        assertEquals("0", SettingProvider.getListPreferenceValue("pref_camera_mode_key"));
        assertEquals("off", SettingProvider.getListPreferenceValue("pref_camera_compositionline_key"));
        assertEquals(View.GONE, mActivity.findViewById(R.id.composition_line).getVisibility());
        assertEquals(4160, cameraParameters().getPictureSize().width);
    }

    @Test
    public void levelShowsOnlyInProfessionalModeWhenOn() throws Exception {
        // The same level view object is checked through three mode switches.
        View level = mActivity.findViewById(R.id.gradienter_layout);
        click(R.id.concise_complex_switcher);
        // Going to simple mode hides the level, and going back shows it again without a new
        // choice, so the gradienter choice survives the round trip.
        tapValue(openProButton("GRADIENTER_SETTING"), "pref_camera_gradienter_key", "on");
        assertEquals(View.VISIBLE, level.getVisibility());
        click(R.id.concise_complex_switcher);
        assertEquals(View.GONE, level.getVisibility());
        click(R.id.concise_complex_switcher);
        assertEquals(View.VISIBLE, level.getVisibility());
    }

    @Test
    public void photoCarriesTheLocationWhenLocationTaggingIsOn() throws Exception {
        LocationManager locations = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so that choosing on is accepted; the next test turns both providers off
        // and sees the value stay off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        choose("pref_camera_recordlocation_key", "on");
        assertEquals("on", SettingProvider.getListPreferenceValue("pref_camera_recordlocation_key"));
        // a photo at each of two places, their fixes a minute apart (the app takes at most one a second):
        // the row and the JPEG's EXIF carry that place
        long minutes = 0;
        // The second place is in the southern and western hemispheres, so negative latitude and
        // longitude are checked too.
        for (double[] place : new double[][] {{48.2, 16.37}, {-22.91, -43.17}}) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(place[0]);
            here.setLongitude(place[1]);
            here.setTime(System.currentTimeMillis());
            // minutes++ gives the two fixes elapsed times of 0 and 60 s.
            here.setElapsedRealtimeNanos(minutes++ * 60_000_000_000L);
            shadowOf(locations).simulateLocation(here);
            Host.settle();

            click(R.id.photo_shutter_button);
            Host.settle();
            // Sorting by _ID descending puts the newest row first, so moveToFirst lands on the
            // photo just taken.
            try (Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.ImageColumns.LATITUDE, MediaStore.Images.ImageColumns.LONGITUDE,
                            MediaStore.Images.ImageColumns.DATA}, null, null, MediaStore.Images.ImageColumns._ID + " DESC")) {
                assertTrue("no photo saved", c.moveToFirst());
                // The media store columns are held to 1e-6 and the EXIF values to 1e-5, because
                // EXIF keeps coordinates as degree, minute and second rationals and getLatLong
                // returns floats.
                assertEquals(place[0], c.getDouble(0), 1e-6);
                assertEquals(place[1], c.getDouble(1), 1e-6);
                float[] latLong = new float[2];
                assertTrue("no GPS tags", new ExifInterface(c.getString(2)).getLatLong(latLong));
                assertEquals(place[0], latLong[0], 1e-5);
                assertEquals(place[1], latLong[1], 1e-5);
            }
        }

        // tagging off: the next photo's JPEG carries no location
        choose("pref_camera_recordlocation_key", "off");
        click(R.id.photo_shutter_button);
        Host.settle();
        try (Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, MediaStore.Images.ImageColumns._ID + " DESC")) {
            assertTrue("no photo saved", c.moveToFirst());
            // getLatLong returns false when the file has no GPS tags.
            assertFalse("GPS tags", new ExifInterface(c.getString(0)).getLatLong(new float[2]));
        }
    }

    @Test
    public void locationTaggingWithLocationOffOffersTheLocationSettings() throws Exception {
        LocationManager locations = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, choosing on leaves the value at off and shows a dialog instead.
        choose("pref_camera_recordlocation_key", "on");
        assertEquals("off", SettingProvider.getListPreferenceValue("pref_camera_recordlocation_key"));

        // Confirming the dialog turns tagging on and starts the system location settings screen.
        mActivity.getWindow().getDecorView().findViewById(R.id.rotate_dialog_button1).performClick();
        assertEquals("on", SettingProvider.getListPreferenceValue("pref_camera_recordlocation_key"));
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(mActivity).getNextStartedActivity().getAction());
    }

    @Test
    public void sdCardStorageSavesPhotosOnTheCardUntilItIsEjected() throws Exception {
        // The store path starts out internal.
        assertEquals("internal", SettingProvider.getListPreferenceValue("pref_camera_storepath_key"));
        choose("pref_camera_storepath_key", "external");
        // Storage.getDirectory must follow the preference to DCIM/Camera on the card.
        assertEquals(new File(mSdCard, "DCIM/Camera"), new File(Storage.getDirectory()));

        click(R.id.photo_shutter_button);
        Host.settle();
        try (Cursor c = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            assertTrue("no photo saved", c.moveToFirst());
            File photo = new File(c.getString(0));
            assertEquals(new File(mSdCard, "DCIM/Camera"), photo.getParentFile());
            // A non-empty file shows the JPEG was really written to the card.
            assertTrue(photo.length() > 0);
        }

        // the card is ejected: back to the phone's storage, with a toast, and the camera closes
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, android.net.Uri.fromFile(mSdCard)));
        Host.settle();
        assertEquals("internal", Storage.getStorage());
        assertEquals("internal", SettingProvider.getListPreferenceValue("pref_camera_storepath_key"));
        assertEquals(mActivity.getString(R.string.sdcard_unmounted), ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());
    }
}
