/*
 * Draws face outlines over a preview image and maps touches between screen space and image space
 * for a group shot. setImageRect must run first: it fits the image into the parent view, keeping
 * aspect ratio, and stores the fitted box that every later conversion uses. setRects supplies
 * faces as flat groups of five ints (id, left, top, width, height in image pixels). getRectId
 * hit-tests a touch against those faces and records the selection, which onDraw then colors
 * differently. The static helpers shrink a face box to its centered half and crop that region from
 * a bitmap.
 */
package com.talletia.camera.ui.groupshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.util.LogExt;

public class GroupShotFaceView extends View {
    /**
     * Flat array, five ints per face: id, left, top, width, height, in image pixels; a trailing
     * partial group is ignored.
     */
    private int[] mFaceRects;
    private final String TAG = "CAM_GroupShotFaceView";
    private static final float RECT_RESIZE_RATIO = 0.50f;
    private static final int SELECT_COLOR = 0xFF92CF00;
    private static final int YELLOW_COLOR = 0xFFFCFF00;

    public GroupShotFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Id of the selected face, or -1 when none is selected; onDraw compares it with each face's
     * id.
     */
    private int mSelectId = -1;

    private Bitmap mPreviewBitmap;
    public void setPreviewImage(Bitmap bitmap) {
        mPreviewBitmap = bitmap;
        invalidate();
    }

    private int mImageWidth;
    private int mImageHeight;
    private int mBaseX;
    private int mBaseY;
    private int mBaseWidth;
    private int mBaseHeight;
    private int mViewWidth;
    private int mViewHeight;

    /**
     * The parent must already be laid out, since its current width and height define the drawing
     * area.
     */
    public void setImageRect(int width,int height) {
        mImageWidth = width;
        mImageHeight = height;

        ViewGroup viewGroup = (ViewGroup)this.getParent();
        mViewWidth = viewGroup.getWidth();
        mViewHeight = viewGroup.getHeight();
        // Cross-multiplying compares aspect ratios without division. For a 4000x3000 image in a
        // 1080x1920 parent, 7680000 > 3240000, so the image fills the width: base is 1080x810 at y
        // offset (1920-810)/2 = 555.
        if (mImageWidth * mViewHeight > mViewWidth * mImageHeight) {
            mBaseWidth = mViewWidth;
            mBaseHeight = mViewWidth * mImageHeight/mImageWidth;
            mBaseX = 0;
            mBaseY = (mViewHeight - mBaseHeight)/2;
        } else {
            mBaseWidth = mViewHeight * mImageWidth/mImageHeight;
            mBaseHeight = mViewHeight;
            mBaseX = (mViewWidth - mBaseWidth)/2;
            mBaseY = 0;
        }
    }

    /**
     * Inverse of the fit, done in place; with the example above, touch (540, 960) becomes
     * (540*4000/1080, 405*3000/810) = (2000, 1500). Integer multiply comes before the divide, so
     * precision is lost only once.
     */
    public void displayPointToImagePoint(int [] point) {
        if(null != point) {
            point[0] = (point[0] - mBaseX)*mImageWidth/mBaseWidth;
            point[1] = (point[1] - mBaseY)*mImageHeight/mBaseHeight;
        }
    }

    public void setRects(int[] rects) {
        mFaceRects = rects;
        mSelectId = -1;
        invalidate();
    }

    public void clearRectId() {
        mSelectId = -1;
        invalidate();
    }

    /**
     * Returns the id of the first face, in array order, whose centered half-size box contains the
     * touch, or -1; either way it stores the result as the selection and redraws.
     */
    public int getRectId(int x,int y) {
        if(mFaceRects != null) {
            int count = mFaceRects.length/5;

            for(int i = 0; i < count;i++) {

                // Image-to-view scaling with +0.5 rounding; width and height are scaled separately
                // and added to the scaled origin.
                int left = mBaseX + (int)((float)mBaseWidth*mFaceRects[i*5 + 1]/mImageWidth + 0.5);
                int right = left + (int)((float)mBaseWidth*mFaceRects[i*5 + 3]/mImageWidth + 0.5);
                int top = mBaseY + (int)((float)mBaseHeight*mFaceRects[i*5 + 2]/mImageHeight + 0.5);
                int bottom = top + (int)((float)mBaseHeight*mFaceRects[i*5 + 4]/mImageHeight + 0.5);
                Rect rect = new Rect(left,top,right,bottom);

                Rect bigRect = new Rect();
                // The hit area is the middle half of the face box in each direction, not the whole
                // box.
                resizePointRect(bigRect,rect,RECT_RESIZE_RATIO);

                if (bigRect.contains(x, y)) {
                    mSelectId = mFaceRects[i*5];
                    invalidate();
                    return mSelectId;
                }
            }
        }
        mSelectId = -1;
        invalidate();
        return mSelectId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        // Nothing, not even the preview bitmap, is drawn until face rectangles are set.
        if (mFaceRects != null) {

            if(mPreviewBitmap != null) {
                // The bitmap is drawn unscaled at the fitted box's origin, so it must already be
                // sized to the base width and height.
                canvas.drawBitmap(mPreviewBitmap, mBaseX, mBaseY, null);
            }

            int count = mFaceRects.length/5;
            for(int i = 0;i < count;i++) {

                if (mSelectId == mFaceRects[i*5]) {
                    paint.setColor(SELECT_COLOR);
                } else {
                    paint.setColor(YELLOW_COLOR);
                }
                LogExt.d(TAG,"onDraw1() mBaseWidth "+mBaseWidth+" mImageWidth "+mImageWidth+" mBaseHeight "+mBaseHeight+" mImageHeight "+mImageHeight);
                LogExt.d(TAG,"onDraw2() mBaseX "+mBaseX+" mBaseY "+mBaseY);
                LogExt.d(TAG,"onDraw3() left "+mFaceRects[i*5 + 1]+" top "+mFaceRects[i*5 + 2]+" width "+mFaceRects[i*5 + 3]+" height "+mFaceRects[i*5 + 4]);

                // Same mapping as getRectId, so the outline drawn and the area that responds to
                // touch always match.
                int left = mBaseX + (int)((float)mFaceRects[i*5 + 1]*mBaseWidth/mImageWidth + 0.5);
                int right = left + (int)((float)mFaceRects[i*5 + 3]*mBaseWidth/mImageWidth + 0.5);
                int top = mBaseY + (int)((float)mFaceRects[i*5 + 2]*mBaseHeight/mImageHeight + 0.5);
                int bottom = top + (int)((float)mFaceRects[i*5 + 4]*mBaseHeight/mImageHeight + 0.5);
                Rect rect = new Rect(left,top,right,bottom);

                Rect bigRect = new Rect();
                resizePointRect(bigRect,rect,RECT_RESIZE_RATIO);

                LogExt.d(TAG,"onDraw4() left "+left+" top "+top+" right "+right+" bottom "+bottom);
                LogExt.d(TAG,"onDraw5() left "+bigRect.left+" top "+bigRect.top+" right "+bigRect.right+" bottom "+bigRect.bottom);

                Path path = new Path();
                path.moveTo(bigRect.left, bigRect.top);
                path.lineTo(bigRect.right, bigRect.top);
                path.lineTo(bigRect.right, bigRect.bottom);
                path.lineTo(bigRect.left, bigRect.bottom);
                path.close();//使这些点构成封闭的多边形
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Writes into dis a box of ratio times the source size, centered in it. For a 100-wide source
     * and ratio 0.5, left moves in by (int)(50.5)/2 = 25 and the width becomes 50. A null argument
     * leaves dis unchanged.
     */
    public static void resizePointRect(Rect dis,Rect source,float ratio) {
        if(source == null || dis == null) {return;}

        int width = source.right - source.left;
        int height = source.bottom - source.top;

        dis.left = source.left + (int)(width*(1-ratio) + 0.5)/2;
        dis.top = source.top + (int)(height*(1-ratio) + 0.5)/2;
        dis.right = dis.left + (int)(width*ratio + 0.5);
        dis.bottom = dis.top + (int)(height*ratio + 0.5);
    }

    /**
     * Crops the centered half of rect from bitmap and scales it by 2, giving roughly the original
     * rect size. rect must be in the bitmap's pixel coordinates and inside it, or
     * Bitmap.createBitmap throws.
     */
    public static Bitmap ExactHeadAndMagnifyImage(Rect rect,Bitmap bitmap) {

        Matrix matrix=new Matrix();
        matrix.postScale(2.0f,2.0f);

        Rect tmp = new Rect();
        resizePointRect(tmp,rect,RECT_RESIZE_RATIO);

        int width = tmp.right - tmp.left;
        int height = tmp.bottom - tmp.top;
        return Bitmap.createBitmap(bitmap,tmp.left,tmp.top,width,height,matrix,true);
    }

    /**
     * Same crop as above but without scaling, so the result is half the rect's width and height.
     */
    public static Bitmap ExactHeadImage(Rect rect,Bitmap bitmap) {

        Rect tmp = new Rect();
        resizePointRect(tmp,rect,RECT_RESIZE_RATIO);

        int width = tmp.right - tmp.left;
        int height = tmp.bottom - tmp.top;
        return Bitmap.createBitmap(bitmap,tmp.left,tmp.top,width,height);
    }

}
