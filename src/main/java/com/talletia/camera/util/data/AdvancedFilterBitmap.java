/*
 * Holds the advanced filter menu's shared state in static fields: the selected filter code, a
 * preview bitmap and image view per slot, the current slot, popup visibility and parameters for
 * two effects. Slots run from 0 to 6, matching the seven entries of the type table. Every indexed
 * accessor throws ArrayIndexOutOfBoundsException outside that range. The state is process-wide and
 * unsynchronised, so all callers share one selection.
 */
package com.talletia.camera.util.data;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.ImageView;

public class AdvancedFilterBitmap {
    //filter bitmap type
    private static int[] ADVANCE_FILTER_TYPE = {-1 ,22 ,101, 318, 323, 324, 325};
    public static Bitmap[] mBitmap = new Bitmap[7];
    
    private static boolean bPopMenuStatus = false;
    private static int mAdvancedFilterType = -1;

    private static ImageView[] mImageView = new ImageView[7];
    private static int mCurrentPosition = 0;
    
    private static String mDreamlandParam = null;
    private static PointF mTouchPointF = new PointF();
    private static boolean bMoviedColorStatus = false;
    private static boolean bDreamlandStatus = false;

    
    // filter type
    public static int getAdvancedFilterType() {
        return mAdvancedFilterType;
    }
    
    /**
     * selectType is a position in the table, not a filter code; the stored value is the code
     * looked up there.
     */
    public static void setAdvancedFilterType(int selectType) {
        mAdvancedFilterType = ADVANCE_FILTER_TYPE[selectType];
    }
    
    // show popmenu status
    public static boolean getPopMenuStatus() {
        return bPopMenuStatus;
    }
    
    public static void setPopMenuStatus(boolean status) {
        bPopMenuStatus = status;
    }

    // filter bitmap
    public static Bitmap getAdvancedFilterBitmap(int position) {
        return mBitmap[position];
    }

    public static void setAdvancedFilterBitmap(int position, Bitmap newBitmap) {
        mBitmap[position] = newBitmap;
    }

    // filter imageview
    public static ImageView getAdvancedFilterImageView(int position) {
        return mImageView[position];
    }

    public static void addAdvancedFilterImageView(ImageView imageview, int position) {
        mImageView[position] = imageview;
    }

    // filter current position
    public static int getAdvancedFilterCurrentPosition() {
        return mCurrentPosition;
    }
    
    public static void setAdvancedFilterCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    // movedColor touch point
    public static PointF getAdvancedFilterMoviedColorParam() {
        // Returns the one shared PointF itself, so later setter calls change a point that callers
        // already hold.
        return mTouchPointF;
    }

    public static void setAdvancedFilterMoviedColorParam(int x, int y) {
        // Integer coordinates are written into the shared point in place and stored as floats.
        mTouchPointF.x = x;
        mTouchPointF.y = y;
    }

    // movedColor status
    public static boolean getAdvancedFilterMoviedColorStatus() {
        return bMoviedColorStatus;
    }

    public static void setAdvancedFilterMoviedColorStatus(boolean status) {
        bMoviedColorStatus = status;
    }

    // dreamland param
    public static String getAdvancedFilterDreamlandParam() {
        return mDreamlandParam;
    }
    
    public static void setAdvancedFilterDreamlandParam(String param) {
        mDreamlandParam = param;
    }

    // dreamland status
    public static boolean getAdvancedFilterDreamlandStatus() {
        return bDreamlandStatus;
    }

    public static void setAdvancedFilterDreamlandStatus(boolean status) {
        bDreamlandStatus = status;
    }

}
