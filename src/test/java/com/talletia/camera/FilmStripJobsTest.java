/*
 * Robolectric tests of the film strip inside CameraActivity. startWithMedia registers a mounted
 * internal storage volume, starts the camera and, while it is paused, seeds the camera folder with
 * an older photo, a video and a newer photo (files plus MediaStore rows) that resume then loads.
 * Tests drive the UI with synthetic touch events (drag, tap), performClick and key events, calling
 * Host.settle after each step. They read results from the strip's current id, the activity's
 * private mDataAdapter, media rows, files, started intents, dialogs, toasts and the latest popup.
 * Id 0 is the camera preview; the seeded items follow newest first, so the page number counts
 * media items only.
 */
package com.talletia.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talletia.camera.filmStripView.data.LocalData;
import com.talletia.camera.filmStripView.data.LocalDataAdapter;
import com.talletia.camera.filmStripView.ui.AlertEditDialog;
import com.talletia.camera.filmStripView.ui.FilmStripView;
import com.talletia.camera.shadows.ShadowJpegCamera;
import com.talletia.camera.util.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * The film strip of the running CameraActivity, with photos and a video in the camera
 * folder: browsing, the panel buttons and the pop menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmStripJobsTest {

    /**
     * Null until startWithMedia runs; the trim test uses it to pause and resume around an activity
     * result.
     */
    private ActivityController<CameraActivity> mController;
    private CameraActivity mActivity;
    /**
     * The camera folder; startWithMedia empties it so each test sees only its own three files.
     */
    private File mDir;
    /**
     * Content Uris of the seeded rows, with DATE_TAKEN 1000, 2000 and 3000, used to identify the
     * current item.
     */
    private Uri mOldPhoto;
    private Uri mVideo;
    private Uri mNewPhoto;

    /** Starts the camera; while it is paused a photo, a newer video and a newer photo are saved. */
    private void startWithMedia() throws Exception {
        // the device's internal storage, which holds the camera folder
        File root = new File(System.getProperty("java.io.tmpdir"), "strip-storage");
        // Registers the storage volume before the camera starts, rooted in a folder under
        // java.io.tmpdir.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("internal", root, "internal", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).build());
        mController = Host.startCamera(Intent.ACTION_MAIN);
        mActivity = mController.get();
        // Pausing before the inserts makes resume load the strip with all three items.
        mController.pause();
        // the camera folder is kept from the first start in this process; its files from earlier tests go
        mDir = new File(Storage.getDirectory());
        // mkdirs ensures the folder exists, so listFiles returns an array rather than null.
        mDir.mkdirs();
        for (File f : mDir.listFiles()) {
            f.delete();
        }
        mOldPhoto = insert(Images.Media.EXTERNAL_CONTENT_URI, "IMG_1.jpg", 1000L);
        mVideo = insert(Video.Media.EXTERNAL_CONTENT_URI, "VID_2.mp4", 2000L);
        mNewPhoto = insert(Images.Media.EXTERNAL_CONTENT_URI, "IMG_3.jpg", 3000L);
        mController.resume();
        Host.settle();
    }

    private Uri insert(Uri table, String name, long dateTaken) throws Exception {
        // The table Uri alone decides whether a video or a photo is written.
        boolean video = table.equals(Video.Media.EXTERNAL_CONTENT_URI);
        File file = new File(mDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A video gets 1024 zero bytes rather than real video data; a photo gets a JPEG that
            // decodes.
            out.write(video ? new byte[1024] : ShadowJpegCamera.makeJpeg(64, 48));
        }
        ContentValues v = new ContentValues();
        // The title is the name up to its first dot, e.g. "IMG_3.jpg" gives "IMG_3"; a name
        // without a dot makes substring(0, -1) throw.
        v.put(Images.ImageColumns.TITLE, name.substring(0, name.indexOf('.')));
        v.put(Images.ImageColumns.DISPLAY_NAME, name);
        v.put(Images.ImageColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        v.put(Images.ImageColumns.DATE_TAKEN, dateTaken);
        v.put(Images.ImageColumns.DATA, file.getAbsolutePath());
        v.put(Images.ImageColumns.SIZE, file.length());
        // The image column constants are also used for the video row, since the column names
        // shared by both tables are the same strings.
        v.put(Images.ImageColumns.WIDTH, 64);
        v.put(Images.ImageColumns.HEIGHT, 48);
        if (video) {
            // 12000 ms is what the details dialog shows as 00:12, and it is at least the 10 s that
            // the trim test needs.
            v.put(Video.VideoColumns.DURATION, 12000L);
        } else {
            v.put(Images.ImageColumns.ORIENTATION, 0);
        }
        return mActivity.getContentResolver().insert(table, v);
    }

    private FilmStripView strip() {
        return (FilmStripView) mActivity.findViewById(R.id.filmstrip_view);
    }

    private LocalData current() {
        LocalDataAdapter adapter = ReflectionHelpers.getField(mActivity, "mDataAdapter");
        // The strip's current id is used directly as the adapter index, so id 0 is the preview
        // entry.
        return adapter.getLocalData(strip().getCurrentId());
    }

    /** Columns of a media row, or null when the row is gone. */
    private String[] row(Uri uri, String... columns) {
        try (Cursor c = mActivity.getContentResolver().query(uri, columns, null, null, null)) {
            // An empty cursor means the row was deleted, which the tests check as null; values are
            // read as strings, so an orientation of 90 comes back as "90".
            if (!c.moveToFirst()) {
                return null;
            }
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = c.getString(i);
            }
            return values;
        }
    }

    /**
     * Coordinates are fractions of the decor view size; four moves 10 ms apart go evenly from
     * start to end, with the up at 50 ms, e.g. a 1000-px-wide drag from 0.9 to 0.1 passes x = 900,
     * 700, 500, 300, 100.
     */
    private void drag(float x0, float y0, float x1, float y1) throws Exception {
        View root = mActivity.getWindow().getDecorView();
        float w = root.getWidth();
        float h = root.getHeight();
        long t = SystemClock.uptimeMillis();
        mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * x0, h * y0, 0));
        for (int i = 1; i <= 4; i++) {
            mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    w * (x0 + (x1 - x0) * i / 4), h * (y0 + (y1 - y0) * i / 4), 0));
        }
        mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * x1, h * y1, 0));
        Host.settle();
    }

    /** The user's swipe to the next item. */
    private void swipeLeft() throws Exception {
        // The finger moves right to left across the middle of the screen, which advances the strip
        // by one item.
        drag(0.9f, 0.5f, 0.1f, 0.5f);
    }

    /** Swiping the current item up off the screen. */
    private void swipeUp() throws Exception {
        drag(0.5f, 0.8f, 0.5f, 0.2f);
    }

    /** A tap on a view through the window, as the finger gives it. */
    private void tap(View v) throws Exception {
        // The tap lands at the view's center in window coordinates and passes through the
        // activity's touch dispatch, unlike performClick.
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    private void click(int id) throws Exception {
        // Fails if the view has no click listener, since performClick then returns false.
        assertTrue(mActivity.findViewById(id).performClick());
        Host.settle();
    }

    /** Waits for the deletion thread; a deletion that never removes the file fails after 20 rounds. */
    private void waitForDeletion(File file) throws Exception {
        LocalDataAdapter adapter = ReflectionHelpers.getField(mActivity, "mDataAdapter");
        // Stops early once all deletion tasks have finished and the file is gone, and settles at
        // most 20 times otherwise; callers assert whether the file still exists.
        for (int i = 0; i < 20 && (!adapter.isDeletionTaskAllFinish() || file.exists()); i++) {
            Host.settle();
        }
        assertTrue(adapter.isDeletionTaskAllFinish());
        Host.settle();
    }

    private String pageNum() {
        return ((TextView) mActivity.findViewById(R.id.page_num)).getText().toString();
    }

    private int visibility(int id) {
        return mActivity.findViewById(id).getVisibility();
    }

    /** The view of this id in the window (rotate dialogs and the undo bar are there), or null. */
    private View windowView(int id) {
        return mActivity.getWindow().getDecorView().findViewById(id);
    }

    /** The pop menu's item texts. */
    private String[] popMenuItems() {
        // The popup is taken as the application's latest one and must be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no pop menu", popup);
        assertTrue(popup.isShowing());
        ListAdapter items = ((ListView) popup.getContentView().findViewById(R.id.filmStripPopMenuList)).getAdapter();
        String[] texts = new String[items.getCount()];
        for (int i = 0; i < texts.length; i++) {
            // The cast to String means the adapter holds the menu texts themselves.
            texts[i] = (String) items.getItem(i);
        }
        return texts;
    }

    private void clickPopMenuItem(int position) throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.filmStripPopMenuList);
        // Passes a null item view and reuses the position as the id.
        list.performItemClick(null, position, position);
        Host.settle();
    }

    private String[] array(int id) {
        return mActivity.getResources().getStringArray(id);
    }

    /** Photos and videos follow the preview newest first; each gets its panel and page number. */
    @Test
    public void swipingBrowsesTheCameraFolderNewestFirst() throws Exception {
        startWithMedia();
        FilmStripView strip = strip();
        // After start the strip sits on the camera preview, id 0, and shows no panel.
        assertEquals(0, strip.getCurrentId());
        assertTrue(strip.inCameraFullscreen());
        assertEquals(View.GONE, visibility(R.id.rotate_filmstrip_panel_layout));

        swipeLeft();
        assertEquals(mNewPhoto, current().getContentUri());
        // The count of 3 excludes the preview, so the first media item is page 1.
        assertEquals("1/3", pageNum());
        assertEquals(View.VISIBLE, visibility(R.id.rotate_filmstrip_panel_layout));
        assertTrue(CameraActivity.isFilmStripView);
        assertEquals(View.VISIBLE, visibility(R.id.slide_show_layout));
        // The trim button appears for the video only, and the slideshow entry for photos only, as
        // the next swipe shows.
        assertEquals(View.GONE, visibility(R.id.filmstrip_bottom_control_trim));

        swipeLeft();
        assertEquals(mVideo, current().getContentUri());
        assertEquals("2/3", pageNum());
        assertEquals(View.GONE, visibility(R.id.slide_show_layout));
        assertEquals(View.VISIBLE, visibility(R.id.filmstrip_bottom_control_trim));

        swipeLeft();
        assertEquals(mOldPhoto, current().getContentUri());
        assertEquals("3/3", pageNum());
    }

    /** The gallery entry opens the gallery app; with none installed the strip goes back to the preview. */
    @Test
    public void galleryEntryOpensTheGalleryApp() throws Exception {
        startWithMedia();
        swipeLeft();
        click(R.id.gallery_entry_layout);
        // With no gallery installed nothing is started and the strip returns to the preview.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(0, strip().getCurrentId());

        // Robolectric resolves the main intent, not its gallery selector, so this filter has both (as galleries' do)
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Gallery");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_APP_GALLERY);
        shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        swipeLeft();
        click(R.id.gallery_entry_layout);
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertNotNull(started);
        // The main intent is the one resolved, while the gallery category sits on its selector.
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    /** Slideshow, edit, set as and share of the current photo. */
    @Test
    public void photoButtonsHandThePhotoToOtherApps() throws Exception {
        startWithMedia();
        swipeLeft();

        click(R.id.slide_show_layout);
        Intent show = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, show.getAction());
        assertEquals(mNewPhoto, show.getData());
        assertEquals("image/jpeg", show.getType());
        assertTrue(show.getBooleanExtra("slideshow", false));
        // The slideshow starts at index 0 with the current photo.
        assertEquals(0, show.getIntExtra("photo-index", -1));
        assertEquals(mNewPhoto.toString(), show.getStringExtra("media-item-path"));
        // media-set-path is the hash code of the folder path in lower case, as a decimal string.
        assertEquals("" + mDir.getPath().toLowerCase().hashCode(), show.getStringExtra("media-set-path"));

        click(R.id.filmstrip_bottom_control_edit);
        IntentForResult edit = shadowOf(mActivity).getNextStartedActivityForResult();
        // The started intent carries the editor intent in EXTRA_INTENT and uses request code 100.
        assertEquals(100, edit.requestCode);
        Intent editor = edit.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, editor.getAction());
        assertEquals(mNewPhoto, editor.getData());
        assertEquals("image/jpeg", editor.getType());

        click(R.id.filmstrip_bottom_control_setas);
        // Set-as and share also wrap their real intent in EXTRA_INTENT.
        Intent setAs = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(mNewPhoto, setAs.getData());
        assertEquals("image/jpeg", setAs.getStringExtra("mimeType"));

        click(R.id.filmstrip_bottom_control_share);
        Intent share = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(mNewPhoto, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The delete button deletes after its confirmation, with no undo. */
    @Test
    public void deleteButtonDeletesAfterConfirmation() throws Exception {
        startWithMedia();
        swipeLeft();
        File file = new File(current().getPath());

        click(R.id.filmstrip_bottom_control_delete);
        // The confirmation's positive button is looked up in the window; it exists only once the
        // dialog is shown.
        View ok = windowView(R.id.rotate_dialog_button1);
        assertNotNull("no confirmation", ok);
        ok.performClick();
        waitForDeletion(file);
        assertNull(row(mNewPhoto, Images.Media._ID));
        assertFalse(file.exists());
        assertNull(windowView(R.id.camera_undo_deletion_bar));
        // After the deletion the strip moves to the next item, the video, and the count drops to
        // two.
        assertEquals(mVideo, current().getContentUri());
        assertEquals("1/2", pageNum());
    }

    /** Swiping the last photo out shows the undo bar; undo brings it back, the next touch commits. */
    @Test
    public void swipedOutPhotoCanBeUndoneUntilTheNextTouch() throws Exception {
        startWithMedia();
        swipeLeft();
        swipeLeft();
        // Three swipes reach the oldest photo, page 3/3.
        swipeLeft();
        File file = new File(current().getPath());

        // Swiping up removes the item from the strip pending a commit, so the count drops to 2/2
        // while the file and row remain.
        swipeUp();
        View bar = windowView(R.id.camera_undo_deletion_bar);
        assertNotNull("no undo bar", bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(mVideo, current().getContentUri());
        assertEquals("2/2", pageNum());
        // The undo button is tapped through window touch dispatch; undo restores the count to 2/3.
        tap(bar.findViewById(R.id.camera_undo_deletion_button));
        assertEquals("2/3", pageNum());
        assertTrue(file.exists());
        assertNotNull(row(mOldPhoto, Images.Media._ID));

        swipeLeft();
        assertEquals(mOldPhoto, current().getContentUri());
        swipeUp();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Any touch on the strip while the bar shows commits the pending deletion of both file and
        // row.
        tap(strip());
        waitForDeletion(file);
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(row(mOldPhoto, Images.Media._ID));
        assertFalse(file.exists());
        assertEquals(mVideo, current().getContentUri());
    }

    /** Trim starts the trimmer for a video of 10 s or more; on return the strip keeps its place. */
    @Test
    public void trimStartsTheTrimmerForLongVideos() throws Exception {
        startWithMedia();
        swipeLeft();
        swipeLeft();
        ContentValues shorter = new ContentValues();
        // 9999 ms is just under 10 s and starts nothing, while 10000 ms starts the trimmer, so the
        // limit is inclusive.
        shorter.put(Video.VideoColumns.DURATION, 9999L);
        mActivity.getContentResolver().update(mVideo, shorter, null, null);
        click(R.id.filmstrip_bottom_control_trim);
        assertNull(shadowOf(mActivity).getNextStartedActivityForResult());

        ContentValues longer = new ContentValues();
        longer.put(Video.VideoColumns.DURATION, 10000L);
        mActivity.getContentResolver().update(mVideo, longer, null, null);
        click(R.id.filmstrip_bottom_control_trim);
        IntentForResult trim = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(100, trim.requestCode);
        assertEquals("android.intent.action.TRIM", trim.intent.getAction());
        assertEquals(mVideo, trim.intent.getData());
        // The trim intent carries the file path as well as the content Uri.
        assertEquals(new File(mDir, "VID_2.mp4").getPath(), trim.intent.getStringExtra("media-item-path"));

        // the trimmer saves the trimmed video as the newest one while the camera is in the background
        mController.pause();
        // The trimmed result gets DATE_TAKEN 4000, making it the newest, and the result is
        // delivered while the activity is paused.
        insert(Video.Media.EXTERNAL_CONTENT_URI, "VID_4.mp4", 4000L);
        shadowOf(mActivity).receiveResult(trim.intent, Activity.RESULT_OK, null);
        mController.resume();
        Host.settle();
        // Id 2 is now the new photo: 0 is the preview, 1 is VID_4, 2 is IMG_3; this gives 2/4 and
        // no trim button.
        assertEquals(2, strip().getCurrentId());
        assertEquals(mNewPhoto, current().getContentUri());
        assertEquals("2/4", pageNum());
        assertEquals(View.GONE, visibility(R.id.filmstrip_bottom_control_trim));
    }

    /** The details button of a video lists its details in a dialog. */
    @Test
    public void detailsButtonShowsTheVideoDetails() throws Exception {
        startWithMedia();
        swipeLeft();
        swipeLeft();
        click(R.id.filmstrip_bottom_control_details);
        TextView title = (TextView) windowView(R.id.rotate_dialog_title);
        assertNotNull("no details dialog", title);
        // "2 of 3" is the video's position among the three media items.
        assertEquals("Details (2 of 3)", title.getText().toString());
        // The dialog's content view holds a ListView as its first child, whose items are the
        // detail lines.
        ListAdapter lines = ((ListView) ((ViewGroup) windowView(R.id.rotate_dialog_content_view))
                .getChildAt(0)).getAdapter();
        List<Object> texts = new ArrayList<Object>();
        for (int i = 0; i < lines.getCount(); i++) {
            texts.add(lines.getItem(i));
        }
        assertTrue(texts.toString(), texts.contains("Title: VID_2"));
        // 12000 ms is shown as 00:12.
        assertTrue(texts.toString(), texts.contains("Duration: 00:12"));
    }

    /** The menu button and the MENU key open the film strip menu of the current item. */
    @Test
    public void menuButtonAndKeyOpenTheItemsMenu() throws Exception {
        startWithMedia();
        swipeLeft();
        click(R.id.operation_menu_btn);
        // A photo's menu texts match the image array resource; the video's match the video array.
        assertArrayEquals(array(R.array.film_strip_image_popmenu_array), popMenuItems());

        swipeLeft();
        // The MENU key opens the same menu as the button, here for the video.
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Host.settle();
        assertArrayEquals(array(R.array.film_strip_video_popmenu_array), popMenuItems());
    }

    /** Rename from the menu renames the file and its media row; a taken name is refused. */
    @Test
    public void renameFromTheMenuRenamesFileAndRow() throws Exception {
        startWithMedia();
        swipeLeft();
        click(R.id.operation_menu_btn);
        // Position 2 of the photo menu opens the rename dialog, prefilled with the title without
        // its extension.
        clickPopMenuItem(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertEditDialog);
        assertTrue(dialog.isShowing());
        TextView edit = (TextView) dialog.findViewById(R.id.rotate_dialog_edit_text);
        assertEquals("IMG_3", edit.getText().toString());

        // IMG_1 already exists as IMG_1.jpg, so the dialog stays open and the toast reports the
        // clash.
        edit.setText("IMG_1");
        dialog.findViewById(R.id.rotate_dialog_button1).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.rename_fail_recording_exist), ShadowToast.getTextOfLatestToast());

        edit.setText("Beach");
        dialog.findViewById(R.id.rotate_dialog_button1).performClick();
        Host.settle();
        assertFalse(dialog.isShowing());
        // The file keeps its .jpg extension, while title and display name become "Beach" without
        // it.
        String path = new File(mDir, "Beach.jpg").getPath();
        assertTrue(new File(path).exists());
        assertFalse(new File(mDir, "IMG_3.jpg").exists());
        assertArrayEquals(new String[] {path, "Beach", "Beach"}, row(mNewPhoto,
                Images.Media.DATA, Images.Media.TITLE, Images.Media.DISPLAY_NAME));
        assertEquals(path, current().getPath());
    }

    /** Rotate right and left from the menu turn the photo's row and EXIF orientation. */
    @Test
    public void rotateFromTheMenuTurnsThePhoto() throws Exception {
        startWithMedia();
        swipeLeft();
        String path = current().getPath();
        click(R.id.operation_menu_btn);
        // Position 0 turns right: orientation 90 both in the row and in the file's EXIF.
        clickPopMenuItem(0);
        assertEquals("90", row(mNewPhoto, Images.Media.ORIENTATION)[0]);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));

        click(R.id.operation_menu_btn);
        // Two left turns from 90 give 90 − 180, which wraps to 270.
        clickPopMenuItem(1);
        click(R.id.operation_menu_btn);
        clickPopMenuItem(1);
        assertEquals("270", row(mNewPhoto, Images.Media.ORIENTATION)[0]);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270,
                new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
    }
}
