/*
 * Keeps a four-point marker outline in two coordinate systems: original-scale points tied to
 * mOrgWidth, and display points derived from them by integer scaling to mBaseWidth. A gesture runs
 * as touchDown, then touchMove, then touchUp, and each call is routed by the current mode. In
 * corner mode the display points move freely, and on release they are written back to original
 * scale only if the outline is still convex. In rect mode the original-scale points are edited and
 * then corrected for aspect, size, range and flipping before the display points are refreshed. The
 * selected handle index, the grabbed point and the last touch position are shared across these
 * calls, and Path builders read the same state for drawing.
 */
package com.talletia.camera.ui.reprojection;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 四角情報格納クラス.
 */
public class CornerInt{
    /** UI操作モード:コーナー指定.*/
    public static final int CORNER_UI_MODE_Corner = 1;
    /** UI操作モード:四角形指定.*/
    public static final int CORNER_UI_MODE_Rect = 2;
    /** アスペクト比定義様式:自由.*/
    public static final int RECT_UI_Aspect_Free = 0;
    /** アスペクト比定義様式:1:1.*/
    public static final int RECT_UI_Aspect_1_1 = 1;
    /** アスペクト比定義様式:4:3.*/
    public static final int RECT_UI_Aspect_4_3 = 2;
    /** アスペクト比定義様式:3:4.*/
    public static final int RECT_UI_Aspect_3_4 = 3;
    /** アスペクト比定義様式:16:9.*/
    public static final int RECT_UI_Aspect_16_9 = 4;
    /** アスペクト比定義様式:9:16.*/
    public static final int RECT_UI_Aspect_9_16 = 5;
    /** マーカ左上指定.*/
    private static final int RECT_POINT_TopLeft = 0;
    /** マーカ右上指定.*/
    private static final int RECT_POINT_TopRight = 1;
    /** マーカ左下指定.*/
    private static final int RECT_POINT_BottomLeft = 2;
    /** マーカ右下指定.*/
    private static final int RECT_POINT_BottomRight = 3;
    /** マーカ上中央指定.*/
    private static final int RECT_POINT_TopCenter = 4;
    /** マーカ下中央指定.*/
    private static final int RECT_POINT_BottomCenter = 5;
    /** マーカ左中央指定.*/
    private static final int RECT_POINT_LeftCenter = 6;
    /** マーカ右中央指定.*/
    private static final int RECT_POINT_RightCenter = 7;
    /** マーカ内側指定.*/
    private static final int RECT_POINT_Inner = 8;
    /** コーナー指定の定義指示(指令)点の選択半径.*/
    private static final int CORNER_UI_GRASP_RADIUS = 60;
    /** 四角形指定の定義指示(指令)点の選択半径.*/
    private static final int RECT_UI_GRASP_RADIUS = 40;



    /** UI操作モード. */
    private int mMode = CORNER_UI_MODE_Corner;
    /** 左上マーカ座標(元スケール). */
    private Point mOrgPointTopLeft;
    /** 右上マーカ座標(元スケール). */
    private Point mOrgPointTopRight;
    /** 左下マーカ座標(元スケール). */
    private Point mOrgPointBottomLeft;
    /** 右下マーカ座標(元スケール). */
    private Point mOrgPointBottomRight;
    /** アスペクト比. */
    private int mAspect;
    /** 元スケールの画像のサイズ. */
    private Size mOrgMaxSize;
    /** 元座標の基準となる指定値. */
    private int mOrgWidth;
    /** 座標の基準となる指定値. */
    private int mBaseWidth;
    /** 左上マーカ座標. */
    private Point mPointTopLeft;
    /** 右上マーカ座標. */
    private Point mPointTopRight;
    /** 左下マーカ座標. */
    private Point mPointBottomLeft;
    /** 右下マーカ座標. */
    private Point mPointBottomRight;
    /** 座標の最小範囲. */
    private Size mMinSize;
    /** 座標の最大範囲. */
    private Size mMaxSize;
    /** ATOUCH位置のコーナー(標準系). */
    private Point mTouchCorner;
    /** ATOUCH位置のコーナー(4角定義系). */
    private int mTouchRectPoint = -1;
    /** ATOUCH位置のコーナー(デフォルト). */
    private Point mTouchCornerDefaultPoint;
    /** 移動元座標. */
    private Point mOldTouchPoint;

    /**
     * コンストラクタ.
     */
    CornerInt() {
        // Every point starts at the origin, while the three Size fields stay null. Both widths are
        // 0, and they are used as divisors, so setWidth, setMinSize and setMaxSize have to be
        // called before anything that rescales, clamps or draws the outside area.
        mOrgPointTopLeft = new Point(0,0);
        mOrgPointTopRight = new Point(0,0);
        mOrgPointBottomLeft = new Point(0,0);
        mOrgPointBottomRight = new Point(0,0);
        mOrgWidth = 0;
        mPointTopLeft = new Point(0,0);
        mPointTopRight = new Point(0,0);
        mPointBottomLeft = new Point(0,0);
        mPointBottomRight = new Point(0,0);
    }

    /**
     * コンストラクタ.
     * @param aCornerInt 元の格納情報
     */
    CornerInt(CornerInt aCornerInt) {
        // Points and sizes are copied into new objects, so dragging the copy never moves the
        // source. Touch state is not copied, so the copy starts with no handle selected
        // (mTouchRectPoint keeps its initializer of -1) and with no grabbed point.
        mMode = aCornerInt.mMode;
        mAspect = aCornerInt.mAspect;
        mOrgPointTopLeft = new Point(aCornerInt.mOrgPointTopLeft);
        mOrgPointTopRight = new Point(aCornerInt.mOrgPointTopRight);
        mOrgPointBottomLeft = new Point(aCornerInt.mOrgPointBottomLeft);
        mOrgPointBottomRight = new Point(aCornerInt.mOrgPointBottomRight);
        mOrgMaxSize = new Size(aCornerInt.mOrgMaxSize);
        mOrgWidth = aCornerInt.mOrgWidth;
        mPointTopLeft = new Point(aCornerInt.mPointTopLeft);
        mPointTopRight = new Point(aCornerInt.mPointTopRight);
        mPointBottomLeft = new Point(aCornerInt.mPointBottomLeft);
        mPointBottomRight = new Point(aCornerInt.mPointBottomRight);
        mMinSize = new Size(aCornerInt.mMinSize);
        mMaxSize = new Size(aCornerInt.mMaxSize);
        mBaseWidth = aCornerInt.mBaseWidth;
    }

    /**
     * コンストラクタ.
     * @param aCorner 各コーナーの座標
     */
    CornerInt(int[] aCorner) {
        // The array holds x,y pairs in the order top-left, top-right, bottom-left, bottom-right,
        // which is the same layout getCornerOrgScale returns. Any other length leaves every point
        // field null. The display points start equal to the original points, which matches the 1:1
        // scale that setWidth later sets up.
        if (aCorner.length == 8) {
            mOrgPointTopLeft = new Point(aCorner[0], aCorner[1]);
            mOrgPointTopRight = new Point(aCorner[2], aCorner[3]);
            mOrgPointBottomLeft = new Point(aCorner[4], aCorner[5]);
            mOrgPointBottomRight = new Point(aCorner[6], aCorner[7]);
            mPointTopLeft = new Point(mOrgPointTopLeft);
            mPointTopRight = new Point(mOrgPointTopRight);
            mPointBottomLeft = new Point(mOrgPointBottomLeft);
            mPointBottomRight = new Point(mOrgPointBottomRight);
        }
    }

    /**
     * 操作モード設定.
     * @param aMode 操作モード
     */
    public void setMode(final int aMode) {
        // Switching mode does not clear a selection that is in progress, and the mode is read
        // again by every touch call.
        mMode = aMode;
    }

    /**
     * 操作モード取得.
     * @return  モード
     */
    public int getMode() {
        return mMode;
    }

    /**
     * アスペクト設定.
     * @param aAspect 対象アスペクト
     */
    public void setAspect(final int aAspect) {
        // Values outside 0..5 are ignored. The handle index is usually -1 here, so adjustAspectOrg
        // takes its default branch: it keeps the top-left corner and the current width and derives
        // the height. adjustSet then runs the aspect step once more, followed by the scale, range
        // and flip corrections, and finally refreshes the display points.
        if (aAspect >= RECT_UI_Aspect_Free
            &&
            aAspect <= RECT_UI_Aspect_9_16)
        {
            mAspect = aAspect;
            adjustAspectOrg(null);
            adjustSet(null);
        }
    }

    /**
     * 次のアスペクト比へ設定.
     */
    public void setAspectNext() {
        // Cycles through free, 1:1, 4:3, 3:4, 16:9, 9:16 and back to free. Each new ratio is
        // applied at once, with the same steps setAspect uses.
        mAspect++;
        if (mAspect > RECT_UI_Aspect_9_16) {
            mAspect = RECT_UI_Aspect_Free;
        }
        adjustAspectOrg(null);
        adjustSet(null);
    }

    /**
     * アスペクト情報取得.
     * @return   対象アスペクト
     */
    public int getAspect() {
        return mAspect;
    }

    /**
     * アスペクト文字列取得.
     * @return   対象アスペクト文字列
     */
    public String getAspectString() {
        // Any value outside the known ratios reads as "free". That matches getAspectRatio, which
        // returns 0x0 only for free.
        String str;
        switch (mAspect) {
        case RECT_UI_Aspect_Free:
            str = "free";
            break;
        case RECT_UI_Aspect_1_1:
            str = "1:1";
            break;
        case RECT_UI_Aspect_4_3:
            str = "4:3";
            break;
        case RECT_UI_Aspect_3_4:
            str = "3:4";
            break;
        case RECT_UI_Aspect_16_9:
            str = "16:9";
            break;
        case RECT_UI_Aspect_9_16:
            str = "9:16";
            break;
        default:
            str = "free";
            break;
        }
        return str;
    }

    /**
     * トップ左コーナーの座標を指定.
     * @param aTopLeft 対象座標
     */
    public void setCornerTopLeft(final Point aTopLeft) {
        // The given point is stored in both coordinate systems unchanged. It is therefore only
        // right in both when mOrgWidth equals mBaseWidth, as it does right after setWidth, or
        // until the next rescaleCorners.
        mOrgPointTopLeft = new Point(aTopLeft);
        mPointTopLeft = new Point(aTopLeft);
    }

    /**
     * トップ右コーナーの座標を指定.
     * @param aTopRight 対象座標
     */
    public void setCornerTopRight(final Point aTopRight) {
        mOrgPointTopRight = new Point(aTopRight);
        mPointTopRight = new Point(aTopRight);
    }

    /**
     * ボトム左コーナーの座標を指定.
     * @param aBottomLeft 対象座標
     */
    public void setCornerBottomLeft(final Point aBottomLeft) {
        mOrgPointBottomLeft = new Point(aBottomLeft);
        mPointBottomLeft = new Point(aBottomLeft);
    }

    /**
     * ボトム右コーナーの座標を指定.
     * @param aBottomRight 対象座標
     */
    public void setCornerBottomRight(final Point aBottomRight) {
        mOrgPointBottomRight = new Point(aBottomRight);
        mPointBottomRight = new Point(aBottomRight);
    }

    /**
     * 矩形の指定.
     * @param aRect 対象矩形
     */
    public void setRect(final Rect aRect) {
        // Right and bottom are used as inclusive corner coordinates, the same convention
        // setDefaultRectFromMaxSize produces with left + w - 1.
        setCornerTopLeft(new Point(aRect.left, aRect.top));
        setCornerTopRight(new Point(aRect.right, aRect.top));
        setCornerBottomLeft(new Point(aRect.left, aRect.bottom));
        setCornerBottomRight(new Point(aRect.right, aRect.bottom));
    }

    /**
     * 最大領域の1/2の領域を指定.
     */
    public void setDefaultRectFromMaxSize() {
        // Centres a rectangle half the original-scale maximum in size, fitted to the current
        // aspect ratio, so setMaxSize must come first. Example with max 1000x800 and 16:9: w =
        // 500, h = 500*9/16 = 281, top = (800-281)/2 = 259, bottom = 539, left = 250, right = 749.
        // With 9:16 the height drives instead: h = 400, w = 225, left = 387, right = 611.
        Size aspect = getAspectRatio();
        int w;
        int h;
        // A 0-wide ratio stands for free aspect: both sides are simply halved.
        if (aspect.width == 0) {
            w = mOrgMaxSize.width / 2;
            h = mOrgMaxSize.height / 2;
        }
        else {
            if (aspect.width > aspect.height) {
                w = mOrgMaxSize.width / 2;
                h = w * aspect.height / aspect.width;
                if (h > mOrgMaxSize.height) {
                    h = mOrgMaxSize.height / 2;
                    w = h * aspect.width / aspect.height;
                }
            }
            else {
                h = mOrgMaxSize.height / 2;
                w = h * aspect.width / aspect.height;
                if (w > mOrgMaxSize.width) {
                    w = mOrgMaxSize.width / 2;
                    h = w * aspect.height / aspect.width;
                }
            }
        }
        // Corners are inclusive pixel positions, so the far edge is start + size - 1.
        int top = (mOrgMaxSize.height - h) / 2;
        int bottom = top + h - 1;
        int left = (mOrgMaxSize.width - w) / 2;
        int right = left + w - 1;
        setCornerTopLeft(new Point(left, top));
        setCornerTopRight(new Point(right, top));
        setCornerBottomLeft(new Point(left, bottom));
        setCornerBottomRight(new Point(right, bottom));
    }

    /**
     * 矩形を取得.
     * @return  対象矩形
     */
    public Rect getRect() {
        // Only the top-left and bottom-right display corners are used. In corner mode, where the
        // outline can be any quadrilateral, the other two corners do not affect the result.
        return new Rect(
            mPointTopLeft.x,
            mPointTopLeft.y,
            mPointBottomRight.x,
            mPointBottomRight.y
        );
    }

    /**
     * 元スケールの矩形を取得.
     * @return  対象矩形
     */
    public Rect getRectOrgScale() {
        // Same two-corner rectangle as getRect, taken from the original-scale points instead.
        return new Rect(
                mOrgPointTopLeft.x,
                mOrgPointTopLeft.y,
                mOrgPointBottomRight.x,
                mOrgPointBottomRight.y
        );
    }

    /**
     * 座標指定の基準幅の指定.
     * @param aWidth 対象幅
     */
    public void setWidth(final int aWidth) {
        // Both widths become the same value, so the scale factor is 1:1 until rescaleCorners
        // changes mBaseWidth.
        mBaseWidth = aWidth;
        mOrgWidth = aWidth;
    }

    /**
     * 範囲の最小サイズの指定.
     * @param aMinSize 対象サイズ
     */
    public void setMinSize(final Size aMinSize) {
        mMinSize = new Size(aMinSize);
    }

    /**
     * 範囲の最大サイズの指定.
     * @param aMaxSize 対象サイズ
     */
    public void setMaxSize(final Size aMaxSize) {
        // The display maximum starts equal to the original maximum. rescaleCorners later derives
        // it again from mOrgMaxSize whenever the display width changes.
        mOrgMaxSize = new Size(aMaxSize);
        mMaxSize = new Size(aMaxSize);
    }

    /**
     * トップ左コーナーの座標を取得.
     * @return  対象座標
     */
    public Point getCornerTopLeft() {
        // These getters hand back the live field objects, so a caller that mutates them moves the
        // marker. updatePointFromOrg replaces the display objects, so a reference held earlier
        // stops tracking them.
        return mPointTopLeft;
    }

    /**
     * トップ右コーナーの座標を取得.
     * @return  対象座標
     */
    public Point getCornerTopRight() {
        return mPointTopRight;
    }

    /**
     * ボトム左コーナーの座標を取得.
     * @return  対象座標
     */
    public Point getCornerBottomLeft() {
        return mPointBottomLeft;
    }

    /**
     * ボトム右コーナーの座標を取得.
     * @return  対象座標
     */
    public Point getCornerBottomRight() {
        return mPointBottomRight;
    }

    /**
     * トップ左コーナーの座標を取得(元スケール).
     * @return  対象座標
     */
    public Point getCornerOrgScaleTopLeft() {
        return mOrgPointTopLeft;
    }

    /**
     * トップ右コーナーの座標を取得(元スケール).
     * @return  対象座標
     */
    public Point getCornerOrgScaleTopRight() {
        return mOrgPointTopRight;
    }

    /**
     * ボトム左コーナーの座標を取得(元スケール).
     * @return  対象座標
     */
    public Point getCornerOrgScaleBottomLeft() {
        return mOrgPointBottomLeft;
    }

    /**
     * ボトム右コーナーの座標を取得(元スケール).
     * @return  対象座標
     */
    public Point getCornerOrgScaleBottomRight() {
        return mOrgPointBottomRight;
    }

    /**
     * コーナー指定の座標を取得(元スケール).
     * 各コーナー左上から右上、左下、右下の順番
     * @return  対象座標
     */
    public int[] getCornerOrgScale() {
        // Returns a fresh array in the same x,y order the int[] constructor reads.
        int[] corner = {mOrgPointTopLeft.x,
                mOrgPointTopLeft.y,
                mOrgPointTopRight.x,
                mOrgPointTopRight.y,
                mOrgPointBottomLeft.x,
                mOrgPointBottomLeft.y,
                mOrgPointBottomRight.x,
                mOrgPointBottomRight.y};
        return corner;
    }

    /**
     * 座標指定の基準幅を取得.
     * @return 対象幅
     */
    public int getWidth() {
        return mBaseWidth;
    }

    /**
     * 範囲の最小サイズの取得.
     * @return  対象範囲
     */
    public Size getMinSize() {
        return mMinSize;
    }

    /**
     * 範囲の最大サイズの取得.
     * @return  対象範囲
     */
    public Size getMaxSize() {
        return mMaxSize;
    }

    /**
     * 座標指定の基準幅への指定値のキャリブレーション.
     * @param aWidth 対象幅
     */
    public void rescaleCorners(final int aWidth) {
        // A width of 0 keeps the current display width, and anything smaller than mMinSize.width
        // is raised to it. The display points are always recomputed from the original points
        // rather than from the previous display points, so repeated rescaling does not pile up
        // truncation. Example with org width 4000 and new width 1000: the original point (1234,
        // 567) becomes (308, 141).
        int width = aWidth;
        if (width == 0) {
            width = mBaseWidth;
        }
        if (width < mMinSize.width) {
            width = mMinSize.width;
        }
        mPointTopLeft = rescale(mOrgPointTopLeft, mOrgWidth, width);
        mPointTopRight = rescale(mOrgPointTopRight, mOrgWidth, width);
        mPointBottomLeft = rescale(mOrgPointBottomLeft, mOrgWidth, width);
        mPointBottomRight = rescale(mOrgPointBottomRight, mOrgWidth , width);
        mMaxSize = rescale(mOrgMaxSize, mOrgWidth, width);
        mBaseWidth = width;
    }

    /**
     * 指令点をアサインしたことの確認.
     * @return 確認結果 true:アサイン済み　false:未
     */
    public boolean isTouchCorner() {
        // Corner mode decides by the grabbed point object and rect mode by the handle index,
        // because each mode's touch-up clears a different one of these.
        boolean ret;
        if (mMode == CORNER_UI_MODE_Corner) {
            if (mTouchCorner != null) {
                ret = true;
            }
            else{
                ret = false;
            }
        }
        else {
            if (mTouchRectPoint != -1) {
                ret = true;
            }
            else{
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 座標を按下した時の処理.
     * @param aX x座標
     * @param aY y座標
     * @return 処理結果 true:座標のアサインが成功した false:失敗
     */
    public boolean touchDown(final int aX, final int aY) {
        // Returns false when nothing was grabbed. The last touch position is recorded anyway, so a
        // following move still has a reference point.
        boolean ret;
        if (mMode == CORNER_UI_MODE_Corner) {
            ret = touchDownCorner(aX,aY);
        }
        else {
            ret = touchDownRect(aX, aY);
        }
        return ret;
    }

    /**
     * コーナー修正のための座標を移動させる処理.
     * @param aX x座標
     * @param aY y座標
     */
    public void touchMove(final int aX, final int aY) {
        // The mode is read on each call, so a move or release is handled by whichever mode is
        // current at that moment.
        if (mMode == CORNER_UI_MODE_Corner) {
            touchMoveCorner(aX, aY);
        }
        else {
            touchMoveRect(aX, aY);
        }
    }

    /**
     * 指定座標を解除する場合の処理.
     */
    public void touchUp() {
        if (mMode == CORNER_UI_MODE_Corner) {
            touchUpCorner();
        }
        else {
            touchUpRect();
        }
    }

    /**
     * 四角形のタッチ時処理.
     * @param aX x座標
     * @param aY y座標
     * @return  true:成功
     * 　　　   false:失敗
     */
    public boolean touchDownRect(final int aX, final int aY) {
        // Rect-mode handles lie on the axis-aligned edges: the top-centre handle takes the
        // top-left y, and the left-centre handle takes the bottom-left x. Midpoints are computed
        // as (b - a) / 2 + a.
        boolean ret = false;
        Point topCenter = new Point(
            (mPointTopRight.x - mPointTopLeft.x) / 2 + mPointTopLeft.x,
            mPointTopLeft.y
        );
        Point bottomCenter = new Point(
            (mPointBottomRight.x - mPointBottomLeft.x) / 2 + mPointBottomLeft.x,
            mPointBottomLeft.y
        );
        Point leftCenter = new Point(
             mPointBottomLeft.x,
            (mPointBottomLeft.y - mPointTopLeft.y) / 2 + mPointTopLeft.y
        );
        Point rightCenter = new Point(
             mPointBottomRight.x,
            (mPointBottomRight.y - mPointTopRight.y) / 2 + mPointTopRight.y
        );
        // The array order matches the RECT_POINT_ values 0 to 7, so the winning index is also the
        // handle id used in later moves.
        Point[] rectPoint = new Point[] {
            mPointTopLeft,
            mPointTopRight,
            mPointBottomLeft,
            mPointBottomRight,
            topCenter,
            bottomCenter,
            leftCenter,
            rightCenter
        };

        // Only touches within 40 px count. The comparison is strict, so on a tie in distance the
        // earlier handle in the array wins. mTouchCorner is only assigned when a handle is hit.
        int minDistance = RECT_UI_GRASP_RADIUS;
        int touchPoint = -1;
        for (int i = 0; i < rectPoint.length; i++) {
            int distance = checkTouchDistance(aX, aY, rectPoint[i]);
            if (distance < minDistance) {
                minDistance = distance;
                touchPoint = i;
                mTouchCorner = rectPoint[i];
            }
        }
        // With no handle hit, a touch strictly inside the rectangle selects the whole-rectangle
        // move. A touch exactly on an edge line, but outside every handle radius, selects nothing.
        if (touchPoint == -1) {
            if (aX > mPointTopLeft.x
                && aX < mPointTopRight.x
                && aY > mPointTopLeft.y
                && aY < mPointBottomLeft.y)
            {
                touchPoint = RECT_POINT_Inner;
            }
        }
        mTouchRectPoint = touchPoint;
        if (mTouchRectPoint != -1) {
            ret = true;
        }
        mOldTouchPoint = new Point(aX, aY);
        return ret;
    }

    /**
     * 四角修正のための座標を移動させる処理.
     * @param aX x座標
     * @param aY y座標
     */
    public void touchMoveRect(final int aX, final int aY) {
        if (mTouchRectPoint != -1) {
            // The move is taken relative to the previous event, not to the touch-down point, and
            // the stored position is advanced at once. The display delta is converted to original
            // scale with integer division: with org 4000 and base 1000, a 5 px move becomes 20.
            // With org 500 and base 1000, a 1 px move becomes 0.
            Point relPoint = new Point(aX - mOldTouchPoint.x, aY - mOldTouchPoint.y);
            mOldTouchPoint.x = aX;
            mOldTouchPoint.y = aY;
            Point relPoint1;
            relPoint1 = new Point(
                relPoint.x * mOrgWidth / mBaseWidth,
                relPoint.y * mOrgWidth / mBaseWidth
            );
            switch (mTouchRectPoint) {
            // Dragging a corner moves that corner fully. Its horizontal neighbour takes only the y
            // change and its vertical neighbour only the x change, so the shape stays axis-aligned
            // while the diagonally opposite corner stays fixed.
            case RECT_POINT_TopLeft:
                mOrgPointTopLeft.x += relPoint1.x;
                mOrgPointTopLeft.y += relPoint1.y;
                mOrgPointTopRight.y += relPoint1.y;
                mOrgPointBottomLeft.x += relPoint1.x;
                // Each moved point is clamped to the image on its own before the shared
                // corrections run in adjustSet.
                adjustRangeOrg(mOrgPointTopLeft);
                adjustRangeOrg(mOrgPointTopRight);
                adjustRangeOrg(mOrgPointBottomLeft);
                adjustSet(relPoint1);
                // This is assigned after adjustSet because updatePointFromOrg replaces the display
                // Point objects. A reference taken earlier would point at the discarded object.
                mTouchCorner = mPointTopLeft;
                break;
            case RECT_POINT_TopRight:
                mOrgPointTopRight.x += relPoint1.x;
                mOrgPointTopRight.y += relPoint1.y;
                mOrgPointTopLeft.y += relPoint1.y;
                mOrgPointBottomRight.x += relPoint1.x;
                adjustRangeOrg(mOrgPointTopRight);
                adjustRangeOrg(mOrgPointTopLeft);
                adjustRangeOrg(mOrgPointBottomRight);
                adjustSet(relPoint1);
                mTouchCorner = mPointTopRight;
                break;
            case RECT_POINT_BottomLeft:
                mOrgPointBottomLeft.x += relPoint1.x;
                mOrgPointBottomLeft.y += relPoint1.y;
                mOrgPointBottomRight.y += relPoint1.y;
                mOrgPointTopLeft.x += relPoint1.x;
                adjustRangeOrg(mOrgPointBottomLeft);
                adjustRangeOrg(mOrgPointBottomRight);
                adjustRangeOrg(mOrgPointTopLeft);
                adjustSet(relPoint1);
                mTouchCorner = mPointBottomLeft;
                break;
            case RECT_POINT_BottomRight:
                mOrgPointBottomRight.x += relPoint1.x;
                mOrgPointBottomRight.y += relPoint1.y;
                mOrgPointBottomLeft.y += relPoint1.y;
                mOrgPointTopRight.x += relPoint1.x;
                adjustRangeOrg(mOrgPointBottomRight);
                adjustRangeOrg(mOrgPointBottomLeft);
                adjustRangeOrg(mOrgPointTopRight);
                adjustSet(relPoint1);
                mTouchCorner = mPointBottomRight;
                break;
            // Edge handles move only one axis: top and bottom use y, left and right use x. The
            // grip marker is rebuilt at the new midpoint of that edge.
            case RECT_POINT_TopCenter:
                mOrgPointTopRight.y += relPoint1.y;
                mOrgPointTopLeft.y += relPoint1.y;
                adjustRangeOrg(mOrgPointTopRight);
                adjustRangeOrg(mOrgPointTopLeft);
                adjustSet(relPoint1);
                mTouchCorner = new Point(
                    (mPointTopRight.x - mPointTopLeft.x) / 2 + mPointTopLeft.x,
                    mPointTopLeft.y
                );
                break;
            case RECT_POINT_BottomCenter:
                mOrgPointBottomRight.y += relPoint1.y;
                mOrgPointBottomLeft.y += relPoint1.y;
                adjustRangeOrg(mOrgPointBottomRight);
                adjustRangeOrg(mOrgPointBottomLeft);
                adjustSet(relPoint1);
                mTouchCorner = new Point(
                    (mPointBottomRight.x - mPointBottomLeft.x) / 2 + mPointBottomLeft.x,
                    mPointBottomLeft.y
                );
                break;
            case RECT_POINT_LeftCenter:
                mOrgPointTopLeft.x += relPoint1.x;
                mOrgPointBottomLeft.x += relPoint1.x;
                adjustRangeOrg(mOrgPointTopLeft);
                adjustRangeOrg(mOrgPointBottomLeft);
                adjustSet(relPoint1);
                mTouchCorner = new Point(
                    mPointBottomLeft.x,
                    (mPointBottomLeft.y - mPointTopLeft.y) / 2 + mPointTopLeft.y
                );
                break;
            case RECT_POINT_RightCenter:
                mOrgPointTopRight.x += relPoint1.x;
                mOrgPointBottomRight.x += relPoint1.x;
                adjustRangeOrg(mOrgPointTopRight);
                adjustRangeOrg(mOrgPointBottomRight);
                adjustSet(relPoint1);
                mTouchCorner = new Point(
                    mPointBottomRight.x,
                    (mPointBottomRight.y - mPointTopRight.y) / 2 + mPointTopRight.y
                );
                break;
            case RECT_POINT_Inner:
                // The size is measured before the move, as inclusive width and height, so that
                // when an edge hits the image border the rectangle can be pushed back inside at
                // the same size. Example with width 200, max width 1000, and a move to left 850,
                // right 1049: right becomes 999 and left becomes 800.
                Size curSize = new Size(
                    mOrgPointTopRight.x - mOrgPointTopLeft.x + 1,
                    mOrgPointBottomLeft.y - mOrgPointTopLeft.y + 1
                );
                mOrgPointTopLeft.x += relPoint1.x;
                mOrgPointTopLeft.y += relPoint1.y;
                mOrgPointTopRight.x += relPoint1.x;
                mOrgPointTopRight.y += relPoint1.y;
                mOrgPointBottomLeft.x += relPoint1.x;
                mOrgPointBottomLeft.y += relPoint1.y;
                mOrgPointBottomRight.x += relPoint1.x;
                mOrgPointBottomRight.y += relPoint1.y;
                if (mOrgPointTopLeft.x < 0) {
                    mOrgPointTopLeft.x = 0;
                    mOrgPointBottomLeft.x = 0;
                    mOrgPointTopRight.x = curSize.width - 1;
                    mOrgPointBottomRight.x = curSize.width - 1;
                }
                if (mOrgPointTopRight.x >= mOrgMaxSize.width) {
                    mOrgPointTopRight.x = mOrgMaxSize.width - 1;
                    mOrgPointBottomRight.x = mOrgMaxSize.width - 1;
                    mOrgPointTopLeft.x = mOrgPointTopRight.x - curSize.width + 1;
                    mOrgPointBottomLeft.x = mOrgPointTopRight.x - curSize.width + 1;
                }
                if (mOrgPointTopLeft.y < 0) {
                    mOrgPointTopLeft.y = 0;
                    mOrgPointTopRight.y = 0;
                    mOrgPointBottomLeft.y = curSize.height - 1;
                    mOrgPointBottomRight.y = curSize.height - 1;
                }
                if (mOrgPointBottomLeft.y >= mOrgMaxSize.height) {
                    mOrgPointBottomLeft.y = mOrgMaxSize.height - 1;
                    mOrgPointBottomRight.y = mOrgMaxSize.height - 1;
                    mOrgPointTopLeft.y = mOrgPointBottomLeft.y - curSize.height + 1;
                    mOrgPointTopRight.y = mOrgPointBottomLeft.y - curSize.height + 1;
                }
                // A pure translation changes neither the size nor the aspect, so only the display
                // points are refreshed here, and adjustSet is not called. The grip is placed at
                // the rectangle centre.
                updatePointFromOrg();
                mTouchCorner = new Point(
                    (mPointBottomRight.x - mPointBottomLeft.x) / 2 + mPointBottomLeft.x,
                    (mPointBottomRight.y - mPointTopRight.y) / 2 + mPointTopRight.y
                    );
                break;
            default:
                break;
            }
        }
    }

    /**
     * 四角修正のタッチアップ時処理.
     */
    public void touchUpRect() {
        // The original-scale points already hold the result of the drag, so release only clears
        // the selection.
        if (mTouchRectPoint != -1) {
            mTouchRectPoint = -1;
            mTouchCorner = null;
        }
    }

    /**
     * 座標からコーナー指定点までの距離を計算.
     * @param aX x座標
     * @param aY y座標
     * @param aPoint 基準点
     * @return 距離
     */
    private int checkTouchDistance(final int aX, final int aY, final Point aPoint) {
        // Returns CORNER_UI_GRASP_RADIUS when the touch is that far away or farther, which no
        // caller's radius accepts as a hit. The distance is truncated to int, so 39.9 counts as 39.
        int ret = CORNER_UI_GRASP_RADIUS;
        // Euclidean distance: for example dx 30 and dy 40 give 50.
        int distance = (int) Math.sqrt(Math.pow(aX - aPoint.x, 2)
            + Math.pow(aY - aPoint.y, 2));
        if (distance < CORNER_UI_GRASP_RADIUS) {
            ret = distance;
        }
        return ret;
    }

    /**
     * コーナー修正のタッチ時処理.
     * @param aX x座標
     * @param aY y座標
     * @return  true:処理した false:範囲外の座標
     */
    public boolean touchDownCorner(final int aX, final int aY) {
        boolean ret = false;
        // In corner mode the outline can be any quadrilateral, so edge handles sit at the true
        // midpoint of each side, the average of both endpoints. These are the same positions
        // cornermarker draws.
        Point topCenter = new Point(
            (mPointTopRight.x + mPointTopLeft.x) / 2,
            (mPointTopRight.y + mPointTopLeft.y) / 2
        );
        Point bottomCenter = new Point(
            (mPointBottomRight.x + mPointBottomLeft.x) / 2,
            (mPointBottomRight.y + mPointBottomLeft.y) / 2
        );
        Point leftCenter = new Point(
                (mPointBottomLeft.x + mPointTopLeft.x) / 2,
            (mPointBottomLeft.y + mPointTopLeft.y) / 2
        );
        Point rightCenter = new Point(
            (mPointBottomRight.x + mPointTopRight.x) / 2,
            (mPointBottomRight.y + mPointTopRight.y) / 2
        );
        Point[] rectPoint = new Point[] {
            mPointTopLeft,
            mPointTopRight,
            mPointBottomLeft,
            mPointBottomRight,
            topCenter,
            bottomCenter,
            leftCenter,
            rightCenter
        };

        // The grab radius is 60 px here. mTouchCorner is cleared first, so a miss leaves it null,
        // and touchUpCorner and isTouchCorner then treat the gesture as having no selection.
        int minDistance = CORNER_UI_GRASP_RADIUS;
        int touchPoint = -1;
        mTouchCorner = null;
        for (int i=0; i<rectPoint.length; i++) {
            int distance = checkTouchDistance(aX, aY, rectPoint[i]);
            if (distance < minDistance) {
                minDistance = distance;
                touchPoint = i;
                // For a corner hit this is the live display field, so moving it moves the corner.
                // For an edge handle it is a temporary midpoint that only drives the grip marker.
                mTouchCorner = rectPoint[i];
            }
        }
        mTouchRectPoint = touchPoint;
        if (mTouchRectPoint != -1) {
            ret = true;
            Point relPoint = new Point(mTouchCorner.x - aX, mTouchCorner.y - aY);
            // A snapshot of the grabbed position, used to restore a corner if the outline is no
            // longer convex on release.
            mTouchCornerDefaultPoint = new Point(mTouchCorner);
        }
        mOldTouchPoint = new Point(aX, aY);
        return ret;
    }

    /**
     * コーナー修正のための座標を移動させる処理.
     * @param aX x座標
     * @param aY y座標
     */
    public void touchMoveCorner(final int aX, final int aY) {
        if (mTouchRectPoint != -1) {
            // Corner mode works in display pixels, and the original-scale points are left alone
            // until release, which lets touchUpCorner restore them.
            Point relPoint = new Point(aX - mOldTouchPoint.x, aY - mOldTouchPoint.y);
            mOldTouchPoint.x = aX;
            mOldTouchPoint.y = aY;

            switch (mTouchRectPoint) {
            case RECT_POINT_TopLeft:
            case RECT_POINT_TopRight:
            case RECT_POINT_BottomLeft:
            case RECT_POINT_BottomRight:
                // mTouchCorner aliases the grabbed corner field, so shifting it moves that corner
                // directly.
                mTouchCorner.x += relPoint.x;
                mTouchCorner.y += relPoint.y;
                break;
            // An edge drag shifts both endpoints along one axis only, even when the edge is
            // slanted, and the midpoint marker follows by the same amount.
            case RECT_POINT_TopCenter:
                mPointTopLeft.y += relPoint.y;
                mPointTopRight.y += relPoint.y;
                mTouchCorner.y += relPoint.y;
                break;
            case RECT_POINT_BottomCenter:
                mPointBottomLeft.y += relPoint.y;
                mPointBottomRight.y += relPoint.y;
                mTouchCorner.y += relPoint.y;
                break;
            case RECT_POINT_LeftCenter:
                mPointTopLeft.x += relPoint.x;
                mPointBottomLeft.x += relPoint.x;
                mTouchCorner.x += relPoint.x;
                break;
            case RECT_POINT_RightCenter:
                mPointTopRight.x += relPoint.x;
                mPointBottomRight.x += relPoint.x;
                mTouchCorner.x += relPoint.x;
                break;
            default:
                break;
            }
        }
    }

    /**
     * コーナー修正のタッチアップ時処理.
     */
    public void touchUpCorner() {
        // With nothing grabbed, nothing is restored or committed.
        if (mTouchCorner == null) {
        }
        else if (!isConvex()) {
            // 元数値に戻す
            switch (mTouchRectPoint) {
            // A corner is put back at its touch-down snapshot. An edge is rebuilt from the
            // original-scale points, which are still unchanged from before the drag, scaled to the
            // display width.
            case RECT_POINT_TopLeft:
            case RECT_POINT_TopRight:
            case RECT_POINT_BottomLeft:
            case RECT_POINT_BottomRight:
                mTouchCorner.x = mTouchCornerDefaultPoint.x;
                mTouchCorner.y = mTouchCornerDefaultPoint.y;
                break;
            case RECT_POINT_TopCenter:
                mPointTopLeft.set(
                    mOrgPointTopLeft.x * mBaseWidth / mOrgWidth,
                    mOrgPointTopLeft.y * mBaseWidth / mOrgWidth
                );
                mPointTopRight.set(
                    mOrgPointTopRight.x * mBaseWidth / mOrgWidth,
                    mOrgPointTopRight.y * mBaseWidth / mOrgWidth
                );
                break;
            case RECT_POINT_BottomCenter:
                mPointBottomLeft.set(
                    mOrgPointBottomLeft.x * mBaseWidth / mOrgWidth,
                    mOrgPointBottomLeft.y * mBaseWidth / mOrgWidth
                );
                mPointBottomRight.set(
                    mOrgPointBottomRight.x * mBaseWidth / mOrgWidth,
                    mOrgPointBottomRight.y * mBaseWidth / mOrgWidth
                );
                break;
            case RECT_POINT_LeftCenter:
                mPointTopLeft.set(
                    mOrgPointTopLeft.x * mBaseWidth / mOrgWidth,
                    mOrgPointTopLeft.y * mBaseWidth / mOrgWidth
                );
                mPointBottomLeft.set(
                    mOrgPointBottomLeft.x * mBaseWidth / mOrgWidth,
                    mOrgPointBottomLeft.y * mBaseWidth / mOrgWidth
                );
                break;
            case RECT_POINT_RightCenter:
                mPointTopRight.set(
                    mOrgPointTopRight.x * mBaseWidth / mOrgWidth,
                    mOrgPointTopRight.y * mBaseWidth / mOrgWidth
                );
                mPointBottomRight.set(
                    mOrgPointBottomRight.x * mBaseWidth / mOrgWidth,
                    mOrgPointBottomRight.y * mBaseWidth / mOrgWidth
                );
                break;
            default:
                break;
            }
        }
        else {
            // 元スケール座標を記録
            mOrgPointTopLeft.set(
                mPointTopLeft.x * mOrgWidth / mBaseWidth,
                mPointTopLeft.y * mOrgWidth / mBaseWidth
            );
            mOrgPointTopRight.set(
                mPointTopRight.x * mOrgWidth / mBaseWidth,
                mPointTopRight.y * mOrgWidth / mBaseWidth
            );
            mOrgPointBottomLeft.set(
                mPointBottomLeft.x * mOrgWidth / mBaseWidth,
                mPointBottomLeft.y * mOrgWidth / mBaseWidth
            );
            mOrgPointBottomRight.set(
                mPointBottomRight.x * mOrgWidth / mBaseWidth,
                mPointBottomRight.y * mOrgWidth / mBaseWidth
            );
        }
        mTouchCorner = null;
    }

    /**
     * 各修正を加味して補正を行う.
     * @param aRelPoint 移動距離
     */
    private void adjustSet(final Point aRelPoint) {
        // The order matters. The aspect step reshapes first; the scale step then shrinks anything
        // larger than the image; the range step shifts the rectangle inside at a fixed size, which
        // only works once the size fits; and the flip step puts left/right and top/bottom back in
        // order. Only then are the display points rebuilt.
        adjustAspectOrg(aRelPoint);
        adjustScaleOrg();
        adjustRangeOrg();
        adjustTurnoverOrg();
        // 反映
        updatePointFromOrg();
    }

    /**
     * アスペクト比の取得.
     * @return アスペクト比
     */
    private Size getAspectRatio() {
        // Free aspect returns 0x0, and every caller checks width == 0 to skip the aspect logic.
        // The initial 1x1 is always replaced for values 0 to 5.
        Size aspect = new Size(1, 1);
        switch (mAspect) {
        case RECT_UI_Aspect_Free:
            aspect = new Size(0, 0);
            break;
        case RECT_UI_Aspect_1_1:
            aspect = new Size(1, 1);
            break;
        case RECT_UI_Aspect_4_3:
            aspect = new Size(4, 3);
            break;
        case RECT_UI_Aspect_3_4:
            aspect = new Size(3, 4);
            break;
        case RECT_UI_Aspect_16_9:
            aspect = new Size(16, 9);
            break;
        case RECT_UI_Aspect_9_16:
            aspect = new Size(9, 16);
            break;
        default:
            break;
        }
        return aspect;
    }

    /**
     * アスペクト比を加味して補正(座標の変更)を行う.
     * @param aRelPoint 移動距離
     */
    private void adjustAspectOrg(final Point aRelPoint) {
        // Sizes are inclusive: a right x of 499 with a left x of 100 gives a width of 400.
        Size curSize = new Size(
            mOrgPointTopRight.x - mOrgPointTopLeft.x + 1,
            mOrgPointBottomLeft.y - mOrgPointTopLeft.y + 1
        );
        Size aspect = getAspectRatio();
        if (aspect.width == 0) {
        }
        else {
            Size newSize;
            // The axis that moved more decides the size. A mostly vertical drag (|dx| <= |dy|)
            // keeps the height and derives the width; otherwise, and also when there is no drag
            // delta, the width is kept. Example with 4:3 and a 401x250 rectangle dragged sideways:
            // the new size is 401 x 401*3/4 = 401 x 300.
            if (aRelPoint != null
                && Math.abs(aRelPoint.x) <= Math.abs(aRelPoint.y))
            {
                newSize = new Size(
                    curSize.height * aspect.width / aspect.height,
                    curSize.height
                );
            }
            else {
                newSize = new Size(
                    curSize.width,
                    curSize.width * aspect.height / aspect.width
                );
            }
            int top;
            int bottom;
            int left;
            int right;
            // The corner or side opposite the grabbed handle stays anchored while the new size is
            // laid out from it. With no handle, or for the whole-rectangle move, the top-left
            // corner is the anchor.
            switch (mTouchRectPoint) {
            case RECT_POINT_TopLeft:
                top = mOrgPointBottomRight.y - newSize.height + 1;
                bottom = mOrgPointBottomRight.y;
                left = mOrgPointBottomRight.x - newSize.width + 1;
                right = mOrgPointBottomRight.x;
                break;
            case RECT_POINT_TopRight:
                top = mOrgPointBottomLeft.y - newSize.height + 1;
                bottom = mOrgPointBottomLeft.y;
                left = mOrgPointBottomLeft.x;
                right = mOrgPointBottomLeft.x + newSize.width - 1;
                break;
            case RECT_POINT_BottomLeft:
                top = mOrgPointTopRight.y;
                bottom = mOrgPointTopRight.y + newSize.height - 1;
                left = mOrgPointTopRight.x - newSize.width + 1;
                right = mOrgPointTopRight.x ;
                break;
            case RECT_POINT_BottomRight:
                top = mOrgPointTopLeft.y;
                bottom = mOrgPointTopLeft.y + newSize.height - 1;
                left = mOrgPointTopLeft.x;
                right = mOrgPointTopLeft.x + newSize.width - 1;
                break;
            case RECT_POINT_TopCenter:
                // An odd width is rounded up to even (301 becomes 302), so the growth can be split
                // evenly on both sides. Example: growing from 200 to 302 moves left out by 51, and
                // right ends at left + 301.
                newSize.width = (newSize.width + 1) & ~0x01;
                top = mOrgPointBottomLeft.y - newSize.height + 1;
                bottom = mOrgPointBottomLeft.y;
                left = mOrgPointTopLeft.x - (newSize.width - curSize.width) / 2;
                right = left + newSize.width - 1;
                break;
            case RECT_POINT_BottomCenter:
                newSize.width = (newSize.width + 1) & ~0x01;
                top = mOrgPointTopLeft.y;
                bottom = mOrgPointTopLeft.y + newSize.height - 1;
                left = mOrgPointTopLeft.x - (newSize.width - curSize.width) / 2;
                right = left + newSize.width - 1;
                break;
            case RECT_POINT_LeftCenter:
                // Same even rounding for the height, so the rectangle grows about its vertical
                // middle while the opposite side stays fixed.
                newSize.height = (newSize.height + 1) & ~0x01;
                top = mOrgPointTopRight.y - (newSize.height - curSize.height) / 2;
                bottom = top + newSize.height - 1;
                left = mOrgPointTopRight.x - newSize.width + 1;
                right = mOrgPointTopRight.x;
                break;
            case RECT_POINT_RightCenter:
                newSize.height = (newSize.height + 1) & ~0x01;
                top = mOrgPointTopLeft.y - (newSize.height - curSize.height) / 2;
                bottom = top + newSize.height - 1;
                left = mOrgPointTopLeft.x;
                right = mOrgPointTopLeft.x + newSize.width - 1;
                break;
            default:
                top = mOrgPointTopLeft.y;
                bottom = mOrgPointTopLeft.y + newSize.height - 1;
                left = mOrgPointTopLeft.x;
                right = left + newSize.width - 1;
                break;
            }
              // All four corners are rewritten from one left/top/right/bottom set, which keeps the
              // rectangle axis-aligned whatever state it had before.
              mOrgPointTopLeft.set(left, top);
            mOrgPointTopRight.set(right, top);
            mOrgPointBottomLeft.set(left, bottom);
            mOrgPointBottomRight.set(right, bottom);
        }
    }

    /**
     * 座標が範囲外へ移動した場合の座標補正。マイナス値類補正.
     * @param aPoint 航補正調整座標
     */
    private void adjustRangeOrg(final Point aPoint) {
        // Clamps each axis separately to the range 0 to max - 1. Example with max width 1000: x
        // 1005 becomes 999 and x -3 becomes 0.
        if (aPoint.x < 0) {
            aPoint.set(0, aPoint.y);
        }
        if (aPoint.y < 0) {
            aPoint.set(aPoint.x, 0);
        }
        if (aPoint.x >= mOrgMaxSize.width) {
            aPoint.set(mOrgMaxSize.width - 1, aPoint.y);
        }
        if (aPoint.y >= mOrgMaxSize.height) {
            aPoint.set(aPoint.x, mOrgMaxSize.height - 1);
        }
    }

    /**
     * 座標が範囲外へ移動した場合の座標補正。画像サイズを超えた座標類補正.
     */
    private void adjustRangeOrg() {
        // Shifts the whole rectangle back inside the image without changing its size. Only the
        // top-left, top-right and bottom-left corners are read; the bottom-right corner is rebuilt
        // from them. The top and left checks come before the bottom and right checks, which is why
        // adjustSet runs the scale step first.
        Size size = new Size(
            mOrgPointTopRight.x - mOrgPointTopLeft.x + 1,
            mOrgPointBottomLeft.y - mOrgPointTopLeft.y + 1
        );
        int top = mOrgPointTopLeft.y;
        int bottom = mOrgPointBottomLeft.y;
        int left = mOrgPointTopLeft.x;
        int right = mOrgPointTopRight.x;
        if (top < 0) {
            top = 0;
            bottom = size.height - 1;
        }
        if (bottom >= mOrgMaxSize.height) {
            bottom = mOrgMaxSize.height - 1;
            top = bottom - size.height + 1;
        }
        if (left < 0) {
            left = 0;
            right = size.width - 1;
        }
        if (right >= mOrgMaxSize.width) {
            right = mOrgMaxSize.width - 1;
            left = right - size.width + 1;
        }
        mOrgPointTopLeft.set(left, top);
        mOrgPointTopRight.set(right, top);
        mOrgPointBottomLeft.set(left, bottom);
        mOrgPointBottomRight.set(right, bottom);
    }

    /**
     * 座標が範囲外へ移動した場合の座標補正。拡大（縮小）補正.
     */
    private void adjustScaleOrg() {
        Size size = new Size(
            mOrgPointTopRight.x - mOrgPointTopLeft.x + 1,
            mOrgPointBottomLeft.y - mOrgPointTopLeft.y + 1
        );
        // Nothing is written unless one dimension is larger than the image. In that case both
        // dimensions are scaled by the same factor, so the aspect is kept up to float truncation.
        boolean isAdjust = false;
        float fw = (float)size.width / (float)mOrgMaxSize.width;
        float fh = (float)size.height / (float)mOrgMaxSize.height;
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        // Example with max 1000x800 and a 1200x600 rectangle: the scale is 1000/1200, giving
        // 1000x500. The rectangle then spans the full width, and vertically it keeps its bottom
        // for top handles, its middle for left/right handles, and its top otherwise.
        if (size.width > mOrgMaxSize.width) {
            float wscale = (float)mOrgMaxSize.width / (float)size.width;
            isAdjust = true;
            size = new Size(
                mOrgMaxSize.width,
                (int)((float)size.height * wscale)
            );
            left = 0;
            right = mOrgMaxSize.width - 1;
            switch (mTouchRectPoint) {
            case RECT_POINT_TopLeft:
            case RECT_POINT_TopRight:
            case RECT_POINT_TopCenter:
                bottom = mOrgPointBottomLeft.y;
                top = bottom - size.height + 1;
                break;
            case RECT_POINT_LeftCenter:
            case RECT_POINT_RightCenter:
                // Keeps the vertical centre: top = old top + half the old height - half the new
                // height + 1. Example: top 100, old height 600, new height 500 gives top 151 and
                // bottom 650.
                top = mOrgPointTopLeft.y
                    + ((mOrgPointBottomLeft.y - mOrgPointTopLeft.y + 1) / 2)
                    - ((size.height + 1) / 2) + 1;
                bottom = top + size.height - 1;
                break;
            default:
                top = mOrgPointTopLeft.y;
                bottom = top + size.height - 1;
                break;
            }
            // After placement the rectangle is slid back inside vertically. The bottom check runs
            // first, so the top check wins when both apply.
            if (bottom >= mOrgMaxSize.height) {
                top = mOrgMaxSize.height - size.height;
                bottom = top + size.height - 1;
            }
            if (top < 0) {
                top = 0;
                bottom = top + size.height - 1;
            }
        }
        // This uses the size possibly already reduced by the width step. When this step runs, it
        // sets left and right from the handle: left-side handles keep the right edge, right-side
        // handles keep the left edge, and top/bottom centre handles keep the horizontal middle.
        if (size.height > mOrgMaxSize.height) {
            float hscale = (float)mOrgMaxSize.height / (float)size.height;
            isAdjust = true;
            size = new Size(
                (int)((float)size.width * hscale),
                mOrgMaxSize.height
            );
            top = 0;
            bottom = mOrgMaxSize.height - 1;
            switch (mTouchRectPoint) {
            case RECT_POINT_TopLeft:
            case RECT_POINT_BottomLeft:
            case RECT_POINT_LeftCenter:
                right = mOrgPointTopRight.x;
                left = right - size.width + 1;
                break;
            case RECT_POINT_TopRight:
            case RECT_POINT_BottomRight:
            case RECT_POINT_RightCenter:
                left = mOrgPointTopLeft.x;
                right = left + size.width - 1;
                break;
            case RECT_POINT_TopCenter:
            case RECT_POINT_BottomCenter:
                left = mOrgPointTopLeft.x
                    + ((mOrgPointTopRight.x - mOrgPointTopLeft.x + 1) / 2)
                    - ((size.width + 1) / 2) + 1;
                right = left + size.width - 1;
                break;
            default:
                left = mOrgPointTopLeft.x;
                right = left + size.width - 1;
                break;
            }
            if (right >= mOrgMaxSize.width) {
                left = mOrgMaxSize.width - size.width;
                right = left + size.width - 1;
            }
            if (left < 0) {
                left = 0;
                right = left + size.width - 1;
            }
        }
        if (isAdjust) {
            mOrgPointTopLeft.set(left, top);
            mOrgPointTopRight.set(right, top);
            mOrgPointBottomLeft.set(left, bottom);
            mOrgPointBottomRight.set(right, bottom);
        }
    }

    /**
     * 反映のための変換.
     */
    private void updatePointFromOrg() {
        // Each call creates new Point objects. References taken before it, such as a grabbed point
        // or a getter result, no longer follow the marker.
        mPointTopLeft = rescale(
            mOrgPointTopLeft,
            mOrgWidth,
            mBaseWidth
        );
        mPointTopRight = rescale(
            mOrgPointTopRight,
            mOrgWidth,
            mBaseWidth
        );
        mPointBottomLeft = rescale(
            mOrgPointBottomLeft,
            mOrgWidth,
            mBaseWidth
        );
        mPointBottomRight = rescale(
            mOrgPointBottomRight,
            mOrgWidth,
            mBaseWidth
        );
    }

    /**
     * 四角形が折り返してしまった場合の座標補正.
     */
    private void adjustTurnoverOrg() {
        // A drag past the opposite side leaves left > right. The x values are swapped, and the
        // selected handle is remapped to its mirror, so a continuing drag moves the correct side.
        // Example: a left-centre handle dragged to x 600 past a right edge at 500 gives left 500,
        // right 600, and the handle becomes RightCenter.
        if (mOrgPointTopLeft.x > mOrgPointTopRight.x) {
            int x = mOrgPointTopLeft.x;
            mOrgPointTopLeft.set(mOrgPointTopRight.x, mOrgPointTopLeft.y);
            mOrgPointBottomLeft.set(mOrgPointTopRight.x, mOrgPointBottomLeft.y);
            mOrgPointTopRight.set(x, mOrgPointTopRight.y);
            mOrgPointBottomRight.set(x, mOrgPointBottomRight.y);
            switch (mTouchRectPoint) {
            case RECT_POINT_TopLeft:
                mTouchRectPoint =  RECT_POINT_TopRight;
                break;
            case RECT_POINT_TopRight:
                mTouchRectPoint =  RECT_POINT_TopLeft;
                break;
            case RECT_POINT_BottomLeft:
                mTouchRectPoint =  RECT_POINT_BottomRight;
                break;
            case RECT_POINT_BottomRight:
                mTouchRectPoint =  RECT_POINT_BottomLeft;
                break;
            case RECT_POINT_RightCenter:
                mTouchRectPoint =  RECT_POINT_LeftCenter;
                break;
            case RECT_POINT_LeftCenter:
                mTouchRectPoint =  RECT_POINT_RightCenter;
                break;
            default:
                break;
            }
        }
        // Same swap for an upside-down rectangle, mirroring top and bottom handles so the drag
        // keeps following the finger.
        if (mOrgPointTopLeft.y > mOrgPointBottomLeft.y) {
            int y = mOrgPointTopLeft.y;
            mOrgPointTopLeft.set(mOrgPointTopLeft.x, mOrgPointBottomLeft.y);
            mOrgPointTopRight.set(mOrgPointTopRight.x, mOrgPointBottomLeft.y);
            mOrgPointBottomLeft.set(mOrgPointBottomLeft.x, y);
            mOrgPointBottomRight.set(mOrgPointBottomRight.x, y);
            switch (mTouchRectPoint) {
            case RECT_POINT_TopLeft:
                mTouchRectPoint =  RECT_POINT_BottomLeft;
                break;
            case RECT_POINT_TopRight:
                mTouchRectPoint =  RECT_POINT_BottomRight;
                break;
            case RECT_POINT_BottomLeft:
                mTouchRectPoint =  RECT_POINT_TopLeft;
                break;
            case RECT_POINT_BottomRight:
                mTouchRectPoint =  RECT_POINT_TopRight;
                break;
            case RECT_POINT_TopCenter:
                mTouchRectPoint =  RECT_POINT_BottomCenter;
                break;
            case RECT_POINT_BottomCenter:
                mTouchRectPoint =  RECT_POINT_TopCenter;
                break;
            default:
                break;
            }
        }
    }

    /**
     * 座標回り条件判定.
     * @return 判定結果
     */
    public boolean isConvex() {
        // Walks TL, TR, BR, BL, which is clockwise on screen with y growing downward, and requires
        // every consecutive triple of corners to turn the same way. A collinear triple has area 0
        // and also fails. Example: TL(0,0), TR(10,0), BR(10,10) gives an area sum of 100, which
        // passes.
        boolean ret = true;
        final Point triangle[] = new Point[3];
        for (int i = 0; i < triangle.length; i++) {
            triangle[i] = new Point(0, 0);;
        }
        // The corner order here differs from the handle arrays: bottom-right comes before
        // bottom-left so that the corners follow the outline.
        Point points[] = new Point[] {
            mPointTopLeft,
            mPointTopRight,
            mPointBottomRight,
            mPointBottomLeft};
        for (int p = 0; p < points.length; p++) {
            int p0 = (p) % points.length;
            int p1 = (p + 1) % points.length;
            int p2 = (p + 2) % points.length;
            triangle[0].set(points[p0].x, points[p0].y);
            triangle[1].set(points[p1].x, points[p1].y);
            triangle[2].set(points[p2].x, points[p2].y);
            if (!isCW(triangle)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * コーナー設定マーカのPathを取得.
     * @return パス
     */
    public Path convexMarker() {
        // A closed outline in the same TL, TR, BR, BL order used for the convexity check.
        Path mPath = new Path();
        mPath.moveTo(mPointTopLeft.x, mPointTopLeft.y);
        mPath.lineTo(mPointTopRight.x, mPointTopRight.y);
        mPath.lineTo(mPointBottomRight.x, mPointBottomRight.y);
        mPath.lineTo(mPointBottomLeft.x, mPointBottomLeft.y);
        mPath.lineTo(mPointTopLeft.x, mPointTopLeft.y);
        return mPath;
    }

    /**
     * おもて面3×3ガイドマーカマーカのPathを取得.
     * @return パス
     */
    public Path convexFaceMarker() {
        // Draws three lines in each direction, joining points at 1/4, 1/2 and 3/4 along opposite
        // edges, so the grid also follows a non-rectangular outline. >> 2 floors the division: an
        // edge difference of 10 gives 2, and 2*3 = 6 for the three-quarter line. A difference of
        // -10 gives -3.
        Path mPath = new Path();
        mPath.moveTo(
            mPointTopLeft.x + ((mPointTopRight.x - mPointTopLeft.x) >> 2),
            mPointTopLeft.y + ((mPointTopRight.y - mPointTopLeft.y) >> 2)
        );
        mPath.lineTo(
            mPointBottomLeft.x + ((mPointBottomRight.x - mPointBottomLeft.x) >> 2),
            mPointBottomLeft.y + ((mPointBottomRight.y - mPointBottomLeft.y) >> 2)
        );
        mPath.moveTo(
            mPointTopLeft.x + ((mPointTopRight.x - mPointTopLeft.x) >> 1),
            mPointTopLeft.y + ((mPointTopRight.y - mPointTopLeft.y) >> 1)
        );
        mPath.lineTo(
            mPointBottomLeft.x + ((mPointBottomRight.x - mPointBottomLeft.x) >> 1),
            mPointBottomLeft.y + ((mPointBottomRight.y - mPointBottomLeft.y) >> 1)
        );
        mPath.moveTo(
            mPointTopLeft.x + ((mPointTopRight.x - mPointTopLeft.x) >> 2) * 3,
            mPointTopLeft.y + ((mPointTopRight.y - mPointTopLeft.y) >> 2) * 3
        );
        mPath.lineTo(
            mPointBottomLeft.x + ((mPointBottomRight.x - mPointBottomLeft.x) >> 2) * 3,
            mPointBottomLeft.y + ((mPointBottomRight.y - mPointBottomLeft.y) >> 2) * 3
        );
        mPath.moveTo(
            mPointTopLeft.x + ((mPointBottomLeft.x - mPointTopLeft.x) >> 2),
            mPointTopLeft.y + ((mPointBottomLeft.y - mPointTopLeft.y) >> 2)
        );
        mPath.lineTo(
            mPointTopRight.x + ((mPointBottomRight.x - mPointTopRight.x) >> 2),
            mPointTopRight.y + ((mPointBottomRight.y - mPointTopRight.y) >> 2)
        );
        mPath.moveTo(
            mPointTopLeft.x + ((mPointBottomLeft.x - mPointTopLeft.x) >> 1),
            mPointTopLeft.y + ((mPointBottomLeft.y - mPointTopLeft.y) >> 1)
        );
        mPath.lineTo(
            mPointTopRight.x + ((mPointBottomRight.x - mPointTopRight.x) >> 1),
            mPointTopRight.y + ((mPointBottomRight.y - mPointTopRight.y) >> 1)
        );
        mPath.moveTo(
            mPointTopLeft.x + ((mPointBottomLeft.x - mPointTopLeft.x) >> 2) * 3,
            mPointTopLeft.y + ((mPointBottomLeft.y - mPointTopLeft.y) >> 2) * 3
        );
        mPath.lineTo(
            mPointTopRight.x + ((mPointBottomRight.x - mPointTopRight.x) >> 2) * 3,
            mPointTopRight.y + ((mPointBottomRight.y - mPointTopRight.y) >> 2) * 3
        );
        return mPath;
    }

    /**
     * コーナーマーカPathを取得.
     * @param radius 半径
     * @return パス
     */
    public Path cornermarker(final int radius) {
        // Circles sit at the four corners and the four true side midpoints, the same spots
        // touchDownCorner tests, so the drawn handles match the grab positions.
        Path mPath = new Path();
        Point topCenter = new Point(
            (mPointTopRight.x + mPointTopLeft.x) / 2,
            (mPointTopRight.y + mPointTopLeft.y) / 2
        );
        Point bottomCenter = new Point(
            (mPointBottomRight.x + mPointBottomLeft.x) / 2,
            (mPointBottomRight.y + mPointBottomLeft.y) / 2
        );
        Point leftCenter = new Point(
            (mPointBottomLeft.x + mPointTopLeft.x) / 2,
            (mPointBottomLeft.y + mPointTopLeft.y) / 2
        );
        Point rightCenter = new Point(
            (mPointBottomRight.x + mPointTopRight.x) / 2,
            (mPointBottomRight.y + mPointTopRight.y) / 2
        );
        Point[] rectPoint = new Point[] {
            mPointTopLeft,
            mPointTopRight,
            mPointBottomLeft,
            mPointBottomRight,
            topCenter,
            bottomCenter,
            leftCenter,
            rightCenter
        };
        for (int i = 0; i < rectPoint.length; i++) {
            mPath.addCircle(
                rectPoint[i].x,
                rectPoint[i].y,
                radius,
                Path.Direction.CW
            );
        }
        return mPath;
    }

    /**
     * 選択されていない部分のマーカのPathを取得.
     * @return パス
     */
    public Path nonEmphasisMarker() {
        // Four strips cover the display area outside the rectangle: a full-height strip on the
        // left, strips above and below, and a full-height strip on the right. It reads only TL.x,
        // TR.x, TR.y and BL.y, so it follows the axis-aligned rect-mode shape, and it uses
        // mMaxSize, which rescaleCorners keeps at display scale.
        Path mPath = new Path();
        mPath.addRect(
                0,
                0,
                mPointTopLeft.x,
                mMaxSize.height - 1,
                Path.Direction.CW);
        // The top strip stops at TR.y - 1 and the bottom strip starts at BL.y + 1, so the
        // rectangle's own top and bottom rows are not covered.
        mPath.addRect(
                mPointTopLeft.x,
                0,
                mPointTopRight.x,
                mPointTopRight.y - 1,
                Path.Direction.CW);
        mPath.addRect(
                mPointTopRight.x,
                0,
                mMaxSize.width - 1,
                mMaxSize.height - 1,
                Path.Direction.CW);
        mPath.addRect(
                mPointTopLeft.x,
                mPointBottomLeft.y + 1,
                mPointTopRight.x,
                mMaxSize.height- 1,
                Path.Direction.CW);
        return mPath;
    }

    /**
     * 四角指定マーカPathを取得.
     * @param radius 半径
     * @return パス
     */
    public Path rectMarker(final int radius) {
        // Squares with side 2*radius are drawn at the same eight handle positions touchDownRect
        // uses, plus one at the centre, which is where touchMoveRect places the grip while the
        // whole rectangle is moved.
        Path mPath = new Path();
        Point topCenter = new Point(
            (mPointTopRight.x - mPointTopLeft.x) / 2 + mPointTopLeft.x,
            mPointTopLeft.y
        );
        Point bottomCenter = new Point(
            (mPointBottomRight.x - mPointBottomLeft.x) / 2 + mPointBottomLeft.x,
            mPointBottomLeft.y
        );
        Point leftCenter = new Point(
             mPointBottomLeft.x,
            (mPointBottomLeft.y - mPointTopLeft.y) / 2 + mPointTopLeft.y
        );
        Point rightCenter = new Point(
             mPointBottomRight.x,
            (mPointBottomRight.y - mPointTopRight.y) / 2 + mPointTopRight.y
        );
        Point center = new Point(
                (mPointTopRight.x - mPointTopLeft.x) / 2 + mPointTopLeft.x,
               (mPointBottomRight.y - mPointTopRight.y) / 2 + mPointTopRight.y
           );
        Point[] rectPoint = new Point[] {
            mPointTopLeft,
            mPointTopRight,
            mPointBottomLeft,
            mPointBottomRight,
            topCenter,
            bottomCenter,
            leftCenter,
            rightCenter,
            center
        };

        for (int i = 0; i < rectPoint.length; i++) {
            mPath.addRect(
                rectPoint[i].x - radius,
                rectPoint[i].y - radius,
                rectPoint[i].x + radius,
                rectPoint[i].y + radius,
                Path.Direction.CW
            );
        }
        return mPath;
    }

    /**
     * 指定位置付近色変化マーカpathを取得.
     * @param radius 半径
     * @return パス
     */
    public Path gripMarker(final int radius) {
        // Returns an empty path when nothing is grabbed, so the caller can draw it without
        // checking.
        Path mPath = new Path();
        if (mTouchCorner != null) {
            mPath.addCircle(
                mTouchCorner.x,
                mTouchCorner.y,
                radius,
                Path.Direction.CW
            );
        }
        return mPath;
    }

    /**
     * 座標回り方向判定.
     * @param vertice 座標
     * @return true:時計周り false:未
     */
    private boolean isCW(final Point[] vertice) {
        // Shoelace sum, equal to twice the signed area of the triangle. It is positive for a
        // clockwise turn on screen coordinates with y growing downward.
        long a = 0;
        for (int v = 0; v < vertice.length; v++) {
            int v_curr = v % vertice.length;
            int v_next = (v + 1) % vertice.length;
            // 面積を求める
            a += (long) (vertice[v_curr].x * vertice[v_next].y
                - vertice[v_next].x * vertice[v_curr].y);
        }
        return (a > 0);
    }

    /**
     * 座標数値の再計算.
     * @param aPoint 対象座標
     * @param aFromWidth 元スケールの幅
     * @param aToWidth 対象スケールの幅
     * @return  補正後の座標
     */
    private Point rescale(final Point aPoint, final int aFromWidth, final int aToWidth) {
        // Multiplies before dividing, so the result is truncated only once. Example from 4000 to
        // 1000: 1234 becomes 308. A from-width of 0 throws ArithmeticException.
        return new Point(aPoint.x * aToWidth / aFromWidth, aPoint.y * aToWidth / aFromWidth);
    }

    /**
     * サイズ数値の再計算.
     * @param aSize 対象サイズ
     * @param aFromWidth 元スケールの幅
     * @param aToWidth 対象スケールの幅
     * @return  補正後のサイズ
     */
    private Size rescale(final Size aSize, final int aFromWidth, final int aToWidth) {
        // Both dimensions are scaled by the width ratio, so the shape stays the same up to
        // truncation. Example: max 4000x3000 at a width of 1000 gives 1000x750.
        return new Size(
            aSize.width * aToWidth / aFromWidth,
            aSize.height * aToWidth / aFromWidth
        );
    }


}
