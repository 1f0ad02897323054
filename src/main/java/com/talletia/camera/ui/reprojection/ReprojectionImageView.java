/*
 * Shows a decoded photo in a zoomable, scrollable SurfaceView, with a transparent overlay view on
 * top that draws and edits a crop outline held by a CornerInt. An image arrives through
 * setImageFilePath, which decodes it at a power-of-two reduction, or through setImage, which fits
 * it to the display size and derives the zoom limit. Touches on the overlay pan, pinch-zoom,
 * toggle zoom on double tap or drag corners, all by changing the shared imageScale and
 * x_offset/y_offset. adjustOffset clamps those offsets and scrolls both views, then repaint
 * redraws the bitmap and the overlay. Offset clamping does nothing until setImage has set the fit
 * size, and getTrimmingRect maps the corner rectangle back to full-file pixels through
 * mDecodeScale.
 */
package com.talletia.camera.ui.reprojection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalravik.core.JpegIO;
import com.jalravik.utils.NativeMemoryAllocator;
import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ReprojectionImageView {
    private static final String TAG = "CAM_ReprojectionImageView";
    /**
     * Limit on the pixel count (width times height), not on bytes; setImageFilePath halves both
     * sides until the decoded image is at or below 2,097,152 pixels, so the RGBA buffer stays at
     * most four times that in bytes.
     */
    private static final int MAX_BITMAP_SIZE = 2 * 1024 * 1024;   
    private int mConvexGuideColor = 0xCC00FF00;
    private Bitmap mBitmapCapturedImage;
    /**
     * Size of the decoded bitmap, which may already be reduced by mDecodeScale from the file's
     * size.
     */
    private Size mImageSize;
    private Size mImageSizeForDisplayFit;              // for scale 1.0
    /**
     * Screen-pixel size of the area that both the image surface and the overlay occupy.
     */
    private Size mImageDisplaySize;
    /**
     * The display-fit size multiplied by the current imageScale, refreshed whenever the scale is
     * set.
     */
    private Size newScaleSize;
    private CornerInt mCornerInt = null;
    private float mMaxScale = 4.0f;
    /**
     * Set to 50 px above the bottom of the display area; while no CornerInt is set, touches
     * starting below it are not consumed.
     */
    private int mTouchMaxYPosition;
    private boolean mCornerEnable = true;
    private float mMinScale = 1.0f;
    private boolean isPointer2 = false;
    /**
     * While true the touch listener consumes every event without panning, zooming or moving
     * corners.
     */
    public boolean mIsProcessing = false;

    private Context mContext;
    private SurfaceView mSurfaceViewImage;
    private SurfaceView mSurfaceViewConvex;
    private ConvexControllerView mConvexControllerView;

    // image scale
    public int mDecodeScale = 1;
    /**
     * Chooses between a transparent SurfaceView overlay and a plain View overlay; each drawing and
     * scrolling path checks it to pick the target.
     */
    private boolean bUseSurfaceViewOverlay = false;
    boolean debug_touch_event_show = false;
    /**
     * Scroll position in screen pixels of the scaled image; negative values mean the image is
     * drawn inset from the top-left because it is smaller than the display.
     */
    float x_offset = 0, y_offset = 0;
    /**
     * Zoom relative to the display-fit size, so 1.0 shows the whole image fitted inside the
     * display area.
     */
    float imageScale = 1.0f;
    float oldImageScale = 1.0f;

    /**
     * Overlay used when the SurfaceView overlay is off; invalidate() leads to onDraw, which paints
     * the corner outline through repaintConvexCanvas.
     */
    private class ConvexControllerView extends View {
        public ConvexControllerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            repaintConvexCanvas(canvas);
            LogExt.d(TAG, " onDraw ");
        }
    }

    /**
     * Single listener on the overlay that turns touch events into pan, pinch zoom, double-tap zoom
     * or corner drags, then updates the guide color and repaints.
     */
    private View.OnTouchListener onCornerMarkerTouched = new View.OnTouchListener() {
        // Last finger position in screen coordinates; each pan step adds its difference to the
        // offsets.
        float x_old_position, y_old_position;
        // Finger spacing and imageScale captured when the second finger lands; pinch scale is
        // taken relative to these.
        float init_finger_distance,pinchStartScale;
        boolean isPinch = false;
        Point doubleTapStartPoint;
        // Event time of the last qualifying tap, or 0 once a pinch or a drag of more than 10 px
        // cancels the double-tap.
        long doubleTapStartTime = -1;
        int tapCount = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consuming the event here keeps the gesture from reaching other views while
            // processing runs.
            if(mIsProcessing){
                return true;
            }
            float x_abs = event.getX();
            float y_abs = event.getY();
            // touch position in scrolled image coordinates
            float x_rel = x_abs + x_offset;
            float y_rel = y_abs + y_offset;
            // With only one pointer the second position equals the first, so the center below is
            // just the touch point.
            float x2_abs = x_abs;
            float y2_abs = y_abs;
            long paintTime = event.getEventTime();
            if (event.getPointerCount() >= 2) {
                x2_abs = event.getX(1);
                y2_abs = event.getY(1);
            }
            float x_center = (x_abs + x2_abs) / 2;
            float y_center = (y_abs + y2_abs) / 2;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:            // single touch
                    // Returning false leaves the touch unconsumed, so this listener receives no
                    // further events of that gesture.
                    if (mCornerInt == null && y_abs > mTouchMaxYPosition) {
                        return false;
                    }
                    // Only when no corner handle was hit (or corners are off) does the touch
                    // become a pan start; a hit corner is dragged in ACTION_MOVE instead.
                    if (!mCornerEnable || mCornerInt == null
                            || !mCornerInt.touchDown((int) (x_rel), (int) (y_rel))) {
                        x_old_position = x_abs;
                        y_old_position = y_abs;
                    }
                    // double tap
                    if (tapCount == 0 || paintTime - doubleTapStartTime < 500) {
                        doubleTapStartTime = paintTime;
                    } else if (paintTime - doubleTapStartTime > 500) {
                        doubleTapStartTime = paintTime;
                        tapCount = 0;
                    }
                    doubleTapStartPoint = new Point((int) (x_abs), (int) (y_abs));
                    if (debug_touch_event_show) {
                        LogExt.d(TAG, String.format("ACTION_DOWN: %.0f,%.0f", x_abs, y_abs));
                    }
                    break;
                // Second finger down starts a pinch baseline and releases any grabbed corner.
                case MotionEvent.ACTION_POINTER_2_DOWN: // multi touch
                    if (mCornerInt == null && y_abs > mTouchMaxYPosition) {
                        return false;
                    }
                    pointer2down(x_abs, y_abs, x2_abs, y2_abs);
                    if (debug_touch_event_show) {
                        LogExt.d(TAG, String.format("ACTION_POINTER_2_DOWN: %.0f,%.0f", x_abs, y_abs));
                    }
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                    if (debug_touch_event_show) {
                        LogExt.d(TAG, String.format("ACTION_2_UP: isPinch=%d", isPinch ? 1 : 0));
                    }
                    pointer2up();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (debug_touch_event_show) {
                        LogExt.d(TAG, String.format("ACTION_MOVE: %d %.0f,%.0f %.0f,%.0f %.1f %.0fx%.0f isPinch=%d",
                                event.getPointerCount(),
                                x_abs, y_abs, x2_abs, y2_abs,
                                imageScale, x_offset, y_offset, (isPinch ? 1 : 0))
                        );
                    }
                    // The first move after a second finger landed turns the gesture into a pinch.
                    if (isPointer2) {
                        isPinch = true;
                    }
                    if (isPinch) {
                        // When one finger lifts mid-pinch, the pinch ends and the remaining finger
                        // becomes the new pan origin, so the image does not jump.
                        if (event.getPointerCount() == 1) {
                            if (debug_touch_event_show) {
                                LogExt.e(TAG, String.format("ACTION_2_UP: isPinch=%d", isPinch ? 1 : 0));
                            }
                            pointer2up();
                            x_old_position = x_abs;
                            y_old_position = y_abs;
                            break;
                        }
                    } else if (event.getPointerCount() == 2) {
                        pointer2down(x_abs, y_abs, x2_abs, y2_abs);
                        if (debug_touch_event_show) {
                            LogExt.e(TAG, String.format("ACTION_POINTER_2_DOWN: %.0f,%.0f", x_abs, y_abs));
                        }
                        break;
                    }
                    // Scale follows the finger spread: starting at scale 1.5 with fingers 200 px
                    // apart, spreading to 300 px gives 1.5*300/200 = 2.25.
                    if (isPinch) {
                        float diff_x = x_abs - x2_abs;
                        float diff_y = y_abs - y2_abs;

                        float distance = (float) Math.hypot(diff_x, diff_y);
                        float new_scale = pinchStartScale*distance/init_finger_distance;
                        // Both bounds are strict, so a scale reaching either limit is dropped
                        // rather than clamped; if the fingers started at the same spot the ratio
                        // is not finite and is also dropped.
                        if (mMinScale < new_scale && new_scale < mMaxScale) {
                            double rate = (double) new_scale / imageScale;
                            // Keeps the image point under the pinch center fixed: with offset 100,
                            // center 200 and rate 2, the point at 300 moves to 600, so the offset
                            // becomes 100 + 1*300 = 400 and 600 - 400 = 200 is still the center.
                            x_offset += (rate - 1) * (x_offset + x_center);
                            y_offset += (rate - 1) * (y_offset + y_center);
                            rescale(v, new_scale);
                        }
                    } else if (mCornerEnable && mCornerInt != null && mCornerInt.isTouchCorner()) {
                        if (mCornerInt != null) {
                            if (mContext instanceof ReprojectionCornerActivity) {
                                ((ReprojectionCornerActivity)mContext).getResetButton().setEnabled(true);
                            }
                            mCornerInt.touchMove((int) (x_rel), (int) (y_rel));
                        }
                    } else {
                        // Dragging the finger 30 px left adds 30 to x_offset, so the image scrolls
                        // with the finger; adjustOffset then clamps the result.
                        x_offset += (x_old_position - x_abs);
                        y_offset += (y_old_position - y_abs);
                        adjustOffset();
                    }
                    // Moving more than 10 px from the tap start cancels the double-tap.
                    if (doubleTapStartPoint != null) {
                        int move_d = (int) distance(new Point((int) (x_abs), (int) (y_abs)), doubleTapStartPoint);
                        if (move_d > 10) {
                            doubleTapStartTime = 0;
                            doubleTapStartPoint = null;
                        }
                    }
                    x_old_position = x_abs;
                    y_old_position = y_abs;
                    break;
                case MotionEvent.ACTION_UP: // single touch
                    if (debug_touch_event_show) {
                        LogExt.d(TAG, String.format("ACTION_UP: isPinch=%d", isPinch ? 1 : 0));
                    }
                    // Releases any grabbed corner before the tap logic runs.
                    if (mCornerEnable && mCornerInt != null) {
                        mCornerInt.touchUp();
                    }
                    // Lifting after a two-finger gesture ends here, without counting a tap,
                    // recoloring or repainting.
                    if (isPointer2) {
                        isPointer2 = false;
                        isPinch = false;
                        return true;
                    }
                    isPointer2 = false;
                    isPinch = false;
                    // Counts taps that end within 500 ms of the last tap time; the second such tap
                    // toggles between 2x and 1x zoom.
                    if (paintTime - doubleTapStartTime < 500) {
                        tapCount++;
                        doubleTapStartTime = paintTime;
                        if (tapCount == 2) {
                            tapCount = 0;
                            if (imageScale < 2) {
                                resetScale(2.0f);
                            } else {
                                resetScale(1.0f);
                            }
                        }
                    } else {
                        tapCount = 0;
                    }
                    break;
                default:
                    break;
            }
            // Guide turns green when the CornerInt reports a convex shape and red otherwise; the
            // color is used by the rectangle-style overlay.
            if (mCornerInt != null && mCornerInt.isConvex()) {
                mConvexGuideColor = 0xCC00FF00;
            } else {
                mConvexGuideColor = 0xCCFF0000;
            }
            if (isPinch) {
                repaint(x_center, y_center);
            } else {
                repaint();
            }
            return true;
        }

        // Records the finger spacing and current scale as the pinch baseline, drops any corner
        // grab and disables double-tap for this gesture.
        private void pointer2down(float move_position1_x,float move_position1_y,float move_position2_x,float move_position2_y){
            isPointer2 = true;
            float start_x = move_position1_x - move_position2_x;
            float start_y = move_position1_y - move_position2_y;
            init_finger_distance = (float) Math.hypot(start_x, start_y);
            pinchStartScale = imageScale;
            if (mCornerInt != null) {
                mCornerInt.touchUp();
            }
            doubleTapStartTime = 0;
            doubleTapStartPoint = null;
        }
        private void pointer2up(){
            isPointer2 = false;
            isPinch = false;
        }
        // Sets an exact zoom and centers the image in the display, then clamps; used by the
        // double-tap toggle.
        private void resetScale(float aScale) {
            imageScale = aScale;
            newScaleSize = getScaleSize(mImageSizeForDisplayFit, imageScale);

            if (mCornerInt != null) {
                mCornerInt.rescaleCorners(newScaleSize.width);
            }

            // For a wide image with fit size 1000x500, display 1000x800 and scale 2, x_offset
            // becomes 500*(2-1) = 500 and y_offset -(800-1000)/2 = 100, which centers the
            // 2000x1000 image.
            if (mImageSize.width > mImageSize.height) {
                x_offset = (float) (mImageSizeForDisplayFit.width / 2) * (imageScale - 1);
                y_offset = -(float) (mImageDisplaySize.height - mImageSizeForDisplayFit.height * imageScale) / 2;
            } else {
                y_offset = (float) (mImageSizeForDisplayFit.height / 2) * (imageScale - 1);
                x_offset = -(float) (mImageDisplaySize.width - mImageSizeForDisplayFit.width * imageScale) / 2;
            }
            adjustOffset();
        }
        // Applies a pinch scale: raises it to mMinScale if below, rescales the corner outline to
        // the new width, then clamps the offsets.
        private void rescale(View v, float aScale) {
            oldImageScale = imageScale;
            imageScale = aScale;

            if (imageScale < mMinScale) {
                imageScale = mMinScale;
            }
            LogExt.d(TAG, String.format("imageScale = %f mMaxScale = %f", imageScale, mMaxScale));
            if (imageScale > mMaxScale) {
            }
            newScaleSize = getScaleSize(mImageSizeForDisplayFit, imageScale);

            if (mCornerInt != null) {
                mCornerInt.rescaleCorners(newScaleSize.width);
            }
            adjustOffset();
        }
        // Euclidean distance between two points, used to cancel double-tap after movement.
        private double distance(Point aPosA, Point aPosB) {
            double x2 = (double) (aPosA.x - aPosB.x);
            double y2 = (double) (aPosA.y - aPosB.y);
            double distance = Math.sqrt(x2 * x2 + y2 * y2);
            return distance;    
        }
    };

    /**
     * Paints the image once the surface reports a size; the created and destroyed callbacks do
     * nothing.
     */
    private SurfaceHolder.Callback mSurfaceListenerImage = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Canvas canvas = holder.lockCanvas();
            canvas = repaintImageCanvas(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
    };

    /**
     * Same as the image callback but paints the corner overlay on the SurfaceView overlay.
     */
    private SurfaceHolder.Callback mSurfaceListenerConvex = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Canvas canvas = holder.lockCanvas();
            canvas = repaintConvexCanvas(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
    };
    /**
     * Adds the image SurfaceView and then an overlay of the same size and left margin to the
     * layout, so the overlay sits on top and receives the touches.
     */
    public ReprojectionImageView(Context aContext, FrameLayout aLayout, Size aSize) {
        mImageDisplaySize = aSize;
        mTouchMaxYPosition = mImageDisplaySize.height - 50;
        mContext = aContext;
        // for Surface
        mSurfaceViewImage = new SurfaceView(aContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mImageDisplaySize.width,
                mImageDisplaySize.height);
        // Both views are shifted right by the width given by the whiteboard_menubar_width_left
        // dimension resource.
        params.leftMargin = aContext.getResources().getDimensionPixelSize(R.dimen.whiteboard_menubar_width_left);
        aLayout.addView(mSurfaceViewImage, params);
        SurfaceHolder holderImage = mSurfaceViewImage.getHolder();
        holderImage.addCallback(mSurfaceListenerImage);
        holderImage.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        if (bUseSurfaceViewOverlay) {
            mSurfaceViewConvex = new SurfaceView(aContext);
            mSurfaceViewConvex.setOnTouchListener(onCornerMarkerTouched);
            aLayout.addView(mSurfaceViewConvex, params);
            SurfaceHolder holderConvex = mSurfaceViewConvex.getHolder();
            holderConvex.setFormat(PixelFormat.TRANSPARENT);
            holderConvex.addCallback(mSurfaceListenerConvex);
            holderConvex.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            mConvexControllerView = new ConvexControllerView(aContext);
            mConvexControllerView.setOnTouchListener(onCornerMarkerTouched);
            aLayout.addView(mConvexControllerView, params);
            // Requests a first overlay draw; it stays empty until a CornerInt is set.
            mConvexControllerView.invalidate();
            aLayout.bringToFront();
        }
    }
    /**
     * Stores a copy made by the CornerInt copy constructor, so later edits to the caller's object
     * do not reach the view; then redraws the overlay and clamps the offsets.
     */
    public void setCornerInt(CornerInt aCornerInt) {
        mCornerInt = new CornerInt(aCornerInt);
        if (bUseSurfaceViewOverlay) {
            mSurfaceViewConvex.invalidate();
        } else {
            mConvexControllerView.invalidate();
        }
        adjustOffset();
    }
    /**
     * Returns the held instance itself, so callers can change the outline this view draws.
     */
    public CornerInt getCornerInt() {
        return (mCornerInt == null) ? null : mCornerInt;
    }
    /**
     * Replaces the displayed bitmap; passing null recycles the current one and leaves sizes and
     * scale unchanged.
     */
    public void setImage(Bitmap aBitmap) {
        if (aBitmap == null && mBitmapCapturedImage != null) {
            mBitmapCapturedImage.recycle();
        }
        mBitmapCapturedImage = aBitmap;
        if (mBitmapCapturedImage != null) {
            mImageSize = new Size(mBitmapCapturedImage.getWidth(), mBitmapCapturedImage.getHeight());
            mImageSizeForDisplayFit = getDisplayFitSize(mImageDisplaySize, mImageSize);

            // Whole-number ratio of the image's longer side to the matching display side; a
            // 4000-wide landscape image on a 1000-wide display gives 4 and a max scale of 2*10*4 =
            // 80.
            int ds = (mImageSize.width > mImageSize.height) ? (mImageSize.width / mImageDisplaySize.width)
                    : (mImageSize.height / mImageDisplaySize.height);
            // An image smaller than the display gives 0, which becomes 1, so the max scale is at
            // least 20.
            ds = (ds < 1) ? ds + 1 : ds;
            mMaxScale = 2f * 10 * ds;

            if (bUseSurfaceViewOverlay) {
                mSurfaceViewConvex.setEnabled(true);
            } else {
                mConvexControllerView.setEnabled(true);
            }
            mSurfaceViewImage.invalidate();

            // Corners are rescaled to the current zoom width so they line up with the new image
            // before it is centered and painted.
            Size scaleSize = getScaleSize(mImageSizeForDisplayFit, imageScale);
            
            if (mCornerInt != null) {
                mCornerInt.rescaleCorners(scaleSize.width);
            }
            adjustOffsetOfCenter();
            repaintImage();
        }
    }
    /**
     * Decodes a JPEG file into an ARGB_8888 bitmap, shrinking by powers of two to stay within
     * MAX_BITMAP_SIZE, and records the shrink factor in mDecodeScale.
     */
    public void setImageFilePath(String aPath) throws IOException {
        LogExt.d(TAG, String.format("setImageFilePath: %s", aPath));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, so no pixel memory is used for this first decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(aPath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        mDecodeScale = 1;
        LogExt.d(TAG, String.format("setImageFilePath: width , height %d %d %d", width, height, width * height));
        // A 4000x3000 image (12,000,000 pixels) halves to 2000x1500 and then to 1000x750 (750,000
        // pixels), leaving mDecodeScale at 4.
        while (width * height > MAX_BITMAP_SIZE) {
            width /= 2;
            height /= 2;
            mDecodeScale *= 2;
        }
        LogExt.d(TAG, String.format("setImageFilePath: reduced width , height %d %d, mDecodeScale = %d", width, height, mDecodeScale));
        // Native buffer of four bytes per pixel, matching the RGBA8888 format requested from
        // JpegIO.readJPEG and the ARGB_8888 bitmap it is copied into.
        ByteBuffer imageByteBuffer = NativeMemoryAllocator.allocateBuffer(width * height * 4);
        Bitmap bitmap;
        try {
            JpegIO.readJPEG(imageByteBuffer, width, height, aPath, "RGBA8888", 0);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(imageByteBuffer);
        } finally {
            // The native buffer is released whether the decode succeeds or throws; an exception
            // skips setImage and propagates to the caller.
            NativeMemoryAllocator.freeBuffer(imageByteBuffer);
        }
        setImage(bitmap);
    }
    /**
     * Returns a copy of the decoded bitmap size, not the file size.
     */
    public Size getImageSize() {
        return new Size(mImageSize);
    }
    /**
     * Converts the corner rectangle into an inclusive crop rectangle in full-file pixels, kept
     * inside the image; needs both a CornerInt and a bitmap to be set.
     */
    public Rect getTrimmingRect() {
        Rect r = mCornerInt.getRectOrgScale();
        int left, top, width, height, image_width, image_height;
        // Rect edges are treated as inclusive, hence the +1 for width and height.
        width = r.right - r.left + 1;
        height = r.bottom - r.top + 1;
        // Multiplying by mDecodeScale gives the file's resolution, the space the corner rectangle
        // is compared against here.
        image_width = mBitmapCapturedImage.getWidth() * mDecodeScale;
        image_height = mBitmapCapturedImage.getHeight() * mDecodeScale;

        left = r.left;
        top = r.top;
        if (left < 0)
            left = 0;
        if (top < 0)
            top = 0;
        if (width > image_width)
            width = image_width;
        if (height > image_height)
            height = image_height;
        // Shifts rather than shrinks an overhanging rectangle: in a 4000-wide image, left 3900
        // with width 200 becomes left 3800, right 3999.
        if (left + width > image_width)
            left = image_width - width;
        if (top + height > image_height)
            top = image_height - height;

        return new Rect(left, top, left + width - 1, top + height - 1);
    }
    /**
     * True only when the corner rectangle starts at the origin and is at least as wide and tall as
     * the full-file image.
     */
    public boolean isFullTrimmingArea() {
        Rect r = mCornerInt.getRectOrgScale();
        int left, top, width, height, dif_width, dif_height, image_width, image_height;
        width = r.right - r.left + 1;
        height = r.bottom - r.top + 1;
        image_width = mBitmapCapturedImage.getWidth() * mDecodeScale;
        image_height = mBitmapCapturedImage.getHeight() * mDecodeScale;
        left = r.left;
        top = r.top;
        dif_width = image_width - width;
        dif_height = image_height - height;
        return (top == 0 && left == 0 && dif_width < 1 && dif_height < 1);
    }
    /**
     * Ignored while no CornerInt is set, so the flag keeps its previous value.
     */
    public void setCornerEnable(boolean aCornerEnable) {
        if (mCornerInt != null) {
            mCornerEnable = aCornerEnable;
        }
    }
    /**
     * Forwards the aspect setting to the CornerInt and redraws; does nothing without one.
     */
    public void setAspect(int aAspect) {
        if (mCornerInt != null) {
            mCornerInt.setAspect(aAspect);
            repaint();
        }
    }
    public void setAspectNext() {
        if (mCornerInt != null) {
            mCornerInt.setAspectNext();
            repaint();
        }
    }
    /**
     * Lowers the minimum to the maximum if needed, then pulls imageScale into range; it neither
     * moves the offsets nor redraws.
     */
    public void setMinScale(float aMinScale) {
        mMinScale = aMinScale;
        if (mMinScale > mMaxScale) {
            mMinScale = mMaxScale;
        }
        if (imageScale > mMaxScale) {
            imageScale = mMaxScale;
        }
        if (imageScale < mMinScale) {
            imageScale = mMinScale;
        }
    }

    /**
     * Redraws the corner overlay first, then paints the image surface if a canvas can be locked.
     */
    public void repaint() {
        View targetView;
        if (bUseSurfaceViewOverlay) {
            targetView = mSurfaceViewConvex;
        } else {
            targetView = mConvexControllerView;
        }
        repaintCornerUI(targetView);
        Canvas canvas = mSurfaceViewImage.getHolder().lockCanvas();
        if (canvas != null) {
            canvas = repaintImageCanvas(canvas);
            mSurfaceViewImage.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Used during a pinch; the image is drawn from the stored offsets and scale, like the
     * one-argument form.
     */
    public void repaint(float x_new,float y_new){
        View targetView;
        if (bUseSurfaceViewOverlay) {
            targetView = mSurfaceViewConvex;
        } else {
            targetView = mConvexControllerView;
        }
        repaintCornerUI(targetView);
        Canvas canvas = mSurfaceViewImage.getHolder().lockCanvas();
        if (canvas != null) {
            canvas = repaintImageCanvas(canvas,x_new,y_new);
            mSurfaceViewImage.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    public void setOffsetOfCenter() {
        adjustOffsetOfCenter();
    }

    /**
     * Multiplies both sides of a copy of the given size by the scale, leaving the argument
     * unchanged.
     */
    private Size getScaleSize(Size aSize, float scale) {
        Size sz = new Size(aSize);
        sz.width *= scale;
        sz.height *= scale;
        return sz;
    }

    /**
     * Fits the source inside the display while keeping its aspect ratio: a 4000x2000 image on
     * 1000x800 gives ratios 0.25 and 0.4, so width 1000 and height 500.
     */
    private Size getDisplayFitSize(Size aDisplay, Size aSrcSize) {
        float h_fit = (float) aDisplay.width / aSrcSize.width;
        float v_fit = (float) aDisplay.height / aSrcSize.height;
        int width = (h_fit < v_fit) ? aDisplay.width : (int) (aSrcSize.width * v_fit);
        int height = (h_fit < v_fit) ? (int) (aSrcSize.height * h_fit) : aDisplay.height;
        Size sz = new Size(width, height);
        return sz;
    }
    private void adjustOffset() {
        adjustOffsetSub(false);
    }
    private void adjustOffsetOfCenter() {
        adjustOffsetSub(true);
    }

    /**
     * Clamps the scroll offsets to the scaled image and applies them to both views; the flag only
     * matters in corner mode, where it centers an image smaller than the display.
     */
    private void adjustOffsetSub(boolean aAdjustOffsetIfImageSmall) {
        if (mImageSizeForDisplayFit != null) {
            Size size = getScaleSize(mImageSizeForDisplayFit, imageScale);
            // Mode 1 lets the image scroll past its edges: its left edge may come no further right
            // than two-thirds of the display, and its right edge no further left than one-third.
            if (mCornerInt != null && mCornerInt.getMode() == 1) {
                if (x_offset < -(mImageDisplaySize.width * 2 / 3)) {
                    x_offset = -(mImageDisplaySize.width * 2 / 3);
                }
                if (x_offset > size.width - (mImageDisplaySize.width / 3)) {
                    x_offset = size.width - (mImageDisplaySize.width / 3);
                }
                if (y_offset < -(mImageDisplaySize.height * 2 / 3)) {
                    y_offset = -(mImageDisplaySize.height * 2 / 3);
                }
                if (y_offset > size.height - (mImageDisplaySize.height / 3)) {
                    y_offset = size.height - (mImageDisplaySize.height / 3);
                }
                if (aAdjustOffsetIfImageSmall) {
                    if (size.width < mImageDisplaySize.width) {
                        x_offset = (size.width - mImageDisplaySize.width) / 2;
                    }
                    if (size.height < mImageDisplaySize.height) {
                        y_offset = (size.height - mImageDisplaySize.height) / 2;
                    }
                }
            } else {
                // In other modes the view cannot scroll past the image edges.
                if (x_offset < 0) {
                    x_offset = 0;
                }
                if (x_offset > size.width - mImageDisplaySize.width) {
                    x_offset = size.width - mImageDisplaySize.width;
                }
                if (y_offset < 0) {
                    y_offset = 0;
                }
                if (y_offset > size.height - mImageDisplaySize.height) {
                    y_offset = size.height - mImageDisplaySize.height;
                }
                // A scaled image narrower than the display is centered: 800 wide on a 1000 display
                // gives x_offset -100, overriding the clamps above.
                if (size.width < mImageDisplaySize.width) {
                    x_offset = (size.width - mImageDisplaySize.width) / 2;
                }
                if (size.height < mImageDisplaySize.height) {
                    y_offset = (size.height - mImageDisplaySize.height) / 2;
                }
            }
            // scroll
            View targetView;
            if (bUseSurfaceViewOverlay) {
                targetView = mSurfaceViewConvex;
            } else {
                targetView = mConvexControllerView;
            }
            // Offsets are truncated to whole pixels for scrolling; both views get the same scroll
            // so the outline stays over the image.
            targetView.scrollTo((int) x_offset, (int) y_offset);
            mSurfaceViewImage.scrollTo((int) x_offset, (int) y_offset);
        }
    }
    private void repaintImage() {
        Canvas canvas = mSurfaceViewImage.getHolder().lockCanvas();
        if (canvas != null) {
            canvas = repaintImageCanvas(canvas);
            mSurfaceViewImage.getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /**
     * A SurfaceView overlay is painted right away through lock and post; a plain overlay view is
     * only invalidated and paints in onDraw.
     */
    private void repaintCornerUI(View view) {
        if (view instanceof SurfaceView) {
            ((SurfaceView) view).getHolder()
            .unlockCanvasAndPost(
                    repaintConvexCanvas(
                            ((SurfaceView) view).getHolder().lockCanvas())
                    );
        } else if(view instanceof ConvexControllerView){
            view.invalidate();
        }
    }
    /**
     * Nothing is drawn until a CornerInt exists; mode 1 uses the corner style, any other mode the
     * rectangle style.
     */
    private Canvas repaintConvexCanvas(Canvas canvas) {
        if (mCornerInt == null) {
            return canvas;
        }
        if (mCornerInt.getMode() == 1) {
            canvas = repaintConvexCanvasCorner(canvas);
        } else {
            canvas = repaintConvexCanvasRect(canvas);
        }
        return canvas;
    }

    /**
     * Clears the overlay and draws the outline in the guide color with a translucent white fill;
     * handles and grips are added only while corners are enabled.
     */
    private Canvas repaintConvexCanvasRect(Canvas canvas) {
        if (mCornerEnable) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint p = new Paint();
            p.setStrokeWidth(4);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(mConvexGuideColor);
            p.setAntiAlias(true);
            canvas.drawPath(mCornerInt.convexMarker(), p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(0x88FFFFFF);
            canvas.drawPath(mCornerInt.nonEmphasisMarker(), p);

            p.setStyle(Paint.Style.FILL);
            p.setColor(mConvexGuideColor);
            canvas.drawPath(mCornerInt.rectMarker(5), p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(0x88FFFFFF);
            canvas.drawPath(mCornerInt.gripMarker(40), p);
        } else {
            // With corners disabled only a 1 px outline and the fill are drawn, so no handles
            // suggest the corners can be dragged.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint p = new Paint();
            p.setStrokeWidth(1);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(mConvexGuideColor);
            p.setAntiAlias(true);
            canvas.drawPath(mCornerInt.convexMarker(), p);
            p.setStyle(Paint.Style.FILL);
            p.setColor(0x88FFFFFF);
            canvas.drawPath(mCornerInt.nonEmphasisMarker(), p);
        }
        return canvas;

    }

    /**
     * Corner-mode overlay: clears, then draws a white outline, solid corner markers, a thin face
     * outline and translucent grips, ignoring the guide color.
     */
    private Canvas repaintConvexCanvasCorner(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Paint p = new Paint();
        p.setStrokeWidth(4);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xFFFFFFFF);
        p.setAntiAlias(true);
        canvas.drawPath(mCornerInt.convexMarker(), p);

        p.setStyle(Paint.Style.FILL);
        p.setColor(0xFFFFFFFF);
        canvas.drawPath(mCornerInt.cornermarker(20), p);

        p.setStrokeWidth(1.5F);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xFFFFFFFF);
        canvas.drawPath(mCornerInt.convexFaceMarker(), p);
 
        p.setStyle(Paint.Style.FILL);
        p.setColor(0x88FFFFFF);
        canvas.drawPath(mCornerInt.gripMarker(60), p);
        return canvas;
    }

    /**
     * Fills the surface with black, then draws the bitmap scaled to the fit width times imageScale
     * and shifted by the scroll offsets.
     */
    private Canvas repaintImageCanvas(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            if (mBitmapCapturedImage != null) {
                Matrix m = canvas.getMatrix();
                // The offsets are screen pixels, so they are divided by the scale before drawing:
                // a 2000-wide bitmap at fit width 1000 and scale 1 gives 0.5, and an offset of 100
                // becomes -200 bitmap pixels, landing at -100 on screen.
                float scale = (float) (mImageSizeForDisplayFit.width * imageScale) / mBitmapCapturedImage.getWidth();  
                float inverseScale = (float) mBitmapCapturedImage.getWidth() / (mImageSizeForDisplayFit.width * imageScale); 
                float x_inverse_scale_offset = inverseScale * x_offset;
                float y_inverse_scale_offset = inverseScale * y_offset;
                m.postScale(scale,scale);
                canvas.setMatrix(m);
                canvas.drawBitmap(mBitmapCapturedImage, 
                        -x_inverse_scale_offset, 
                        -y_inverse_scale_offset, 
                        null);
            }
        }
        return canvas;
    }
   
    /**
     * Draws the same as the one-argument form; the center arguments do not change the drawing.
     */
    private Canvas repaintImageCanvas(Canvas canvas,float x_new,float y_new){
        if (canvas != null) {
            canvas.drawColor(Color.BLACK);
            if (mBitmapCapturedImage != null) {
                Matrix m = canvas.getMatrix();
                float scale = (float) (mImageSizeForDisplayFit.width * imageScale) / mBitmapCapturedImage.getWidth();  
                float inverseScale = (float) mBitmapCapturedImage.getWidth() / (mImageSizeForDisplayFit.width * imageScale); 
                float x_inverse_scale_offset = inverseScale * x_offset;
                float y_inverse_scale_offset = inverseScale * y_offset;
                m.postScale(scale,scale);
                canvas.setMatrix(m);
                canvas.drawBitmap(mBitmapCapturedImage, 
                        -x_inverse_scale_offset, 
                        -y_inverse_scale_offset, 
                        null);
            }
        }
        return canvas;
    }
}
