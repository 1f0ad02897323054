/*
 * Caches screen metrics of the default display in static fields and serves them to the camera UI.
 * initialize must run with a non-null context before the getters mean anything; until then every
 * value stays zero. initialize also splits the vertical space left over beside a full-width 4:3
 * preview between a top and a bottom panel, and derives the offset for centring the preview.
 * getPreviewCenerOffset reads CameraPreviewRect's ratio, so that offset applies only outside 16:9.
 * The setters overwrite cached values without recomputing the panels. isUriValid and viewUri check
 * a content URI and hand it to a viewer activity.
 */
package com.talletia.camera.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talletia.camera.util.data.CameraPreviewRect;

import java.io.IOException;

public class UiUtil
{
    private static final String TAG = "CAM_UiUtil";
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static float screenDensity = 0.0f;
    private static int densityDpi = 0;
    private static int defaultScreenWidth = 0;
    private static int defaultScreenHeight = 0;
    private static int previewCenerOffset = 0;
    private static int topPanel = 0;
    private static int bottomPanel = 0;
    /**
     * Intent action that viewUri tries first, before falling back to ACTION_VIEW.
     */
    public static final String REVIEW_ACTION = "com.android.camera.action.REVIEW";
    /**
     * Relative shares of the leftover vertical space that initialize gives to the top and bottom
     * panels.
     */
    public static final int TOPPANEL_PRORATE = 7;
    public static final int BOTTOMPANEL_PRORATE = 9;
    public static final int SETTING_OFF_INDEX = 0;
    public static final int SETTING_ON_INDEX = 1;
    
    public static void initialize(Context context)
    {
        // A null context leaves every cached value as it was, which is zero before the first
        // successful call.
        if (null == context)
        {
            return;
        }

        // 屏幕宽高计算
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;
        densityDpi = dm.densityDpi;

        // The panel split below is computed from these raw display sizes, not from the
        // DisplayMetrics values read above.
        defaultScreenWidth = wm.getDefaultDisplay().getWidth();
        defaultScreenHeight = wm.getDefaultDisplay().getHeight();

        LogExt.i(TAG, "screenWidth*screenHeight:" + screenWidth + "*" + screenHeight);
        LogExt.i(TAG, "screenDensity:" + screenDensity + ", densityDpi:" + densityDpi);
        LogExt.i(TAG, "defaultScreenWidth*defaultScreenHeight:" + defaultScreenWidth + "*" + defaultScreenHeight);

        // Height left below a full-width 4:3 preview is split 7:9. For 1080x1920: 1920 - 1440 =
        // 480, top = 480*7/16 = 210, bottom = 480*9/16 = 270, offset = (210 - 270)/2 = -30. Each
        // step truncates, and a display shorter than width*4/3 gives negative values.
        topPanel = (defaultScreenHeight - ((defaultScreenWidth * 4) / 3)) * TOPPANEL_PRORATE / (TOPPANEL_PRORATE + BOTTOMPANEL_PRORATE);
        bottomPanel = (defaultScreenHeight - ((defaultScreenWidth * 4) / 3)) * BOTTOMPANEL_PRORATE / (TOPPANEL_PRORATE + BOTTOMPANEL_PRORATE);
        previewCenerOffset = (topPanel - bottomPanel) / 2;

    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static void setScreenWidth(int width)
    {
        screenWidth = width;
    }

    public static int getScreenHeight()
    {
        return screenHeight;
    }

    public static void setScreenHeight(int height)
    {
        screenHeight = height;
    }

    /**
     * The smaller side is returned, so callers get the portrait width whatever the current
     * orientation.
     */
    public static int getPortraitScreenWidth()
    {
        // 适应竖屏
        return screenWidth < screenHeight ? screenWidth : screenHeight;
    }

    public static int getPortraitScreenHeight()
    {
        return screenWidth < screenHeight ? screenHeight : screenWidth;
    }

    public static float getScreenDensity()
    {
        return screenDensity;
    }

    public static void setScreenDensity(float density)
    {
        screenDensity = density;
    }

    public static int getDensityDpi()
    {
        return densityDpi;
    }

    public static void setDensityDpi(int dpi)
    {
        densityDpi = dpi;
    }

    public static int getDefaultScreenWidth()
    {
        return defaultScreenWidth;
    }

    public static void setDefaultScreenWidth(int width)
    {
        defaultScreenWidth = width;
    }

    public static int getDefaultScreenHeight()
    {
        return defaultScreenHeight;
    }

    public static void setDefaultScreenHeight(int height)
    {
        defaultScreenHeight = height;
    }

    public static int getTopPanel()
    {
        return topPanel;
    }

    public static int getBottomPanel()
    {
        return bottomPanel;
    }

    public static int getPreviewCenerOffset()
    {
        // A 16:9 preview gets no shift; any other ratio gets the value from initialize, which is
        // zero if initialize never ran.
        return CameraPreviewRect.getRatioValue() == CameraPreviewRect.RATIO_VALUE_16_9 ? 0 : previewCenerOffset;
    }

    public static int dpToPixel(float dp)
    {
        // Rounds to the nearest pixel; every dp maps to 0 until screenDensity is set.
        return Math.round(screenDensity * dp);
    }

    // 判断uri是否有效
    public static boolean isUriValid(Uri uri, ContentResolver resolver)
    {
        if (uri == null)
        {
            return false;
        }

        try
        {
            // Readability is probed by opening the URI read-only and closing the descriptor at
            // once; a null descriptor or an IOException counts as invalid, and only IOException is
            // caught.
            ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
            if (pfd == null)
            {
                LogExt.e(TAG, "Fail to open URI. URI=" + uri);
                return false;
            }
            pfd.close();
        }
        catch (IOException ex)
        {
            return false;
        }
        return true;
    }

    /**
     * The URI is validated first, then the review action is tried, then the generic view action;
     * if neither has a handler, the failure is only logged. The context must be non-null because
     * its resolver is fetched before any check.
     */
    public static void viewUri(Uri uri, Context context)
    {
        if (!isUriValid(uri, context.getContentResolver()))
        {
            LogExt.e(TAG, "Uri invalid. uri=" + uri);
            return;
        }

        try
        {
            context.startActivity(new Intent(REVIEW_ACTION, uri));
        }
        catch (ActivityNotFoundException ex)
        {
            try
            {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            catch (ActivityNotFoundException e)
            {
                LogExt.e(TAG, "review image fail. uri=" + uri, e);
            }
        }
    }
}
