package com.talletia.camera.filmStripView.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.filmStripView.data.LocalData;
import com.talletia.camera.maincontroler.ControlerUI;
import com.talletia.camera.util.LogExt;

import java.util.ArrayList;

/**
 * Shows the items of its DataAdapter side by side, separated by the view gap, with the current
 * one filling the view. A horizontal drag or fling moves to the previous or next item; a vertical
 * fling on a media item promotes (up) or demotes (down) it, which the listener takes as a
 * deletion. The current item is full screen and centred once the strip has come to rest. Only
 * the current item, its neighbours and item 0 (the camera preview, whose surface must stay
 * attached) have views. While the camera preview is current and full screen, touches and single
 * taps also go to the ControlerUI for pinch zoom and tap to focus.
 */
public class FilmStripView extends ViewGroup {
    private static final String TAG = "CAM_FilmStripView";
    private static final int SETTLE_DURATION_MS = 300;
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_HORIZONTAL = 1;
    private static final int SCROLL_VERTICAL = 2;

    public interface ImageData {
        int getLocalDataType();
    }

    public interface DataAdapter {
        public interface UpdateReporter {
            boolean isDataRemoved(int id);

            boolean isDataUpdated(int id);
        }

        public interface Listener {
            void onDataLoaded();

            void onDataUpdated(UpdateReporter reporter);

            void onDataInserted(int id, ImageData data);

            void onDataRemoved(int id, ImageData data);

            /** May be called off the main thread. */
            void onDeletionExecuted();
        }

        int getTotalNumber();

        ImageData getImageData(int id);

        void suggestViewSizeBound(int w, int h);

        View getView(Activity activity, int id);

        void setListener(Listener listener);

        boolean canSwipeInFullScreen(int id);
    }

    public interface Listener {
        void onDataPromoted(int dataID);

        void onDataDemoted(int dataID);

        void onDataFullScreenChange(int dataID, boolean fullScreen);

        void onReload();

        void onCurrentDataCentered(int dataID);

        void onCurrentDataOffCentered(int dataID);

        void onDataFocusChanged(int dataID, boolean focused);

        void onToggleSystemDecorsVisibility(int dataID);

        void setSystemDecorsVisibility(boolean visible);

        void onDeletionFinished();
    }

    public interface Controller {
        void goToFirstItem();

        void goToNextItem();
    }

    private static class Item {
        final int id;
        final ImageData data;
        final View view;

        Item(int id, ImageData data, View view) {
            this.id = id;
            this.data = data;
            this.view = view;
        }
    }

    private DataAdapter mDataAdapter;
    private Listener mListener;
    private int mViewGap;
    private int mCurrentId = -1;
    // How far the strip is moved right from resting on the current item, in pixels.
    private float mOffset = 0;
    // At rest on the current item: it is then centred and full screen.
    private boolean mCentered = true;
    private boolean mSwipingEnabled = true;
    private ArrayList<Item> mItems = new ArrayList<Item>();
    private ValueAnimator mSettleAnimator;
    private final GestureDetector mGestureDetector;
    private int mScrollDirection = SCROLL_NONE;
    private boolean mFlung;
    private boolean mMultiTouch;
    private boolean mTouchOnCamera;

    private final Controller mController = new Controller() {
        @Override
        public void goToFirstItem() {
            goToItem(0);
        }

        @Override
        public void goToNextItem() {
            goToItem(mCurrentId + 1);
        }
    };

    private final DataAdapter.Listener mDataListener = new DataAdapter.Listener() {
        @Override
        public void onDataLoaded() {
            reload();
        }

        @Override
        public void onDataUpdated(DataAdapter.UpdateReporter reporter) {
            // Updated items come back as new data objects, so updateViews makes new views for
            // them.
            int total = mDataAdapter.getTotalNumber();
            if (mCurrentId >= total) {
                setCurrentId(total - 1, false);
            }
            updateViews();
        }

        @Override
        public void onDataInserted(int id, ImageData data) {
            // A media item stays on screen when an item is inserted before it; one inserted at
            // its place (an undone removal) is shown instead. A current media item is focused
            // again either way, for its page number.
            if (mCurrentId > 0 && id < mCurrentId) {
                mCurrentId++;
            }
            if (mCurrentId < 0) {
                setCurrentId(0, false);
            }
            updateViews();
            if (id == mCurrentId || !isCameraPreview()) {
                mListener.onDataFocusChanged(mCurrentId, true);
            }
        }

        @Override
        public void onDataRemoved(int id, ImageData data) {
            if (id < mCurrentId) {
                mCurrentId--;
                updateViews();
            } else if (id == mCurrentId) {
                // The next item slides in, or the previous one after the last item.
                int total = mDataAdapter.getTotalNumber();
                if (mCurrentId < total) {
                    mOffset = pageWidth();
                } else {
                    mCurrentId = total - 1;
                    mOffset = -pageWidth();
                }
                updateViews();
                if (mCurrentId >= 0) {
                    mListener.onDataFocusChanged(mCurrentId, true);
                }
                settle();
            }
        }

        @Override
        public void onDeletionExecuted() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.onDeletionFinished();
                }
            });
        }
    };

    public FilmStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    public void setViewGap(int viewGap) {
        mViewGap = viewGap;
        layoutItems();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setDataAdapter(DataAdapter adapter) {
        mDataAdapter = adapter;
        if (getWidth() > 0 && getHeight() > 0) {
            mDataAdapter.suggestViewSizeBound(getWidth(), getHeight());
        }
        mDataAdapter.setListener(mDataListener);
    }

    public Controller getController() {
        return mController;
    }

    public int getCurrentId() {
        return mCurrentId;
    }

    public void setSwipingEnabled(boolean enabled) {
        mSwipingEnabled = enabled;
    }

    public boolean isCurrentDataAtCenter() {
        return mCentered;
    }

    public boolean inFullScreen() {
        return mCentered;
    }

    public boolean isCameraPreview() {
        if (mDataAdapter == null || mCurrentId < 0) {
            return false;
        }
        ImageData data = mDataAdapter.getImageData(mCurrentId);
        return data != null && data.getLocalDataType() == LocalData.LOCAL_CAMERA_PREVIEW;
    }

    public boolean inCameraFullscreen() {
        return isCameraPreview() && inFullScreen();
    }

    /** Brings the current item to rest, full screen. */
    public void goToFullScreen() {
        settle();
    }

    private int pageWidth() {
        return getWidth() + mViewGap;
    }

    private void goToItem(int id) {
        if (mDataAdapter == null || id < 0 || id >= mDataAdapter.getTotalNumber()) {
            return;
        }
        // A neighbour slides in; a farther item is shown at once.
        boolean slide = Math.abs(id - mCurrentId) == 1;
        setCurrentId(id, slide);
        if (!slide) {
            mOffset = 0;
            layoutItems();
        }
        settle();
    }

    /**
     * Makes id current and reports the focus change. With keepPosition the strip does not jump:
     * the offset is changed so that every item stays where it is on screen.
     */
    private void setCurrentId(int id, boolean keepPosition) {
        int oldId = mCurrentId;
        if (id == oldId) {
            return;
        }
        if (keepPosition && oldId >= 0) {
            mOffset += (id - oldId) * pageWidth();
        }
        mCurrentId = id;
        updateViews();
        if (oldId >= 0) {
            mListener.onDataFocusChanged(oldId, false);
        }
        if (id >= 0) {
            mListener.onDataFocusChanged(id, true);
        }
    }

    private void reload() {
        int total = mDataAdapter.getTotalNumber();
        LogExt.v(TAG, "reload total: " + total);
        if (mCurrentId >= total) {
            setCurrentId(total - 1, false);
        } else if (mCurrentId < 0 && total > 0) {
            setCurrentId(0, false);
        }
        updateViews();
        // The listener shows the preview controls, which only fits while the preview is current;
        // a media item that stays current is focused again, for its panel and page number.
        if (isCameraPreview()) {
            mListener.onReload();
        } else if (mCurrentId >= 0) {
            mListener.onDataFocusChanged(mCurrentId, true);
        }
    }

    /**
     * Keeps views for item 0 and the current item with its neighbours, reusing the view of any
     * data object that is still there.
     */
    private void updateViews() {
        ArrayList<Item> oldItems = mItems;
        mItems = new ArrayList<Item>();
        int total = (mDataAdapter == null) ? 0 : mDataAdapter.getTotalNumber();
        if (mCurrentId >= 0) {
            if (mCurrentId - 1 > 0) {
                addItem(0, oldItems);
            }
            for (int id = Math.max(mCurrentId - 1, 0); id <= mCurrentId + 1 && id < total; id++) {
                addItem(id, oldItems);
            }
        }
        for (Item item : oldItems) {
            removeView(item.view);
        }
        layoutItems();
    }

    private void addItem(int id, ArrayList<Item> oldItems) {
        ImageData data = mDataAdapter.getImageData(id);
        View view = null;
        for (int i = 0; i < oldItems.size(); i++) {
            if (oldItems.get(i).data == data) {
                view = oldItems.remove(i).view;
                break;
            }
        }
        if (view == null) {
            view = mDataAdapter.getView((Activity) getContext(), id);
            if (view == null) {
                return;
            }
        }
        if (view.getParent() != this) {
            addView(view);
        }
        mItems.add(new Item(id, data, view));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (Item item : mItems) {
            item.view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mDataAdapter != null && w > 0 && h > 0) {
            mDataAdapter.suggestViewSizeBound(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    private void layoutItems() {
        int width = getWidth();
        int height = getHeight();
        for (Item item : mItems) {
            int left = (item.id - mCurrentId) * pageWidth() + Math.round(mOffset);
            item.view.layout(left, 0, left + width, height);
        }
        invalidate();
    }

    private boolean canSwipe() {
        return mSwipingEnabled && mDataAdapter != null && mCurrentId >= 0
                && mDataAdapter.canSwipeInFullScreen(mCurrentId);
    }

    private void scrollStrip(float dx) {
        int total = mDataAdapter.getTotalNumber();
        mOffset += dx;
        // Nothing to show before the first or after the last item.
        if ((mCurrentId == 0 && mOffset > 0) || (mCurrentId == total - 1 && mOffset < 0)) {
            mOffset = 0;
        }
        if (mOffset != 0) {
            leaveCenter();
        }
        if (mOffset < -pageWidth() / 2f && mCurrentId + 1 < total) {
            setCurrentId(mCurrentId + 1, true);
        } else if (mOffset > pageWidth() / 2f && mCurrentId > 0) {
            setCurrentId(mCurrentId - 1, true);
        }
        layoutItems();
    }

    private void leaveCenter() {
        if (mCentered && mOffset != 0) {
            mCentered = false;
            mListener.onDataFullScreenChange(mCurrentId, false);
            mListener.onCurrentDataOffCentered(mCurrentId);
        }
    }

    /** Slides the current item to rest. */
    private void settle() {
        if (mSettleAnimator != null) {
            mSettleAnimator.cancel();
        }
        if (mOffset == 0) {
            onSettled();
            return;
        }
        leaveCenter();
        mSettleAnimator = ValueAnimator.ofFloat(mOffset, 0);
        mSettleAnimator.setDuration(SETTLE_DURATION_MS);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                layoutItems();
            }
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    mOffset = 0;
                    layoutItems();
                    onSettled();
                }
            }
        });
        mSettleAnimator.start();
    }

    private void onSettled() {
        if (!mCentered && mCurrentId >= 0) {
            mCentered = true;
            mListener.onDataFullScreenChange(mCurrentId, true);
            mListener.onCurrentDataCentered(mCurrentId);
        }
    }

    private ControlerUI getControlerUI() {
        return (getContext() instanceof CameraActivity)
                ? ((CameraActivity) getContext()).getContolerUI() : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDataAdapter == null || mCurrentId < 0) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchOnCamera = inCameraFullscreen();
            mMultiTouch = false;
            mFlung = false;
            mScrollDirection = SCROLL_NONE;
            if (mSettleAnimator != null) {
                mSettleAnimator.cancel();
            }
        }
        if (mTouchOnCamera) {
            ControlerUI controlerUI = getControlerUI();
            if (controlerUI != null) {
                controlerUI.onTouchEvent(ev);
            }
        }
        if (ev.getPointerCount() > 1) {
            // A pinch is not a swipe.
            mMultiTouch = true;
        }
        mGestureDetector.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!mFlung) {
                settle();
            }
        }
        return true;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mMultiTouch) {
                return false;
            }
            if (inCameraFullscreen()) {
                ControlerUI controlerUI = getControlerUI();
                // Screen coordinates: the preview layout turns back the film strip's rotation,
                // so it stays aligned with the screen.
                if (controlerUI != null) {
                    controlerUI.onSingleTapUp(e.getRawX(), e.getRawY());
                }
            } else {
                mListener.onToggleSystemDecorsVisibility(mCurrentId);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            if (mMultiTouch) {
                return false;
            }
            if (mScrollDirection == SCROLL_NONE) {
                mScrollDirection = (Math.abs(dx) >= Math.abs(dy))
                        ? SCROLL_HORIZONTAL : SCROLL_VERTICAL;
            }
            if (mScrollDirection == SCROLL_HORIZONTAL && canSwipe()) {
                scrollStrip(-dx);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            if (mMultiTouch || e1 == null) {
                return false;
            }
            if (mScrollDirection == SCROLL_VERTICAL
                    || (mScrollDirection == SCROLL_NONE && Math.abs(vy) > Math.abs(vx))) {
                // Swiping a media item up or down off the screen removes it.
                if (!isCameraPreview()
                        && Math.abs(e2.getY() - e1.getY()) > getHeight() / 5) {
                    mFlung = true;
                    if (vy < 0) {
                        mListener.onDataPromoted(mCurrentId);
                    } else {
                        mListener.onDataDemoted(mCurrentId);
                    }
                }
                return true;
            }
            if (canSwipe()) {
                // The item coming in from the fling's side becomes current, unless the drag has
                // already made it current.
                mFlung = true;
                int id = mCurrentId;
                if (vx < 0 && mOffset <= 0) {
                    id = mCurrentId + 1;
                } else if (vx > 0 && mOffset >= 0) {
                    id = mCurrentId - 1;
                }
                if (id >= 0 && id < mDataAdapter.getTotalNumber()) {
                    setCurrentId(id, true);
                }
                settle();
            }
            return true;
        }
    }
}
