/*
 * Places the colour-pen marker where the user touches when the filter type is 323, and stores that
 * point as the filter parameter with its status set to true.
 */
package com.ixtanex.advancedfilter;

import android.view.View;
import android.widget.FrameLayout;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.util.data.AdvancedFilterBitmap;

public class MoviedColorUIInfo {

    private CameraActivity mActivity;

    public MoviedColorUIInfo(CameraActivity activity) {
        mActivity = activity;
    }

    public void onTouchEvent(float x, float y) {

        if (AdvancedFilterBitmap.getAdvancedFilterType() == 323) {
            AdvancedFilterBitmap.setAdvancedFilterMoviedColorParam((int) x, (int)y);
            AdvancedFilterBitmap.setAdvancedFilterMoviedColorStatus(true);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mActivity.getContolerUI().getAdvanceFilterMoviedColorImageView().getLayoutParams();
            // Subtracting half the size centers the marker on the touch point: a touch at x 300
            // with a width of 80 gives a left margin of 260.
            layoutParams.leftMargin = (int)x - layoutParams.width/2;
            layoutParams.topMargin = (int)y - layoutParams.height/2;
            mActivity.getContolerUI().getAdvanceFilterMoviedColorImageView().setLayoutParams(layoutParams);
            mActivity.getContolerUI().getAdvanceFilterMoviedColorImageView().setVisibility(View.VISIBLE);
        }
    }

}
