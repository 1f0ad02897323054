/*
 * Hosts the camera screen and a swipeable film strip of saved photos and videos in one activity
 * locked to portrait. A MainControler chosen in onCreate owns the capture UI and receives every
 * lifecycle, key, orientation and focus event, often split into calls before and after the
 * matching super call. The film strip shows a data adapter whose fixed first item is the live
 * camera preview, so id 0 is the camera and later ids are media. Its listener callbacks switch
 * between the preview controls and the film strip panels, show or hide the system bars and pick
 * image or video buttons. Deletions wait behind an undo bar and are committed on the next touch,
 * back press or return to the preview. A MainHandler on the main looper runs delayed work keyed by
 * message codes: hiding the bars, refreshing the thumbnail, debounced user interaction, releasing
 * keep-screen-on and post-deletion checks.
 */
package com.talletia.camera;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.device.CameraFeatures;
import com.talletia.camera.filmStripView.data.CameraDataAdapter;
import com.talletia.camera.filmStripView.data.CameraPreviewData;
import com.talletia.camera.filmStripView.data.FixedFirstDataAdapter;
import com.talletia.camera.filmStripView.data.LocalData;
import com.talletia.camera.filmStripView.data.LocalDataAdapter;
import com.talletia.camera.filmStripView.data.LocalMediaObserver;
import com.talletia.camera.filmStripView.data.MediaDetails;
import com.talletia.camera.filmStripView.ui.AlertEditDialog;
import com.talletia.camera.filmStripView.ui.DetailsDialog;
import com.talletia.camera.filmStripView.ui.FilmStripPopMenu;
import com.talletia.camera.filmStripView.ui.FilmStripView;
import com.talletia.camera.maincontroler.ControlerUI;
import com.talletia.camera.maincontroler.DoubleModeControler;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.maincontroler.SingleModeControler;
import com.talletia.camera.moduleview.AttachPhotoModuleView;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateLayout;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.ui.toast.RotateTextToast;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.UtilThemeZte;
import com.talletia.camera.util.data.OrientationParam;

import java.io.File;

/**
 * Receives menu visibility changes, which it ignores, and clicks on the film strip panel buttons,
 * which onClick routes by view id.
 */
public class CameraActivity extends Activity implements ActionBar.OnMenuVisibilityListener, View.OnClickListener {
    private static final String TAG = "CAM_CameraActivity";
    public static final String MEDIA_ITEM_PATH = "media-item-path";
    /**
     * Static and public, so it is readable without an instance; setPreviewControlsVisibility sets
     * it true while the film strip panel is visible and false while the preview controls are.
     */
    public static boolean isFilmStripView = false;
    private MainControler mMainControler = null;

    private View mCameraActivityRootView = null;
    /**
     * Milliseconds a burst of user interaction must go quiet before the controller hears of it;
     * each new interaction restarts the wait.
     */
    private final int INTERACTION_DELAY_TIME = 200;
    /**
     * 2 * 60 * 1000 = 120000 ms, the period keepScreenOnAwhile holds the screen on.
     */
    private final int SCREEN_DELAY = 2 * 60 * 1000;
    /**
     * Film strip rotation in degrees as rounded by Util.roundOrientation; the pop menu, the rotate
     * dialogs and the preview layout all follow it.
     */
    protected int mOrientation = 0;
    /**
     * Free space from Storage.getAvailableSpace, refreshed by updateStorageSpace; isStorageFull
     * refreshes it before every comparison.
     */
    private long mStorageSpace = 52428800L;
    private final String VOICE_ASSITANT_KEY = "voice_camera";
    /**
     * Set by setScreenBrightnessToMax from the auto-brightness setting, so resetScreenBrightness
     * knows whether to turn auto brightness back on.
     */
    private boolean isAutoBrightness = false;
    private final int maxBrightness = 220;
    /**
     * Level read just before raising brightness; resetScreenBrightness writes it back on pause.
     */
    private int oldBrightness = 255;
    /**
     * Set once the low-power dialog has appeared, so checkPowerLowLevel prompts only once until
     * setShowLowPower(false) is called.
     */
    private boolean mShowPowerLow = false;
    private static final String ACTION_NEXTGEN_EDIT = "action_nextgen_edit";
    /**
     * Request code for the editor and trim launches; its result tells onResume not to jump back to
     * the camera preview.
     */
    private static final int REQ_CODE_DONT_SWITCH_TO_PREVIEW = 100;
    private Rotatable filmStripLayout;
    private Rotatable filmStripPanelLayout;
    private RotateLayout previewViewLayout;
    private FrameLayout mAboveFilmstripControlLayout;
    private FilmStripView mFilmStripView;
    private CameraPreviewData mCameraPreviewData;
    private LocalDataAdapter mWrappedDataAdapter;
    private LocalDataAdapter mDataAdapter;
    private LocalMediaObserver mLocalImagesObserver;
    private LocalMediaObserver mLocalVideosObserver;
    private MyOrientationEventListener mOrientationListener;
    private RelativeLayout mFilmstripTopPanel;
    private LinearLayout mFilmStripBottomPanel;
    private LinearLayout mFilmStripDetailsLayout;
    private LinearLayout mFilmStripEditBtnLayout;
    private LinearLayout mFilmStripDeleteBtnLayout;
    private LinearLayout mFilmStripTrimBtnLayout;
    private LinearLayout mFilmStripSetAsBtnLayout;
    private LinearLayout mFilmStripShareBtnLayout;
    private ImageView mSlideShowLayout;
    private LinearLayout mFilmStripGalleryEntryLayout;
    private TextView mFilmStripPageNum;
    private ImageView mFilmStripOperationMenu;
    private ViewGroup mUndoDeletionBar;
    private AudioManager mAudioManager;
    private Handler mMainHandler;
    private AlertEditDialog mRenameDialog = null;
    private boolean mSecureCamera;

    /**
     * Message codes for MainHandler; most senders remove queued messages with the same code first,
     * so only one of each waits at a time.
     */
    private final int HIDE_ACTION_BAR = 1;
    private final int UPDATE_THUMBNAIL_BUTTON = 2;
    private final int USER_INTERACTION_DELAY = 3;
    private final int CLEAR_SCREEN_DELAY = 4;
    private final int PROCESS_AFTER_DELETION = 5;
    /**
     * How long the bars and panels stay up after being shown with auto hide.
     */
    private final long SHOW_ACTION_BAR_TIMEOUT_MS = 3000;
    /**
     * True while a removal sits in the adapter waiting to be committed or undone;
     * hideUndoDeletionBar clears it.
     */
    private boolean mPendingDeletion = false;
    /**
     * True between ACTION_DOWN and ACTION_UP on the undo button, so the touch that undoes a
     * deletion does not first commit it.
     */
    private boolean mIsUndoingDeletion = false;

    private FilmStripPopMenu popMenu = null;
    /**
     * Used by onResume: a REQ_CODE_DONT_SWITCH_TO_PREVIEW result sets it false so a media change
     * does not send the strip back to the preview, and onResume sets it true again after skipping
     * once.
     */
    private boolean mResetToPreviewOnResume = true;
    /**
     * True while the rename dialog or a share or set-as chooser is open; the orientation listener
     * then passes angle 0 so the film strip stops turning.
     */
    private boolean mSystemButtonAction = false;
    /**
     * Set after rotating an image so the thumbnail button is refreshed the next time the preview
     * controls are shown.
     */
    private boolean needUpdateThumbnail = false;
    /**
     * Drops the title bar and goes full screen on a black background; requestWindowFeature only
     * works before content is set, which is why onCreate calls this before setContentView.
     */
    public void setFullscreen(){
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//手动设置不显示标题栏
	      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	                  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	      getWindow().setBackgroundDrawableResource(R.color.black); 
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme, window features and the portrait lock are applied before super.onCreate and
        // setContentView, the points after which the window no longer accepts them.
        LogExt.e(TAG+LogExt.TAG_PRO, "CameraActivity onCreate");
        int themeStyle = UtilThemeZte.getZTEThemeStyle("Theme_ZTE_Light_NoTitleBar");
        // The theme is applied only when the lookup returns a value above this threshold;
        // otherwise the theme the activity already has is kept.
        if (themeStyle > 33554432) {
            setTheme(themeStyle);
        }

        setFullscreen();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Util.initialize(this);

        mSystemButtonAction = false;
        super.onCreate(savedInstanceState);

        boolean voiceAssitantOpen = false;
        // A true voice_camera extra makes onResume ask the controller for voice-controlled
        // capture; onResume reads the same extra again.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            voiceAssitantOpen = bundle.getBoolean(VOICE_ASSITANT_KEY);
            LogExt.e(TAG, "onCreate voiceAssitantOpen: " + voiceAssitantOpen);
        }
        mMainHandler = new MainHandler(getMainLooper());
        // Capture intents get the single-mode controller, all other launches the double-mode one.
        if (!Util.isCaptureIntent(this)) {
            mMainControler = new DoubleModeControler();
        } else {
            mMainControler = new SingleModeControler();
        }
        if (null != mMainControler) {
            // Pre-initialisation runs before the layout exists; initControler later receives the
            // root view and the separately inflated preview layout.
            mMainControler.preinitControler(this, voiceAssitantOpen);
        }
        setContentView(R.layout.c_camera_main);
        initFilmStripPanel();
        LayoutInflater inflater = getLayoutInflater();
        mCameraActivityRootView = findViewById(R.id.camera_main);
        // Inflated without a parent because it is handed to the controller and to
        // CameraPreviewData, which makes it the film strip's first item.
        View previewLayout = inflater.inflate(R.layout.c_camera_preview_view, null, false);
        if (null != mMainControler) {
            mMainControler.initControler(this, mCameraActivityRootView, previewLayout);
        }

        filmStripLayout = (Rotatable) findViewById(R.id.rotate_filmstrip_layout);
        filmStripPanelLayout = (Rotatable) findViewById(R.id.rotate_filmstrip_panel_layout);
        previewViewLayout = (RotateLayout) previewLayout.findViewById(R.id.rotate_preview_layout);
        mAboveFilmstripControlLayout = (FrameLayout) findViewById(R.id.camera_above_filmstrip_layout);
        mAboveFilmstripControlLayout.setFitsSystemWindows(true);
        mCameraPreviewData = new CameraPreviewData(previewLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The camera preview is kept as the fixed first item in front of the
        // stored photos and videos.
        mWrappedDataAdapter = new FixedFirstDataAdapter(
                new CameraDataAdapter(new ColorDrawable(
                getResources().getColor(R.color.photo_placeholder))), mCameraPreviewData);

        mFilmStripView = (FilmStripView) findViewById(R.id.filmstrip_view);

        if (mFilmStripView != null) {
            // The gap between film strip items comes from a dimension resource.
            mFilmStripView.setViewGap(getResources().getDimensionPixelSize(R.dimen.camera_film_strip_gap));
            mFilmStripView.setListener(mFilmStripListener);
        }

        if (!mSecureCamera) {
            // If secure camera feature is enabled, we must keep the
            // DataAdapter empty (all RequestLoad() func disabled).
            mDataAdapter = mWrappedDataAdapter;
            // Starts loading the stored media; onResume, notifyDeleteMedia and notifyStorageChange
            // repeat the same call to reload.
            mFilmStripView.setDataAdapter(mDataAdapter);
            mDataAdapter.requestLoad(getContentResolver());
        }

        // One observer per media table; while the activity is paused each records whether its
        // table changed, so onResume knows to reload. Both are unregistered in onDestroy.
        mLocalImagesObserver = new LocalMediaObserver();
        mLocalVideosObserver = new LocalMediaObserver();
        // Passing true also reports changes to descendant URIs such as single rows.
        this.getContentResolver().registerContentObserver(
                Images.Media.EXTERNAL_CONTENT_URI, true, mLocalImagesObserver);
        this.getContentResolver().registerContentObserver(
                Video.Media.EXTERNAL_CONTENT_URI, true, mLocalVideosObserver);
        // Created here but enabled only between onResume and onPause.
        mOrientationListener = new MyOrientationEventListener(this);
        // Capture intents cannot swipe into the film strip, so only the camera preview can be
        // reached.
        if (Util.isCaptureIntent(this)) {
            setSwipingEnabled(false);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Binds the top and bottom film strip panels and routes their buttons to onClick; it must run
     * after setContentView because it looks the views up in the activity layout.
     */
    private void initFilmStripPanel() {
        mFilmstripTopPanel = (RelativeLayout) findViewById(R.id.top_panel_of_filmstrip_layout);
        mFilmStripGalleryEntryLayout = (LinearLayout) findViewById(R.id.gallery_entry_layout);
        mFilmStripGalleryEntryLayout.setOnClickListener(this);
        mFilmStripPageNum = (TextView) findViewById(R.id.page_num);
        mFilmStripPageNum.setTextSize(20);
        mSlideShowLayout = (ImageView) findViewById(R.id.slide_show_layout);
        mFilmStripOperationMenu = (ImageView) findViewById(R.id.operation_menu_btn);
        mFilmStripOperationMenu.setOnClickListener(this);

        mFilmStripBottomPanel = (LinearLayout) findViewById(R.id.filmstrip_bottom_controls);
        mFilmStripDeleteBtnLayout = (LinearLayout) findViewById(R.id.filmstrip_bottom_control_delete);
        mFilmStripEditBtnLayout = (LinearLayout) findViewById(R.id.filmstrip_bottom_control_edit);
        mFilmStripTrimBtnLayout = (LinearLayout) findViewById(R.id.filmstrip_bottom_control_trim);
        mFilmStripShareBtnLayout = (LinearLayout) findViewById(R.id.filmstrip_bottom_control_share);
        mFilmStripSetAsBtnLayout = (LinearLayout) findViewById(R.id.filmstrip_bottom_control_setas);
        mFilmStripDetailsLayout = (LinearLayout) findViewById(R.id.filmstrip_bottom_control_details);
        mFilmStripSetAsBtnLayout.setOnClickListener(this);
        mFilmStripShareBtnLayout.setOnClickListener(this);
        mFilmStripTrimBtnLayout.setOnClickListener(this);
        mFilmStripEditBtnLayout.setOnClickListener(this);
        mFilmStripDeleteBtnLayout.setOnClickListener(this);
        mFilmStripDetailsLayout.setOnClickListener(this);
        mSlideShowLayout.setOnClickListener(this);
    }

    private void showFilmStripImagePanel() {
        mFilmstripTopPanel.setVisibility(View.VISIBLE);
        mFilmStripBottomPanel.setVisibility(View.VISIBLE);
    }

    private void hideFilmStripImagePanel() {
        mFilmstripTopPanel.setVisibility(View.GONE);
        mFilmStripBottomPanel.setVisibility(View.GONE);
    }

    /**
     * True only when both panels are visible; setSystemBarsVisibility always shows or hides them
     * together.
     */
    private boolean isFilmStripImagePanelShowing() {
        return (mFilmstripTopPanel.getVisibility() == View.VISIBLE)
                && (mFilmStripBottomPanel.getVisibility() == View.VISIBLE);
    }

    /**
     * Image items get slideshow, delete, edit, set-as and share, with details and trim hidden.
     */
    private void showFilmStripImageBottomPanel() {
        mFilmStripDetailsLayout.setVisibility(View.GONE);
        mFilmStripTrimBtnLayout.setVisibility(View.GONE);
        mSlideShowLayout.setVisibility(View.VISIBLE);
        mFilmStripDeleteBtnLayout.setVisibility(View.VISIBLE);
        mFilmStripEditBtnLayout.setVisibility(View.VISIBLE);
        mFilmStripSetAsBtnLayout.setVisibility(View.VISIBLE);
        mFilmStripShareBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Video items get delete, trim, share and details, with set-as, edit and slideshow hidden.
     */
    private void showFilmStripVideoBottomPanel() {
        mFilmStripSetAsBtnLayout.setVisibility(View.GONE);
        mFilmStripEditBtnLayout.setVisibility(View.GONE);
        mSlideShowLayout.setVisibility(View.GONE);
        mFilmStripDeleteBtnLayout.setVisibility(View.VISIBLE);
        mFilmStripTrimBtnLayout.setVisibility(View.VISIBLE);
        mFilmStripShareBtnLayout.setVisibility(View.VISIBLE);
        mFilmStripDetailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Tears down the controller, then the media observers, then ends the whole process after
     * super.onDestroy, so static state such as isFilmStripView does not carry into the next
     * launch.
     */
    @Override
    protected void onDestroy() {
        LogExt.e(TAG, "onDestroy");
        if (null != mMainControler) {
            mMainControler.deinitControler();
            mMainControler = null;
        }
        this.getContentResolver().unregisterContentObserver(mLocalImagesObserver);
        this.getContentResolver().unregisterContentObserver(mLocalVideosObserver);
        super.onDestroy();
       android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * The orientation listener stops first so no rotation reaches the controller while it pauses;
     * the controller is paused in two halves around super.onPause.
     */
    @Override
    protected void onPause() {
        LogExt.e(TAG, "onPause");
        if (null != mOrientationListener) {
            mOrientationListener.disable();
        }
        if (null != mMainControler) {
            mMainControler.pauseControlerBeforeSuper();
        }
        super.onPause();
        if (null != mMainControler) {
            mMainControler.pauseControlerAfterSuper();
        }

        // Wait a bit for the deletion to finish.
        for (int i = 0; i < 20 && !mDataAdapter.isDeletionTaskAllFinish(); i++) {
            // Waits at most 20 × 100 ms = 2 seconds for the adapter's deletion tasks, holding the
            // main thread meanwhile, then carries on whether or not they finished.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // From here on the observers record changes instead of acting on them, for onResume to
        // check.
        mLocalImagesObserver.setActivityPaused(true);
        mLocalVideosObserver.setActivityPaused(true);
        // A queued thumbnail refresh is dropped so it cannot run while paused.
        mMainHandler.removeMessages(UPDATE_THUMBNAIL_BUTTON);

        // The brightness saved in onResume is restored only on devices where the adapter enables
        // the max-brightness feature.
        if (AdapterSingleton.getInstance().isSupportSetScreenBrightnessToMax()) {
            resetScreenBrightness();
        }
    }

    /**
     * Reverses onPause: portrait lock, storage check, controller resume around super, orientation
     * listener, then a reload if media changed during the pause.
     */
    @Override
    protected void onResume() {
        LogExt.e(TAG, "onResume");
        // While the rename dialog is open, orientation stays unlocked and mSystemButtonAction
        // stays set, as filmStripRenameAction left them.
        boolean isShow = (null != mRenameDialog && mRenameDialog.isShowing());
        if (!isShow) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSystemButtonAction = false;
        }
        // Announces on every resume that the camera is opening, to any receivers of this action.
        sendBroadcast(new Intent("android.intent.action.OPENING_CAMERA"));

        // The result is ignored here; with no external storage it shows a dialog whose OK finishes
        // the activity.
        checkUSBMassStorageMode();

        boolean voiceAssitantOpen = false;
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            voiceAssitantOpen = bundle.getBoolean(VOICE_ASSITANT_KEY);
            LogExt.e(TAG, "onResume voiceAssitantOpen: " + voiceAssitantOpen);
        }

        if (null != mMainControler) {
            if (voiceAssitantOpen) {
                mMainControler.openVoiceControlCapture();
            }
            mMainControler.resumeControlerBeforeSuper();
        }
        super.onResume();
        if (null != mMainControler) {
            mMainControler.resumeControlerAfterSuper();
        }
        if (null != mOrientationListener) {
            mOrientationListener.enable();
        }

        // Reload the film strip if media changed while the activity was paused.
        if (mLocalVideosObserver.isMediaDataChangedDuringPause() || mLocalImagesObserver.isMediaDataChangedDuringPause()) {
            // Example: back from trim (request 100) with a changed video table, the strip stays on
            // the trimmed item and the flag returns to true; after any other return it goes to the
            // first item, the camera preview. The adapter reloads in both cases.
            if (!mSecureCamera) {
                LogExt.i(TAG, "onResume mediaDataChanged mResetToPreviewOnResume: "+mResetToPreviewOnResume);
            	if (mResetToPreviewOnResume) {
            		LogExt.i(TAG, "onResume goToFirstItem");
                    mFilmStripView.getController().goToFirstItem();
                } else {
                    mResetToPreviewOnResume = true;
                }
                mDataAdapter.requestLoad(getContentResolver());
            }
        }

        mResetToPreviewOnResume = true;

        // Cleared only after the reload decision, so changes recorded during the pause are read
        // first.
        mLocalImagesObserver.setActivityPaused(false);
        mLocalVideosObserver.setActivityPaused(false);
        if (AdapterSingleton.getInstance().isSupportSetScreenBrightnessToMax()) {
            setScreenBrightnessToMax();
        }
    }

    /**
     * REQ_CODE_DONT_SWITCH_TO_PREVIEW, whatever its result code, stops onResume from jumping to the
     * preview once; the crop activity's answer goes back to the capture intent's caller.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        LogExt.i(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);

        switch (requestCode) {
            case REQ_CODE_DONT_SWITCH_TO_PREVIEW: {
                mResetToPreviewOnResume = false;
                break;
            }

            case AttachPhotoModuleView.REQUEST_CROP: {
                setResult(resultCode, data);
                finish();
                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back leaves the activity only while the camera preview is full screen. Elsewhere it first
     * dismisses an open rotate dialog, or else commits any pending deletion (unless the undo
     * button is held) and scrolls back to the preview.
     */
    @Override
    public void onBackPressed() {
       LogExt.e(TAG, "onBackPressed");
       if (!mFilmStripView.inCameraFullscreen()) {
        if (DialogManager.getInstance().isShowing()) {
            DialogManager.getInstance().dismissDialog();
        }  else {
            if (mPendingDeletion && !mIsUndoingDeletion) {
                performDeletion();
            }
            mFilmStripView.getController().goToFirstItem();
        }
           return;
       }
       super.onBackPressed();
   }

    /**
     * The menu key opens the film strip pop menu, but onMenuKeyDownEvent returns false, so
     * super.onKeyDown still receives the key; other keys go to the controller and reach super only
     * if it does not consume them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            bRet = onMenuKeyDownEvent();
        } else if (null != mMainControler) {
            bRet = mMainControler.pressControlerKeyDown(keyCode, event);
        }
        if (bRet) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Key-up events go to the controller first and to super only when it declines them.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (null != mMainControler && mMainControler.pressControlerKeyUp(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Looks up the current item's type: 3 and 4 open the image or video pop menu, while the camera
     * preview and any other type do nothing.
     */
    private boolean onMenuKeyDownEvent() {
        int id = mFilmStripView.getCurrentId();
        LocalData localData = mDataAdapter.getLocalData(id);
        if (null != localData) {
            int dataType = localData.getLocalDataType();
            switch (dataType) {
                case 3: // local image
                    LogExt.w(TAG, "filmstrip keydown LOCAL_IMAGE");
                    showPopMemu(3);
                    break;

                case 4: // local video
                    LogExt.w(TAG, "filmstrip keydown LOCAL_VIDEO");
                    showPopMemu(4);
                    break;

                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Reuses one FilmStripPopMenu: an open menu is dismissed, its listener and items are replaced
     * for the data type, then it is shown below the rotating panel, offset by the top panel
     * height, at the current orientation. Item positions drive the listener switches, so the
     * string arrays and the cases in mImagePopMenuListener and mVideoPopMenuListener must stay in
     * the same order.
     */
    private void showPopMemu(int dataType) {
        if (popMenu != null) {
            popMenu.dismiss();
        }
        if (popMenu == null) {
            popMenu = new FilmStripPopMenu(this);
        }
        switch (dataType) {
            case 3:
                popMenu.setPopMenuItemClickListener(mImagePopMenuListener);
                popMenu.clearItem();
                popMenu.addItems(getResources().getStringArray(R.array.film_strip_image_popmenu_array));
                break;
            case 4:
                popMenu.setPopMenuItemClickListener(mVideoPopMenuListener);
                popMenu.clearItem();
                popMenu.addItems(getResources().getStringArray(R.array.film_strip_video_popmenu_array));
                break;
        }
        View view = (View) filmStripPanelLayout;
        int height = mFilmstripTopPanel.getHeight();
        popMenu.showAsDropDown(view, mOrientation, height);
        popMenu.setOrientation(mOrientation);
}


    /**
     * Shows a toast and returns false for a blank, already existing or rejected name, then renames
     * the file inside its folder and rewrites the matching media store row, found by content id,
     * with the new path, title and display name. LocalData is updated only after renameTo
     * succeeds; a failed renameTo or an UnsupportedOperationException returns false.
     */
    public boolean rename(String newName) {
    	LogExt.i(TAG, "heping rename enter");
    	int id = mFilmStripView.getCurrentId();
    	// A negative id means there is no current item.
    	if(id < 0){
    		return false;
    	}
    	LocalData localData = mDataAdapter.getLocalData(id);
    	String path = localData.getPath();
        long contentid = localData.getContentId();
        int type = localData.getLocalDataType();
        // Checked in order: blank, an existing file of that name, then Util.isValidFilename; the
        // first failing check picks the toast.
        if (null == newName || newName.trim().length() == 0) {
            String failedString = getResources().getString(R.string.filename_invalid);
            Toast.makeText(this, failedString, Toast.LENGTH_SHORT).show();
            LogExt.i(TAG, "heping rename enter 0001");
            return false;
        }
        if (Util.checkfileNameIsExsit(newName, path)) {
            String failedString = getResources().getString(R.string.rename_fail_recording_exist);
            Toast.makeText(this, failedString, Toast.LENGTH_SHORT).show();
            LogExt.i(TAG, "heping rename enter 0002");
            return false;
        }
        if (!Util.isValidFilename(newName)){
            String failedString = getResources().getString(R.string.filename_invalid);
            Toast.makeText(this, failedString, Toast.LENGTH_SHORT).show();
            LogExt.i(TAG, "heping rename enter 0003");
            return false;
        }
        File mFrom = new File(path);
        // The new path is the old parent folder, a slash, the new name, then whatever
        // Util.getExtension returns for the old file name.
        String newPath = mFrom.getParent() + "/" + newName + Util.getExtension(mFrom.getName());
        if (null == newPath || newPath.length() <= 0) {
            return false;
        }
        try {
            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues(1);
            File f = new File(newPath);
        	LogExt.i(TAG, "heping rename enter 0004");
            if (mFrom.renameTo(f)) {
            	LogExt.i(TAG, "heping rename enter 0005");
                // Type 3 rows live in the image table and type 4 rows in the video table; for any
                // other type only the file and LocalData change.
                if (3 == type) {
					values.put(Images.Media.DATA, newPath);
                    values.put(Images.Media.TITLE, newName);
                    values.put(Images.Media.DISPLAY_NAME, newName);
                    resolver.update(Images.Media.EXTERNAL_CONTENT_URI, values, Images.Media._ID  + "=?",
                            new String[] {String.valueOf(contentid)});
                } else if (4 == type) {
                    values.put(Video.Media.DATA, newPath);
                    values.put(Video.Media.TITLE, newName);
                    values.put(Video.Media.DISPLAY_NAME, newName);
                    resolver.update(Video.Media.EXTERNAL_CONTENT_URI, values, Video.Media._ID  + "=?",
                            new String[] {String.valueOf(contentid)});
                }
                localData.setTitle(newName);
                localData.setPath(newPath);
                return true;
            }
        } catch (UnsupportedOperationException ex) {
                    // nothing
        }
        return false;
    }

    /**
     * Opens a rename dialog prefilled with the current title; confirm dismisses it only when
     * rename succeeds, so a rejected name leaves the dialog open for another try.
     */
    private void filmStripRenameAction() {
        int id = mFilmStripView.getCurrentId();
        if (id < 0) {
            return;
        }

        AlertEditDialog.AlertEditDialogListerner listerner = new AlertEditDialog.AlertEditDialogListerner() {
            @Override
            public void confirmListerner(String editText, Dialog dialog) {
             if(null != dialog){
                if (rename(editText)) {
                    dialog.dismiss();
                }
            }
	     }
             @Override
             public void cancelListerner() {
             }
        };
            LocalData localData = mDataAdapter.getLocalData(id);
            mRenameDialog = new AlertEditDialog(CameraActivity.this,
                     getString(R.string.rename),
                      localData.getTitle(),
                        getString(android.R.string.ok),
                        getString(android.R.string.cancel),
                        listerner);
            // On dismissal portrait is locked again, the film strip follows the sensor again, and
            // the reference is dropped so onResume no longer treats the dialog as open.
            mRenameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mSystemButtonAction = false;
                    mRenameDialog = null;
                }
            });
            mRenameDialog.show();
            // While the dialog shows, the film strip is set to angle 0
            // (SCREEN_ORIENTATION_LANDSCAPE has the value 0 and is passed as degrees) and the
            // activity's orientation is unlocked.
            mSystemButtonAction = true;
            setFilmStripOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * super runs first so the undo button's touch listener can set mIsUndoingDeletion before the
     * check; any other finger-down commits the pending deletion.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mPendingDeletion && !mIsUndoingDeletion) {
                performDeletion();
            }
        }
        return result;
    }

    /**
     * Debounces interaction: each event restarts a 200 ms timer, so processUserInteraction runs
     * once, 200 ms after the last event of a burst.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        mMainHandler.removeMessages(USER_INTERACTION_DELAY);
        mMainHandler.sendEmptyMessageDelayed(USER_INTERACTION_DELAY,
                INTERACTION_DELAY_TIME);
    };

    /**
     * Moves the strip from the preview to the next item, only while the controller reports the
     * camera idle.
     */
    public void showCameraGallery() {
        if (null != mMainControler && mMainControler.isCameraIdle()) {
            LogExt.i(TAG, "showCameraGallery");
            mFilmStripView.getController().goToNextItem();
        }
    }

    /**
     * Callbacks from the film strip that keep the preview controls, system bars, panels and
     * pending deletion in step with the current item.
     */
    private FilmStripView.Listener mFilmStripListener = new FilmStripView.Listener() {
        @Override
        public void onDataPromoted(int id) {
            removeData(id);
        }

        @Override
        public void onDataDemoted(int id) {
            removeData(id);
        }

        @Override
        public void onDataFullScreenChange(int id, boolean full) {
            LogExt.w(TAG, "onDataFullScreenChange dataID: " + id + " full: " + full);
            boolean isCameraID = isCameraPreview(id);
            if (!isCameraID) {
                if (!full) {
                    setSystemBarsVisibility(true, false);
                } else if (isFilmStripImagePanelShowing()) {
                    mMainHandler.sendEmptyMessageDelayed(HIDE_ACTION_BAR, SHOW_ACTION_BAR_TIMEOUT_MS);
                }
            }
            if (true == isCameraID && true == full) {
                if (isFilmStripImagePanelShowing()) {
                    mMainHandler.sendEmptyMessageDelayed(HIDE_ACTION_BAR, 0);
                }
                if (!arePreviewControlsVisible() && mFilmStripView.isCurrentDataAtCenter()) {
                    setPreviewControlsVisibility(true);
                }
            }
        }

        // Unknown ids are logged and treated as not the preview.
        private boolean isCameraPreview(int id) {
            boolean isCameraPreview = false;
            LocalData data = mDataAdapter.getLocalData(id);
            if (null == data) {
                LogExt.w(TAG, "Current data ID not found.");
            } else {
                // Type 1 is the camera preview item.
                isCameraPreview = (data.getLocalDataType() == 1);
            }
            return isCameraPreview;
        }

        @Override
        public void onReload() {
            LogExt.w(TAG, "onReload enter");
            setPreviewControlsVisibility(true);
        }

        @Override
        public void onCurrentDataCentered(int id) {
            LogExt.w(TAG, "onCurrentDataCentered enter dataID: " + id);
            if (id == 0 || mFilmStripView.isCameraPreview()) {
                if (!arePreviewControlsVisible() && mFilmStripView.inFullScreen()) {
                    setPreviewControlsVisibility(true);
                }
            }
        }

        @Override
        public void onCurrentDataOffCentered(int id) {
            LogExt.w(TAG, "onCurrentDataOffCentered enter dataID: " + id);
            if (id == 0 || mFilmStripView.isCameraPreview()) {
                if (arePreviewControlsVisible()) {
                    setPreviewControlsVisibility(false);
                }
            }
        }

        @Override
        public void onDataFocusChanged(final int dataID, final boolean focused) {
            LogExt.w(TAG, "onDataFocusChanged enter dataID: " + dataID + " focused: " + focused);
            if (mMainHandler.hasMessages(HIDE_ACTION_BAR)) {
                mMainHandler.removeMessages(HIDE_ACTION_BAR);
                mMainHandler.sendEmptyMessageDelayed(HIDE_ACTION_BAR, SHOW_ACTION_BAR_TIMEOUT_MS);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LocalData localData = mDataAdapter.getLocalData(dataID);
                    if (localData == null) {
                        LogExt.w(TAG, "Current data ID not found.");
                    } else {
                        boolean isCameraID = (localData.getLocalDataType() == 1);
                        // When the preview loses focus, the controller is told and the bars
                        // appear, auto-hiding if the strip is full screen. When it gains focus,
                        // the bars hide, any pending deletion is committed and the controls appear
                        // if the preview is centered in full screen.
                        if (!focused) {
                            if (isCameraID) {
                                if (mMainControler != null) {
                                    mMainControler.onPreviewFocusChanged(false);
                                }
                                if (mFilmStripView.inFullScreen()) {
                                    setSystemBarsVisibility(true, true);
                                } else {
                                    setSystemBarsVisibility(true);
                                }
                            }
                        } else {
                            if (isCameraID) {
                                setSystemBarsVisibility(false);
                                if (mPendingDeletion) {
                                    performDeletion();
                                }
                                LogExt.w(TAG, "onDataFocusChanged enter 001 arePreviewControlsVisible: " + arePreviewControlsVisible());
                                LogExt.w(TAG, "onDataFocusChanged enter 001 inFullScreen: " + mFilmStripView.inFullScreen());
                                LogExt.w(TAG, "onDataFocusChanged enter 001 isCurrentDataAtCenter: " + mFilmStripView.isCurrentDataAtCenter());
                                if (!arePreviewControlsVisible() && mFilmStripView.inFullScreen() && mFilmStripView.isCurrentDataAtCenter()) {
                                    setPreviewControlsVisibility(true);
                                }
                            } else {
                                // For media, the buttons follow the item type and the page label
                                // counts from the item after the preview: with 5 media items the
                                // total is 6, so id 2 reads 2/5.
                                updateActionBarMenu(dataID);
                                String showPageNum = dataID + "/" + (mDataAdapter.getTotalNumber() - 1);
                                mFilmStripPageNum.setText(showPageNum);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onToggleSystemDecorsVisibility(int dataID) {
            // Tapping toggles: visible panels are hidden; otherwise media items get the bars back
            // with auto hide, and the preview is left as it is.
            LogExt.w(TAG, "onToggleSystemDecorsVisibility enter");
            if (isFilmStripImagePanelShowing()) {
                setSystemBarsVisibility(false);
            } else {
                boolean isCameraID = isCameraPreview(dataID);
                if (!isCameraID) {
                    setSystemBarsVisibility(true, true);
                }
            }
        }

        @Override
        public void setSystemDecorsVisibility(boolean visible) {
            LogExt.w(TAG, "setSystemDecorsVisibility enter");
            setSystemBarsVisibility(visible);
        }

        @Override
        public void onDeletionFinished() {
        	LogExt.w(TAG, "heping onDeletionFinished enter");
        	mMainHandler.removeMessages(PROCESS_AFTER_DELETION);
        	mMainHandler.sendEmptyMessage(PROCESS_AFTER_DELETION);
            mMainHandler.removeMessages(UPDATE_THUMBNAIL_BUTTON);
            mMainHandler.sendEmptyMessageDelayed(UPDATE_THUMBNAIL_BUTTON, 100);
        }
    };

    /**
     * When the last media item is gone, total is 1, only the preview; the strip is then sent to
     * the full-screen preview or, if already there, the preview controls are shown.
     */
    private void processAfterDeletion() {
        int total = mDataAdapter.getTotalNumber();
        if (mFilmStripView.isCameraPreview() && total == 1) {
            if (!mFilmStripView.inFullScreen()) {
                mFilmStripView.goToFullScreen();
            } else {
                setPreviewControlsVisibility(true);
            }
        }
	}

	/**
	 * Fetched on first use and cached.
	 */
	public AudioManager getAudioManager() {
        if (null == mAudioManager) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * Announces a saved file and adds it to the film strip; the resolver's MIME type selects
     * video, image or stitching-preview handling, and a null uri, null type or other type does
     * nothing.
     */
    public void notifyNewMedia(Uri uri) {
		LogExt.w(TAG, "notifyNewMedia enter");
		if(null == uri){
			LogExt.w(TAG, "notifyNewMedia enter 001");
			return;
		}

		ContentResolver cr = getContentResolver();
		String mimeType = cr.getType(uri);
		if (null == mimeType) {
			LogExt.w(TAG, "notifyNewMedia can't get mimeType. uri: " + uri);
			return;
		}
        if (mimeType.startsWith("video/")) {
            // Videos and images are broadcast with the platform Camera actions; stitching previews
            // are only added to the adapter, with no broadcast.
            sendBroadcast(new Intent(Camera.ACTION_NEW_VIDEO, uri));
			if(mDataAdapter != null)
            mDataAdapter.addNewVideo(cr, uri);
        } else if (mimeType.startsWith("image/")) {
            sendBroadcast(new Intent(Camera.ACTION_NEW_PICTURE, uri));
            // Keep compatibility
            sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
			if(mDataAdapter != null)
            mDataAdapter.addNewPhoto(cr, uri);
        } else if (mimeType.startsWith("application/stitching-preview")){
			if(mDataAdapter != null)
            mDataAdapter.addNewPhoto(cr, uri);
		} 
    }

    /**
     * Deletions made outside the film strip trigger a full reload of the adapter.
     */
    public void notifyDeleteMedia() {
        if (!mSecureCamera) {
            mDataAdapter.requestLoad(getContentResolver());
        }
    }

    /**
     * Reloads the adapter and refreshes the thumbnail 300 ms later, collapsing repeated storage
     * notifications into one refresh.
     */
    public void notifyStorageChange() {
        if (!mSecureCamera) {
            mDataAdapter.requestLoad(getContentResolver());
            mMainHandler.removeMessages(UPDATE_THUMBNAIL_BUTTON);
            mMainHandler.sendEmptyMessageDelayed(UPDATE_THUMBNAIL_BUTTON, 300);
        }
    }

    /**
     * Null before the controller exists and after onDestroy clears it.
     */
    public ControlerUI getContolerUI() {
        return (null != mMainControler) ? mMainControler.getControlerUI() : null;
    }

    public void setSwipingEnabled(boolean enable) {
        if (mFilmStripView != null) {
            mFilmStripView.setSwipingEnabled(enable);
        }
    }

    /**
     * These three methods each cancel a queued CLEAR_SCREEN_DELAY first, so an earlier timed
     * release cannot undo a later request.
     */
    public void resetScreenOn() {
       mMainHandler.removeMessages(CLEAR_SCREEN_DELAY);
       getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void keepScreenOn() {
        mMainHandler.removeMessages(CLEAR_SCREEN_DELAY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Keeps the screen on for SCREEN_DELAY, 120000 ms; another call restarts the full period.
     */
    public void keepScreenOnAwhile() {
        mMainHandler.removeMessages(CLEAR_SCREEN_DELAY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mMainHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
    }

    public boolean isSecureCamera() {
        return false;
    }

    /**
     * Switches between the camera controls and the film strip panel: showing the controls hides
     * the panel, and hiding them shows it. When the controls return after an image rotation, one
     * thumbnail refresh is posted and the flag cleared.
     */
    private void setPreviewControlsVisibility(boolean visible) {
        LogExt.w(TAG, "setPreviewControlsVisibility enter showControls: " + visible);
        if (null != mMainControler) {
            mMainControler.onPreviewFocusChanged(visible);
        }
        boolean needRefreshThumbnail = (visible && needUpdateThumbnail);
        if (needRefreshThumbnail) {
        	mMainHandler.removeMessages(UPDATE_THUMBNAIL_BUTTON);
        	mMainHandler.sendEmptyMessage(UPDATE_THUMBNAIL_BUTTON);
        	needUpdateThumbnail = false;
        }

        View view = (View) filmStripPanelLayout;
        if (true == visible) {
            view.setVisibility(View.GONE);
            isFilmStripView = false;
        } else {
            view.setVisibility(View.VISIBLE);
            isFilmStripView = true;
        }
    }

    /**
     * True whenever the strip is not on the camera preview in full screen.
     */
    public boolean isPreviewControlsVisibility() {
        return !mFilmStripView.isCameraPreview() || !mFilmStripView.inFullScreen();
    }

    /**
     * Turns the film strip, its panel and the dialogs to the rounded device angle, and turns the
     * preview layout the opposite way: at 90 the preview gets 360 - 90 = 270. An input of -1
     * returns early; SCREEN_ORIENTATION_UNSPECIFIED and
     * OrientationEventListener.ORIENTATION_UNKNOWN are both -1, so a reading with no known angle
     * leaves the rotation unchanged.
     */
    public void setFilmStripOrientation(int orientation) {
        if (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED == orientation) {
            return;
        }
        int oldOrientation = mOrientation;
        // Rounding also takes the previous angle as its second argument.
        mOrientation = Util.roundOrientation(orientation, mOrientation);
        filmStripLayout.setOrientation(mOrientation, true);
        previewViewLayout.setOrientation(360 - mOrientation, true);
        filmStripPanelLayout.setOrientation(mOrientation, true);

        // An open pop menu is rebuilt when the angle changes; a negative current id returns here,
        // which also skips the dialog orientation update below.
        if (null != popMenu && popMenu.isShowing()) {
            if (mOrientation != oldOrientation) {
                int id = mFilmStripView.getCurrentId();
                if (id < 0) {
                    return;
                }
                LocalData localData = mDataAdapter.getLocalData(id);
                showPopMemu(localData.getLocalDataType());
            }
            popMenu.setOrientation(mOrientation);
        }

        DialogManager.getInstance().setOrientation(mOrientation, true);
    }

    /**
     * False while there is no controller.
     */
    private boolean arePreviewControlsVisible() {
        return (null == mMainControler) ? false : mMainControler.arePreviewControlsVisible();
    }

    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
    }

    /**
     * The public form never schedules auto hide.
     */
    public void setSystemBarsVisibility(boolean show) {
        setSystemBarsVisibility(show, false);
    }

    /**
     * Every call first cancels a queued auto hide. Visible shows the system UI and both panels;
     * hidden sets low-profile and fullscreen flags on the layout above the strip and hides the
     * panels. With autoHide, a new HIDE_ACTION_BAR fires after 3000 ms.
     */
    private void setSystemBarsVisibility(boolean visible, boolean autoHide) {
        LogExt.w(TAG, "setSystemBarsVisibility enter visible: " + visible + " hideLater: " + autoHide);
        mMainHandler.removeMessages(HIDE_ACTION_BAR);
        int vis;
        if (visible) {
            vis = View.SYSTEM_UI_FLAG_VISIBLE;
        } else {
            vis = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        mAboveFilmstripControlLayout.setSystemUiVisibility(vis);

        if (visible) {
        	showFilmStripImagePanel();
        } else {
        	hideFilmStripImagePanel();
        }
        if (visible && autoHide) {
            mMainHandler.sendEmptyMessageDelayed(HIDE_ACTION_BAR, SHOW_ACTION_BAR_TIMEOUT_MS);
        }
    }

    /**
     * Marks the item removed in the adapter. If media remain, the undo bar appears; if only the
     * preview is left, the removal is committed at once. Example: deleting the only photo leaves a
     * total of 1, so no undo bar.
     */
    private void removeData(int dataID) {
        mDataAdapter.removeData(this, dataID);

        if (mDataAdapter.getTotalNumber() > 1) {
            showUndoDeletionBar();
        } else {
            // If camera preview is the only view left in the filmstrip,
            // no need to show undo deletion bar.
            mPendingDeletion = true;
            performDeletion();
        }
    }

    /**
     * Used by the delete confirmation: the removal is committed straight away with no undo bar.
     */
    private void removeDataWithoutUndoTip(int dataID) {
        mDataAdapter.removeData(this, dataID);
        mPendingDeletion = true;
        performDeletion();
    }

    /**
     * Commits the adapter's pending removal and refreshes the bottom buttons for the item that is
     * now current; does nothing when nothing is pending, because hideUndoDeletionBar clears the
     * flag first.
     */
    private void performDeletion() {
        if (mPendingDeletion) {
            hideUndoDeletionBar(false);
            mDataAdapter.executeDeletion(this);
            updateActionBarMenu(mFilmStripView.getCurrentId());
        }
    }

    /**
     * Commits any earlier pending removal first, so only the latest one can be undone, then fades
     * the bar in over 200 ms in place of the bottom panel. The bar is inflated into the layout
     * above the strip on first use and reused afterwards.
     */
    public void showUndoDeletionBar() {
        if (mPendingDeletion) {
        	performDeletion();
        }

        LogExt.v(TAG, "showing undo bar");
        mPendingDeletion = true;
        if (mUndoDeletionBar == null) {
            ViewGroup undoBar = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.undo_bar, mAboveFilmstripControlLayout, true);
            mUndoDeletionBar = (ViewGroup) undoBar.findViewById(R.id.camera_undo_deletion_bar);
            View button = mUndoDeletionBar.findViewById(R.id.camera_undo_deletion_button);
            // Undo restores the item in the adapter and fades the bar out, which also clears
            // mPendingDeletion.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDataAdapter.undoDataRemoval();
                    hideUndoDeletionBar(true);
                }
            });
            mUndoDeletionBar.setClickable(true);
            // Returning false lets the button still handle the touch and fire its click.
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mIsUndoingDeletion = true;
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                            || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        mIsUndoingDeletion = false;
                    }
                    // Propagate the event to the button.
                    return false;
                }
            });
        }
        mUndoDeletionBar.setAlpha(0f);
        mFilmStripBottomPanel.setVisibility(View.GONE);
        mUndoDeletionBar.setVisibility(View.VISIBLE);
        mUndoDeletionBar.animate().setDuration(200).alpha(1f).setListener(null).start();
    }

    /**
     * Clears the pending flag before any animation so later touches do not commit again; the
     * bottom panel returns once the bar is gone, at animation end or at once.
     */
    private void hideUndoDeletionBar(boolean withAnimation) {
        LogExt.v(TAG, "Hiding undo deletion bar");
        mPendingDeletion = false;
        if (mUndoDeletionBar != null) {
            if (withAnimation) {
                mUndoDeletionBar.animate().setDuration(200).alpha(0f).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mUndoDeletionBar.setVisibility(View.GONE);
                        mFilmStripBottomPanel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
            } else {
                mUndoDeletionBar.setVisibility(View.GONE);
                mFilmStripBottomPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unknown ids return early; only types 3 and 4 change the buttons, and other types keep the
     * last layout.
     */
    private void updateActionBarMenu(int id) {
        LocalData currData = mDataAdapter.getLocalData(id);
        if (null == currData) {
            return;
        }
        int menuType = currData.getLocalDataType();
        LogExt.w(TAG, "updateActionBarMenu type is " + menuType);
        switch (menuType) {
            case 3:
                showFilmStripImageBottomPanel();
                break;
            case 4:
                showFilmStripVideoBottomPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Each panel button maps to one action; the menu button opens the pop menu for the current
     * item and does nothing when there is none.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gallery_entry_layout:
                gotoGalleryApp();
                break;
            case R.id.operation_menu_btn:
                int id = mFilmStripView.getCurrentId();
                if (id < 0) {
                    return;
                }
                LocalData localData = mDataAdapter.getLocalData(id);
                showPopMemu(localData.getLocalDataType());
                break;
            case R.id.slide_show_layout:
                filmStripSlideShowAction();
                break;
            case R.id.filmstrip_bottom_control_delete:
                filmStripDeleteAction();
                break;
            case R.id.filmstrip_bottom_control_edit:
                filmStripEditAction();
                break;
            case R.id.filmstrip_bottom_control_setas:
                filmStripSetAsAction();
                break;
            case R.id.filmstrip_bottom_control_share:
                filmStripShareAction();
                break;
            case R.id.filmstrip_bottom_control_trim:
                filmStripTrimAction();
                break;
            case R.id.filmstrip_bottom_control_details:
                filmStripDetailAction();
                break;
            default:
                break;
        }
    }

    /**
     * If the launch reports false, the strip returns to the first item; if no activity can handle
     * it, the activity finishes.
     */
    private void gotoGalleryApp() {
        try {
            boolean bRet = Util.launchGallery(this);
            if (!bRet) {
                mFilmStripView.getController().goToFirstItem();
            }
        } catch (ActivityNotFoundException e) {
            LogExt.w(TAG, "No activity found to handle APP_GALLERY category!");
            finish();
        }
    }
    
    /**
     * Position 0 rotates right, 1 rotates left, 2 renames and 3 shows details; the image pop menu
     * array must list its items in that order.
     */
    private FilmStripPopMenu.onPopMenuItemClickListener mImagePopMenuListener = new FilmStripPopMenu.onPopMenuItemClickListener() {

        @Override
        public void onItemClickListener(int position) {
            switch (position) {
                case 0:
                    filmStripImageRotateRightAction();
                    break;

                case 1:
                    filmStripImageRotateLeftAction();
                    break;

                case 2:
                    filmStripRenameAction();
                    break;

                case 3:
                    filmStripDetailAction();
                    break;

                default:
                    break;

            }
        }

    };

    /**
     * Position 0 renames and 1 shows details, matching the video pop menu array.
     */
    private FilmStripPopMenu.onPopMenuItemClickListener mVideoPopMenuListener = new FilmStripPopMenu.onPopMenuItemClickListener() {

        @Override
        public void onItemClickListener(int position) {
            switch (position) {
                case 0:
                    filmStripRenameAction();
                    break;

                case 1:
                    filmStripDetailAction();
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Starts a slideshow viewer at the current image. The media set is the string of the
     * lowercased storage directory's hashCode, and the index subtracts 1 because id 0 is the
     * camera preview: id 3 becomes photo-index 2.
     */
    private void filmStripSlideShowAction() {
        int id = mFilmStripView.getCurrentId();
        if (id < 0) {
            return;
        }
        LocalData localData = mDataAdapter.getLocalData(id);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("slideshow", true);
        intent.setDataAndType(localData.getContentUri(), "image/jpeg");
        Bundle bundle = new Bundle();

        String bucketID = "" + Storage.getDirectory().toLowerCase().hashCode();
        bundle.putString("media-set-path", bucketID);
        bundle.putString("media-item-path", localData.getContentUri().toString());
        bundle.putInt("photo-index", id - 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Asks for confirmation through the rotate dialog; OK removes the current item with no undo
     * bar, and Cancel does nothing. The dialog is then set to the current angle without animation.
     */
    private void filmStripDeleteAction() {
        DialogManager.getInstance().showAlertDialog(
                CameraActivity.this,
                null,
                -1,
                getString(R.string.delete),
                getString(R.string.delete_tip),
                getString(R.string.ok), new Runnable() {
                    @Override
                    public void run() {
                        int id = mFilmStripView.getCurrentId();
                        if (id >= 0) {
                            removeDataWithoutUndoTip(id);
                        }
                    };
                },
                getString(R.string.cancel),
                null);
        DialogManager.getInstance().setOrientation(mOrientation, false);
    }

    /**
     * Builds the details in the background and shows them when ready; a null result shows nothing.
     * The title uses the id and total - 1, the same numbers as the page label.
     */
    private void filmStripDetailAction() {
        final int id = mFilmStripView.getCurrentId();
        if (id < 0) {
            return;
        }
        final LocalData localData = mDataAdapter.getLocalData(id);
        new AsyncTask<Void, Void, MediaDetails>() {
            @Override
            protected MediaDetails doInBackground(Void... params) {
                return localData.getMediaDetails(CameraActivity.this);
            }

            @Override
            protected void onPostExecute(MediaDetails details) {
                if (details != null) {
                    int num = mDataAdapter.getTotalNumber() - 1;
                    int mIndex = id;
                    String title = String.format(
                            CameraActivity.this.getString(R.string.details_title),
                            mIndex, num);
                    DetailsDialog.show(CameraActivity.this, details, title, localData.getLocalDataType());
                }
            }
        }.execute();
    }
    
    /**
     * Wraps the current item's content URI and the resolver's MIME type in an intent with the
     * given action; returns null when there is no current item.
     */
    private Intent getIntentBySingleSelectedPath(String action) {
        int id = mFilmStripView.getCurrentId();
        if (id < 0) {
            return null;
        }
        LocalData localData = mDataAdapter.getLocalData(id);
        ContentResolver cr = getContentResolver();
        String mimeType = cr.getType(localData.getContentUri());
        return new Intent(action)
                .setDataAndType(localData.getContentUri(), mimeType);
    }

    /**
     * Like share, it stops film strip rotation and unlocks orientation before opening the chooser;
     * onResume locks portrait again afterwards unless the rename dialog is open.
     */
    private void filmStripSetAsAction() {
        mSystemButtonAction = true;
        setFilmStripOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Intent intent = getIntentBySingleSelectedPath(Intent.ACTION_ATTACH_DATA)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type is also copied into a mimeType extra.
        intent.putExtra("mimeType", intent.getType());
        startActivity(Intent.createChooser(intent, getString(R.string.set_as)));
    }

    /**
     * Called right after startActivityForResult, since overridePendingTransition applies to the
     * transition just started.
     */
    private void overrideTransitionToEditor() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    /**
     * The intent starts with the custom edit action, but setAction replaces it with ACTION_EDIT,
     * and setFlags leaves only the read grant. It goes through a chooser for result with code 100,
     * so on return the strip stays on the edited item.
     */
    private void filmStripEditAction() {
        int id = mFilmStripView.getCurrentId();
        if (id < 0) {
            return;
        }
        LocalData localData = mDataAdapter.getLocalData(id);
        Intent gallery = new Intent(ACTION_NEXTGEN_EDIT);
        gallery.setDataAndType(localData.getContentUri(), localData.getMimeType())
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        gallery.setAction(Intent.ACTION_EDIT);
        Activity context = CameraActivity.this;
        context.startActivityForResult(Intent.createChooser(gallery, null),
                REQ_CODE_DONT_SWITCH_TO_PREVIEW);
        overrideTransitionToEditor();
    }

    /**
     * Shares the current item with its own MIME type and a read grant on its content URI, through
     * a chooser.
     */
    private void filmStripShareAction() {
        mSystemButtonAction = true;
        setFilmStripOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        Intent mShareIntent;
        int id = mFilmStripView.getCurrentId();
        if (id < 0) {
            return;
        }
        LocalData localData = mDataAdapter.getLocalData(id);
        mShareIntent = new Intent(Intent.ACTION_SEND).setType(localData.getMimeType())
            .putExtra(Intent.EXTRA_STREAM, localData.getContentUri())
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(mShareIntent, getString(R.string.share)));
    }
    
    /**
     * Reads the video's duration from its media row; integer division by 1000 turns 9999 ms into
     * 9, below 10, so a toast refuses it, while 10000 ms passes. Trimming is launched for result
     * with code 100, and a missing handler gives a not-supported toast.
     */
    private void filmStripTrimAction() {
        int id = mFilmStripView.getCurrentId();
        if (id < 0) {
            return;
        }
        LocalData localData = mDataAdapter.getLocalData(id);
        Cursor cursor = getContentResolver().query(localData.getContentUri(), null,
                null, null, null);
        int INDEX_DURATION = cursor.getColumnIndexOrThrow(Video.Media.DURATION);
        cursor.moveToFirst();
        int duration = cursor.getInt(INDEX_DURATION) / 1000;
        cursor.close();
        if (duration < 10) {
            RotateTextToast mRotateTextToast = new RotateTextToast(CameraActivity.this,
                    getString(R.string.can_not_trim), OrientationParam.getOrientation());
            mRotateTextToast.show();
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.TRIM");
            intent.setData(localData.getContentUri());
            intent.putExtra(MEDIA_ITEM_PATH, localData.getPath());
            try {
                startActivityForResult(intent, REQ_CODE_DONT_SWITCH_TO_PREVIEW);
            } catch (ActivityNotFoundException ex) {
                LogExt.e(TAG, "filmStripTrimAction, Couldn't crop video " + localData.getContentUri(), ex);
                Toast.makeText(CameraActivity.this, R.string.not_support, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes false to rotate90Degrees (the left variant passes true) and flags a thumbnail refresh
     * for when the preview controls return.
     */
    private void filmStripImageRotateRightAction() {
        int id = mFilmStripView.getCurrentId();
        if (id >= 0) {
        	LocalData localData = mDataAdapter.getLocalData(id);
        	localData.rotate90Degrees(this, mDataAdapter, id, false);
        	needUpdateThumbnail = true;
        }
    }

    private void filmStripImageRotateLeftAction() {
        int id = mFilmStripView.getCurrentId();
        if (id >= 0) {
        	LocalData localData = mDataAdapter.getLocalData(id);
        	localData.rotate90Degrees(this, mDataAdapter, id, true);
        	needUpdateThumbnail = true;
        }
    }    


    public void updateStorageSpace() {
        mStorageSpace = Storage.getAvailableSpace();
    }

    public long getStorageSpace() {
        return mStorageSpace;
    }

    /**
     * Refreshes the free space and treats 0 up to 52428800 inclusive as full, showing the
     * controller's prompt when a controller exists. Example: 52428800 gives true, 52428801 false,
     * -1 false.
     */
    public boolean isStorageFull() {
        boolean bRet = false;

        updateStorageSpace();

        if (getStorageSpace() <= 52428800L && getStorageSpace() >= 0) {
            if (null != getContolerUI())
                getContolerUI().showStorageFullPrompt();
                bRet = true;
        }

        return bRet;
    }

    /**
     * The dialog is shown and true returned only when the internal volume is unsupported and
     * getExternalCacheDir returns null; OK finishes the activity.
     */
    public boolean checkUSBMassStorageMode() {
        LogExt.w(TAG, "checkUSBMassStorageMode start");

        boolean bRet = false;

        if (!CameraFeatures.isInternalVolumeSupported(this)) {
            if (null == this.getExternalCacheDir()) {
                bRet = true;
                Runnable clickRunnable = new Runnable() {
                    @Override
                    public void run() {
                        CameraActivity.this.finish();
                    }
                };

                DialogManager.getInstance().showAlertDialog(
                        CameraActivity.this,
                        null,
                        R.layout.c_rotate_dialog_alert,
                        getString(R.string.no_external_storage_title),
                        getString(R.string.no_external_storage),
                        getString(android.R.string.ok),
                        clickRunnable,
                        null,
                        null);
                DialogManager.getInstance().setOrientation(mOrientation, false);
            }
        }

        LogExt.w(TAG, "checkUSBMassStorageMode end");

        return bRet;
    }

    /**
     * Saves the current level, turns auto brightness off if it was on, and raises brightness to
     * 220 when the saved level was lower or auto was on. Example: manual 180 becomes 220; manual
     * 240 is unchanged; auto at 240 becomes 220.
     */
    private void setScreenBrightnessToMax() {
        oldBrightness = Util.getScreenBrightness(this);
        if (Util.isAutoBrightness(getContentResolver())) {
            isAutoBrightness = true;
            Util.stopAutoBrightness(this);
            LogExt.w(TAG, "setScreenBrightnessToMax stopAutoBrightness");
        } else {
            isAutoBrightness = false;
        }
        LogExt.w(TAG, "setScreenBrightnessToMax oldBrightness: " + oldBrightness);
        if (oldBrightness < maxBrightness || isAutoBrightness) {
            Util.setBrightness(this, maxBrightness);
        }
    }

    /**
     * Writes back the saved level and turns auto brightness on again only if
     * setScreenBrightnessToMax turned it off.
     */
    private void resetScreenBrightness() {
        Util.saveBrightness(getContentResolver(), oldBrightness);
        LogExt.w(TAG, "resetScreenBrightness oldBrightness: " + oldBrightness);
        if (isAutoBrightness) {
            Util.startAutoBrightness(this);
            LogExt.w(TAG, "resetScreenBrightness startAutoBrightness");
        }
    }

    public boolean getShowLowPower() {
        return mShowPowerLow;
    }

    public void setShowLowPower(boolean isShow) {
        mShowPowerLow = isShow;
    }

    /**
     * Shows the low-power dialog once, when the feature is supported and the level is at or below
     * the adapter's limit; Continue dismisses it and Exit finishes the activity. Returns true only
     * when this call showed the dialog.
     */
    public boolean checkPowerLowLevel(int level) {
        LogExt.w(TAG, "checkPowerLowLevel start");

        boolean bRet = false;

        if (AdapterSingleton.getInstance().isSupportLowPowerLevel()) {
            if (level <= AdapterSingleton.getInstance().getLowerLevel() && !getShowLowPower()) {
                bRet = true;
                setShowLowPower(true);
                Runnable clickContinueRunnable = new Runnable() {
                    @Override
                    public void run() {
                        DialogManager.getInstance().dismissDialog();
                    }
                };

                Runnable clickExitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        CameraActivity.this.finish();
                    }
                };

                DialogManager.getInstance().showAlertDialog(
                        CameraActivity.this,
                        null,
                        R.layout.c_rotate_dialog_alert,
                        null,
                        getString(R.string.low_power_prompt),
                        getString(R.string.low_power_continue),
                        clickContinueRunnable,
                        getString(R.string.low_power_exit),
                        clickExitRunnable);
                DialogManager.getInstance().setOrientation(mOrientation, false);
            }
        }

        LogExt.w(TAG, "checkPowerLowLevel end");

        return bRet;
    }

    public interface OnActionBarVisibilityListener {
        public void onActionBarVisibilityChanged(boolean visible);
    }

    /**
     * Passes every raw device angle to the controller, and to the film strip unless a chooser or
     * the rename dialog is open, when angle 0 is used instead.
     */
    private class MyOrientationEventListener extends OrientationEventListener {
        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (null != mMainControler) {
                mMainControler.setControlerOrientation(orientation);
            }
            int rotation = mSystemButtonAction ? 0 : orientation;
            setFilmStripOrientation(rotation);
        }
    }

    /**
     * Runs the delayed work on the main looper, one action per message code.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HIDE_ACTION_BAR) {
                // Drops any duplicates queued by other paths before hiding.
                removeMessages(HIDE_ACTION_BAR);
                setSystemBarsVisibility(false);
            } else if (msg.what == UPDATE_THUMBNAIL_BUTTON) {
                if (null != mMainControler) {
                    mMainControler.updateThumbnailButton();
                }
            } else if (msg.what == USER_INTERACTION_DELAY) {
                if (null != mMainControler) {
                    mMainControler.processUserInteraction();
                }
            } else if (msg.what == CLEAR_SCREEN_DELAY) {
                // Ends the keep-screen-on period started by keepScreenOnAwhile.
                CameraActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (msg.what == PROCESS_AFTER_DELETION) {
            	processAfterDeletion();
            }
        }
    }
}
