/*
 * Clips the RotateImageView's drawing to a circle. onDraw draws the image into an offscreen layer
 * and then draws a white-circle mask over it with DST_IN, so only the pixels under the circle
 * remain. The mask bitmap is kept between frames and is rebuilt, after recycling the old one, only
 * when the view size changes. setEnabled changes only the image alpha.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.talletia.camera.util.LogExt;

public class CircleRotateImageView2 extends RotateImageView {
    public static final String TAG = "CircleRotateImageView2";
    private Paint mPaint = new Paint();
    private Bitmap mCoverLayer;
    private int mOldWidth;
    private int mOldHeight;

    public CircleRotateImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setAntiAlias(true);
        // DST_IN keeps the already drawn pixels only where the mask is opaque, scaled by the
        // mask's alpha, so everything outside the circle is cleared.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // The offscreen layer keeps the DST_IN mask from clearing whatever was drawn behind this
        // view. restoreToCount then composites the clipped result.
        int saved = canvas.saveLayer(null, null, 0);
        // The stored size starts at 0×0, so the first draw at a real size builds the mask.
        if (width != mOldWidth || height != mOldHeight) {
            LogExt.d(TAG, "onDraw, cover layer");
            if (mCoverLayer != null) {
                mCoverLayer.recycle();
            }
            mCoverLayer = getCoverLayer(width, height);
            mOldWidth = width;
            mOldHeight = height;
        }
        super.onDraw(canvas);

        canvas.drawBitmap(mCoverLayer, 0, 0, mPaint);
        canvas.restoreToCount(saved);
    }

    /**
     * Builds a mask bitmap holding a white circle that fills the given size.
     */
    private Bitmap getCoverLayer(int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas dst = new Canvas(result);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The circle is centred and uses half the shorter side as its radius. For example, 100×80
        // gives centre (50,40) and radius 40.
        dst.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
        return result;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so isEnabled() never changes here; only the image alpha
        // switches between 255 and 140.
        if (enabled) {
            setImageAlpha(255);
        } else {
            setImageAlpha(140);
        }
    }
}
