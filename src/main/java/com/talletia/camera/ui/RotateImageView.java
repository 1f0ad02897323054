/*
 * ImageView that draws its content turned against the device orientation, so the icon stays
 * upright. With animation the turn runs at ANIMATION_SPEED degrees per second the shorter way
 * round. As the thumbnail button it also shows a bitmap cut to its frame, faded in when the
 * filter is on.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RotateImageView extends ImageView implements Rotatable {
    private static final int ANIMATION_SPEED = 270; // degrees per second
    private static final int FADE_DURATION = 500; // ms, thumbnail cross-fade

    protected int mCurrentDegree = 0; // [0, 359]
    private int mStartDegree = 0;
    private int mTargetDegree = 0;
    private boolean mClockwise = false;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;

    private boolean mFilterEnabled = false;
    private Drawable mThumb;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        // Any angle, e.g. 360 - 0 or -90, is brought into [0, 359].
        degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
        if (degree == mTargetDegree) {
            return;
        }
        mTargetDegree = degree;
        if (animation) {
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = SystemClock.uptimeMillis();
            int diff = mTargetDegree - mCurrentDegree;
            diff = diff >= 0 ? diff : 360 + diff; // [0, 359]
            // Turn the shorter way: 270 from 0 is -90.
            diff = diff > 180 ? diff - 360 : diff;
            mClockwise = diff >= 0;
            mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000 / ANIMATION_SPEED;
        } else {
            mCurrentDegree = mTargetDegree;
        }
        invalidate();
    }

    /**
     * Steps the running turn to the current time; true while it has not reached the target.
     */
    protected boolean updateDegree() {
        if (mCurrentDegree == mTargetDegree) {
            return false;
        }
        long time = SystemClock.uptimeMillis();
        if (time < mAnimationEndTime) {
            int deltaTime = (int) (time - mAnimationStartTime);
            int degree = mStartDegree + ANIMATION_SPEED * (mClockwise ? deltaTime : -deltaTime) / 1000;
            mCurrentDegree = degree >= 0 ? degree % 360 : degree % 360 + 360;
            return true;
        }
        mCurrentDegree = mTargetDegree;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (updateDegree()) {
            invalidate();
        }
        int saveCount = canvas.save();
        canvas.rotate(-mCurrentDegree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * With the filter on, a new thumbnail fades in over the old one.
     */
    public void enableFilter(boolean enabled) {
        mFilterEnabled = enabled;
    }

    /**
     * Shows the bitmap cut to the size of the frame view (or of this view when the frame has no
     * size yet); null clears the image.
     */
    public void setBitmap(Bitmap bitmap, View frame) {
        if (bitmap == null) {
            mThumb = null;
            setImageDrawable(null);
            return;
        }
        int width = (frame != null && frame.getWidth() > 0) ? frame.getWidth() : getWidth();
        int height = (frame != null && frame.getHeight() > 0) ? frame.getHeight() : getHeight();
        if (width > 0 && height > 0) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }
        Drawable thumb = new BitmapDrawable(getResources(), bitmap);
        if (mFilterEnabled) {
            Drawable old = (mThumb != null) ? mThumb : new ColorDrawable(0);
            TransitionDrawable transition = new TransitionDrawable(new Drawable[] {old, thumb});
            transition.setCrossFadeEnabled(true);
            setImageDrawable(transition);
            transition.startTransition(FADE_DURATION);
        } else {
            setImageDrawable(thumb);
        }
        mThumb = thumb;
    }
}
