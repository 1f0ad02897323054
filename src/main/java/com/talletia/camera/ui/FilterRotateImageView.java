/*
 * One item of the filter row: the filter's image with its title along the bottom, both turned
 * with the device; the chosen item gets a frame.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class FilterRotateImageView extends RotateImageView {
    /**
     * The same colour is used for the chosen item's frame and for its title.
     */
    private static final int CLICKED_COLOR = 0xFF33B5E5;

    private String mTitle;
    private boolean mClicked = false;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFramePaint = new Paint();

    public FilterRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The title size uses the scaled density, so it follows the user's font size setting; the
        // 3dp frame stroke uses plain density and does not.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mFramePaint.setColor(CLICKED_COLOR);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3 * density);
    }

    public void setTitle(String title) {
        mTitle = title;
        invalidate();
    }

    public void setClickState(boolean clicked) {
        mClicked = clicked;
        // The title switches colour together with the frame, so a chosen item's title matches its
        // frame.
        mTextPaint.setColor(clicked ? CLICKED_COLOR : Color.WHITE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int saveCount = canvas.save();
        // super.onDraw turned only the image and restored the canvas, so the frame and title are
        // turned again here by the same angle about the centre to stay aligned with the image.
        canvas.rotate(-mCurrentDegree, w / 2f, h / 2f);
        if (mClicked) {
            // A stroke is centred on the rectangle's edge, so an inset of half its width keeps the
            // whole frame inside the view; at density 2 the 6px stroke is inset 3px.
            float inset = mFramePaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, w - inset, h - inset, mFramePaint);
        }
        if (mTitle != null) {
            // The baseline is raised by the descent plus the stroke width, so descenders stay
            // clear of the frame's bottom edge whether or not the frame is drawn.
            canvas.drawText(mTitle, w / 2f, h - mTextPaint.descent() - mFramePaint.getStrokeWidth(), mTextPaint);
        }
        canvas.restoreToCount(saveCount);
    }
}
