/*
 * Keeps the DreamLand filter's circular selection in step with touch input and with the native
 * effect. One finger inside the current path's bounds drags the circle's center. A second finger
 * switches to pinch zoom, which changes the radius by the change in finger spacing. After each
 * handled event the view's path is rebuilt, and every move sends center, aspect and radius through
 * setParam to the native filter and to a system property. initialize or reset must run before
 * touch handling, so that mMaxRange bounds the radius.
 */
package com.ixtanex.advancedfilter;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemProperties;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.talletia.camera.maincontroler.ControlerUI;
import com.talletia.camera.util.data.AdvancedFilterBitmap;

import java.util.Locale;

public class DreamLandUIInfo {
    public static final int MIN_RANGE = 80; 
    
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    float mLastDistance = 0; 
    float mLastAngle = 0;
    int mMoveMode = NONE; 
    float mRadius = MIN_RANGE;
    private ControlerUI mContext;
    private DreamLandCircleImageView mDreamLandCircleImageView;
    private float mMaxRange = 0;
    private static DreamLandUIInfo mInstance = null; 
    
    public DreamLandUIInfo(ControlerUI context, DreamLandCircleImageView dreamLandCircleImageView){
        mContext = context;
        mDreamLandCircleImageView = dreamLandCircleImageView;
    }
    
    /**
     * The first call creates the object and later calls return it, bound to their arguments. The
     * no-argument overload returns null until this has run once.
     */
    public static DreamLandUIInfo getInstance(ControlerUI context, DreamLandCircleImageView dreamLandCircleImageView){
        if (mInstance == null){
            mInstance = new DreamLandUIInfo(context, dreamLandCircleImageView);
        } else {
            mInstance.mContext = context;
            mInstance.mDreamLandCircleImageView = dreamLandCircleImageView;
        }
        return mInstance;
    }
    
    public static DreamLandUIInfo getInstance(){
        return mInstance;
    }
    
    public void initialize(int width, int height){
        mMoveMode = NONE; 
        // Integer halving happens before the widening, so a width of 1081 gives a max range of
        // 540.
        mMaxRange = width / 2;
        setRadius(MIN_RANGE);
        mDreamLandCircleImageView.setRadius(MIN_RANGE);
        mDreamLandCircleImageView.resetCenter(width, height);
        mDreamLandCircleImageView.regeneratePath();
    }
    
    /**
     * Any event whose first pointer lies outside the path's bounds returns false and leaves the
     * mode unchanged, so drags and pinches only work while that finger is over the circle.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        boolean result = true;
        if (!isStartDragging(curX, curY))
        {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isStartDragging(curX, curY)) {
                    mMoveMode = DRAG;
                } 
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mMoveMode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastDistance = spacing(event);
                mMoveMode = ZOOM;
                break;
            case MotionEvent.ACTION_UP:
                mMoveMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMoveMode == DRAG)
                {
                    mDreamLandCircleImageView.setCenter(curX, curY);
                    setParam();
                }
                else if (mMoveMode == ZOOM)
                {
                    // Example: radius 100, last spacing 200 and new spacing 230 give 130, which is
                    // then held within MIN_RANGE..mMaxRange. Storing dis below means the next move
                    // adds only its own change.
                    float dis = spacing(event);
                    setRadius(getRadius() + dis -  mLastDistance);
                    if (getRadius()< MIN_RANGE)
                    {
                        setRadius(MIN_RANGE);
                    }
                    else if (getRadius() > mMaxRange)
                    {
                        setRadius(mMaxRange);
                    }
                    mDreamLandCircleImageView.setRadius(getRadius());
                    setParam();
                    mLastDistance = dis;
                }
                break;
            default: 
                break;
        }
        // Rebuilt so the next hit test in isStartDragging sees the new center and radius.
        mDreamLandCircleImageView.regeneratePath();
        return result; 
    }
    
    /**
     * Tests against the path's bounding rectangle, so points in the rectangle's corners outside
     * the circle also count. With no path it reports false.
     */
    private boolean isStartDragging(float x, float y){
        boolean inBound = false;
        Path path = mDreamLandCircleImageView.getCurrentPath();
        if(path != null){
            RectF r = new RectF();
            path.computeBounds(r, false);
            if (r.contains(x, y)){
                inBound = true;
            }
        }
        return inBound;
    }
    
    /**
     * Straight-line distance between pointers 0 and 1, so two pointers must be down.
     */
    protected float spacing(MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    public float getRadius() {
        return mRadius;
    }
    public void setMaxRange(float arg)
    {
        mMaxRange = arg;
    }
    /**
     * Holds the value within MIN_RANGE..mMaxRange. While mMaxRange is still below MIN_RANGE, any
     * argument of 80 or more ends up equal to mMaxRange.
     */
    public void setRadius(float arg) {
        if (arg < MIN_RANGE){
            mRadius = MIN_RANGE; 
        } else if(arg > mMaxRange) {
            mRadius = mMaxRange;
        } else{
            mRadius = arg;
        }
    }
    /**
     * The max range is set first because setRadius clamps against it. For 1080 by 1920 the radius
     * becomes 0.2 * 1080 = 216.
     */
    public void reset(int width, int height){
        setMaxRange(width);
        setRadius((float) (0.2 * Math.min(height, width)));
    }
    
    /**
     * Maps the view center to normalized filter coordinates with the axes swapped, giving
     * (center.y / pph, 1 - center.x / ppw). Example: preview 720 by 1280 with center (360, 640)
     * gives (0.5, 0.5), whratio 1.778 and, for radius 80, 80 / 720 * 1.1 = 0.122.
     */
    public void setParam(){
        int ppw = mContext.getPreviewWidth();
        int pph =  mContext.getPreviewHeight();
        PointF centerCur = mDreamLandCircleImageView.getCenter();
        float glx = centerCur.y * ppw / pph;
        float gly = centerCur.x * pph / ppw;
        
        // Once this flag is set, the renderer's setEffectType(325) stops writing its default
        // centered parameters.
        AdvancedFilterBitmap.setAdvancedFilterDreamlandStatus(true);
        float [] center = {(float) (glx / ppw), (float)((pph - gly) / pph)};
        float whratio = (float) pph / ppw;
        float radius = getRadius() / ppw * 1.1f;
        
        String param = String.format(Locale.US, "center=%f,%f;whratio=%f;radius=%f", center[0], center[1], whratio, radius);
        TsAdvancedFilterNative.setEffectParam(param);
        SystemProperties.set("sys.zte.camera.filter.param", param);
    }
}
