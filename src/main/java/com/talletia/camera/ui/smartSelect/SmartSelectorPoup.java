/*
 * Shows a full-screen popup for a burst of captured images, with a large swipeable preview and a
 * thumbnail strip, and lets the user mark which images to keep. The constructor copies the inputs,
 * picks the highest-graded image as the best one, builds the views and starts mThread, which
 * decodes thumbnails into mCacheGrid and posts refresh messages to MainHandler. When decoding
 * finishes, the best image is selected and marked and the controls are unlocked; until then
 * mDataLoading blocks all input. Every screen refresh goes through MainHandler messages, which
 * read the shared mCurrent and mCheckMarked. Save deletes unmarked images from MediaStore and
 * disk, Retake deletes all of them, and manualDismiss stops the thread, recycles bitmaps, deletes
 * unmarked images and closes the window.
 */
package com.talletia.camera.ui.smartSelect;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.ui.RotateLayout;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Show the preview of several images, user could select one or some of them to be
 * saved, the others will be deleted.
 * 
 */
public class SmartSelectorPoup extends PopupWindow {

    private static final String TAG = "CAM_SmartSelectorPoup"; //$NON-NLS-1$

    /**
     * Message value that the listener gets from dismiss(); callers compare against it.
     */
    public static final int SMART_SELECT_DISSMIS_POPUP_WINDOW = 1;
    public static final int DISSMIS_POPUP_WINDOW = 20;

    public static final boolean SHOW_GRADE = false;

    /**
     * Receives the DISSMIS_POPUP_WINDOW code from dismiss(), which is the only call made on it
     * here.
     */
    public interface SmartSelectorPoupListener {
        void sendSmartSelectMainHandle(int sMsg);
    }

    /**
     * Grid cell backgrounds: green marks the image now shown in the flipper, white marks every
     * other cell.
     */
    private static final int UNSELECT_BACKGROUND_COLOR = 0xffffffff;
    private static final int SELECT_BACKGROUND_COLOR = 0xff62a800;

    /**
     * Message codes handled by MainHandler; UPDATE_FIRST_TIME also unlocks the controls, so it
     * must be sent only after every thumbnail is decoded.
     */
    public static final int UPDATE_FLIPPER = 0;
    public static final int UPDATE_GRIDVIEW = 1;
    public static final int UPDATE_FIRST_TIME = 2;
    public static final int UPDATE_MARKED_STATE = 3;

    /**
     * Pixel budgets passed to makeSampleSize: the grid aims at about 105 by 105 pixels per
     * thumbnail, the flipper at about 1080 by 720.
     */
    private int mGridSampleSize = 11025;    // 105*105
    private int mFlipperSampleSize = 777600; // 1080*720
    private Context mContext;
    private BitmapFactory.Options mOptions = new BitmapFactory.Options();
    private Handler mMainHandler;
    private AdapterViewFlipper mViewFlipper;
    private FlipperAdapter mFlipperAdapter;
    private GridView mGridView;
    private GridView mGridViewLandscape;
    private HorizontalScrollView mScrollView;
    private ScrollView mLandscapeView;
    private View mScrollViewParent;
    private View mLandscapeViewParent;
    private View mVerticalLayout;
    private GridAdapter mImageAdapter;
    private ImageView mMarkAll;
    private ImageView mMarkAllLandscape;
    private ImageView mMarkOne;
    private ImageView mMarkOneLandscape;
    private Button mSaveMarked;
    private Button mRetake;
    private GestureDetector mGestureDetector;
    /**
     * Scratch bitmap written by both the loader thread and FlipperAdapter.getView; manualDismiss
     * recycles whatever it holds last.
     */
    private Bitmap bmp;
    /**
     * mCount is the number of images; mBestOne is the index of the highest grade; mCurrent is the
     * index shown in the flipper and highlighted in the grid.
     */
    private int mCount = 0;
    private int mBestOne = 0;
    private int mCurrent = 0;
    private int mGridItemWidth = 1;
    private int mGridItemSpacing = 1;
    private int mGridItemPadding = 1;
    /**
     * Scroll correction computed by updateScrollView or updateLandscapeScrollView and read later
     * by the Runnable they post.
     */
    private int mDeltaDistance = 0;
    /**
     * mCancel is set by manualDismiss to stop the loader thread and the adapters; mDataLoading
     * stays true until UPDATE_FIRST_TIME and makes every click, fling and tap handler ignore
     * input.
     */
    private boolean mCancel = false;
    private boolean mDataLoading;
    private boolean mIsLandscape = false;
    private ArrayList<String> mImageFilePaths = new ArrayList<String>();
    private ArrayList<Integer> mImageOrientations = new ArrayList<Integer>();
    private ArrayList<Integer> mImageGrades = new ArrayList<Integer>();
    /**
     * One flag per image; marked images survive Save, unmarked ones are deleted by
     * deleteUnselectedImages.
     */
    private boolean[] mCheckMarked;
    private View mButtonSetLayout;
    private TextView mTextMarked;
    private TextView mTextMarkedLandscape;
    /**
     * Starts at -1 so the first setOrientationChanged call always applies its layout, since real
     * rotations are 0, 90, 180 or 270.
     */
    private int mOrientation = -1;
    private RotateLayout mRootRotateLayout;

    /**
     * Slide animators for the flipper: "LeftToRight" moves content rightward (used for the
     * previous image), "RightToLeft" moves it leftward (used for the next image); the _Landspace
     * set is used in 90 and 270 degree rotation.
     */
    private ObjectAnimator mLeftToRightAnimation_Out = null;
    private ObjectAnimator mLeftToRightAnimation_In = null;
    private ObjectAnimator mRightToLeftAnimation_Out = null;
    private ObjectAnimator mRightToLeftAnimation_In = null;
    private ObjectAnimator mLeftToRightAnimation_Out_Landspace = null;
    private ObjectAnimator mLeftToRightAnimation_In_Landspace = null;
    private ObjectAnimator mRightToLeftAnimation_Out_Landspace = null;
    private ObjectAnimator mRightToLeftAnimation_In_Landspace = null;
    private ViewGroup mOptimizationSmartSelectorPoup;
    private static final int ANIMATOR_DURATION = 1000;
    private static final int ANIMATOR_DURATION_LANDSPACE = 800;

    private SmartSelectorPoupListener mSmartSelectorPoupListener = null;

    /**
     * Thumbnails indexed by image position, filled by mThread and read by GridAdapter; every
     * access outside manualDismiss locks on the list itself because two threads use it.
     */
    private ArrayList<Bitmap> mCacheGrid = new ArrayList<Bitmap>();
    /**
     * Full-size previews decoded lazily by FlipperAdapter, keyed by position and kept until
     * manualDismiss recycles them.
     */
    private HashMap<Integer, Bitmap> mCacheFlipper = new HashMap<Integer, Bitmap>();
    private View mHorizontalLayout;

    /**
     * The three lists are read in parallel by index, so imageOrientations needs at least as many
     * entries as the path list; imageGrades may be shorter and missing grades count as 0. The
     * constructor must run on a thread with a Looper because MainHandler binds to it.
     */
    public SmartSelectorPoup(Activity activity, ArrayList<String> smartSlectFilePathsForSelect,
            ArrayList<Integer> imageOrientations, ArrayList<Integer> imageGrades, int orientation,
            SmartSelectorPoupListener smartPoupListener) {
        super(activity);
        mContext = activity;
        mSmartSelectorPoupListener = smartPoupListener;
        mDataLoading = true;

        final Resources res = mContext.getResources();
        mGridItemWidth = (int) res.getDimension(R.dimen.smartselector_gridview_width);
        mGridItemSpacing = (int) res.getDimension(R.dimen.smartselector_gridview_spacing);
        mGridItemPadding = (int) res.getDimension(R.dimen.smartselector_gridview_item_padding);

        mCount = smartSlectFilePathsForSelect.size();
        LogExt.i(TAG, " SmartSelectorPoup init, mCount:" + mCount);
        for (int i = 0; i < mCount; i++) {
            mImageFilePaths.add(smartSlectFilePathsForSelect.get(i));
            mImageOrientations.add(imageOrientations.get(i));
            // A missing grade defaults to 0, so with grades [3] for three images the grades become
            // [3, 0, 0].
            if (i < imageGrades.size()) {
                mImageGrades.add(imageGrades.get(i));
            } else {
                mImageGrades.add(0);
            }
        }

        // With no images nothing is built or started, and the window is closed through the
        // superclass directly, so the listener is not notified.
        if (mCount < 1) {
            // no pictures, dismiss
            super.dismiss();
        } else {
            // Strict greater-than keeps the earliest index among ties: grades [2, 5, 5] give
            // mBestOne = 1, and all-equal grades give 0.
            mBestOne = 0;
            int baserade = mImageGrades.get(0);
            for (int i = 0; i < mCount; i++) {
                if (mImageGrades.get(i) > baserade) {
                    mBestOne = i;
                    baserade = mImageGrades.get(i);
                }
            }
            mIsLandscape = analyzeRotation(orientation);

            // initialize the mark list
            mCheckMarked = new boolean[mCount];
            // Every image starts unmarked; the best one is marked only after loading finishes.
            for (int i = 0; i < mCount; i++) {
                mCheckMarked[i] = false;
            }

            // Handler() without arguments binds to the Looper of the constructing thread, so all
            // UPDATE_* work runs there even when sent from mThread.
            mMainHandler = new MainHandler();
            mOptions.inPreferredConfig = Bitmap.Config.RGB_565; // 16-bit pixels without alpha to save memory

            // The inflated tree has no parent; all findViewById calls below search this root.
            mOptimizationSmartSelectorPoup = (ViewGroup) activity.getLayoutInflater().inflate(
                    R.layout.c_ss_smart_selector, null, false);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            setBackgroundDrawable(new ColorDrawable());

            setContentView(mOptimizationSmartSelectorPoup);

            setFocusable(true);

            mRootRotateLayout = (RotateLayout) mOptimizationSmartSelectorPoup
                    .findViewById(R.id.root);

            // Order matters: both adapters must exist before initializeGridViewLandscape reuses
            // mImageAdapter, initializeButtons must set the layout fields before
            // setOrientationChanged uses them, and mThread reads mImageAdapter.mSampleSize so it
            // starts last.
            initializeViewFlipperAnimator();
            initializeFlipper();
            initializeGridView();
            initializeGridViewLandscape();
            initializeButtons();

            // Because mOrientation is still -1 this call always shows the layout for the given
            // rotation and queues the first flipper and marked-state refresh.
            setOrientationChanged(orientation);

            mThread.start();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Switches the mark-all icon in both the portrait and landscape bars to "on" only when every
     * image is marked.
     */
    private void updateMarkedAll() {
        boolean markedAll = true;
        for (int i = 0; i < mCount; i++) {
            if (!mCheckMarked[i]) {
                markedAll = false;
                break;
            }
        }
        mMarkAll.setImageResource(markedAll ? R.drawable.c_smart_select_mark_all_on
                : R.drawable.c_smart_select_mark_all_off);
        mMarkAllLandscape.setImageResource(markedAll ? R.drawable.c_smart_select_mark_all_on
                : R.drawable.c_smart_select_mark_all_off);
    }

    /**
     * Shows whether the image at mCurrent is marked, in both bars.
     */
    private void updateMarkedOne() {
        mMarkOne.setImageResource(mCheckMarked[mCurrent] ? R.drawable.c_smart_select_mark_on
                : R.drawable.c_smart_select_mark_off);
        mMarkOneLandscape.setImageResource(mCheckMarked[mCurrent] ? R.drawable.c_smart_select_mark_on
                : R.drawable.c_smart_select_mark_off);
    }

    /**
     * Counts marked images and fills the "marked of total" text in both bars, for example 2 of 6.
     */
    private void updateMarkedCount() {
        int markedCount = 0;
        for (int i = 0; i < mCount; i++) {
            if (mCheckMarked[i]) {
                markedCount++;
            }
        }
        mTextMarked.setText(mContext.getString(R.string.ss_text_marked, markedCount, mCount));
        mTextMarkedLandscape.setText(mContext.getString(R.string.ss_text_marked, markedCount, mCount));
    }

    /**
     * Single refresh point used after any mark or selection change; it also re-renders the grid
     * and scrolls the current cell into view.
     */
    private void updateMarkedState() {
        updateMarkedAll();
        updateMarkedOne();
        updateMarkedCount();
        updateGridView();
    }

    /**
     * setDisplayedChild jumps directly to mCurrent using whichever in and out animators were set
     * last; the notify makes the adapter redraw the previews.
     */
    private void updateFlipper() {
        mViewFlipper.setDisplayedChild(mCurrent);
        mFlipperAdapter.notifyDataSetChanged();
    }

    /**
     * The one adapter feeds both grids, so a single notify refreshes both; only the visible
     * container gets scrolled.
     */
    private void updateGridView() {
        mImageAdapter.notifyDataSetChanged();
        if (mIsLandscape) {
            updateLandscapeScrollView();
        } else {
            updateScrollView();
        }
    }

    /**
     * Computes how far to scroll so the current cell is fully visible. Example with cell width 100
     * and spacing 10: mCurrent 5 has its left edge at 550; with scrollX 0 and view width 480 the
     * right edge 650 overflows by 170, so delta is 170. A cell left of the view gives a negative
     * delta equal to its offset.
     */
    private void updateScrollView() {
        int scrollViewWidth = mScrollView.getWidth();
        int scrollX = mScrollView.getScrollX();
        int gridItemPosition = getGridItemPosition(mCurrent) - mScrollView.getScrollX();
        if (gridItemPosition <= 0) {
            mDeltaDistance = gridItemPosition;
        } else if (gridItemPosition > 0) {
            if (gridItemPosition + mGridItemWidth > scrollViewWidth) {
                mDeltaDistance = gridItemPosition + mGridItemWidth - scrollViewWidth;
            } else {
                mDeltaDistance = 0;
            }
        }
        // The Runnable reads mDeltaDistance when it runs, not when it is posted, so a later
        // recalculation before it runs changes the distance scrolled.
        mScrollView.post(new Runnable() {
            public void run() {
                mScrollView.scrollBy(mDeltaDistance, 0);
            }
        });
        // A nonzero delta queues another grid refresh, which recomputes after the scroll; once the
        // cell is in view the delta is 0 and the loop stops.
        if (mDeltaDistance != 0) {
            mMainHandler.sendEmptyMessage(UPDATE_GRIDVIEW);
        }
    }

    /**
     * Same as updateScrollView along the vertical axis, using the view height and scrollY for the
     * one-column landscape grid.
     */
    private void updateLandscapeScrollView() {
        int scrollViewHeight = mLandscapeView.getHeight();
        int scrollY = mLandscapeView.getScrollY();
        int gridItemPosition = getGridItemPosition(mCurrent) - mLandscapeView.getScrollY();
        if (gridItemPosition <= 0) {
            mDeltaDistance = gridItemPosition;
        } else if (gridItemPosition > 0) {
            if (gridItemPosition + mGridItemWidth > scrollViewHeight) {
                mDeltaDistance = gridItemPosition + mGridItemWidth - scrollViewHeight;
            } else {
                mDeltaDistance = 0;
            }
        }
        mLandscapeView.post(new Runnable() {
            public void run() {
                mLandscapeView.scrollBy(0, mDeltaDistance);
            }
        });
        if (mDeltaDistance != 0) {
            mMainHandler.sendEmptyMessage(UPDATE_GRIDVIEW);
        }
    }

    /**
     * Runs every UI refresh on the constructing thread's Looper, so mThread never touches views
     * directly.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_FLIPPER:
                updateFlipper();
                break;

            case UPDATE_GRIDVIEW:
                updateGridView();
                break;

            // Sent once by mThread after all thumbnails are decoded; it shows the best image,
            // refreshes marks and only then enables all six controls and clears mDataLoading.
            case UPDATE_FIRST_TIME:
                updateFlipper();
                updateMarkedState();
                mMarkAll.setClickable(true);
                mMarkAllLandscape.setClickable(true);
                mMarkOne.setClickable(true);
                mMarkOneLandscape.setClickable(true);
                mSaveMarked.setClickable(true);
                mRetake.setClickable(true);
                mDataLoading = false;
                break;

            case UPDATE_MARKED_STATE:
                updateMarkedState();
                break;

            default:
                LogExt.i(TAG, "MainHandler receive a wrong msg");
                break;
            }
        }
    }

    /**
     * Decodes every thumbnail off the main thread. It polls mCancel once per image, so
     * manualDismiss's join waits for at most one more decode.
     */
    private Thread mThread = new Thread(new Runnable() {

        @Override
        public void run() {
            LogExt.i(TAG, " mThread start = ");
            synchronized (mCacheGrid) {
                mCacheGrid.clear();
            }

            // Thumbnails go in image order so index i in mCacheGrid always matches image i.
            for (int i = 0; i < mCount; i++) {
                if (mCancel) {
                    return;
                }
                // A failed decode yields null, which checkAndRotateBitmap passes through; the null
                // is still added so later indexes stay aligned, and GridAdapter draws nothing for
                // it.
                bmp = decodeSampledBitmapFromFile(mImageFilePaths.get(i), mImageAdapter.mSampleSize);
                bmp = checkAndRotateBitmap(bmp, mImageOrientations.get(i));
                synchronized (mCacheGrid) {
                    mCacheGrid.add(i, bmp);
                }
                // Refreshes every fifth image and on the last one, each delayed by 100 ms per
                // group: i = 0 at 0 ms, i = 5 at 100 ms, i = 10 at 200 ms, and a last index of 12
                // also at 200 ms.
                if ((i % 5 == 0) || (i == mCount - 1)) {
                    mMainHandler.sendEmptyMessageDelayed(UPDATE_MARKED_STATE, (i / 5 * 100));
                }
            }

            // Pending progress refreshes are dropped because UPDATE_FIRST_TIME already performs a
            // full refresh; a cancelled run skips this block so the controls stay locked.
            if (!mCancel) {
                mMainHandler.removeMessages(UPDATE_FLIPPER);
                mMainHandler.removeMessages(UPDATE_GRIDVIEW);
                mMainHandler.removeMessages(UPDATE_MARKED_STATE);
                // Selection and marking happen before the message is sent so the first full
                // refresh already shows the best image as current and kept.
                mCurrent = mBestOne;
                mCheckMarked[mCurrent] = true;
                // after all the thumbnail is shown, select the best one directly
                mMainHandler.sendEmptyMessage(UPDATE_FIRST_TIME);
                LogExt.i(TAG, " mThread over = ");
            }

        }

    });

    /**
     * True for 90 and 270 degrees, which pick the vertical landscape layout; any other value,
     * including -1, picks portrait.
     */
    public boolean analyzeRotation(int rotation) {
        switch (rotation) {
        case 90:
        case 270:
            return true;
        default:
            return false;
        }
    }

    /**
     * Does nothing when the rotation equals the last one applied, so repeated sensor updates are
     * cheap.
     */
    public void setOrientationChanged(int rotation) {
        if (mOrientation != rotation) {
            mIsLandscape = analyzeRotation(rotation);
            if (mIsLandscape) {
                mHorizontalLayout.setVisibility(View.GONE);
                mScrollViewParent.setVisibility(View.GONE);
                mVerticalLayout.setVisibility(View.VISIBLE);
                mLandscapeViewParent.setVisibility(View.VISIBLE);
                // Landscape and portrait use different right padding on the button bar, taken from
                // two dimension resources.
                mButtonSetLayout
                        .setPadding(
                                0,
                                0,
                                (int) mContext.getResources().getDimension(
                                        R.dimen.smartselector_mark_one_margin_landspace), 0);
            } else {
                mHorizontalLayout.setVisibility(View.VISIBLE);
                mScrollViewParent.setVisibility(View.VISIBLE);
                mVerticalLayout.setVisibility(View.GONE);
                mLandscapeViewParent.setVisibility(View.GONE);
                mButtonSetLayout.setPadding(0, 0, (int) mContext.getResources().getDimension(
                        R.dimen.smartselector_button_spacing), 0);
            }
            // Refreshes are posted rather than run directly so they happen after the visibility
            // changes take effect.
            mMainHandler.sendEmptyMessage(UPDATE_FLIPPER);
            mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
            mOrientation = rotation;
            // Stores the rotation before rotating the root layout so the next identical call is
            // skipped.
            mRootRotateLayout.setOrientation(mOrientation, true);
        }
    }

    /**
     * Does not close the window; it only sends DISSMIS_POPUP_WINDOW to the listener. The window is
     * closed by manualDismiss, which calls the superclass method.
     */
    @Override
    public void dismiss() {
        LogExt.i(TAG, "dismiss enter");
        if (mSmartSelectorPoupListener != null) {
            mSmartSelectorPoupListener.sendSmartSelectMainHandle(DISSMIS_POPUP_WINDOW);
        }
    }

    /**
     * Must run on the main thread after the popup was built; it blocks until mThread exits, then
     * frees every cached bitmap and deletes images still unmarked at that moment.
     */
    public void manualDismiss() {
        LogExt.i(TAG, "manualDismiss 1 = ");
        mCancel = true;
        try {
            // Waiting here ensures the loader no longer adds to mCacheGrid while the loop below
            // recycles it.
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogExt.i(TAG, "manualDismiss 2 = ");
        mMainHandler.removeMessages(UPDATE_FIRST_TIME);
        mMainHandler.removeMessages(UPDATE_GRIDVIEW);
        mMainHandler.removeMessages(UPDATE_FLIPPER);
        LogExt.i(TAG, "manualDismiss 3 = ");
        Bitmap mBitmap = null;
        // The thread has stopped, so the grid cache is walked without its lock.
        for (int i = 0; i < mCacheGrid.size(); i++) {
            mBitmap = mCacheGrid.get(i);
            if (null != mBitmap) {
                mBitmap.recycle();
            }
        }
        mCacheGrid.clear();
        LogExt.i(TAG, "manualDismiss 4 = ");
        for (Bitmap cached : mCacheFlipper.values()) {
            if (null != cached) {
                cached.recycle();
            }
        }
        mCacheFlipper.clear();
        LogExt.i(TAG, "manualDismiss 5 = ");
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
        LogExt.i(TAG, "manualDismiss 6 = ");
        // Deletes every unmarked image on each close; after Save or Retake the files are already
        // gone, so the MediaStore delete matches no row and exists() is false.
        deleteUnselectedImages();
        LogExt.i(TAG, "manualDismiss 7 = ");
        super.dismiss();
    }

    /**
     * Finds the button bar and both orientation layouts and wires the six controls; each starts
     * non-clickable and its handler also checks mDataLoading, until UPDATE_FIRST_TIME enables
     * them.
     */
    private void initializeButtons() {
        mButtonSetLayout = mOptimizationSmartSelectorPoup.findViewById(R.id.ss_button_set);
        mHorizontalLayout = mOptimizationSmartSelectorPoup.findViewById(R.id.ss_horizontal_view);
        mVerticalLayout = mOptimizationSmartSelectorPoup.findViewById(R.id.ss_vertical_view);
        mTextMarked = (TextView) mOptimizationSmartSelectorPoup.findViewById(R.id.ss_text_marked);
        mTextMarkedLandscape = (TextView) mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_text_marked_landscape);
        mMarkAll = (ImageView) mOptimizationSmartSelectorPoup.findViewById(R.id.ss_image_marked_all);
        // Toggles all marks as a group: if every image is marked all become unmarked, otherwise
        // all become marked, so a partly marked set goes to fully marked.
        mMarkAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mDataLoading) {
                    boolean markedAll = true;
                    for (int i = 0; i < mCount; i++) {
                        if (!mCheckMarked[i]) {
                            markedAll = false;
                            break;
                        }
                    }
                    for (int i = 0; i < mCount; i++) {
                        if (markedAll) {
                            mCheckMarked[i] = false;
                        } else {
                            mCheckMarked[i] = true;
                        }
                    }
                    mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
                }
            }

        });
        mMarkAll.setClickable(false);

        mMarkAllLandscape = (ImageView) mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_image_marked_all_landscape);
        // Same toggle as the portrait mark-all control, for the landscape bar.
        mMarkAllLandscape.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mDataLoading) {
                    boolean markedAll = true;
                    for (int i = 0; i < mCount; i++) {
                        if (!mCheckMarked[i]) {
                            markedAll = false;
                            break;
                        }
                    }
                    for (int i = 0; i < mCount; i++) {
                        if (markedAll) {
                            mCheckMarked[i] = false;
                        } else {
                            mCheckMarked[i] = true;
                        }
                    }
                    mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
                }
            }

        });
        mMarkAllLandscape.setClickable(false);

        mMarkOne = (ImageView) mOptimizationSmartSelectorPoup.findViewById(R.id.ss_image_marked_one);
        mMarkOne.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mDataLoading) {
                    // Flips the mark of the image in the flipper; the queued refresh updates
                    // icons, count and grid.
                    mCheckMarked[mCurrent] = !mCheckMarked[mCurrent];
                    mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
                }
            }

        });
        mMarkOne.setClickable(false);

        mMarkOneLandscape = (ImageView) mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_image_marked_one_landscape);
        mMarkOneLandscape.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mDataLoading) {
                    mCheckMarked[mCurrent] = !mCheckMarked[mCurrent];
                    mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
                }
            }

        });
        mMarkOneLandscape.setClickable(false);

        mSaveMarked = (Button) mOptimizationSmartSelectorPoup.findViewById(R.id.ss_save_marked);

        mSaveMarked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes unmarked images first, then asks the listener to close through
                // dismiss().
                if (!mDataLoading) {
                    LogExt.i(TAG, " mSaveMarked onClick = ");
                    if (mImageFilePaths != null) {
                        deleteUnselectedImages();
                    }
                    dismiss();
                }
            }

        });
        mSaveMarked.setClickable(false);

        mRetake = (Button) mOptimizationSmartSelectorPoup.findViewById(R.id.ss_retake);

        mRetake.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes every captured image, marked or not, then asks the listener to close.
                if (!mDataLoading) {
                    LogExt.i(TAG, " mRetake onClick = ");
                    if (mImageFilePaths != null) {
                        deleteAllImages();
                    }
                    dismiss();
                }
            }
        });
        mRetake.setClickable(false);
    }

    /**
     * Builds the large preview and routes its touches through a GestureDetector so horizontal
     * flings step between images.
     */
    private void initializeFlipper() {
        mViewFlipper = (AdapterViewFlipper) mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_flipper);
        mFlipperAdapter = new FlipperAdapter(mContext, mImageFilePaths);
        mViewFlipper.setAdapter(mFlipperAdapter);
        mViewFlipper.setLongClickable(true);
        mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector is assigned right after this listener, before any touch can arrive.
                return mGestureDetector.onTouchEvent(event);
            }

        });
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                if (!mDataLoading) {
                    // A fling to the left (start x greater than end x) goes to the next image; it
                    // stops at the last one instead of wrapping.
                    if ((e1.getX() > e2.getX()) && (mCurrent < mCount - 1)) {
                        if (mIsLandscape) {
                            mViewFlipper.setInAnimation(mRightToLeftAnimation_In_Landspace);
                            mViewFlipper.setOutAnimation(mRightToLeftAnimation_Out_Landspace);
                        } else {
                            mViewFlipper.setInAnimation(mRightToLeftAnimation_In);
                            mViewFlipper.setOutAnimation(mRightToLeftAnimation_Out);
                        }
                        mViewFlipper.showNext();
                        mCurrent++;
                        // Since the bound check keeps mCurrent below mCount - 1 before the
                        // increment, the modulo never wraps here.
                        mCurrent = mCurrent % mCount;
                        mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
                        return true;
                    } else if ((e1.getX() < e2.getX()) && (mCurrent > 0)) {
                        if (mIsLandscape) {
                            mViewFlipper.setInAnimation(mLeftToRightAnimation_In_Landspace);
                            mViewFlipper.setOutAnimation(mLeftToRightAnimation_Out_Landspace);
                        } else {
                            mViewFlipper.setInAnimation(mLeftToRightAnimation_In);
                            mViewFlipper.setOutAnimation(mLeftToRightAnimation_Out);
                        }
                        mViewFlipper.showPrevious();
                        mCurrent--;
                        mCurrent = (mCurrent + mCount) % mCount;
                        mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Builds eight slide animators paired with an alpha in and out; the portrait set travels the
     * full screen width over 1000 ms, the landscape set travels the screen height less the button
     * bar over 800 ms.
     */
    private void initializeViewFlipperAnimator() {

        float translationX_Right = getScreenWidth();
        // In 90 and 270 degree rotation the flipper's horizontal axis lies along the screen
        // height, so that length, minus the button bar height, is the landscape slide distance.
        float translationX_Left = getScreenHeight();

        PropertyValuesHolder m_ALPHA_Out = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
        PropertyValuesHolder m_ALPHA_In = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        // "To right out" moves from 0 to +distance and "right in" from -distance to 0, so old and
        // new content move rightward together; the "left" pair mirrors this.
        PropertyValuesHolder m_TRANSLATIONX_TO_RIGHT_OUT_PROPERTY = PropertyValuesHolder.ofFloat(
                "translationX", 0, translationX_Right);
        PropertyValuesHolder m_TRANSLATIONX_RIGHT_IN_PROPERTY = PropertyValuesHolder.ofFloat(
                "translationX", -translationX_Right, 0);
        PropertyValuesHolder m_TRANSLATIONX_TO_LEFT_OUT_PROPERTY = PropertyValuesHolder.ofFloat(
                "translationX", 0, -translationX_Right);
        PropertyValuesHolder m_TRANSLATIONX_LEFT_IN_PROPERTY = PropertyValuesHolder.ofFloat(
                "translationX", translationX_Right, 0);

        PropertyValuesHolder m_TRANSLATIONX_TO_RIGHT_OUT_PROPERTY_LANDSPACE = PropertyValuesHolder
                .ofFloat("translationX", 0, translationX_Left);
        PropertyValuesHolder m_TRANSLATIONX_RIGHT_IN_PROPERTY_LANDSPACE = PropertyValuesHolder
                .ofFloat("translationX", -translationX_Left, 0);
        PropertyValuesHolder m_TRANSLATIONX_TO_LEFT_OUT_PROPERTY_LANDSPACE = PropertyValuesHolder
                .ofFloat("translationX", 0, -translationX_Left);
        PropertyValuesHolder m_TRANSLATIONX_LEFT_IN_PROPERTY_LANDSPACE = PropertyValuesHolder
                .ofFloat("translationX", translationX_Left, 0);

        mLeftToRightAnimation_Out = ObjectAnimator.ofPropertyValuesHolder(mViewFlipper,
                m_TRANSLATIONX_TO_RIGHT_OUT_PROPERTY);
        mLeftToRightAnimation_Out.setDuration(ANIMATOR_DURATION);
        mLeftToRightAnimation_In = ObjectAnimator.ofPropertyValuesHolder(mViewFlipper,
                m_TRANSLATIONX_RIGHT_IN_PROPERTY);
        mLeftToRightAnimation_In.setDuration(ANIMATOR_DURATION);
        mRightToLeftAnimation_Out = ObjectAnimator.ofPropertyValuesHolder(mViewFlipper,
                m_TRANSLATIONX_TO_LEFT_OUT_PROPERTY);
        mRightToLeftAnimation_Out.setDuration(ANIMATOR_DURATION);
        mRightToLeftAnimation_In = ObjectAnimator.ofPropertyValuesHolder(mViewFlipper,
                m_TRANSLATIONX_LEFT_IN_PROPERTY);
        mRightToLeftAnimation_In.setDuration(ANIMATOR_DURATION);

        mLeftToRightAnimation_Out_Landspace = ObjectAnimator.ofPropertyValuesHolder(mViewFlipper,
                m_TRANSLATIONX_TO_RIGHT_OUT_PROPERTY_LANDSPACE);
        mLeftToRightAnimation_Out_Landspace
                .setDuration(ANIMATOR_DURATION_LANDSPACE);
        mLeftToRightAnimation_In_Landspace = ObjectAnimator.ofPropertyValuesHolder(mViewFlipper,
                m_TRANSLATIONX_RIGHT_IN_PROPERTY_LANDSPACE);
        mLeftToRightAnimation_In_Landspace
                .setDuration(ANIMATOR_DURATION_LANDSPACE);
        mRightToLeftAnimation_Out_Landspace = ObjectAnimator.ofPropertyValuesHolder(mViewFlipper,
                m_TRANSLATIONX_TO_LEFT_OUT_PROPERTY_LANDSPACE);
        mRightToLeftAnimation_Out_Landspace
                .setDuration(ANIMATOR_DURATION_LANDSPACE);
        mRightToLeftAnimation_In_Landspace = ObjectAnimator.ofPropertyValuesHolder(mViewFlipper,
                m_TRANSLATIONX_LEFT_IN_PROPERTY_LANDSPACE);
        mRightToLeftAnimation_In_Landspace
                .setDuration(ANIMATOR_DURATION_LANDSPACE);
        LogExt.i(TAG, "initializeViewFlipperAnimator  over = ");
    }

    /**
     * Sets up the one-row portrait strip inside a HorizontalScrollView; tapping another cell jumps
     * the flipper to it, tapping the current cell toggles its mark.
     */
    private void initializeGridView() {
        mScrollViewParent = mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_scroll_view_parent);
        mScrollView = (HorizontalScrollView) mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_scroll_view);
        mGridView = (OneRowGridView) mOptimizationSmartSelectorPoup.findViewById(R.id.ss_grid_view);
        mImageAdapter = new GridAdapter(mContext, mImageFilePaths);
        mGridView.setAdapter(mImageAdapter);
        // One column per image keeps every thumbnail in a single row whose width is fixed by the
        // item width and spacing.
        mGridView.setNumColumns(mCount);
        mGridView.setColumnWidth(mGridItemWidth);
        mGridView.setHorizontalSpacing(mGridItemSpacing);
        mGridView.setPadding(0, 0, 1, 0);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (!mDataLoading) {
                    LogExt.i(TAG, "onItemClick = " + position);
                    if (mCurrent != position) {
                        // Picks the slide direction by position: a cell to the right of the
                        // current one slides leftward like a forward fling.
                        if (position > mCurrent) {
                            mViewFlipper.setInAnimation(mRightToLeftAnimation_In);
                            mViewFlipper.setOutAnimation(mRightToLeftAnimation_Out);
                        } else {
                            mViewFlipper.setInAnimation(mLeftToRightAnimation_In);
                            mViewFlipper.setOutAnimation(mLeftToRightAnimation_Out);
                        }
                        mCurrent = position;
                        mMainHandler.sendEmptyMessage(UPDATE_FLIPPER);
                    } else {
                        // A tap on the already shown cell toggles its mark instead of changing
                        // selection.
                        if (mCheckMarked[position]) {
                            mCheckMarked[position] = false;
                        } else {
                            mCheckMarked[position] = true;
                        }
                    }
                    mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
                }
            }
        });
    }

    /**
     * Sets up the one-column landscape grid inside a vertical ScrollView, sharing mImageAdapter
     * with the portrait strip so both show the same data.
     */
    private void initializeGridViewLandscape() {
        mLandscapeViewParent = mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_landscape_view_parent);
        mLandscapeView = (ScrollView) mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_landscape_view);
        mGridViewLandscape = (OneRankGridView) mOptimizationSmartSelectorPoup
                .findViewById(R.id.ss_grid_view_landscape);
        mGridViewLandscape.setAdapter(mImageAdapter);
        // A single column stacks the thumbnails vertically; spacing is vertical here rather than
        // horizontal.
        mGridViewLandscape.setNumColumns(1);
        mGridViewLandscape.setColumnWidth(mGridItemWidth);
        mGridViewLandscape.setVerticalSpacing(mGridItemSpacing);
        mGridViewLandscape.setPadding(0, 0, 0, 1);
        mGridViewLandscape.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mDataLoading) {
                    if (mCurrent != position) {
                        if (position > mCurrent) {
                            mViewFlipper.setInAnimation(mRightToLeftAnimation_In_Landspace);
                            mViewFlipper.setOutAnimation(mRightToLeftAnimation_Out_Landspace);
                        } else {
                            mViewFlipper.setInAnimation(mLeftToRightAnimation_In_Landspace);
                            mViewFlipper.setOutAnimation(mLeftToRightAnimation_Out_Landspace);
                        }
                        mCurrent = position;
                        mMainHandler.sendEmptyMessage(UPDATE_FLIPPER);
                    } else {
                        if (mCheckMarked[position]) {
                            mCheckMarked[position] = false;
                        } else {
                            mCheckMarked[position] = true;
                        }
                    }
                    mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
                }
            }
        });
    }

    /**
     * Offset of a cell's leading edge along the strip: position × (width + spacing), for example 3
     * × (100 + 10) = 330.
     */
    private int getGridItemPosition(int position) {
        return mGridItemWidth * position + mGridItemSpacing * position;
    }

    /**
     * Width in pixels of the display the resources describe.
     */
    private int getScreenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        metric = mContext.getResources().getDisplayMetrics();
        return metric.widthPixels;
    }

    /**
     * Display height minus the current height of the button bar.
     */
    private int getScreenHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        metric = mContext.getResources().getDisplayMetrics();
        int occupiedHeigt = mOptimizationSmartSelectorPoup.findViewById(R.id.ss_button_set)
                .getHeight();
        return metric.heightPixels - occupiedHeigt;
    }

    /**
     * For each unmarked image it removes the MediaStore row whose DATA column equals the path,
     * then removes the file if it exists.
     */
    private void deleteUnselectedImages() {
        for (int i = 0; i < mCount; i++) {
            if (!mCheckMarked[i]) {
                LogExt.i(TAG, "manualDismiss deleteUnselectedImages 11111 = ");
                String path = mImageFilePaths.get(i);
                LogExt.i(TAG, "jsmith delete 1111");
                // A selection-argument query matches the path exactly, so only that image's row is
                // removed.
                mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[] { path });
                File f = new File(path);
                if (f != null && f.exists()) {
                    f.delete();
                }
                LogExt.i(TAG, "manualDismiss deleteUnselectedImages 22222 = ");
            }
        }
        deleteNeedlessImages();
    }

    /**
     * Removes every image row and file regardless of marks, in the same way as
     * deleteUnselectedImages.
     */
    private void deleteAllImages() {
        for (int i = 0; i < mCount; i++) {
            String path = mImageFilePaths.get(i);
            LogExt.i(TAG, "jsmith delete 2222");
            mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[] { path });
            File f = new File(path);
            if (f != null && f.exists()) {
                f.delete();
            }
        }
        deleteNeedlessImages();
    }

    /**
     * Deletes paths stored after the first mCount entries; the constructor adds exactly mCount
     * paths, so here the loop body finds nothing.
     */
    private void deleteNeedlessImages() {
        if (mCount != mImageFilePaths.size()) {
            for (int i = mCount; i < mImageFilePaths.size(); i++) {
                String path = mImageFilePaths.get(i);
                LogExt.i(TAG, "jsmith delete 3333");
                mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[] { path });
                File f = new File(path);
                if (f != null && f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Supplies the large previews to the flipper, decoding each one on first request and keeping
     * it in mCacheFlipper.
     */
    private class FlipperAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<String> mObjectFilePaths;
        private int[] mObjectResourceIds;
        private boolean mIsIntObjects;
        /**
         * Default shrink factor of 16, used when the first file's size cannot be read.
         */
        private int mSampleSize = 16;

        @SuppressWarnings("unused")
        private FlipperAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public FlipperAdapter(Context context, ArrayList<String> data) {
            this(context);
            mObjectFilePaths = data;
            mIsIntObjects = false;
            // The sample size is computed from the first image only and applied to all, which
            // assumes the burst images share one resolution.
            mSampleSize = makeSampleSize(mObjectFilePaths.get(0), mFlipperSampleSize);
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            // Only the path branch is reachable because mIsIntObjects is always false here.
            return mIsIntObjects ? mObjectResourceIds[position] : (Serializable) mObjectFilePaths
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // After manualDismiss sets mCancel, no more decoding is done and the view is returned
            // as given.
            if (mCancel) {
                return convertView;
            }
            if (convertView == null) {
                convertView = (FrameLayout) mInflater.inflate(R.layout.c_ss_preview_imagebox,
                        parent, false);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.ss_image);
            // A cached preview is reused so flipping back and forth does not decode the file
            // again.
            if (mCacheFlipper.containsKey(position) && mCacheFlipper.get(position) != null) {
                image.setImageBitmap(mCacheFlipper.get(position));
                return convertView;
            }
            // The decode runs on the main thread during layout and is rotated by the image's
            // stored orientation before display.
            bmp = decodeSampledBitmapFromFile(mObjectFilePaths.get(position), mSampleSize);
            bmp = checkAndRotateBitmap(bmp, mImageOrientations.get(position));
            image.setImageBitmap(bmp);
            mCacheFlipper.put(position, bmp);

            return convertView;
        }

    }

    /**
     * Builds grid cells from mCacheGrid; cells whose thumbnail is not yet decoded stay blank until
     * a later refresh.
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> mObjectFilePaths;
        private Bitmap[] mCache;
        private int[] mObjectResourceIds;
        private boolean mIsIntObjects;
        /**
         * Public because mThread reads it to decode thumbnails at the grid's scale.
         */
        public int mSampleSize;

        @SuppressWarnings("unused")
        private GridAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public GridAdapter(Context context, ArrayList<String> data) {
            this(context);
            mObjectFilePaths = data;
            mCache = new Bitmap[mObjectFilePaths.size()];
            mIsIntObjects = false;
            // Like the flipper, the factor is derived from the first image with the 105 by 105
            // budget.
            mSampleSize = makeSampleSize(mObjectFilePaths.get(0), mGridSampleSize);
        }

        @Override
        public int getCount() {
            return mCount;
        }

        /**
         * Returns the decoded thumbnail, or null while the loader has not reached that position.
         */
        @Override
        public Object getItem(int position) {
            synchronized (mCacheGrid) {
                return mCacheGrid.size() > position ? mCacheGrid.get(position) : null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills a cell with a rounded square thumbnail, a check mark when marked, a star icon for
         * mBestOne and a green background for mCurrent.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mCancel) {
                return convertView;
            }
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.c_ss_imagebox, parent, false);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.ss_image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageView view = (ImageView) convertView.findViewById(R.id.ss_checkbox);
            ImageView beatOne = (ImageView) convertView.findViewById(R.id.ss_best);
            Bitmap cached = null;
            // Reads under the list lock because mThread may be adding entries at the same time.
            synchronized (mCacheGrid) {
                if (mCacheGrid.size() > position) {
                    cached = mCacheGrid.get(position);
                }
            }
            if (cached != null) {

                // Scales the thumbnail to a square of the grid item width, then rounds its corners
                // with a radius of 10.
                Bitmap bitmap = Util.ZoomBitmap(cached, mGridItemWidth,
                        mGridItemWidth);
                Bitmap round = Util.getRoundedCornerBitmap(bitmap, 10);
                image.setImageBitmap(round);
                // The image is inset by the padding on each side, so a 100 pixel cell with 5 pixel
                // padding holds a 90 by 90 image.
                image.setLayoutParams(new RelativeLayout.LayoutParams(mGridItemWidth
                        - (mGridItemPadding * 2), mGridItemWidth - (mGridItemPadding * 2)));

                ImageView checkbox = (ImageView) convertView.findViewById(R.id.ss_checkbox);
                // A transparent drawable clears the check or star when a recycled cell is reused
                // for another position.
                checkbox.setImageResource(mCheckMarked[position] ? R.drawable.c_smart_select_mark_thum
                        : android.R.color.transparent);
                beatOne.setImageResource(position == mBestOne ? R.drawable.c_smart_select_fav
                        : android.R.color.transparent);
                convertView.setPadding(mGridItemPadding, mGridItemPadding, mGridItemPadding,
                        mGridItemPadding);
                if (mCurrent == position) {
                    convertView.setBackgroundDrawable(new ColorDrawable(SELECT_BACKGROUND_COLOR));
                } else {
                    convertView.setBackgroundDrawable(new ColorDrawable(UNSELECT_BACKGROUND_COLOR));
                }
                int count = 0;
                for (int i = 0; i < mCheckMarked.length; i++) {
                    if (mCheckMarked[i])
                        count++;
                }
            }
            return convertView;
        }
    }

    /**
     * Decodes a resource through the shared mOptions, changing its sample size and bounds flag on
     * each call.
     */
    private Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int sampleSize) {
        mOptions.inSampleSize = sampleSize;
        mOptions.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeResource(res, resId, mOptions);
        return bmp;
    }

    private Bitmap decodeSampledBitmapFromFile(String filePath, int sampleSize) {
        // Uses its own options with the config from mOptions, so the RGB_565 config set in the
        // constructor applies. The decoder rounds inSampleSize down to a power of two, and a
        // failed decode returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = mOptions.inPreferredConfig;
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        return bmp;
    }

    /**
     * Returns null for a null input and the same bitmap for orientation 0; otherwise builds a new
     * bitmap rotated by the given degrees about its center, with filtering on.
     */
    private Bitmap checkAndRotateBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return null;
        }
        LogExt.i(TAG, "ss orientation: " + orientation);
        if (orientation != 0) {
            Matrix mtx = new Matrix();
            int x = bitmap.getWidth() / 2;
            int y = bitmap.getHeight() / 2;
            mtx.preTranslate(-x, -y);
            mtx.postRotate(orientation);
            mtx.postTranslate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx,
                    true);
        }
        return bitmap;
    }

    /**
     * Reads only the image dimensions, then asks Util.computeSampleSize for a shrink factor
     * matching the pixel budget; it returns 16 when the bounds are unreadable or memory runs out.
     */
    private int makeSampleSize(String filePath, int findPixelSize) {
        int sampleSize = 16;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // An unreadable file leaves the dimensions at -1, so the default factor is kept.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return sampleSize;
            }
            sampleSize = Util.computeSampleSize(options, -1, findPixelSize);
        } catch (OutOfMemoryError ex) {
            LogExt.e(TAG, "Got oom exception ", ex);
        }
        return sampleSize;
    }
}
