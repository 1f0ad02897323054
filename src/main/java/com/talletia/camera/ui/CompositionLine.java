/*
 * Overlay view that draws either rule-of-thirds grid lines with soft shadows or a golden-ratio
 * spiral over the camera preview, as chosen by lineType. Any other value, such as TRANSPARENT,
 * draws nothing. setLayout must run first to store the margins and the preview size from
 * CameraPreviewRect; until then realWidth and realHeight are 0. setLineType stores the type and
 * invalidates the view so onDraw repaints with it.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.CameraPreviewRect;

public class CompositionLine extends View {
    private int screenHeight = 0;
    private int screenWidth = 0;
    private int marginTop = 0;
    private int marginLeft = 0;
    private int marginBottom = 0;
    private int marginRight = 0;
    private int realWidth = 0;
    private int realHeight = 0;

    private static final int colorWT = 0x00ffffff; // white
                                                   // transparent
    private static final int colorWNT = 0xffffffff; // white non transparent
    private static final int colorBNT = 0x28000000; // black, mostly transparent
    private static final int colorBT = 0; // black transparent

    /**
     * Shadow strip thickness: 1dp converted to pixels once, when the class loads.
     */
    private static final int shadowWidth = UiUtil.dpToPixel(1);

    /**
     * TRANSPARENT matches neither branch in onDraw, so setting it clears the overlay.
     */
    public final int TRANSPARENT = -1;
    public final int COMPOSITION_LINE = 0;
    public final int GOLDEN_SPIRAL_LINE = 1;
    private int lineType = COMPOSITION_LINE;
    /**
     * Recomputed from the preview size on every golden-spiral draw.
     */
    private boolean mIs16Of9 = false;

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
        this.invalidate();
    }

    public CompositionLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        screenWidth = UiUtil.getDefaultScreenWidth();
        screenHeight = UiUtil.getDefaultScreenHeight();
    }
    
    /**
     * Sets mIs16Of9 to false for exact 4:3 sizes, in either orientation, and for the two listed
     * sizes; every other size gives true. For example, 1080×1440 gives 4320 == 4320, so false;
     * 1080×1920 gives 4320 != 5760, so true.
     */
    private void is16Of9(int width, int height) {
        if (width * 4 == height * 3) {
            mIs16Of9 = false;
        } else if ((width == 2448 && height == 3264) || (width == 3264 && height == 2448) ) {
            mIs16Of9 = false;
        } else if ((width == 2880 && height == 1728) || (width == 1728 && height == 2880) ) {
            mIs16Of9 = false;
        } else {
            mIs16Of9 = true;
        }
    }

    public void setLayout(int marginleft, int margintop, int marginright, int marginbottom) {
        this.marginLeft = marginleft;
        this.marginTop = margintop;
        this.marginRight = marginright;
        this.marginBottom = marginbottom;

        screenWidth = UiUtil.getDefaultScreenWidth();
        screenHeight = UiUtil.getDefaultScreenHeight();

        realWidth = CameraPreviewRect.getPreviewWidth();
        // Clamp the preview height to the screen height
        realHeight = Math.min(CameraPreviewRect.getPreviewHeight(), UiUtil.getDefaultScreenHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (lineType == COMPOSITION_LINE) {
            drawComositionLine(canvas);
        }else if (lineType == GOLDEN_SPIRAL_LINE) {
            drawGoldenDividingLine(canvas);
        }
    }

    /**
     * Draws two horizontal lines at 1/3 and 2/3 of the preview height and two vertical lines at
     * 1/3 and 2/3 of its width. Each line is 2px thick, from -1 to +1 around its position, and has
     * a shadowWidth-thick dark strip on each side.
     */
    private void drawComositionLine(Canvas canvas) {
        int hh = realHeight / 2;
        int hw = realWidth / 2;

        int oth = realHeight / 3;
        int otw = realWidth / 3;
        int tth = realHeight * 2 / 3;
        int ttw = realWidth * 2 / 3;

        Paint p = new Paint();
        p.setAntiAlias(true);
        Paint p2 = new Paint();
        p2.setAntiAlias(true);
        // The horizontal gradient runs from hw-hh to hw+hh: transparent at both ends and opaque
        // white at hw. For 1080×1440 it spans x = -180 to 1260, so the lines are brightest at x =
        // 540 and fade toward the sides.
        Shader mShader1 = new LinearGradient(hw - hh, oth,
                hw + hh, oth, new int[] { colorWT,
                        colorWNT, colorWT }, null,
                        Shader.TileMode.REPEAT);
        p.setShader(mShader1);
        canvas.drawRect(marginLeft, marginTop + oth - 1, realWidth, marginTop + oth + 1,
                p);

        canvas.drawRect(marginLeft, marginTop + tth - 1, realWidth, marginTop + tth + 1,
                p);

        // The same horizontal gradient for the shadow strips, going from transparent to mostly
        // transparent black and back.
        Shader mShader2 = new LinearGradient(hw - hh, oth,
                hw + hh, oth, new int[] { colorBT,
                        colorBNT, colorBT }, null,
                        Shader.TileMode.REPEAT);
        p2.setShader(mShader2);

        canvas.drawRect(marginLeft, marginTop + oth - 1 - shadowWidth, realWidth, marginTop + oth
                - 1, p2);

        canvas.drawRect(marginLeft, marginTop + oth + 1, realWidth, marginTop + oth + 1
                + shadowWidth, p2);

        canvas.drawRect(marginLeft, marginTop + tth - 1 - shadowWidth, realWidth, marginTop + tth
                - 1, p2);

        canvas.drawRect(marginLeft, marginTop + tth + 1, realWidth, marginTop + tth + 1
                + shadowWidth, p2);

        // The vertical lines use a gradient along the y axis, from marginTop to marginTop +
        // realHeight, brightest at the preview's vertical middle.
        Shader mShader3 = new LinearGradient(otw, marginTop,
                otw, marginTop + realHeight, new int[] { colorWT,
                        colorWNT, colorWT }, null,
                Shader.TileMode.REPEAT);

        p.setShader(mShader3);
        canvas.drawRect(otw - 1, marginTop, otw + 1, marginTop + realHeight, p);

        canvas.drawRect(ttw - 1, marginTop, ttw + 1, marginTop + realHeight, p);

        Shader mShader4 = new LinearGradient(otw, marginTop,
                otw, marginTop + realHeight, new int[] { colorBT,
                        colorBNT, colorBT }, null,
                Shader.TileMode.REPEAT);

        p2.setShader(mShader4);
        canvas.drawRect(otw - 1 - shadowWidth, marginTop, otw - 1, marginTop + realHeight, p2);

        canvas.drawRect(otw + 1, marginTop, otw + 1 + shadowWidth, marginTop + realHeight, p2);

        canvas.drawRect(ttw - 1 - shadowWidth, marginTop, ttw - 1, marginTop + realHeight, p2);

        canvas.drawRect(ttw + 1, marginTop, ttw + 1 + shadowWidth, marginTop + realHeight, p2);
    }

    /**
     * Draws a chain of quarter arcs, each with radius 0.618 times the one before, turning 90° at
     * each step. Arcs use the opaque paint; each straight divider uses the paint whose alpha is
     * 0x99. The first square's top edge is rectY, and the first arc is its upper-left quarter.
     */
    private void drawGoldenDividingLine(Canvas canvas) {
        is16Of9(realWidth, realHeight);
        // deltaPosition works out to realHeight + 2·marginTop − (screenHeight/2 + preview-centre
        // offset) − 0.618·realWidth. For example, realWidth 1080, realHeight 1440, marginTop 0,
        // screenHeight 2340 and offset 0 give about −397.4, and then rectY is about −757.4.
        float deltaPosition = realHeight + marginTop - (screenHeight / 2 + UiUtil.getPreviewCenerOffset())
                        - realWidth * 0.618f;
        deltaPosition += marginTop;

        Paint linePaint = new Paint();
        linePaint.setColor(0xFFFFD700);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        Paint linePaint2 = new Paint();
        linePaint2.setColor(0x99FDD501);
        linePaint2.setStyle(Paint.Style.STROKE);
        linePaint2.setStrokeWidth(2);

        RectF rect;
        float rectR = realWidth;
        float rectX = 0;
        float rectY;
        if (mIs16Of9) {
            // The spiral's bounding box is realWidth wide and 1.618·realWidth tall. Placing the
            // top at screenHeight/2 − 0.809·realWidth centres that box vertically on the screen.
            rectY = screenHeight / 2 - realWidth * 0.809f;
        } else {
            rectY = realHeight / 2 - realWidth + deltaPosition;
        }
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 180f, 90f, false, linePaint);
        canvas.drawLine(rectX, rectY + rectR, rectX + rectR, rectY + rectR, linePaint2);

        // 1
        rectX += 0;
        // Each step moves the origin by R·(1 − 0.618) in the direction of the turn, shrinks R by
        // 0.618, and shifts the start angle by 90°. This way each new arc begins where the
        // previous one ended.
        rectY += rectR - rectR * 0.618f;
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 90f, 90f, false, linePaint);
        canvas.drawLine(rectX + rectR, rectY + rectR, rectX + rectR, rectY + 2 * rectR, linePaint2);

        // 2
        rectX += rectR - rectR * 0.618f;
        // This turn goes down-right: the y shift is doubled so the lower-right quarter of the
        // smaller circle continues the curve.
        rectY += 2 * (rectR - rectR * 0.618f);
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 0f, 90f, false, linePaint);
        canvas.drawLine(rectX + rectR, rectY + rectR, rectX + 2 * rectR, rectY + rectR, linePaint2);

        // 3
        rectX += 2 * (rectR - rectR * 0.618f);
        rectY += rectR - rectR * 0.618f;
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 270f, 90f, false, linePaint);
        canvas.drawLine(rectX + rectR, rectY, rectX + rectR, rectY + rectR, linePaint2);

        // 4
        rectX += rectR - rectR * 0.618f;
        // Only x shifts for this turn; the arc starts again at 180°, which closes one full turn of
        // four quarters.
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 180f, 90f, true, linePaint);
        canvas.drawLine(rectX, rectY + rectR, rectX + rectR, rectY + rectR, linePaint2);

        // The second turn repeats the same four shifts at 0.618⁴ of the first turn's scale.
        rectX += 0;
        rectY += rectR - rectR * 0.618f;
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 90f, 90f, false, linePaint);
        canvas.drawLine(rectX + rectR, rectY + rectR, rectX + rectR, rectY + 2 * rectR, linePaint2);

        rectX += rectR - rectR * 0.618f;
        rectY += 2 * (rectR - rectR * 0.618f);
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 0f, 90f, false, linePaint);
        canvas.drawLine(rectX + rectR, rectY + rectR, rectX + 2 * rectR, rectY + rectR, linePaint2);

        rectX += 2 * (rectR - rectR * 0.618f);
        rectY += rectR - rectR * 0.618f;
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 270f, 90f, false, linePaint);
        canvas.drawLine(rectX + rectR, rectY, rectX + rectR, rectY + rectR, linePaint2);

        rectX += rectR - rectR * 0.618f;
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 180f, 90f, false, linePaint);
        canvas.drawLine(rectX, rectY + rectR, rectX + rectR, rectY + rectR, linePaint2);

        // The last quarter arc is drawn without a divider line.
        rectX += 0;
        rectY += rectR - rectR * 0.618f;
        rectR *= 0.618f;
        rect = new RectF(rectX, rectY, rectX + 2 * rectR, rectY + 2 * rectR);
        canvas.drawArc(rect, 90f, 90f, false, linePaint);
    }

}
