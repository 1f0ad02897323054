/*
 * Stores the preview size and its margins in static fields and classifies the size as 4:3 or 16:9
 * each time it is set. setPreviewRect is the only writer, and UiUtil reads the ratio to decide
 * whether to shift the preview. Until the first call all values are zero and the ratio reads as
 * 16:9.
 */
package com.talletia.camera.util.data;

import com.talletia.camera.util.LogExt;

public class CameraPreviewRect
{
    private static final String TAG = "CAM_CameraPreviewRect";

    private static int previewWidth = 0;
    private static int previewHeight = 0;
    private static int marginLeft = 0;
    private static int marginTop = 0;
    private static int marginRight = 0;
    private static int marginBottom = 0;
    private static int ratioValue = CameraPreviewRect.RATIO_VALUE_16_9;

    public final static int RATIO_VALUE_16_9 = 0;
    public final static int RATIO_VALUE_4_3 = 1;

    /**
     * set the preview rect parameters
     */
    public static void setPreviewRect(int previewWidth, int previewHeight, int marginLeft, int marginTop, int marginRight, int marginBottom)
    {
        CameraPreviewRect.previewWidth = previewWidth;
        CameraPreviewRect.previewHeight = previewHeight;
        CameraPreviewRect.marginLeft = marginLeft;
        CameraPreviewRect.marginTop = marginTop;
        CameraPreviewRect.marginRight = marginRight;
        CameraPreviewRect.marginBottom = marginBottom;

        // The ratio is recomputed from the new size on every call, before the values are logged.
        setPictureSizeRatio(previewWidth, previewHeight);

        print();
    }

    public static int getPreviewWidth()
    {
        return previewWidth;
    }

    public static int getPreviewHeight()
    {
        return previewHeight;
    }

    public static int getMarginLeft()
    {
        return marginLeft;
    }

    public static int getMarginTop()
    {
        return marginTop;
    }

    public static int getMarginRight()
    {
        return marginRight;
    }

    public static int getMarginBottom()
    {
        return marginBottom;
    }
    
    private static void setPictureSizeRatio(int width, int height)
    {
        // Cross-multiplied test for height:width = 4:3. Width 1080 with height 1440 passes, since
        // 1440*3 = 1080*4 = 4320. Width 1440 with height 1080 fails (3240 vs 5760) and becomes
        // 16:9. A 0x0 size passes as 4:3.
        if ((height * 3) == (width * 4))
        {
            ratioValue = RATIO_VALUE_4_3;
        }
        else
        {
            ratioValue = RATIO_VALUE_16_9;
        }
    }

    public static int getRatioValue()
    {
        return ratioValue;
    }

    private static void print()
    {
        LogExt.v(TAG, "previewWidth:previewHeight = " + previewWidth + ":" + previewHeight);
        LogExt.v(TAG, "marginLeft:marginRight = " + marginLeft + ":" + marginRight);
        LogExt.v(TAG, "marginTop:marginBottom = " + marginTop + ":" + marginBottom);
    }
}
