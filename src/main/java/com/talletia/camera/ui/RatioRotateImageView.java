/*
 * Zoom-ratio indicator: draws its title (e.g. "1.5X") centred over the image, turned with it.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class RatioRotateImageView extends RotateImageView {
    private String mTitle;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RatioRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTitle(String title) {
        // No invalidate is made here, so a new title shows at the next redraw, such as a turn step
        // or another invalidate.
        mTitle = title;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTitle == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int saveCount = canvas.save();
        // super.onDraw already restored its own rotation, so the text is turned again by the same
        // angle about the centre to stay with the image.
        canvas.rotate(-mCurrentDegree, cx, cy);
        // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on cy;
        // with ascent -14 and descent 4 the baseline is cy + 5.
        canvas.drawText(mTitle, cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        canvas.restoreToCount(saveCount);
    }
}
