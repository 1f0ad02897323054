/*
 * Computes pixel positions for the document panorama guide bar, its arrow and its text toast, all
 * in portrait screen coordinates and chosen by rotation angle. Sizes come from the preview size
 * passed to init and from fixed fractions of the portrait screen height, so init should be called
 * first or the bar sizes are 0. getArrowInitMargin records the arrow's starting margins.
 * getLeftOfRightArrowMargin then reuses them for the axis it does not move.
 */
package com.talletia.camera.ui.docpanorama;

import android.widget.FrameLayout;

import com.talletia.camera.moduleview.DocPanoramaModuleView;
import com.talletia.camera.util.UiUtil;

public class DocLayoutValue {
    /**
     * Multiplied by previewW and divided by get_fov, which makes the panorama width ten times the
     * preview width.
     */
    private static final int INIT_PANORAMA_WIDTH = 360;
    private int mPreviewW = 0;
    private int mPreviewH = 0;
    private int mInitBottomMargin;
    private int mInitLeftMargin;
    /**
     * Divisors for the bar size: 12 at angles 0 and 180, 8 at any other angle.
     */
    private static final int RGB_FACTOR_PORTRAIT = 12;
    private static final int RGB_FACTOR_LAND = 8;

    public DocLayoutValue(){
    }
    public void init(int w, int h){
        mPreviewW = w;
        mPreviewH = h;
    }

    private int getScreenHeight(){
        return UiUtil.getPortraitScreenHeight();
    }

    private int getScreenWidth(){
        return UiUtil.getPortraitScreenWidth();
    }

    private int get_fov(){
        return 36;
    }
    private   int getPanoramaWidth() {
        // With previewW 640 this gives 640 * 360 / 36 = 6400.
        return mPreviewW*INIT_PANORAMA_WIDTH/get_fov();
    }
    private int getBarWidth(int angle) {
        // For previewW 640: 6400 / 12 = 533 at angle 0, and 6400 / 8 = 800 at angle 90.
        return getPanoramaWidth()/getRgbFactor(angle);
    }
    private  int getBarHeight(int angle) {
        // At 0 and 180 the height comes from previewH, otherwise from previewW: previewH 480 gives
        // 40 at angle 0, and previewW 640 gives 80 at angle 90.
        int height = (angle == 0
                ||angle == 180)?(mPreviewH/getRgbFactor(angle))
                :(mPreviewW/getRgbFactor(angle));
        return height;
    }

    private  int getRgbFactor(int angle){
        int factor = (angle == 0
                ||angle == 180)?
                RGB_FACTOR_PORTRAIT:RGB_FACTOR_LAND;
        return factor;
    }

    private int getStartX(int angle) {
        // Centres the bar across the portrait width, for example (1080 - 533) / 2 = 273.
        int startx = (getScreenWidth() - getBarWidth(angle))/2;
        return startx;
    }

    private int getStartY(int angle) {
        int starty = getCurrentOffset(angle);;
        return starty;
    }

    /**
     * Only -90, 0, 90 and 180 are handled; any other value, including 270, yields 0.
     */
    private  int getCurrentOffset(int mode) {
        int offset = 0;
        switch (mode) {
            case -90:
                offset = getScreenHeight() / 2 - getScreenWidth() / 2
                        + getViewBarOffest();
                break;
            case 0:
                // Measured from the top, this puts the bar just above the bottom controls plus the
                // bar gap.
                offset = getScreenHeight()
                        - (getBottomCtlHeight() + getViewBarOffest() + getBarHeight(mode));
                break;
            case 90:
                offset = getScreenHeight() / 2 - getScreenWidth() / 2
                        + getViewBarOffest();
                ;
                break;
            case 180:
                offset = getScreenHeight()
                                -getViewBarOffest()
                                - getTopCtlHeight()
                                - getBarHeight(mode)
                                ;
                break;
        }
        return offset;
    }
    public int getTopCtlHeight() {
        // 12.5% of the portrait height, truncated: 1920 gives 240.
        int height = (int) (getScreenHeight() * 0.125f);
        return height;
    }

    public int getBottomCtlHeight() {
        int height = (int) (getScreenHeight() * 0.125f);
        return height;
    }


    /**
     * Fills the given params in place. Angles other than 0, 90, 180 and 270 leave the margins
     * unchanged, but they are still recorded as the initial margins.
     */
    public void getArrowInitMargin(FrameLayout.LayoutParams paramsArrow, int angle, int arrowW, int arrowH){
        switch (angle) {
            case 0:
                // With a screen 1920 high, bar height 40 and arrowH 30: 240 + 57 + 5 = 302, which
                // centres the arrow on the bar.
                paramsArrow.bottomMargin = getBottomCtlHeight() + getViewBarOffest()
                        + (getBarHeight(angle)-arrowH)/2;
                paramsArrow.leftMargin = (getScreenWidth()-arrowW)/2;
                break;
            case 90:
                // At 90 and 270 the arrow is centred along the screen height using arrowW rather
                // than arrowH.
                paramsArrow.bottomMargin = (getScreenHeight()-arrowW)/2;
                paramsArrow.leftMargin = getScreenWidth()
                        - getViewBarOffest()
                        - (getBarHeight(angle)-arrowH)/2
                        - arrowH;
                break;
            case 180:
                paramsArrow.bottomMargin = getScreenHeight() - getTopCtlHeight()
                        - getViewBarOffest()
                        -(getBarHeight(angle)-arrowH)/2
                        -arrowH;
                paramsArrow.leftMargin = (getScreenWidth()-arrowW)/2;
                break;
            case 270:
                paramsArrow.bottomMargin = (getScreenHeight()-arrowW)/2;
                paramsArrow.leftMargin = getViewBarOffest()
                        + (getBarHeight(angle)-arrowH)/2;
                break;
        }
        // Saved so getLeftOfRightArrowMargin can keep the cross-axis margin fixed; if this method
        // has not run, those margins are 0.
        mInitBottomMargin = paramsArrow.bottomMargin;
        mInitLeftMargin = paramsArrow.leftMargin;
    }


    /**
     * Moves the arrow along the bar, with offset shifting it from the centred bar start. At angles
     * 0 and 180 a direction of LFS_DIRECTION_UP takes the first formula, at 90 and 270 a direction
     * of LFS_DIRECTION_LEFT does, and any other value takes the second. Example at angle 0 with
     * direction LFS_DIRECTION_UP, width 1080, imageBarWidth 533, offset 100, arrowW 30 and height
     * 1920: 273 + 100 + 30 + 19 = 422.
     */
    public void getLeftOfRightArrowMargin(FrameLayout.LayoutParams paramsArrow, int angle, final int imageBarWidth, int offset,
                                                 int arrowW, int textW, int direction){
        switch (angle) {
            case 0:
                paramsArrow.bottomMargin = mInitBottomMargin;
                paramsArrow.leftMargin = direction==DocPanoramaModuleView.LFS_DIRECTION_UP?
                        ( (UiUtil.getPortraitScreenWidth() - imageBarWidth)/2 + offset + arrowW + getArrowOffestToRect())
                        :(  UiUtil.getPortraitScreenWidth()- (UiUtil.getPortraitScreenWidth() - imageBarWidth)/2 + offset - arrowW - textW - getArrowOffestToRect());
                break;
            case 90:
                paramsArrow.bottomMargin = direction==DocPanoramaModuleView.LFS_DIRECTION_LEFT?
                        ( (UiUtil.getPortraitScreenHeight() - imageBarWidth)/2 - offset + arrowW + getArrowOffestToRect())
                        :(  UiUtil.getPortraitScreenHeight() -  ((UiUtil.getPortraitScreenHeight() - imageBarWidth)/2 + offset)  - textW - arrowW - getArrowOffestToRect());
                paramsArrow.leftMargin = mInitLeftMargin;
                break;
            case 180:
                paramsArrow.bottomMargin = mInitBottomMargin;
                // At 180 the offset is subtracted instead of added.
                paramsArrow.leftMargin = direction==DocPanoramaModuleView.LFS_DIRECTION_UP?
                        ( (UiUtil.getPortraitScreenWidth() - imageBarWidth)/2 - offset + arrowW + getArrowOffestToRect())
                        :(  UiUtil.getPortraitScreenWidth()-  (UiUtil.getPortraitScreenWidth() - imageBarWidth)/2  - offset - arrowW - textW - getArrowOffestToRect());
                break;
            case 270:
                paramsArrow.bottomMargin = direction==DocPanoramaModuleView.LFS_DIRECTION_LEFT?
                        ( (UiUtil.getPortraitScreenHeight() - imageBarWidth)/2 + offset + arrowW + getArrowOffestToRect())
                        :(  UiUtil.getPortraitScreenHeight() - (UiUtil.getPortraitScreenHeight() - imageBarWidth)/2 + offset - textW - arrowW)- getArrowOffestToRect();
                paramsArrow.leftMargin = mInitLeftMargin;
                break;
        }
    }

    public int getArrowOffestToRect() {
        // 1% of the portrait height, truncated: 19 for 1920.
        return (int)(getScreenHeight()*0.01f);
    }

    public int getViewBarOffest() {
        // 3% of the portrait height, truncated: 57 for 1920.
        return (int)((getScreenHeight()*0.03f));
    }

    public int getTextToastToBarOffest() {
        return (int)(getScreenHeight()*0.01f);
    }

    public void getTextToastMargin(FrameLayout.LayoutParams params,int angle) {
        // Half the bar height, subtracted only at angles 90 and 180.
        int offsetW = getBarHeight(angle)/2;
        switch (angle) {
            // Angles 0 and 180 set only bottomMargin, and 90 and 270 set only leftMargin; the
            // other margin keeps whatever the caller set.
            case 0:
                // Places the toast just above the bar: 240 + 57 + 40 + 19 = 356 for a 1920 screen
                // and a bar height of 40.
                params.bottomMargin = getBottomCtlHeight()
                        + getViewBarOffest()
                        + getBarHeight(angle)
                        + getTextToastToBarOffest()
                ;
                break;
            case 90:
                params.leftMargin = getScreenWidth() - getViewBarOffest()
                        - getBarHeight(angle)
                        - getTextToastToBarOffest()
                        -offsetW
                ;
                break;
            case 180:
                params.bottomMargin = getScreenHeight() - getTopCtlHeight()
                        - getViewBarOffest()
                        - getBarHeight(angle)
                        - getTextToastToBarOffest()
                        -offsetW
                ;
                break;
            case 270:
                params.leftMargin = getViewBarOffest()
                        + getBarHeight(angle)
                        + getTextToastToBarOffest() ;
                break;
        }
    }
}
