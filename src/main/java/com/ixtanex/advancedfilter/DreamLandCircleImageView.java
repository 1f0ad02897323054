/*
 * Draws a white circle outline over the preview while the advanced filter type is 325, and hands
 * touch events to the DreamLandUIInfo singleton in that mode. Callers set the center, radius and
 * angle, then call regeneratePath, which rebuilds the circle path and invalidates the view so
 * onDraw strokes it. The three path builders share mPaint and mRadius, and each rewrites the paint
 * style, so whichever builder ran last decides how onDraw paints.
 */
package com.ixtanex.advancedfilter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.util.data.AdvancedFilterBitmap;

public class DreamLandCircleImageView extends ImageView {
    private Path mPath = null;
    private Paint mPaint = null;
    /**
     * Each path is reset and rebuilt by its create method from mCenter, mRadius and mAngle; only
     * mCirclePath is ever returned for drawing.
     */
    private Path mDeformPath, mRectPath, mCirclePath;
    private Context mContext;

    /**
     * Overwritten during construction by createDeformPath, so the effective starting radius is 30,
     * or 20 on low and medium density screens.
     */
    private float mRadius = 80;
    private PointF mCenter = new PointF();
    private float mAngle;
    public DreamLandCircleImageView(Context context) {
        super(context);
        init(context);
    }

    public DreamLandCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public DreamLandCircleImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.WHITE);

        mRectPath = new Path();
        mCirclePath = new Path();
        mDeformPath = new Path();

        // Order matters: createDeformPath sets mRadius and leaves the paint filled at alpha 156,
        // then the circle and rect builders switch it back to an opaque 3-pixel stroke, which is
        // the state onDraw uses.
        createDeformPath();
        createCirclePath();
        createRectBlurPath();
    }

    /**
     * 得到当前画笔的路径
     */


   public Path getCurrentPath() {
        // Only type 325 has a path to draw; any other type yields null and onDraw draws nothing.
        if (AdvancedFilterBitmap.getAdvancedFilterType() == 325){
            return mCirclePath;
        }else {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed so views beneath can handle it.
        if (!AdapterSingleton.getInstance().isSupportAdvancedFilter()) {
            return false;
        }

        if (AdvancedFilterBitmap.getAdvancedFilterType() == 325) {
            return DreamLandUIInfo.getInstance().onTouchEvent(event);
        } else {
            return false;
        }

    }

     public float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
                * (p1.y - p2.y));
    }

    /**
     * 镜像内涂鸦的矩形
     */
    private void createRectBlurPath() {

        mRectPath.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3.0F);
        mPaint.setAlpha(255);
        // The lines run perpendicular to mAngle, and the sum is wrapped once into 0 to 2π.
        // Example: mAngle 0 gives π/2, so cos is 0 and sin is 1 and the center line is vertical.
        double angle = mAngle + Math.PI / 2;
        if (angle < 0)
            angle += 2 * Math.PI;
        if (angle > 2 * Math.PI)
            angle -= 2 * Math.PI;

        int width = getWidth();
        int height = getHeight();
        float[] length = new float[] {
                distance(mCenter, new PointF(0, 0)),
                distance(mCenter, new PointF(width, 0)),
                distance(mCenter, new PointF(0, height)),
                distance(mCenter, new PointF(width, height)),
        };

        float length1;
        float length2;
        // Corner distances on the side opposite the center (the left corners when the center is
        // right of middle) set how far the line extends each way.
        if (mCenter.x > width / 2) {
            length1 = length[0];
            length2 = length[2];
        } else {
            length1 = length[1];
            length2 = length[3];
        }
        // Past π the direction points upward, so the backward and forward extents swap.
        if (angle > Math.PI) {
            float t = length1;
            length1 = length2;
            length2 = t;
        }
        PointF pointStart = new PointF(mCenter.x - (float) (length1 * Math.cos(angle)), mCenter.y - (float) (length1 * Math.sin(angle)));
        PointF pointEnd = new PointF(mCenter.x + (float) (length2 * Math.cos(angle)), mCenter.y + (float) (length2 * Math.sin(angle)));

        // Offset direction perpendicular to the line. Continuing the example, angle1 is π, so xx
        // is -mRadius and yy is 0, giving two vertical lines at x = center ± mRadius.
        double angle1 = angle + Math.PI / 2;
        if (angle1 > 2 * Math.PI) {
            angle1 -= Math.PI * 2;
        }
        float xx = (float) (mRadius * Math.cos(angle1));
        float yy = (float) (mRadius * Math.sin(angle1));

        mRectPath.moveTo(pointStart.x - xx, pointStart.y - yy);
        mRectPath.lineTo(pointEnd.x - xx, pointEnd.y - yy);

        mRectPath.moveTo(pointStart.x + xx, pointStart.y + yy);
        mRectPath.lineTo(pointEnd.x + xx, pointEnd.y + yy);
    }

    /**
     * 镜像内涂鸦的圆
     */
    private void createCirclePath() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAlpha(255);
        mPaint.setStrokeWidth(3.0F);
        mCirclePath.reset();
        mCirclePath.addCircle(mCenter.x, mCenter.y, mRadius, Path.Direction.CW);
    }

    /**
     * 镜像外涂鸦的圆
     */
    private void createDeformPath() {
        // Needs mContext to be an Activity; any other Context makes this cast throw.
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        mRadius = 30;
        if (displaysMetrics.densityDpi == DisplayMetrics.DENSITY_LOW||
                displaysMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            mRadius = 20;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(156);
        mDeformPath.reset();
        mDeformPath.addCircle(mCenter.x, mCenter.y, mRadius, Path.Direction.CW);
    }

    /**
     * 更新path
     */
    public void regeneratePath() {

        // Only the circle is rebuilt, from the current center and radius; invalidate then
        // schedules onDraw.
        if (AdvancedFilterBitmap.getAdvancedFilterType() == 325) {
            createCirclePath();
        }

        invalidate();
    }

    public void setCenter(float x, float y) {
        mCenter.set(x, y);
    }

    public PointF getCenter() {
        return mCenter;
    }

    public void resetCenter(int w, int h) {
        if (w == 0 || h == 0) {
            return;
        }

        // Integer division: a 721 by 1280 view centers at 360, 640. Zero size is skipped, so a
        // view that is not laid out keeps its previous center.
        setCenter(w / 2, h / 2);
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mPath = getCurrentPath();
        if (mPath != null)
            canvas.drawPath(mPath, mPaint);
    }

}
