/*
 * Runs a multi-frame camera mode that removes moving objects from a scene. A shutter press
 * installs a preview callback that saves rotated YUV preview frames to temporary files at a
 * throttled rate, then detaches itself and posts MSG_START_PHOTOCLEAR. startClearProcess then
 * builds the editing UI and an ObjectRemoverTask. The task detects object rectangles across the
 * saved frames on a worker thread, filters them into tappable ObjectRectView overlays on its
 * handler, and renders a result JPEG that is decoded into the preview image. Taps toggle overlays
 * and re-render with the selected rectangles. Save, Share, Cancel and pause all tear down through
 * ObjectEreaseUtils.deleteFiles, dismissViews and clear, driven by the shared flags mRenderOver,
 * mIsPhotoClearRuning and bSaved.
 */
package com.talletia.camera.moduleview;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravik.app.photocleardemotrial.PhotoClearJNI;
import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.ui.RotateLayout;
import com.talletia.camera.ui.objectErease.ObjectEreaseUtils;
import com.talletia.camera.ui.objectErease.ObjectRectView;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.Id;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lifecycle hooks from ModuleView drive the flow. initModuleView inflates the UI, the shutter
 * hooks start capture, pause tears everything down, and the back key is routed to Cancel while
 * editing or capturing.
 */
public class PhotoClearModuleView extends ModuleView {
    private static final String TAG = "CAM_PhotoClearModuleView";

    /**
     * Overlay that shows the stroke currently being drawn and can rasterize the stored strokes
     * into a small bitmap whose size is fixed at construction.
     */
    private class MaskView extends View {
        private ArrayList<Path> mMaskPaths;
        private Paint mMaskPaint;
        private Bitmap mMaskBitmap;
        private Path mDrawingMaskPath;

        /** common constructing for MaskView
         * @param image_width  width of output image
         * @param image_height height of output image
         */
        private void constructCommon(int image_width, int image_height) {
            // Stored strokes are kept in view coordinates and are only mapped into image space
            // inside getMaskBitmap.
            mMaskPaths = new ArrayList<Path>();
            mDrawingMaskPath = new Path();
            mMaskPaint = new Paint();
            // Semi-transparent red with alpha 150 of 255, drawn as 40-unit round-capped strokes.
            mMaskPaint.setColor(Color.argb(150, 150, 0, 0));
            mMaskPaint.setStyle(Paint.Style.STROKE);
            mMaskPaint.setStrokeWidth(40);
            mMaskPaint.setStrokeCap(Paint.Cap.ROUND);
            mMaskPaint.setStrokeJoin(Paint.Join.ROUND);
            // DST_ATOP keeps the source alpha as the result alpha, so overlapping strokes on the
            // cleared bitmap do not build up opacity.
            mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            // The mask is one eighth of the image in each dimension, using integer division; for
            // example, 1080x1920 gives 135x240. Any dimension under 8 gives 0, which createBitmap
            // rejects with an exception.
            mMaskBitmap = Bitmap.createBitmap(image_width/8, image_height/8, Bitmap.Config.ARGB_8888);

        }

        public MaskView(Context context, int image_width, int image_height) {
            super(context);
            constructCommon(image_width, image_height);
            LogExt.v(TAG, "new MaskView ok");
        }

        /**
         * Only the in-progress stroke is drawn on screen; strokes stored through
         * registerPathToMask appear only in the bitmap from getMaskBitmap.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(mDrawingMaskPath, mMaskPaint);
        }

        public Path getMaskPath() {
            return mDrawingMaskPath;
        }

        /**
         * The stroke is copied so that a later reset of the caller's path, such as
         * clearCurrentPath on mDrawingMaskPath, leaves the stored stroke intact.
         */
        public void registerPathToMask(Path path) {
            Path copyOfPath = new Path();
            copyOfPath.addPath(path);
            mMaskPaths.add(copyOfPath);
        }

        /** get Bitmap for mask
         * @return mask bitmap
         */
        public Bitmap getMaskBitmap() {
            // Maps the view-space strokes onto the mask bitmap with fill-and-center-crop scaling,
            // per the memo below. The view must already be laid out, because its width and height
            // are divisors. The returned bitmap is the shared field, so the next call or clearMask
            // overwrites it.
            Canvas canvas = new Canvas(mMaskBitmap);
            Matrix matrix = new Matrix();

            float scale = 1.0f;
            float f_view_width  = (float)getWidth();
            float f_view_height = (float)getHeight();
            float f_image_width  = (float)canvas.getWidth();
            float f_image_height = (float)canvas.getHeight();
            float f_view_aspect = f_view_width/f_view_height;
            float f_image_aspect = f_image_width/f_image_height;
            LogExt.v(TAG, "[MaskView.getMaskBitmap()] image w:" + f_image_width + ", h:" + f_image_height);
            LogExt.v(TAG, "[MaskView.getMaskBitmap()] view  w:" + f_view_width + ", h:" + f_view_height);

            /* [MEMO]
             *  ----------       ----------      ----------
             * |          |     |__________|    |          |
             * |          |     |          |    |          |
             * |          |    |            |   |          |
             * |          |    |            |   |          |
             * |__________|     |          |     |__________|
             *  ----------        ----------      ----------
             *  (a)               (b)             (c)
             *
             * canvas: image_width image_height
             * view:   view_width  view_height
             *
             * view_aspect  = view_width/view_height
             * iamge_aspect = iamge_width/image_height
             *
             * (a) scale = image_height/view_heigh, shift_x=-(view_width*scale-image_width)/2, shift_y=0
             * (b) scale = image_width/view_width,  shift_x=0, shift_y = -(view_height*scale - image_height)/2
             * (c) scale = image_width/view_width,  shift_x=0, shift_y = -(view_height*scale - image_height)/2
             */

            float shift_x = 0.0f;
            float shift_y = 0.0f;
            // Example: a 1080x1800 view (aspect 0.6) and a 135x240 mask (aspect 0.5625) take case
            // (a). Scale is 240/1800 = 0.1333, the scaled view width is 144, and shift_x is
            // -(144-135)/2 = -4.5, so the view is centered with its side edges cropped.
            if(f_view_aspect > f_image_aspect) {
                // case (a)
                scale   = f_image_height/f_view_height;
                shift_x = -((f_view_width*scale - f_image_width)/2.0f);
                shift_y = 0.0f;
            } else {
                // case (b) and (c)
                scale   = f_image_width/f_view_width;
                shift_x = 0.0f;
                shift_y = -((f_view_height*scale -f_image_height)/2.0f);
            }
            LogExt.v(TAG, "[MaskView] scale:"+scale);

            // The translation is posted after the scale so that shift_x and shift_y, which are
            // computed in mask pixels, are not scaled again.
            matrix.postScale(scale, scale);
            matrix.postTranslate(shift_x, shift_y);

            canvas.setMatrix(matrix);

            // The bitmap is cleared before the strokes are replayed, so the result reflects only
            // the current contents of mMaskPaths and no earlier call.
            mMaskBitmap.eraseColor(0x00000000);
            for (Path path : mMaskPaths) {
                canvas.drawPath(path, mMaskPaint);
            }

            return mMaskBitmap;
        }

        /**
         * Resets only the in-progress stroke; the stored strokes stay. afterRender calls this
         * after each render.
         */
        public void clearCurrentPath() {
            mDrawingMaskPath.reset();
        }

        /**
         * Drops the in-progress stroke, all stored strokes and the rasterized mask, then redraws
         * the now-empty overlay.
         */
        public void clearMask() {
            clearCurrentPath();
            mMaskPaths.clear();
            mMaskBitmap.eraseColor(0x00000000);
            invalidate();
        }
    }

    /**
     * Owns the native PhotoClearJNI instance and the worker threads for detection and rendering.
     * Results come back through mHandler, which is bound to the looper of the thread that
     * constructs the task. Detection must finish (bDetectFinished) before any render thread is
     * started.
     */
    private class ObjectRemoverTask {
        ObjectRemoverTask(int width, int height, String format, ImageView imageView, int process_path, int detect_thres) {
            LogExt.v(TAG, com.jalravik.app.photocleardemotrial.PhotoClearJNI.getVersion());

            LogExt.v(TAG, "ObjectRemoverTask IN");
            bDetectFinished = false;
            mWidth = width;
            mHeight = height;
            bRenderThreadLocked = false;
            mImageViewIntask = imageView;
            iDetectThres = detect_thres;
            // Only the low bit of process_path is used: odd values select Pass.ONE and even values
            // select Pass.TWO. startClearProcess passes 2, which gives TWO, and getProcessPath
            // maps it back to 2.
            mProcessPath = (process_path&0x01) == 0x01? PhotoClearJNI.Pass.ONE : PhotoClearJNI.Pass.TWO;
            mFormat = format;
            mMaskArgb = null;
            mMaskWidth = 0;
            mMaskHeight = 0;
            // The result image stays hidden until afterRender shows the first rendered bitmap.
            mImageViewIntask.setVisibility(View.INVISIBLE);
        }

        /**
         * Releases the native instance and nulls it, so repeated calls finish it only once.
         * clear() calls this directly rather than waiting for garbage collection.
         */
        @Override
        protected void finalize() throws Throwable {
            LogExt.v(TAG, "finalize() IN");
            if (mMorphoPhotoClearJNI != null) {
                mMorphoPhotoClearJNI.finish();
                mMorphoPhotoClearJNI = null;
            }
            try {
                super.finalize();
            } catch (Throwable e) {
                throw e;
            }
        }

        /**
         * Status codes carried under the "status" key of the message Bundle sent to mHandler.
         */
        private static final int DETECT_FINISHED = 100;
        private static final int RENDER_FINISHED = 200;
        private int mWidth;
        private int mHeight;
        /**
         * Gates dispatchRenderThread: until detection completes, render arguments are stored but
         * no thread is started.
         */
        private boolean bDetectFinished;
        /**
         * Created on the detect thread, used by the render thread, and released by finalize or by
         * the next detection run.
         */
        private PhotoClearJNI mMorphoPhotoClearJNI;
        /**
         * Every rectangle returned by detect, in image coordinates; after detection it is
         * non-null, possibly empty.
         */
        private Rect[] mAllObjectRects;
        private Rect[] mExclusionRects;
        /**
         * Busy flag set when a render is dispatched and cleared on RENDER_FINISHED. While it is
         * set, further dispatches and touches on the image are ignored.
         */
        private boolean bRenderThreadLocked;
        private String[] mInputFiles;
        /**
         * The setter keeps the threshold within 1..64, but the constructor stores whatever value
         * it is given.
         */
        private int iDetectThres;
        private PhotoClearJNI.Pass mProcessPath;
        private String mFormat;
        private ImageView mImageViewIntask;
        /**
         * Holds the start timestamp until afterRender replaces it with the elapsed milliseconds.
         */
        private long mTaskRenderTime = 0;
        /**
         * An optional ARGB mask with its size, forwarded unchanged to the native render; null and
         * 0x0 when rectangles are used instead.
         */
        private int[] mMaskArgb;
        private int mMaskWidth;
        private int mMaskHeight;

        public boolean isRenderThreadLocked() {
            return bRenderThreadLocked;
        }

        /**
         * Starts a full run: it empties the overlay list, shows the waiting dialog, records the
         * start time and the frame files, and runs detectAndRender on a new thread.
         */
        public void dispatchDetectAndRenderThread(String[] input_files) {
            LogExt.v(TAG, "dispatchDetectAndRenderThread IN");
            mObjectRects.clear();
            showProcessDlg();
            mInputFiles = input_files;

            mTaskRenderTime = System.currentTimeMillis();

            new Thread(detectAndRender).start();
        }

        public int getDetectThres() {
            return iDetectThres;
        }

        /**
         * Out-of-range values are ignored silently, leaving the previous threshold.
         */
        public void setDetectThres(int thres) {
            if (thres >= 1 && thres <= 64)
                iDetectThres = thres;
        }

        public int getProcessPath() {
            return (mProcessPath == PhotoClearJNI.Pass.ONE ? 1 : 2);
        }

        /**
         * Renders with rectangles only, with no mask.
         */
        public void dispatchRenderThread(Rect[] exclusion_rects) {
            dispatchRenderThread(exclusion_rects, null, 0, 0);
        }

        /**
         * Renders with a mask only, with no rectangles.
         */
        public void dispatchRenderThread(int[] mask_argb, int mask_width, int mask_height) {
            dispatchRenderThread(null, mask_argb, mask_width, mask_height);
        }

        public void dispatchRenderThread(Rect[] exclusion_rects, int[] mask_argb, int mask_width, int mask_height) {
            LogExt.v(TAG, "dispatchRenderThread in");
            // The call is dropped while a render is in flight or before the native instance
            // exists. If detection has not yet finished, the arguments are stored and the lock is
            // set, but no thread is started here.
            if (!bRenderThreadLocked && mMorphoPhotoClearJNI != null) {
                bRenderThreadLocked = true;
                mExclusionRects = exclusion_rects;
                mMaskArgb = mask_argb;
                mMaskWidth = mask_width;
                mMaskHeight = mask_height;
                if (bDetectFinished) {
                    showProcessDlg();
                    new Thread(render).start();
                    LogExt.v(TAG, "dispatchRenderThread out");
                }
            }
        }

        /**
         * Worker-thread body. It finishes any previous native instance, creates and initializes a
         * new one with the frame size, format, input cap and pass, then sets the threshold and
         * runs detection. The initialize return code is only logged.
         */
        Runnable detectAndRender = new Runnable() {
            @Override
            public void run() {
                LogExt.v(TAG, "detectAndRender run IN");
                if (mMorphoPhotoClearJNI != null) {
                    mMorphoPhotoClearJNI.finish();
                    mMorphoPhotoClearJNI = null;
                }
                mMorphoPhotoClearJNI = new PhotoClearJNI();
                LogExt.v(TAG, "mWidth: " + mWidth + "mHeight: " + mHeight + "mFormat: " + mFormat + "MAX_INPUT_IMAGE_NUM: " + MAX_INPUT_IMAGE_NUM + "mProcessPath: " + mProcessPath + "iDetectThres: " + iDetectThres);
                int ret = mMorphoPhotoClearJNI.initialize(mWidth, mHeight, mFormat, MAX_INPUT_IMAGE_NUM, mProcessPath);
                LogExt.v(TAG, "PhotoClear initialize() ret = " + ret);
                mMorphoPhotoClearJNI.setDetectThreshold(iDetectThres);
                LogExt.v(TAG, "iDetectThres: " + iDetectThres);

                LogExt.v(TAG, "mWidth: " + "mInputFiles: " + mInputFiles.length);
                // The second argument is half the file count by integer division; for example, 15
                // files give 7.
                mAllObjectRects = mMorphoPhotoClearJNI.detect(mInputFiles, mInputFiles.length / 2);

                // A null result becomes an empty array so that the DETECT_FINISHED loop and the
                // first render can iterate it without a null check.
                if (mAllObjectRects == null) {
                    mAllObjectRects = new Rect[0];
                }

                // UI work is handed back to mHandler's thread instead of being done on this
                // worker.
                Message msg = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("status", DETECT_FINISHED);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

              LogExt.v(TAG, "detectAndRender run OUT");
            }
        };

   //----------------------------------------- Render -----------------------------------------------------//
        Runnable render = new Runnable() {
            // Render worker. The native call writes the result JPEG to mOutputJpegPath using
            // either the exclusion rectangles or the mask, plus the preview format recorded in
            // dumpPreviewFrame. The result is then decoded downsampled into mBitmapStrobe before
            // RENDER_FINISHED is posted.
            @Override
            public void run() {
                LogExt.v(TAG, "render run in: outputJpegPath: " + mOutputJpegPath);
                if (mMorphoPhotoClearJNI != null) {
                    mMorphoPhotoClearJNI.render(mExclusionRects, mOutputJpegPath, mMaskArgb, mMaskWidth, mMaskHeight, frameFormat);
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The sample size is the pixel count divided by 2^20 by integer division. For
                    // example, 1080x1920 = 2,073,600 gives 1 (full size), and anything under
                    // 1,048,576 pixels gives 0, which BitmapFactory treats as 1. 3000x4000 gives
                    // 11, which the decoder rounds down to 8.
                    opts.inSampleSize = mWidth * mHeight / (1048576);
                    // This field is written on the worker thread and read by afterRender only
                    // after the message arrives.
                    mBitmapStrobe = BitmapFactory.decodeFile(mOutputJpegPath, opts);

                    Message msg = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", RENDER_FINISHED);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);

                    LogExt.v(TAG, "render run out");
                }
            }
        };


        /**
         * Receives worker results. DETECT_FINISHED builds the overlays and starts the first
         * render; RENDER_FINISHED updates the screen and then releases the render lock.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogExt.v(TAG, "handleMessage msg=" + msg.getData().getInt("status"));
                switch (msg.getData().getInt("status")) {
                    case DETECT_FINISHED:
                        // Area bounds are 1/40 and 1/2 of the image area. For 1080x1920 (2,073,600
                        // pixels), a rectangle must cover more than 51,840 and fewer than
                        // 1,036,800 pixels.
                        int min_area = mWidth * mHeight / 40;
                        int max_area = mWidth * mHeight / 2;

                        // size ratio limits relative to the image
                        double min_ratio = 0.06666666666666667;
                        double max_ratio = 0.8;
                        // Each side must also be more than 1/15 and less than 0.8 of the matching
                        // image side. For a 1080-pixel-wide image, that means a width strictly
                        // between 72 and 864. Both checks must pass for an overlay to be made.
                        for(Rect rect : mAllObjectRects){
                            boolean filter_falg = false;
                            int area = rect.width()*rect.height();
                          if (rect.width() > mWidth*min_ratio && rect.width() < mWidth*max_ratio && rect.height() > mHeight*min_ratio && rect.height() < mHeight*max_ratio){
                              filter_falg = true;
                          }
                            if ((area > min_area) && (area < max_area) && filter_falg) {
                                // The overlay gets both image and view sizes, from which it serves
                                // getRectOnView for hit-testing and getRectOnImage for rendering.
                                mObjectRects.add(new ObjectRectView(mActivity, rect, true, mWidth, mHeight, mImageView.getWidth(), mImageView.getHeight()));
                            }
                        }

                        // add object view rects to FrameLayout
                        mFrameLayoutRects.removeAllViews();
                        // removeAllViews above drops overlays from any previous detection before
                        // the filtered ones are added.
                        for (ObjectRectView objectRects : mObjectRects) {
                            mFrameLayoutRects.addView(objectRects);
                        }
                        // The flag must be set before the dispatch, or dispatchRenderThread would
                        // lock without starting a thread. The first render uses every detected
                        // rectangle, not only the filtered overlays.
                        bDetectFinished = true;
                        dispatchRenderThread(mAllObjectRects);
                        break;
                    case RENDER_FINISHED:
                        afterRender();
                        // The lock is released only after afterRender has shown the new bitmap, so
                        // taps resume against an up-to-date image.
                        bRenderThreadLocked = false;
                        break;
                }
            }
        };

        /**
         * Runs on mHandler after each render. It records timing, shows the decoded result, raises
         * the rectangle overlays above the image so they stay visible and tappable, and dismisses
         * the dialog. It then enables the buttons (mRenderOver) and ends the running state.
         */
        private void afterRender() {
            LogExt.v(TAG, "afterRender IN");
            mTaskRenderTime = System.currentTimeMillis() - mTaskRenderTime;

            // mRenderTime keeps the duration of the first render only; later renders leave it
            // unchanged.
            if (mRenderTime == 0) {
                mRenderTime = mTaskRenderTime;
            }
            if (mMaskView != null) {
                mMaskView.clearCurrentPath();
            }
            mImageViewIntask.setVisibility(View.VISIBLE);
            mImageViewIntask.setImageBitmap(mBitmapStrobe);
            mImageViewIntask.invalidate();
            mFrameLayoutRects.bringToFront();
            mFrameLayoutRects.invalidate();
            Calendar calender = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1. The result looks like
            // "2024.01.05_09.03.07/" with zero-padded fields.
            mDirName = String.format("%04d.%02d.%02d_%02d.%02d.%02d/",
                    calender.get(Calendar.YEAR),
                    calender.get(Calendar.MONTH) + 1,
                    calender.get(Calendar.DAY_OF_MONTH),
                    calender.get(Calendar.HOUR_OF_DAY),
                    calender.get(Calendar.MINUTE),
                    calender.get(Calendar.SECOND));

            DialogManager.getInstance().dismissDialog();
            // The Save, Share and Cancel handlers return early until this is true.
            mRenderOver = true;
            mIsPhotoClearRuning = false;

            LogExt.v(TAG, "afterRender OUT");
        }
    }

    /**
     * Image format string passed to the native initialize call.
     */
    public static final String STROBE_IMAGE_LIBRARY_IMAGE_FORMAT = "YVU420_SEMIPLANAR";
    /**
     * Subfolder of the DCIM directory that save() copies results into.
     */
    public static final String SAVE_DIR_NAME = "/Camera/";
    private SharedPreferences mPref;
    private PreviewPictureCallback mPreviewPictureCallback = new PreviewPictureCallback();
    /**
     * Refreshed in initModuleView and resumeToInitState; only its orientation field is read.
     */
    Camera.CameraInfo info = new Camera.CameraInfo();
    private String tmpFileDir = null;
    /**
     * Sensor orientation of the current camera. Only 90 and 270 trigger a rotation in
     * dumpPreviewFrame.
     */
    private int orientationAngle = 0;
    /**
     * Preview format read from the camera parameters on every dumped frame and later passed to the
     * native render.
     */
    private int frameFormat;
    /**
     * Together with newPhotoClearState, decides in onPreviewFrame whether frames are still
     * captured or the capture stops and processing starts.
     */
    private int oldPhotoClearState = 1;
    private int newPhotoClearState = 1;
    /**
     * Capture continues while frame_counter is at most 20, so indices 0 through 20 (21 frames) are
     * dumped before the stop branch runs.
     */
    private final int MAX_PHOTO_CLEAR_NUM = 20;
    /**
     * A running capture can be switched to stopping by startCapture only after more than 2 frames.
     */
    private final int MIN_PHOTO_CLEAR_NUM = 2;
    static final int MSG_START_PHOTOCLEAR = 130;
    public static final int MAX_FRAME_NUM = 50;
    /**
     * Cap on the frame files handed to detection; it also gives the image count to the native
     * initialize.
     */
    public static final int MAX_INPUT_IMAGE_NUM = 15;

    private final static int PHOTO_CLEAR_IDLE = 1;
    private final static int PHOTO_CLEAR_RUNNING = 2;

    private int frame_counter = 0;
    /**
     * Set on the dump thread to the preview height and width swapped. These sizes are used for the
     * mask, the native task and the MediaStore width and height.
     */
    private int iWidth;
    private int iHeight;
    private long iStartTimeMillis = 0;
    /**
     * Minimum gap in milliseconds between two dumped preview frames.
     */
    private int iCaptureInterval = 200;
    /**
     * preview_buff holds the latest cloned frame; _dst_preview_buff is allocated once, sized to
     * the first frame, and receives the rotated copy.
     */
    private byte[] preview_buff = null;
    private byte[] _dst_preview_buff = null;


    // ---------------------------------------- for object remover
    private final Handler mMainHandler = new MainHandler();

    private FrameLayout mAllPhotoClearView;
    private ImageView mImageView;
    private RotateImageView mShareButton;
    private Button mSaveButton;
    private Button mCancelButton;
    private TextView mTipText;
    private RotateLayout mRotateLayout;
    private FrameLayout mFrameLayoutRects;
    private FrameLayout mBottomBar;
    /**
     * Overlays that passed the size filters; touch hit-testing and the selected-rectangle list
     * both iterate this list.
     */
    private List<ObjectRectView> mObjectRects;
    private ObjectRemoverTask mObjectRemoverTask;
    private MaskView mMaskView;

    /**
     * True while the editing UI is shown; with mIsPhotoClearRuning, it decides whether Back acts
     * as Cancel.
     */
    private boolean mInEditView = false;
    private FrameLayout mTopBar;
    /**
     * Uri of the MediaStore row from the last save. It is reset whenever a new result is rendered
     * so that Share never sends an outdated image.
     */
    private Uri mCurUri = null;
    private List<String> mRenderFiles;
    private long mRenderTime = 0; // for seeing cost-time first
    /**
     * Set once the current result is saved, so Share after Save does not copy the file a second
     * time.
     */
    private boolean bSaved = false;

    /**
     * Native render output path, built from ObjectEreaseUtils.getSavedPath() plus "out.jpg" and
     * deleted on pause.
     */
    private String mOutputJpegPath;
    private Bitmap mBitmapStrobe;
    private String mDirName;

    private long mSaveTime = 0;

    /**
     * True only between a finished render and the next clear().
     */
    private boolean mRenderOver = false;
    private boolean mIsMaskMode;
    /**
     * True from a shutter press until afterRender. It blocks a second capture, routes Back to
     * Cancel, and makes clear() keep the mask view and the native task.
     */
    private boolean mIsPhotoClearRuning = false;

    public PhotoClearModuleView() {
    }

    /**
     * All setup is skipped when there is no root view, in which case later handlers would find
     * their views and mObjectRects unset.
     */
    @Override
    public void initModuleView(CameraActivity cameraActivity, View moduleRootView) {
        super.initModuleView(cameraActivity, moduleRootView);
        if (mModuleRootView != null) {
            LogExt.v(TAG, "initModuleView enter");
            loadContentView();
            dismissViews();

            // Frame files go under the app's internal files directory; the same directory is later
            // read back through getSavedPath for out.jpg and the render file list.
            tmpFileDir = mActivity.getFilesDir().toString() + ObjectEreaseUtils.getPhotoClearSubDirName();
            ObjectEreaseUtils.setSavedPath(tmpFileDir);

            Camera.getCameraInfo(Id.getCameraId(), info);
            orientationAngle = info.orientation;

            mObjectRects = new ArrayList<ObjectRectView>();
            mOutputJpegPath = ObjectEreaseUtils.getSavedPath()
                    + "out.jpg";
            mIsMaskMode = false;
            LogExt.v(TAG, "initModuleView out");
        }
    }

    /**
     * Only refreshes the camera orientation; any editing state was already torn down by the
     * preceding pause.
     */
    @Override
    public void resumeModuleAfterSuper() {
        super.resumeModuleAfterSuper();
        resumeToInitState();
    }

    /**
     * Deletes the result JPEG and the dumped frames, then hides the UI and releases state, so a
     * resumed module starts from the camera preview.
     */
    @Override
    public void pauseModuleBeforeSuper() {
        super.pauseModuleBeforeSuper();
        File outputFile = new File(mOutputJpegPath);
        if (outputFile.exists())
            outputFile.delete();

        ObjectEreaseUtils.deleteFiles();
        dismissViews();
        clear();
    }

    /**
     * Back is consumed whenever editing or capturing. Before the first render finishes, Cancel
     * returns early, so Back then does nothing but is still reported as handled.
     */
    @Override
    public boolean pressModuleKeyDown(int keyCode) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (mInEditView == true || mIsPhotoClearRuning == true)) {
            onCancelButtonClicked();
            ret = true;
        } else {
            ret = super.pressModuleKeyDown(keyCode);
        }
        return ret;
    }

    /**
     * Focus changes of the shutter are ignored in this mode.
     */
    @Override
    public void shutterModuleButtonFocus(boolean isPressed) {
    }

    /**
     * lockState is not used; every click goes to startCapture, which ignores clicks while a run is
     * active.
     */
    @Override
    public void shutterModuleButtonClick(final int lockState) {
        startCapture();
    }

    /**
     * The layout is attached directly to the module root, and every view reference below is looked
     * up from that root.
     */
    private void loadContentView() {
        LogExt.v(TAG, "loadContentView enter");
        // Inflate UI
        mActivity.getLayoutInflater().inflate(R.layout.c_photo_clear_module_view, (ViewGroup) mModuleRootView, true);

        // Find views
        mAllPhotoClearView = (FrameLayout) mModuleRootView.findViewById(R.id.FrameLayoutPreview);
        // Opaque black backing behind the result image.
        mAllPhotoClearView.setBackgroundColor(0xFF000000);

        mFrameLayoutRects = (FrameLayout) mModuleRootView.findViewById(R.id.FrameLayoutRects);
        mImageView = (ImageView) mModuleRootView.findViewById(R.id.ImageViewPreview);
        // Taps on the result image select object rectangles, through mOnImageRectTouch.
        mImageView.setOnTouchListener(mOnImageRectTouch);
        mRotateLayout = (RotateLayout) mModuleRootView.findViewById(R.id.FrameLayoutPreviewRotate);

        // get UI
        mTipText = (TextView) mModuleRootView.findViewById(R.id.TextView);

        mTopBar = (FrameLayout) mModuleRootView.findViewById(R.id.id_top_bar);
        mBottomBar = (FrameLayout) mModuleRootView.findViewById(R.id.id_bottom_bar_layout);

        initializeButtons();
        LogExt.v(TAG, "initModuleView out");
    }

    /**
     * Wires the three edit-mode buttons; each handler checks mRenderOver before acting.
     */
    private void initializeButtons() {
        mCancelButton = (Button) mModuleRootView.findViewById(R.id.id_cancel_button);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClicked();
            }
        });

        mShareButton = (RotateImageView) mModuleRootView.findViewById(R.id.id_share_button);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareButtonClicked();
            }
        });

        mSaveButton = (Button) mModuleRootView.findViewById(R.id.id_save_button);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveButtonClicked();
            }
        });

    }

    /**
     * Returns false while no task exists or a render is running, so events pass through. Other
     * events before release are consumed so that the ACTION_UP arrives. On release, one overlay
     * under the finger is toggled and a render is dispatched with every selected rectangle.
     */
    private View.OnTouchListener mOnImageRectTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogExt.v(TAG, "onTouch IN, event.getAction()=" + event.getAction());
            boolean ret = false;

            if (mObjectRemoverTask == null || mObjectRemoverTask.isRenderThreadLocked()) {
                // not ready yet
            } else if (event.getAction() != MotionEvent.ACTION_UP) {
                // keep receiving events until the touch is released
                ret = true;
            } else {
                ret = true;
                float x = event.getX();
                float y = event.getY();

                List<ObjectRectView> touchedRect = new ArrayList<ObjectRectView>();
                for (ObjectRectView obj : mObjectRects) {
                    RectF rect = new RectF(obj.getRectOnView());
                    if (rect.contains(x, y)) {
                        // toggle activate object
                        touchedRect.add(obj);
                    }
                }

                // When several overlays contain the tap, the one whose center is nearest wins.
                // Squared distances are compared because they order the same as true distances,
                // and ties keep the earlier overlay.
                if (touchedRect.size() == 1) {
                    touchedRect.get(0).togleSelection();
                } else if (touchedRect.size() > 1) {
                    // decide to select one object
                    ObjectRectView likelyTouchedRect = touchedRect.get(0);
                    // Example: a tap at (100,100) with centers at (110,100) and (100,130) gives
                    // 100 versus 900, so the first overlay is toggled.
                    for (ObjectRectView obj : touchedRect) {
                        int squared_dist_1 = (likelyTouchedRect.getRectOnView().centerX() - (int) x) * (likelyTouchedRect.getRectOnView().centerX() - (int) x) +
                                (likelyTouchedRect.getRectOnView().centerY() - (int) y) * (likelyTouchedRect.getRectOnView().centerY() - (int) y);
                        int squared_dist_2 = (obj.getRectOnView().centerX() - (int) x) * (obj.getRectOnView().centerX() - (int) x) +
                                (obj.getRectOnView().centerY() - (int) y) * (obj.getRectOnView().centerY() - (int) y);
                        if (squared_dist_1 > squared_dist_2) {
                            likelyTouchedRect = obj;
                        }
                    }
                    likelyTouchedRect.togleSelection();
                } else {
                    // nothing touched
                    return false;
                }

                // The render uses image-space rectangles of all currently selected overlays. An
                // empty selection dispatches an empty array.
                List<Rect> rects = new ArrayList<Rect>();
                for (ObjectRectView objectRects : mObjectRects) {
                    if (objectRects.isSelected()) {
                        rects.add(objectRects.getRectOnImage());
                    }
                }
                mObjectRemoverTask.dispatchRenderThread(rects.toArray(new Rect[0]));

                // The selection changed, so a previous save no longer matches the image that will
                // be rendered.
                bSaved = false;
                mCurUri = null;
            }
            return ret;
        }
    };

    /**
     * Works only after a render has finished. It discards the frames and result, hides the UI,
     * resets state, and tells the controller the capture mode is over.
     */
    private void onCancelButtonClicked() {
        LogExt.v(TAG, "onCancelButtonClicked");

        if (mRenderOver == false) {
            LogExt.v(TAG, "onCancelButtonClicked, mRenderOver is false, return");
            return;
        }
        ObjectEreaseUtils.deleteFiles();
        dismissViews();
        clear();
        resumeToInitState();
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
    }

    /**
     * Saves the result (at most once per render), then offers it through the system share chooser.
     * If saving left no Uri, nothing is shared, but teardown still happens.
     */
    private void onShareButtonClicked() {
        LogExt.v(TAG, "onShareButtonClicked");
        // If not render over, return
        if (mRenderOver == false) {
            LogExt.v(TAG, "onShareButtonClicked, mRenderOver is false, return");
            return;
        }
        saveOnce();
        if (mCurUri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, mCurUri);
            mActivity.startActivity(Intent.createChooser(intent,
                    mModuleRootView.getResources().getString(R.string.text_chooser_share)));
        }
        ObjectEreaseUtils.deleteFiles();
        dismissViews();
        clear();
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
    }

    /**
     * Saves the result, then tears down as Cancel does.
     */
    private void onSaveButtonClicked() {
        LogExt.v(TAG, "onSaveButtonClicked");
        if (mRenderOver == false) {
            LogExt.v(TAG, "onSaveButtonClicked, mRenderOver is false, return");
            return;
        }
        saveOnce();
        ObjectEreaseUtils.deleteFiles();
        dismissViews();
        clear();
        resumeToInitState();
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
    }

    /**
     * Hides every editing view while keeping mRotateLayout visible, removes the bar backgrounds,
     * and leaves edit mode.
     */
    private void dismissViews() {
        mAllPhotoClearView.setVisibility(View.INVISIBLE);
        mRotateLayout.setVisibility(View.VISIBLE);

        mFrameLayoutRects.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.INVISIBLE);
        mCancelButton.setVisibility(View.INVISIBLE);
        mShareButton.setVisibility(View.INVISIBLE);
        mSaveButton.setVisibility(View.INVISIBLE);

        mTipText.setVisibility(View.INVISIBLE);

        mTopBar.setBackgroundDrawable(null);
        mBottomBar.setBackgroundDrawable(null);
        mInEditView = false;
    }

    /**
     * Counterpart of dismissViews. It shows the editing UI with a semi-transparent black top bar
     * (alpha 0x9A) and enters edit mode.
     */
    private void displayViews() {
        mAllPhotoClearView.setVisibility(View.VISIBLE);
        mRotateLayout.setVisibility(View.VISIBLE);

        mFrameLayoutRects.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.VISIBLE);
        mShareButton.setVisibility(View.VISIBLE);
        mSaveButton.setVisibility(View.VISIBLE);

        mTipText.setVisibility(View.VISIBLE);

        mTopBar.setBackgroundColor(0x9A000000);
        mBottomBar.setBackgroundDrawable(null);
        mInEditView = true;
    }

    /**
     * While capture is running, dumps at most one frame per iCaptureInterval. Once the frame limit
     * is passed, or a stop was requested, it detaches itself and schedules processing.
     */
    protected final class PreviewPictureCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            LogExt.v(TAG, "PreviewPictureCallback in");
            // Capture continues while no more than 20 frames have been dumped and no stop is
            // pending; a stop is pending when the state moved from RUNNING to something else.
            // Frames are dumped only when the new state is RUNNING.
            if (frame_counter <= MAX_PHOTO_CLEAR_NUM &&
                    (oldPhotoClearState == newPhotoClearState || (oldPhotoClearState != PHOTO_CLEAR_RUNNING))) {
                long l = System.currentTimeMillis() - iStartTimeMillis;
                if (newPhotoClearState == PHOTO_CLEAR_RUNNING) {
                    // limit capture interval between PHOTO_CLEAR each other
                    if (System.currentTimeMillis() - iStartTimeMillis > iCaptureInterval) {
                        // iStartTimeMillis starts at 0, so the first frame of a capture passes the
                        // interval check. At about 30 fps, roughly every seventh frame is kept at
                        // 200 ms.
                        LogExt.v(TAG, "frame_counter=" + frame_counter);
                        iStartTimeMillis = System.currentTimeMillis();  // record 't0' at end
                        dumpPreviewFrame(data);
                        // The progress value is 5 per frame, so frame index 20 reaches 100.
                        DialogManager.getInstance().updateProgressDialog(frame_counter*5);
                    }
                }
            } else {
                // Resets the counter and both states and detaches the callback. Any pending start
                // message is removed so that exactly one start runs 100 ms later.
                LogExt.v(TAG, "frame_counter=" + frame_counter + ", start");
                frame_counter = 0;
                oldPhotoClearState = newPhotoClearState = PHOTO_CLEAR_IDLE;

                if (mCameraDevice != null) {
                    mCameraDevice.setPreviewCallback(null);
                }
                mMainHandler.removeMessages(MSG_START_PHOTOCLEAR);
                mMainHandler.sendEmptyMessageDelayed(MSG_START_PHOTOCLEAR, 100);
            }
        }
    }

    /**
     * Handles only MSG_START_PHOTOCLEAR; other message codes are ignored.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogExt.v(TAG, "handleMessage msg.what =" + msg.what);
            switch (msg.what) {
                case MSG_START_PHOTOCLEAR:
                    startClearProcess();
                    break;
            }
        }
    }

    /**
     * Copies the frame, then rotates and writes it on a new thread. The counter is incremented
     * immediately so throttling and the frame limit do not wait for the write.
     */
    public void dumpPreviewFrame(byte[] data) {
        if (preview_buff == null) {
            preview_buff = new byte[data.length];
            _dst_preview_buff = new byte[data.length];
        }

        // The format is recorded per frame; the render worker reads the last value.
        frameFormat = mCameraParameter.getPreviewFormatParameter();

        // The worker thread reads the cloned buffer rather than the array passed to the callback.
        preview_buff = (byte[]) data.clone();

        // Captured before the increment below, so the file name carries this frame's index; for
        // example, 7 becomes "0007.yuv".
        final int frameIndex = frame_counter;
        Runnable dumpDataTskHandler = new Runnable() {
            public void run() {
                LogExt.v(TAG, "dumpDataTskHandler run in");
                if (mCameraParameter != null) {
                    int width = mCameraParameter.getPreviewSizeParameter().width;
                    int height = mCameraParameter.getPreviewSizeParameter().height;
                    // The stored size is swapped because a 90° or 270° rotation turns a width x
                    // height frame into height x width.
                    iHeight = width;
                    iWidth = height;
                    String filename = String.format("%04d.yuv", frameIndex);
                    if (orientationAngle == 90) {
                        rotateRight(preview_buff, width, height, _dst_preview_buff);
                    } else if (orientationAngle == 270) {
                        rotateLeft(preview_buff, width, height, _dst_preview_buff);
                    }
                    ObjectEreaseUtils.dumpRawData(filename, _dst_preview_buff, mActivity);
                    LogExt.v(TAG, "dumpDataTskHandler run out");
                }
            }
        };

        Thread dumpThread = new Thread(dumpDataTskHandler);
        dumpThread.start();
        frame_counter++;
    }

    /**
     * Rotates a semi-planar YUV 4:2:0 frame 90° clockwise into des, which becomes height pixels
     * wide. width and height must be even, both arrays need width*height*3/2 bytes, and des must
     * not be src.
     */
    private void rotateRight(byte[] src, int width, int height, byte[] des) {
        int Y_Size = width * height; // Y_Size
        int i, j;
        int SrcCoord, DesCoord;

        // Y data
        for (j = 0; j < height; j++) {
            // Source pixel (i,j) lands at row i, column height-1-j of the rotated image, which is
            // index i*height + height-1-j. With width 4 and height 2, source (0,0) goes to index 1
            // and (1,0) goes to index 3.
            SrcCoord = j * width;
            DesCoord = height - j - 1;

            for (i = 0; i < width; i++) {
                des[DesCoord] = src[SrcCoord];
                SrcCoord++;
                DesCoord += height;
            }
        }

        // UV data
        for (j = 0; j < height / 2; j++) {
            // Each chroma row has width bytes of interleaved pairs. Pair i of chroma row j moves
            // to rotated chroma row i at pair column height/2-1-j, and both bytes of the pair move
            // together to keep their order.
            SrcCoord = j * width;
            DesCoord = height - j * 2 - 2;
            for (i = 0; i < width / 2; i++) {
                des[Y_Size + DesCoord] = src[Y_Size + SrcCoord];
                des[Y_Size + DesCoord + 1] = src[Y_Size + SrcCoord + 1];
                SrcCoord += 2;
                DesCoord += height;
            }
        }
    }

    /**
     * Rotates a semi-planar YUV 4:2:0 frame 90° counterclockwise, with the same size and buffer
     * rules as rotateRight.
     */
    private void rotateLeft(byte[] src, int width, int height, byte[] des) {
        int Y_Size = width * height; // Y_Size
        int i, j;
        int SrcCoord, DesCoord;

        // Y data
        for (j = 0; j < height; j++) {
            // Source pixel (i,j) lands at row width-1-i, column j, which is index
            // (width-1-i)*height + j. With width 4 and height 2, source (0,0) goes to index 6.
            SrcCoord = j * width;
            DesCoord = (width - 1) * height + j;

            for (i = 0; i < width; i++) {
                des[DesCoord] = src[SrcCoord];
                SrcCoord++;
                DesCoord -= height;
            }
        }

        // UV data
        for (j = 0; j < height / 2; j++) {
            // Chroma pair i of row j moves to rotated chroma row width/2-1-i at pair column j, so
            // its byte offset is that row times height plus 2*j.
            SrcCoord = j * width;
            DesCoord = (width / 2 - 1) * height + j * 2;
            for (i = 0; i < width / 2; i++) {
                des[Y_Size + DesCoord] = src[Y_Size + SrcCoord];
                des[Y_Size + DesCoord + 1] = src[Y_Size + SrcCoord + 1];
                SrcCoord += 2;
                DesCoord -= height;
            }
        }
    }

    /**
     * Ignored while a run is active. Otherwise it tells the controller capture began, shows a
     * progress dialog, installs the preview callback, and moves the state machine. From IDLE it
     * starts capturing and plays the shutter sound.
     */
    private void startCapture() {
        LogExt.v(TAG, "startCapture in");
        if (!mIsPhotoClearRuning) {
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 0);
            DialogManager.getInstance().showProgressDialog(
                    mActivity,
                    (ViewGroup) mModuleRootView,
                    -1,
                    mActivity.getResources().getString(R.string.phote_clear_start_msg));
            LogExt.e(TAG, "photoclear start: ");
            if (mCameraDevice != null) {
                mCameraDevice.setPreviewCallback(mPreviewPictureCallback);
            }
            if (newPhotoClearState == PHOTO_CLEAR_IDLE) {
                oldPhotoClearState = PHOTO_CLEAR_IDLE;
                newPhotoClearState = PHOTO_CLEAR_RUNNING;
                Util.playSound(mActivity, 0, 0);
            } else if (frame_counter > MIN_PHOTO_CLEAR_NUM) {
                // This branch requests a stop: with the old state RUNNING and the new state
                // differing, the next preview frame takes the stop branch.
                oldPhotoClearState = PHOTO_CLEAR_RUNNING;
                newPhotoClearState = PHOTO_CLEAR_IDLE;
            }
            mIsPhotoClearRuning = true;
            LogExt.v(TAG, "startCapture out");
        }
    }

    /**
     * Called from MainHandler once capture has stopped. It builds the hidden mask overlay, orients
     * the layout, shows the editing UI and waiting dialog, prepares the frame list, and starts
     * detection on a new ObjectRemoverTask.
     */
    private void startClearProcess() {
        LogExt.v(TAG, "startProcess in");
        // The mask is sized from the rotated frame dimensions recorded by the dump thread.
        mMaskView = new MaskView(mActivity, iWidth, iHeight);

        ((FrameLayout) mModuleRootView.findViewById(R.id.FrameLayoutPreview)).addView(mMaskView);
        // The overlay is added to the same FrameLayoutPreview that mAllPhotoClearView refers to,
        // which lets clear() remove it from that view.
        mMaskView.setVisibility(View.INVISIBLE);
        mMaskView.setEnabled(false);

        FrameLayout.LayoutParams lp
                = (FrameLayout.LayoutParams)mBottomBar.getLayoutParams();
        // The bottom bar gets a 150 dp left margin for 90 and 270. Orientations other than 0, 90,
        // 180 and 270 leave the layout unchanged.
        int margin = UiUtil.dpToPixel(150);
        if (mOrientation == 90) {
            mRotateLayout.setOrientation(90, true);
            lp.leftMargin = margin;
        } else if (mOrientation == 180) {
            mRotateLayout.setOrientation(180, true);
            lp.leftMargin = 0;
        } else if (mOrientation == 270) {
            mRotateLayout.setOrientation(270, true);
            lp.leftMargin = margin;
        } else if (mOrientation == 0) {
            mRotateLayout.setOrientation(0, true);
            lp.leftMargin = 0;
        }
        mBottomBar.setLayoutParams(lp);

        displayViews();
        showProcessDlg();

        // Restores the temporary directory if clear() or another path left it unset, so the render
        // file list and output path resolve.
        if (ObjectEreaseUtils.getSavedPath() == null) {
            String dir_name = mActivity.getFilesDir().toString() + ObjectEreaseUtils.getPhotoClearSubDirName();
            ObjectEreaseUtils.setSavedPath(dir_name);
        }

        // Fixed to 2, which selects Pass.TWO in the task.
        int iProcessPath = 2;
            mRenderFiles = ObjectEreaseUtils.getRenderFileList(false);
        LogExt.v(TAG,"mRenderFiles size=" + mRenderFiles.size());
        // Removes entries from the front until 15 remain; for example, 21 dumped frames lose their
        // first 6 list entries.
        while (mRenderFiles.size() > MAX_INPUT_IMAGE_NUM) {
            LogExt.v(TAG,"mRenderFiles.remove(0)");
            mRenderFiles.remove(0);
        }
        mPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The detection threshold comes from the "detect_thres" default preference, falling back
        // to 8.
        int detectThres = mPref.getInt("detect_thres", 8);
        // A new task is created only when none exists or its pass differs. clear() nulls the task,
        // so each capture after a teardown gets a fresh one.
        if (mObjectRemoverTask == null || mObjectRemoverTask.getProcessPath() != iProcessPath) {

            mObjectRemoverTask = new ObjectRemoverTask(iWidth, iHeight, STROBE_IMAGE_LIBRARY_IMAGE_FORMAT, mImageView, iProcessPath, detectThres);

            mObjectRemoverTask.dispatchDetectAndRenderThread(mRenderFiles.toArray(new String[0]));

            bSaved = false;
            mCurUri = null;
            LogExt.v(TAG, "startProcess out");
        }
    }

    /**
     * Copies the result at most once per render. A failed save leaves bSaved false, so a later
     * Save or Share tries again.
     */
    private void saveOnce() {
        if (!bSaved) {
            mSaveTime = System.currentTimeMillis();
            boolean saved = save(mOutputJpegPath);
            mSaveTime = System.currentTimeMillis() - mSaveTime;
            bSaved = saved;
            LogExt.v(TAG,  "Storage.addImage, OUT");
        }
    }

    /**
     * Copies the native output into DCIM/Camera under a generated name and registers it with
     * MediaStore, storing the new Uri in mCurUri. It returns false when the copy or the insert
     * fails.
     */
    private boolean save(String jpeg_file_to_save) {
        String dir_path = Storage.getDCIM() + SAVE_DIR_NAME;
        LogExt.v(TAG, "save=" + dir_path);
        File final_dir = new File(dir_path);
        String fileNameBase = ObjectEreaseUtils.generateName(mActivity, System.currentTimeMillis());
        String fileName = new String(fileNameBase);

        if (!final_dir.exists()) {
            final_dir.mkdirs();
        }
        // Adds the extension only when missing: "name" and "name." both become "name.jpg", while
        // "name.JPG" is kept as is.
        if (!fileName.endsWith(".jpg") && !fileName.endsWith(".JPG")) {
            if (!fileName.endsWith(".")) {
                fileName = fileName.concat(".");
            }
            fileName = fileName.concat("jpg");
        }
        File objFileTmp = new File(final_dir, fileName);
        File objSourceFile = new File(jpeg_file_to_save);
        // copy from tmp file to the desired-file.
        objFileTmp = new File(objFileTmp.getPath());
        // A failure to pre-create the file is only printed; the copy below then fails or succeeds
        // on its own.
        if (!objFileTmp.exists()) {
            try {
                objFileTmp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(objSourceFile).getChannel();
            outputChannel = new FileOutputStream(objFileTmp).getChannel();
            // A single transferTo call moves the file from offset 0 for its full size.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (IOException e) {
            e.printStackTrace();
            // The partial target is removed so that no truncated image is left in DCIM.
            objFileTmp.delete();
            return false;
        } finally {
            Util.closeSilently(inputChannel);
            Util.closeSilently(outputChannel);
        }
        // The MediaStore row is inserted only after a successful copy.
        boolean bRet = true;
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.Media.TITLE, fileNameBase);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileNameBase + ".jpg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        LogExt.v(TAG, "path=" + objFileTmp.getPath());
        // orientation is the current UI orientation, and width and height are the rotated preview
        // dimensions.
        values.put("orientation", mOrientation);
        values.put("_data", objFileTmp.getPath());
        values.put("width", iWidth);
        values.put("height", iHeight);
        try {
            // Any failure from the provider is caught, which leaves mCurUri null so Share sends
            // nothing.
            mCurUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable e) {
            LogExt.e(TAG, "Failed to write MediaStore:" + e);
            mCurUri = null;
            bRet = false;
        }
        LogExt.e(TAG, "save out");
        // The controller is notified even if the insert failed, in which case the Uri passed is
        // null.
        sendEventToControler(ModuleListener.MODULE_COMMAND_ADD_NEW_MEIDA, 0, mCurUri);
        sendEventToControler(ModuleListener.MODULE_COMMAND_UPDATE_THUMBNAIL_BUTTON, 0);
        return bRet;
    }

    /**
     * Stops any pending start and the preview callback. Views and the native task are released
     * only when no run is active, and the native instance only when no render holds it. The task
     * reference and all flags are reset either way, so the next shutter press starts fresh.
     */
    private void clear() {
        LogExt.v(TAG, "clear enter, mIsPhotoClearRuning:" + mIsPhotoClearRuning);
        DialogManager.getInstance().dismissDialog();
        mMainHandler.removeMessages(MSG_START_PHOTOCLEAR);
        if(mCameraDevice != null) {
            mCameraDevice.setPreviewCallback(null);
        }
        // when clear in processing , do not clear these views
        if (!mIsPhotoClearRuning) {
            // The mask overlay is emptied before it is detached so that its bitmap is cleared too.
            if (mMaskView != null) {
                mMaskView.clearMask();
                mAllPhotoClearView.removeView(mMaskView);
                mMaskView = null;
            }

            try {
                if (mObjectRemoverTask != null && !mObjectRemoverTask.isRenderThreadLocked()) {
                    // Releases the native instance now unless a render still uses it; then it is
                    // released at garbage collection. finalize nulls the instance, so a later
                    // call finds nothing to finish.
                    mObjectRemoverTask.finalize();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Dropped even when the native instance was not released above, leaving its release to
        // finalize at garbage collection.
        mObjectRemoverTask = null;

        oldPhotoClearState = newPhotoClearState = PHOTO_CLEAR_IDLE;
        mRenderOver = false;
        mIsPhotoClearRuning = false;
        tmpFileDir = null;
        mObjectRects.clear();

        LogExt.v(TAG, "clear out");
    }

    /**
     * Rereads the camera's sensor orientation so that frame rotation matches the current camera.
     */
    private void resumeToInitState() {
        LogExt.v(TAG, "resumeToInitState in");
        Camera.getCameraInfo(Id.getCameraId(), info);
        orientationAngle = info.orientation;

        LogExt.v(TAG, "resumeToInitState out");
    }

    /**
     * Waiting dialog shared by detection and rendering; afterRender and clear() dismiss it.
     */
    private void showProcessDlg() {
        DialogManager.getInstance().showWaitingDialog(
                mActivity, mModuleRootView, -1, mActivity.getString(R.string.text_rendering_message));
    }
}
