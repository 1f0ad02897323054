/*
 * Shows a burst of captured images so the user can keep some and discard the rest: a large one-row
 * strip for viewing and marking, and a small thumbnail strip for picking. onCreate picks the
 * screen orientation from the image shape and passes the shared SmartSelect data to SmartSelect(),
 * which copies it, finds the highest-graded image, builds both adapters and starts a background
 * thread that makes thumbnails. That thread reports through MainHandler, whose messages redraw
 * both strips, the mark-all icon and the counter, and at the end mark the best image and enable
 * the buttons. The boolean array mCheckMarked is the state behind every view, and when the screen
 * finishes each image still unmarked is removed from MediaStore and from disk.
 */
package com.talletia.camera.ui.smartSelect;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.ui.SlowHorizontalScrollView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.OrientationParam;
import com.talletia.camera.util.data.SmartSelect;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SmartSelectActivity extends Activity {

    public static final boolean SHOW_GRADE = false; // true or false to show the grade of the image

    private Context mContext = null;

    // Array list containing image file paths, will be updated and used during the Smart Selector
    // activity running
    private ArrayList<String> mImageFilePaths = new ArrayList<String>();
    // Array list containing orientations of the image, will be updated and used during the Smart
    // Selector activity running
    private ArrayList<Integer> mImageOrientations = new ArrayList<Integer>();

    // Array list containing grades of the image, will be updated and used during the Smart Selector
    // activity running
    private ArrayList<Integer> mImageGrades = new ArrayList<Integer>();


    /**
     * Full-size bitmaps passed in through SmartSelect, one per path at the same index; the
     * thumbnail thread and the large-strip adapter both build their images from these instead of
     * decoding files.
     */
    private ArrayList<Bitmap> mImageBMP = new ArrayList<Bitmap>();

    // Take pictures orientation
    private int mOrientation = -1;

    private OrientationParam myOrientation;

    private HorizontalScrollView mScrollView;

    private View mScrollViewParent;

    /**
     * Set by manualDismiss; the thumbnail thread checks it once per image, and both adapters stop
     * binding once it is true.
     */
    private boolean mCancel = false;

    // Grid view to present all pictures
    private GridView mGridView;

    // Image adapter of the grid view, according to the views according pictures.
    private GridAdapter mImageAdapter;
    // Flipper grid view, will display big picture of current, also need to response to the click
    // event of the big picture >> mark or unmark the picture
    private GridView mMainGridView;

    /**
     * Thumbnails indexed by image position and filled by the background thread; every access
     * synchronizes on the list itself because the thread adds while the UI thread reads.
     */
    private ArrayList<Bitmap> mCacheGrid = new ArrayList<Bitmap>();

    /**
     * Rotated full bitmaps for the large strip, keyed by position and filled on first bind so that
     * later scrolls reuse them.
     */
    private HashMap<Integer, Bitmap> mCacheFlipper = new HashMap<Integer, Bitmap>();

    private FlipperAdapter mMainFlipperAdapter;

    private RelativeLayout mMainFlipperparent;
    private SlowHorizontalScrollView mMainScrollView;

    // Sets the default sample density for the opened bitmap when calling #makeSampleSize()
    private int mGridSampleSize = 105 * 105;
    /**
     * Both sizes are maximum pixel counts passed to makeSampleSize: 105*105 for thumbnails and
     * 900*864 for the large strip.
     */
    private int mFlipperSampleSize = 900 * 864;
    // the options to sample bitmap
    private BitmapFactory.Options mOptions = new BitmapFactory.Options();

    private static final String TAG = "CAM_SmartSelector";
    private static final int ANIMATOR_DURATION = 500;
    private static final int ANIMATOR_DURATION_LANDSPACE = 800;
    private static final int SELECT_BACKGROUND_COLOR = 0xFF62A800;
    private static final int UNSELECT_BACKGROUND_COLOR = 0xFFFFFFFF;

    // Number of images
    private int mCount = 0;

    /**
     * Index of the highest-graded image; on a tie the earliest index wins.
     */
    private int mBestOne = 0;

    // Current selected image position
    private int mCurrent = 0;

    // Boolean array indicating the image is marked or not
    private boolean[] mCheckMarked;

    /**
     * Pixel sizes read from dimension resources in SmartSelect; the starting value of 1 holds only
     * until then.
     */
    private int mGridItemWidth = 1;

    private int mGridItemSpacing = 1;

    private int mGridItemPadding = 1;

    /**
     * Size of one large-strip cell, derived in SmartSelect from the image aspect ratio.
     */
    private int mMainGridItemWidth;

    private int mMainGridItemHeight;

    private int mImageHeight;
    private int mImageWidth;

    /**
     * Pixel distance the thumbnail strip still has to scroll; written by updateScrollView and read
     * later by the runnable it posts.
     */
    private int mDeltaDistance = 0;

    private int mMainDeltaDistance = 0;

    // Handler
    private Handler mMainHandler;
    /**
     * Scratch reference shared by the thumbnail thread and FlipperAdapter.getView; manualDismiss
     * recycles whatever it last held.
     */
    private Bitmap bmp;

    // Cancel or save button
    private View mButtonSetLayout;
    private View mHorizontalLayout;
    // mark all pictures or not

    private ImageView mMarkAll;

 // mark which picture to save, and how many pictures to save
    private ImageView mMarkOne;

    /**
     * Shows the marked and total counts through the ss_text_marked_count format string.
     */
    private TextView mTextMarked;

 // save marked pictures and remove others

    private Button mSaveMarked;

    // handler message
    public static final int UPDATE_FIRST_TIME = 2;
    /**
     * Message ids for MainHandler: UPDATE_FIRST_TIME ends loading, UPDATE_MARKED_STATE redraws
     * everything, and UPDATE_GRIDVIEW and UPDATE_MAINGRIDVIEW are sent again by the scroll helpers
     * until their pending delta is zero.
     */
    public static final int UPDATE_MARKED_STATE = 3;
    public static final int UPDATE_FLIPPER = 0;
    public static final int UPDATE_GRIDVIEW = 1;
    public static final int UPDATE_MAINGRIDVIEW = 4;
    public static final int DISSMIS_POPUP_WINDOW = 20;
    public static final int SMART_SELECT_DISSMIS_POPUP_WINDOW = 1;

    // true while the data is loading
    private boolean mDataLoading;
    private ViewGroup mOptimizationSmartSelectorPoup;

    public interface SmartSelectorPoupListener {
        void sendSmartSelectMainHandle(int msgid);
    }

    private SmartSelectorPoupListener mSmartSelectorPoupListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // Width and height are read before any view exists because they decide both the layout
        // file and the orientation: a 3000x4000 capture gives portrait, while 4000x3000 or a
        // square gives landscape.
        mImageWidth = SmartSelect.getImageWidth();
        mImageHeight = SmartSelect.getImageHeight();
        if (mImageWidth < mImageHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.c_smartselect);

        } else if (mImageWidth >= mImageHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.c_smartselect_landscape);
        }

        // SmartSelect() copies the shared lists into this activity's own lists, which the views
        // and the deletion code then use.
        SmartSelect(SmartSelect.getSmartSelectorList(), SmartSelect.getSmartSelectorOrientation(),
                SmartSelect.getSmartSelectorGrade(), SmartSelect.getSmartSelectorBMP());

    }

    @Override
    public void onPause() {
        // Runs when the screen finishes (Back as well as save), so leaving it removes every
        // unmarked image. A pause it comes back from (screen off, a call, Home) keeps them.
        if (isFinishing()) {
            deleteUnselectedImages();
        }

        super.onPause();
    }

    /**
     * Copies the images and their data, picks the best graded one and sets up the views.
     *
     * @param imageFilePaths.....The image list.
     * @param imageOrientations.....The image orientations.
     * @param imageGrades.....The image grades.
     * @param imageBMP.....The image bitmaps.
     */
    public void SmartSelect(ArrayList<String> imageFilePaths, ArrayList<Integer> imageOrientations,
            ArrayList<Integer> imageGrades, ArrayList<Bitmap> imageBMP) {
        // initial status
        mDataLoading = true;

        mGridItemWidth = (int) mContext.getResources().getDimension(
                R.dimen.smartselector_gridview_width);

        if (mImageWidth < mImageHeight) {

            // Portrait cells fill the screen height less 168dp and keep the image aspect ratio:
            // with a 1600-pixel height and a 3000x4000 image the width is 3000*1600/4000 = 1200.
            mMainGridItemHeight = UiUtil.getScreenHeight() - UiUtil.dpToPixel(168);
            mMainGridItemWidth = mImageWidth * mMainGridItemHeight / mImageHeight;

        } else if (mImageWidth >= mImageHeight) {

            // Landscape cells take a fixed height from resources and scale the width by the same
            // ratio.
            mMainGridItemHeight = (int) mContext.getResources().getDimension(
                    R.dimen.smartselector_flipper_height_landscape);
            mMainGridItemWidth = mImageWidth * mMainGridItemHeight / mImageHeight;
        }

        mGridItemSpacing = (int) mContext.getResources().getDimension(
                R.dimen.smartselector_gridview_spacing);
        mGridItemPadding = (int) mContext.getResources().getDimension(
                R.dimen.smartselector_gridview_item_padding);
        // mCount drives every loop and both adapters' getCount; the copy below needs imageBMP and
        // imageOrientations to hold at least mCount entries.
        mCount = imageFilePaths.size();
        LogExt.i(TAG, " SmartSelectorPoup init, mCount:" + mCount);
        // init array list & copy data
        for (int i = 0; i < mCount; i++) {
            mImageFilePaths.add(imageFilePaths.get(i));
            mImageBMP.add(imageBMP.get(i));
            mImageOrientations.add(imageOrientations.get(i));
            // The grade list may be shorter than the path list; missing grades count as 0, which
            // keeps all lists aligned by index.
            if (i < imageGrades.size()) {
                mImageGrades.add(imageGrades.get(i));
            } else {
                mImageGrades.add(0);
            }
        }

        // get the best one
        mBestOne = 0;
        // Starts from image 0 and replaces it only on a strictly greater grade, so grades [3, 7,
        // 7] give mBestOne = 1; reading index 0 here needs at least one image.
        int baserade = mImageGrades.get(0);
        for (int i = 0; i < mCount; i++) {
            if (mImageGrades.get(i) > baserade) {
                mBestOne = i;
                baserade = mImageGrades.get(i);
            }
        }

        // check marked status, none marked by default
        mCheckMarked = new boolean[mCount];
        for (int i = 0; i < mCount; i++) {
            mCheckMarked[i] = false;
        }

        // create handler
        mMainHandler = new MainHandler();
        // pre set options
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // init grid view
        initializeGridView();

        // init flipper
        initializeFlipperGrid();

        // init buttons
        initializeButtons();

        // The handler, options and both adapters must exist before the thread starts, because the
        // thread posts to mMainHandler and those messages redraw the adapters and widgets set up
        // above.
        mThread.start();
    }

    /**
     * Builds thumbnails off the UI thread: each full bitmap is centre-cropped to a 62dp square by
     * extractThumbnail, rotated, and stored at its own index in mCacheGrid.
     */
    private Thread mThread = new Thread(new Runnable() {

        public void run() {
            LogExt.i(TAG, " mThread start = ");
            synchronized (mCacheGrid) {
                // Cleared under the same lock the adapter takes when it reads.
                mCacheGrid.clear();
            }
            int gridwidth = UiUtil.dpToPixel(62);
            for (int i = 0; i < mCount; i++) {
                // Checked once per image, so the join in manualDismiss waits for at most one more
                // thumbnail.
                if (mCancel)
                    return;

                bmp = mImageBMP.get(i);
                bmp = ThumbnailUtils.extractThumbnail(bmp, gridwidth, gridwidth);
                bmp = checkAndRotateBitmap(bmp, mImageOrientations.get(i));

                synchronized (mCacheGrid) {
                    mCacheGrid.add(i, bmp);
                }
                // Redraws come in batches: every fifth image and the last one schedule a refresh
                // delayed by i/5*100 ms, so i=0 redraws at once, i=5 after 100 ms and i=10 after
                // 200 ms.
                if (i % 5 == 0 || i == mCount - 1) {
                    mMainHandler.sendEmptyMessageDelayed(UPDATE_MARKED_STATE, i / 5 * 100);
                }

            }
            if (!mCancel) {
                // Pending partial refreshes are dropped first, so the single UPDATE_FIRST_TIME
                // that marks the best image and enables the buttons is the one that arrives last.
                mMainHandler.removeMessages(UPDATE_FLIPPER);
                mMainHandler.removeMessages(UPDATE_GRIDVIEW);
                mMainHandler.removeMessages(UPDATE_MAINGRIDVIEW);
                mMainHandler.removeMessages(UPDATE_MARKED_STATE);
                // The best image starts out selected and marked; this write happens on the
                // background thread before the message that makes it visible.
                mCurrent = mBestOne;
                mCheckMarked[mCurrent] = true;
                mMainHandler.sendEmptyMessage(UPDATE_FIRST_TIME);
                LogExt.i(TAG, " mThread over = ");
            }
        }
    });

    /**
     * The icon shows the on state only when every entry of mCheckMarked is true; with zero images
     * the loop finds nothing unmarked and the icon shows on.
     */
    private void updateMarkedAll() {
        // check if all pages marked
        boolean allHasMarked = true;
        for (int i = 0; i < mCount; i++) {
            if (!mCheckMarked[i]) {
                allHasMarked = false;
                break;
            }
        }

        mMarkAll.setImageResource(allHasMarked ? R.drawable.c_smart_select_mark_all_on
                : R.drawable.c_smart_select_mark_all_off);
    }

    private void updateMarkedOne() {

    }

    /**
     * Counts the marked entries and fills the format string with marked and total, for example 2
     * and 5.
     */
    private void updateMarkedCount() {
        int marked = 0;
        for (int i = 0; i < mCount; i++) {
            if (mCheckMarked[i]) {
                marked++;
            }
        }

        mTextMarked.setText(mContext.getString(R.string.ss_text_marked_count, marked, mCount));
    }

    /**
     * Full redraw after any change to the marks: the icon and counter, both adapters, then the
     * scroll position of both strips.
     */
    private void updateMarkedState() {
        updateMarkedAll();
        updateMarkedOne();
        updateMarkedCount();
        updateGridView();
        updateMainGridView();
    }

    private void updateFlipper() {

    }

    /**
     * Rebinding both adapters redraws check marks and frames from mCheckMarked before the
     * thumbnail strip is scrolled toward mCurrent.
     */
    private void updateGridView() {
        mImageAdapter.notifyDataSetChanged();
        mMainFlipperAdapter.notifyDataSetChanged();
        updateScrollView();
    }

    private void updateMainGridView() {
        updateMainScrollView();
    }

    /**
     * Centres the selected cell in the large strip. offset is the left margin that centres one
     * cell: with a 1000-pixel view, 600-pixel cells and 10-pixel spacing it is (1000-600-20)/2 =
     * 190.
     */
    private void updateMainScrollView() {
        final int screenWidth = mMainScrollView.getWidth();
        final int offset = (screenWidth - mMainGridItemWidth - mGridItemSpacing * 2) / 2;

        // a is the scroll position at which a cell starting there would appear centred.
        final int a = mMainScrollView.getScrollX() + offset;

        // With the numbers above, scrollX 0 and mCurrent 2: the cell starts at 2*610 = 1220,
        // distance is 1220-190 = 1030, and 600+1030 exceeds 1000, so the delta is 630.
        int distance = getMainGridItemPosition(mCurrent) - a;

        if (distance <= 0) {
            mMainDeltaDistance = distance;
        } else if (distance > 0) {
            if (mMainGridItemWidth + distance > screenWidth) {
                mMainDeltaDistance = mMainGridItemWidth + distance - screenWidth;
            } else {
                mMainDeltaDistance = offset;
            }
        }
        // The first and last cells get no delta; they are placed by an absolute scroll and a
        // margin in the runnable below.
        if (mCurrent == 0 || mCurrent == mCount - 1) {
            mMainDeltaDistance = 0;
        }
        // Posted so it runs after pending layout; the runnable reads mMainDeltaDistance when it
        // runs, not when it is posted.
        mMainScrollView.post(new Runnable() {

            @SuppressWarnings("deprecation")
            public void run() {

                if (mCurrent == 0) {

                    // The first cell cannot scroll further left, so it is centred by scrolling to
                    // 0 and pushing the grid right by offset.
                    mMainScrollView.smoothScrollTo(0, 0);
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mMainGridView
                            .getLayoutParams();
                    param.leftMargin = offset;
                    mMainGridView.setLayoutParams(param);

                } else if (mCurrent == mCount - 1) {
                    // The last cell scrolls to its own start and the grid is pulled left by
                    // offset, the mirror of the first-cell case.
                    mMainScrollView.smoothScrollTo(getMainGridItemPosition(mCurrent), 0);
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mMainGridView
                            .getLayoutParams();
                    param.leftMargin = -offset;
                    mMainGridView.setLayoutParams(param);
                } else {
                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mMainGridView
                            .getLayoutParams();
                    // Middle cells need no margin; the strip moves by the computed delta.
                    param.leftMargin = 0;
                    mMainGridView.setLayoutParams(param);

                    mMainScrollView.smoothScrollBy(mMainDeltaDistance, 0);
                }

            }
        });

        // A nonzero delta asks for another pass through the handler, which recomputes from the new
        // scroll position.
        if (mMainDeltaDistance != 0) {
            mMainHandler.sendEmptyMessage(UPDATE_MAINGRIDVIEW);
        }
    }

    /**
     * Keeps the selected thumbnail in view with the smallest scroll. With 100-pixel cells,
     * 10-pixel spacing, a 300-pixel view and scrollX 0, item 3 starts at 330 and its right edge
     * 430 passes 300, so the strip scrolls by 130.
     */
    private void updateScrollView() {
        final int screenWidth = mScrollView.getWidth();
        final int a = mScrollView.getScrollX();
        final int b = getGridItemPosition(mCurrent);
        int distance = getGridItemPosition(mCurrent) - mScrollView.getScrollX();

        // A cell to the left of the visible start gives a negative delta that scrolls back to its
        // left edge; a cell already fully visible gives 0.
        if (distance <= 0) {
            mDeltaDistance = distance;
        } else if (distance > 0) {
            if (mGridItemWidth + distance > screenWidth) {
                mDeltaDistance = mGridItemWidth + distance - screenWidth;
            } else {
                mDeltaDistance = 0;
            }
        }
        mScrollView.post(new Runnable() {

            @SuppressWarnings("deprecation")
            public void run() {
                mScrollView.scrollBy(mDeltaDistance, 0);
            }
        });

        // Repeats through UPDATE_GRIDVIEW until a pass finds the cell in view and the delta is 0.
        if (mDeltaDistance != 0) {
            mMainHandler.sendEmptyMessage(UPDATE_GRIDVIEW);
        }
    }

    /**
     * Set by the touch handler when a scroll comes to rest at the right end; scrollItemAfterStop
     * does no snapping while it is true.
     */
    private boolean isRight = false;

    /**
     * Detects the end of a fling in the large strip by polling its scroll position after the
     * finger lifts, then sets the grid margin and snaps to a cell.
     */
    private void setMainGridViewStopMoveListener() {

        mMainScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastX = 0;
            private int lastXOld = 0;
            // Message id used only by this listener's handler, so any other message fails its
            // check.
            private int touchEventId = -9983761;
            // item holds the largest scroll position seen; it is never reset, so it keeps the
            // maximum over all gestures.
            private int item = 0;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // An equal scroll position on two polls in a row means the scroll has
                        // stopped; polls run every 1 ms, starting 5 ms after the finger lifts.
                        if (lastX == scroller.getScrollX()) {
                            // the scroll has stopped
                            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mMainGridView
                                    .getLayoutParams();
                            int screenWidth = mMainScrollView.getWidth();
                            int offset = (screenWidth - mMainGridItemWidth - mGridItemSpacing * 2) / 2;

                            // Coming to rest within half a cell of the start applies the
                            // first-cell margin.
                            if (lastX < mMainGridItemWidth / 2) {
                                param.leftMargin = offset;
                                isRight = false;
                            } else {
                                // Coming to rest exactly 18 pixels below the largest scroll seen
                                // counts as the right end and applies the last-cell margin; any
                                // other position gets no margin.
                                if (item - lastX == 18) {
                                    param.leftMargin = -offset;
                                    isRight = true;
                                } else {
                                    param.leftMargin = 0;
                                    isRight = false;
                                }
                            }

                            mMainGridView.setLayoutParams(param);
                            // Snaps from the last recorded position, which at this point equals
                            // the current one.
                            scrollItemAfterStop(lastXOld);

                        } else {
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(touchEventId, scroller), 1);
                            // Records the new position and schedules the next poll; lastXOld keeps
                            // the same value for the snap.
                            lastX = scroller.getScrollX();
                            if (lastX > item) {
                                item = lastX;
                            }
                            lastXOld = lastX;
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    final int scrollX = (int) event.getRawX();
                }
                // Polling starts only on ACTION_UP, and returning false lets the scroll view
                // handle the touch and keep scrolling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }

        });
    }

    /**
     * Snaps the large strip so the nearest cell sits centred. D is one cell plus spacing, N the
     * cell at the left edge and dis how far past its start the view is. With D = 610, offset 190
     * and oldLastX 1000: N = 1, dis = 390 > 305, so cell 2 is chosen, the target is 1220-190 =
     * 1030 and the strip scrolls by 30.
     */
    private void scrollItemAfterStop(int oldLastX) {

        final int D = mMainGridItemWidth + mGridItemSpacing;
        final int N = oldLastX / D;
        final int dis = oldLastX % D;
        int delta;
        int realdis;
        int screenWidth = mMainScrollView.getWidth();
        int offset = (screenWidth - mMainGridItemWidth - mGridItemSpacing * 2) / 2;
        // No snap happens when the strip rests at the right end.
        if (!isRight) {
            // Up to half a cell past a cell's start snaps back to that cell; more than half moves
            // on to the next one.
            if (dis <= D / 2) {
                realdis = getMainGridItemPosition(N) - offset;
                delta = realdis - oldLastX;
                mMainScrollView.post(new Runnable() {
                    public void run() {
                        mMainScrollView.smoothScrollBy(delta, 0);
                    }
                });

            } else {
                realdis = getMainGridItemPosition(N + 1) - offset;
                delta = realdis - oldLastX;
                mMainScrollView.post(new Runnable() {
                    public void run() {
                        mMainScrollView.smoothScrollBy(delta, 0);
                    }
                });
            }
        }
    }

    /**
     * Tells whether an orientation swaps width and height: true for 90 and 270, false for 0, 180
     * and any other value.
     */
    public boolean analyzeRotation(int rotation) {

        boolean bRotate = false;

        switch (rotation) {
        case 0:
            bRotate = false;
            break;
        case 90:
            bRotate = true;
            break;
        case 180:
            bRotate = false;
            break;
        case 270:
            bRotate = true;
            break;
        default:
            break;
        }

        return bRotate;
    }

    /**
     * Handles all main events here in case of threads.
     */
    private class MainHandler extends Handler {
        /**
         * Runs on the thread that created the handler, which is the UI thread through onCreate, so
         * all view work requested by the thumbnail thread passes through here.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_FLIPPER: {
                updateFlipper();
                break;
            }
            case UPDATE_GRIDVIEW: {
                updateGridView();
                break;
            }
            // Sent once the thumbnails are done: redraws with the best image marked, then enables
            // the buttons and lifts the loading guard that every click listener checks.
            case UPDATE_FIRST_TIME: {
                updateFlipper();
                updateMarkedState();
                mMarkAll.setClickable(true);
                mSaveMarked.setClickable(true);
                // finish data
                mDataLoading = false;
                break;
            }
            case UPDATE_MARKED_STATE: {
                updateMarkedState();
                break;
            }
            case UPDATE_MAINGRIDVIEW: {
                updateMainGridView();
                break;
            }
            default:
                LogExt.i(TAG, "MainHandler receive a wrong msg");
                break;
            }
        }
    }

    /**
     * Adapter for the thumbnail strip; binds cached thumbnails with rounded corners, a check icon,
     * and a frame for marked images.
     */
    private class GridAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        // Bitmap to store the scaled--real image
        private Bitmap[] mCache;

        private ArrayList<String> mObjectFilePaths;
        private int[] mObjectResourceIds;
        private boolean mIsIntObjects;

        // Used to scale the bitmap
        public int mSampleSize;

        private GridAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The sample size comes from the first path, so the list must not be empty.
         */
        public GridAdapter(Context context, ArrayList<String> data) {
            this(context);
            mObjectFilePaths = data;
            mCache = new Bitmap[mObjectFilePaths.size()];
            mIsIntObjects = false;

            // Initializes the sample size
            mSampleSize = makeSampleSize(mObjectFilePaths.get(0), mGridSampleSize);
        }

        /**
         * Both adapters report mCount cells from the start, even before any thumbnail exists.
         */
        public int getCount() {
            return SmartSelectActivity.this.mCount;
        }

        /**
         * Returns null for positions the thread has not produced yet.
         */
        public Object getItem(int position) {
            synchronized (mCacheGrid) {
                return (mCacheGrid.size() > position) ? mCacheGrid.get(position) : null;
            }
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {

            // Once cancelled, views are returned as they are, so no bitmap work runs while the
            // screen is torn down.
            if (mCancel) {
                return convertView;
            }
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.c_ss_imagebox, parent, false);
            }
            final ImageView image = (ImageView) convertView.findViewById(R.id.ss_image);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final ImageView view = (ImageView) convertView.findViewById(R.id.ss_checkbox);
            final ImageView beatOne = (ImageView) convertView.findViewById(R.id.ss_best);

            // Reads the thumbnail under the cache lock; a position not yet built leaves the cell
            // as inflated or recycled until a later redraw.
            Bitmap cached = null;
            synchronized (mCacheGrid) {
                if (mCacheGrid.size() > position) {
                    cached = mCacheGrid.get(position);
                }
            }
            if (cached != null) {
                // Scales the thumbnail to the cell width and rounds its corners with radius 10 on
                // every bind; the image view is the cell less padding on each side, for example
                // 100 - 2*4 = 92 pixels square.
                Bitmap roundBitmap = Util.getRoundedCornerBitmap(
                        Util.ZoomBitmap(cached, mGridItemWidth, mGridItemWidth),
                        10f);
                image.setImageBitmap(roundBitmap);
                image.setLayoutParams(new RelativeLayout.LayoutParams(mGridItemWidth
                        - mGridItemPadding * 2, mGridItemWidth - mGridItemPadding * 2));

                final ImageView checkbox = (ImageView) convertView.findViewById(R.id.ss_checkbox);
                checkbox.setImageResource(mCheckMarked[position] ? R.drawable.c_check
                        : android.R.color.transparent);

                beatOne.setImageResource(android.R.color.transparent);

                convertView.setPadding(mGridItemPadding, mGridItemPadding, mGridItemPadding,
                        mGridItemPadding);

                if (mCheckMarked[position]) {
                    convertView.setBackgroundResource(R.drawable.c_frame_mark);
                } else {
                    convertView.setBackgroundDrawable(new ColorDrawable(UNSELECT_BACKGROUND_COLOR));
                }

                int isMarkedFlag = 0;
                for (int i = 0; i < mCheckMarked.length; i++) {
                    if (mCheckMarked[i]) {
                        isMarkedFlag++;
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * Adapter for the large strip; each cell is sized to the main cell size and shows a mark icon
     * in its lower right corner.
     */
    private class FlipperAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private ArrayList<String> mObjectFilePaths;
        private int[] mObjectResourceIds;
        private boolean mIsIntObjects;

        // Used to scale the bitmap
        private int mSampleSize = 16;

        private FlipperAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public FlipperAdapter(Context context, ArrayList<String> data) {
            this(context);
            mObjectFilePaths = data;
            mIsIntObjects = false;
            // Also computed from the first path, so the list must not be empty.
            mSampleSize = makeSampleSize(mObjectFilePaths.get(0), mFlipperSampleSize);
        }

        public int getCount() {
            return SmartSelectActivity.this.mCount;
        }

        /**
         * Returns the file path stored for a position.
         */
        public Object getItem(int position) {
            Object t = mIsIntObjects ? mObjectResourceIds[position]
                    : (Serializable) mObjectFilePaths.get(position);
            return t;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (mCancel) {
                return convertView;
            }
            if (convertView == null) {
                convertView = (FrameLayout) mInflater.inflate(R.layout.c_ss_preview_imagebox,
                        parent, false);
            }

            final ImageView image = (ImageView) convertView.findViewById(R.id.ss_image);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) image.getLayoutParams();

            param.width = mMainGridItemWidth;
            param.height = mMainGridItemHeight;

            image.setLayoutParams(param);

            // mMarkOne ends up pointing at the mark icon of whichever cell was bound last.
            mMarkOne = (ImageView) convertView.findViewById(R.id.ss_checkone);
            FrameLayout.LayoutParams markparam = (FrameLayout.LayoutParams) mMarkOne.getLayoutParams();
            // Places the mark icon 50dp in from the bottom and right edges of the image.
            markparam.topMargin = mMainGridItemHeight - UiUtil.dpToPixel(50);
            markparam.leftMargin = mMainGridItemWidth - UiUtil.dpToPixel(50);
            mMarkOne.setLayoutParams(markparam);

            mMarkOne.setImageResource(mCheckMarked[position] ? R.drawable.c_smart_select_mark_on
                    : R.drawable.c_smart_select_mark_off);
            convertView.setPadding(mGridItemPadding, mGridItemPadding, mGridItemPadding,
                    mGridItemPadding);

            if (mCheckMarked[position]) {
                convertView.setBackgroundResource(R.drawable.c_frame_mark);
            } else {
                convertView.setBackgroundDrawable(new ColorDrawable(UNSELECT_BACKGROUND_COLOR));
            }

            // The first bind rotates the full bitmap and keeps it in mCacheFlipper; later binds
            // reuse that copy, so each position is rotated only once.
            if (mCacheFlipper.containsKey(position) && mCacheFlipper.get(position) != null) {
                image.setImageBitmap(mCacheFlipper.get(position));
            } else {
                bmp = mImageBMP.get(position);
                bmp = checkAndRotateBitmap(bmp, mImageOrientations.get(position));
                image.setImageBitmap(bmp);
                mCacheFlipper.put(position, bmp);
            }

            return convertView;
        }
    }

    /**
     * Both buttons start unclickable and also return early while loading; UPDATE_FIRST_TIME makes
     * them clickable.
     */
    private void initializeButtons() {

        mHorizontalLayout = findViewById(R.id.ss_horizontal_view);
        mTextMarked = (TextView) findViewById(R.id.ss_text_marked);

        mMarkAll = (ImageView) findViewById(R.id.ss_image_marked_all);
        mMarkAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDataLoading)
                    return;
                // Toggles as a group: if every image is marked all are cleared, otherwise all are
                // marked, and then one redraw message is sent.
                boolean allHasMarked = true;
                for (int i = 0; i < mCount; i++) {
                    if (!mCheckMarked[i]) {
                        allHasMarked = false;
                        break;
                    }
                }

                for (int i = 0; i < mCount; i++) {
                    if (allHasMarked) {
                        mCheckMarked[i] = false;
                    } else {
                        mCheckMarked[i] = true;

                    }
                }
                mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
            }
        });
        mMarkAll.setClickable(false);

        mSaveMarked = (Button) findViewById(R.id.ss_save_marked);

        mSaveMarked.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mDataLoading)
                    return;
                LogExt.i(TAG, " mSaveMarked onClick = ");

                // Saving keeps the marked images by deleting the unmarked ones before the screen
                // finishes.
                if (mImageFilePaths != null)
                    deleteUnselectedImages();

                finish();
            }
        });
        mSaveMarked.setClickable(false);

    }

    /**
     * Sets up the large one-row strip with one column per image, each the main cell width.
     */
    private void initializeFlipperGrid() {
        mMainFlipperparent = (RelativeLayout) findViewById(R.id.ss_flipper_parent);
        mMainScrollView = (SlowHorizontalScrollView) findViewById(R.id.ss_scroll_flipper);
        mMainGridView = (OneRowGridView) findViewById(R.id.ss_flipper);
        mMainFlipperAdapter = new FlipperAdapter(mContext, mImageFilePaths);

        mMainGridView.setAdapter(mMainFlipperAdapter);
        mMainGridView.setNumColumns(mCount);
        mMainGridView.setColumnWidth(mMainGridItemWidth);
        mMainGridView.setHorizontalSpacing(mGridItemSpacing);
        mMainGridView.setPadding(0, 0, 1, 0);

        mMainGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (mDataLoading)
                    return;

                LogExt.i(TAG, "onItemClick = " + position);

                // In this strip every click both selects the image and toggles its mark, unlike
                // the thumbnail strip.
                if (mCurrent != position) {
                    mCurrent = position;
                    mMainHandler.sendEmptyMessage(UPDATE_FLIPPER);
                }

                if (mCheckMarked[position]) {
                    mCheckMarked[position] = false;
                } else {
                    mCheckMarked[position] = true;
                }

                mMainHandler.sendEmptyMessage(UPDATE_MARKED_STATE);
            }
        });
        setMainGridViewStopMoveListener();
    }

    /**
     * In the thumbnail strip a first click only selects an image; clicking the selected one again
     * toggles its mark.
     */
    private void initializeGridView() {

        mScrollViewParent = findViewById(R.id.ss_scroll_view_parent);
        mScrollView = (HorizontalScrollView) findViewById(R.id.ss_scroll_view);
        mGridView = (OneRowGridView) findViewById(R.id.ss_grid_view);

        mImageAdapter = new GridAdapter(mContext, mImageFilePaths);
        mGridView.setAdapter(mImageAdapter);
        mGridView.setNumColumns(mCount);
        mGridView.setColumnWidth(mGridItemWidth);
        mGridView.setHorizontalSpacing(mGridItemSpacing);
        mGridView.setPadding(0, 0, 1, 0);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (mDataLoading)
                    return;

                LogExt.i(TAG, "onItemClick = " + position);
                if (mCurrent != position) {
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
        });

    }

    /**
     * Left edge of a thumbnail in strip coordinates: position*(width+spacing), for example
     * 3*(100+10) = 330.
     */
    private int getGridItemPosition(int position) {
        int edge = position;
        int rightSource = mGridItemWidth * position;
        int rightSpacing = mGridItemSpacing * edge;

        return rightSource + rightSpacing;
    }

    /**
     * Same formula with the large cell width; both strips use the same spacing.
     */
    private int getMainGridItemPosition(int position) {
        int edge = position;
        int rightSource = mMainGridItemWidth * position;
        int rightSpacing = mGridItemSpacing * edge;

        return rightSource + rightSpacing;
    }

    /**
     * Full display width in pixels.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        return w;
    }

    /**
     * Display height less the save button's height; before layout that height reads 0.
     */
    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        int otherView = findViewById(R.id.ss_save_marked).getHeight();

        int h = dm.heightPixels - otherView;
        return h;
    }

    /**
     * For each unmarked image, removes its MediaStore row by matching the _data path column and
     * then deletes the file, so both the media index entry and the file are gone.
     */
    private void deleteUnselectedImages() {
        // Delete the pictures that are not marked

        for (int i = 0; i < mCount; i++) {
            if (mCheckMarked[i] == false) {
                LogExt.i(TAG, "manualDismiss deleteUnselectedImages 11111 = ");
                final String path = mImageFilePaths.get(i);
                LogExt.i("CAM_SmartSelector", "jdoe delete 1111");
                mContext.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
                        new String[] {
                            path
                        });
                File f = new File(path);
                if (f != null && f.exists()) {
                    f.delete();
                }
                LogExt.i(TAG, "manualDismiss deleteUnselectedImages 22222 = ");
            }
        }

        // Also deletes any paths stored beyond mCount.
        deleteNeedlessImages();
    }

    /**
     * Same removal as deleteUnselectedImages, but for every image whatever its mark.
     */
    private void deleteAllImages() {
        // Delete all pictures

        for (int i = 0; i < mCount; i++) {
            final String path = mImageFilePaths.get(i);
            LogExt.i("CAM_SmartSelector", "jdoe delete 2222");
            mContext.getContentResolver().delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
                    new String[] {
                        path
                    });
            File f = new File(path);
            if (f != null && f.exists()) {
                f.delete();
            }
        }

        deleteNeedlessImages();
    }

    /**
     * Acts only when the path list holds more than mCount entries, deleting each extra one the
     * same way.
     */
    private void deleteNeedlessImages() {
        // Delete the images listed beyond mCount

        if (mCount != mImageFilePaths.size()) {
            for (int i = mCount; i < mImageFilePaths.size(); i++) {
                final String path = mImageFilePaths.get(i);
                LogExt.i("CAM_SmartSelector", "jdoe delete 3333");
                mContext.getContentResolver().delete(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
                        new String[] {
                            path
                        });
                File f = new File(path);
                if (f != null && f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Tears the screen down in order: cancel and join the thumbnail thread, drop pending redraws,
     * recycle cached bitmaps, delete unmarked images, then finish. The join blocks the calling
     * thread until the thread's loop returns.
     */
    public void manualDismiss() {
        LogExt.i(TAG, "manualDismiss 1 = ");
        mCancel = true;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogExt.i(TAG, "manualDismiss 2 = ");
        mMainHandler.removeMessages(UPDATE_FIRST_TIME);
        mMainHandler.removeMessages(UPDATE_GRIDVIEW);
        mMainHandler.removeMessages(UPDATE_MAINGRIDVIEW);
        mMainHandler.removeMessages(UPDATE_FLIPPER);

        LogExt.i(TAG, "manualDismiss 3 = ");
        // Recycling comes after the join, so no thumbnail is added while the cache is being
        // cleared.
        for (int i = 0; i < mCacheGrid.size(); i++) {
            Bitmap bitmap = mCacheGrid.get(i);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        mCacheGrid.clear();

        LogExt.i(TAG, "manualDismiss 4 = ");
        for (Bitmap bitmap : mCacheFlipper.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        mCacheFlipper.clear();

        LogExt.i(TAG, "manualDismiss 5 = ");
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }

        LogExt.i(TAG, "manualDismiss 6 = ");
        deleteUnselectedImages();

        LogExt.i(TAG, "manualDismiss 7 = ");
        finish();
    }

    // Decode a resource with the given sample size
    private Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int sampleSize) {

        // Uses the shared mOptions, whose RGB_565 config from SmartSelect takes 2 bytes per pixel
        // instead of the 4 of ARGB_8888; a sample size of 4 decodes a quarter of each dimension.
        mOptions.inSampleSize = sampleSize;
        mOptions.inJustDecodeBounds = false;

        final Bitmap bmp = BitmapFactory.decodeResource(res, resId, mOptions);

        return bmp;
    }

    // Decode a file with the given sample size
    private Bitmap decodeSampledBitmapFromFile(String filePath, int sampleSize) {
        // Same shared options; BitmapFactory returns null when the file can't be decoded.
        mOptions.inSampleSize = sampleSize;
        mOptions.inJustDecodeBounds = false;

        final Bitmap bmp = BitmapFactory.decodeFile(filePath, mOptions);

        return bmp;
    }



    // Rotate the bitmap by the given orientation
    private Bitmap checkAndRotateBitmap(Bitmap bitmap, int orientation) {

        // A null input gives null and orientation 0 returns the same bitmap instance; any other
        // orientation creates a new bitmap.
        Bitmap rotated = bitmap;
        if (rotated == null) {
            return null;
        }

        LogExt.i(TAG, "ss orientation: " + orientation);
        if (orientation != 0) {
            Matrix matrix = new Matrix();

            int cx = rotated.getWidth() / 2;
            int cy = rotated.getHeight() / 2;

            // Rotates about the centre; createBitmap with a matrix sizes the result to the rotated
            // bounds, so a 400x300 bitmap at 90 degrees comes back 300x400, and the true flag
            // filters while sampling.
            matrix.preTranslate(-cx, -cy);
            matrix.postRotate(orientation);
            matrix.postTranslate(rotated.getWidth() / 2, rotated.getHeight() / 2);

            rotated = Bitmap
                    .createBitmap(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), matrix,
                            true);
        }

        return rotated;
    }

    /**
     * Reads only the image header to get its dimensions, then lets Util.computeSampleSize choose a
     * sample size for the given pixel budget; if no size is found or memory runs out, 16 is
     * returned.
     */
    private int makeSampleSize(String filePath, int maxNumOfPixels) {
        int sampleSize = 16;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // outWidth and outHeight stay -1 when the file can't be decoded.
            if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                LogExt.e("ksmith", "the samplesize is "+ Util.computeSampleSize(options, -1, maxNumOfPixels));
                sampleSize = Util.computeSampleSize(options, -1, maxNumOfPixels);
            }
        } catch (OutOfMemoryError ex) {
            LogExt.e(TAG, "Got oom exception ", ex);
        }
        return sampleSize;
    }
}
