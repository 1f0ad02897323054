/*
 * Builds a rotatable panorama hint overlay by inflating a layout straight into the activity's
 * decor view and keeping its four animated ImageViews: a landscape and a portrait whole-sweep
 * animation, plus left and right direction animations. The constructor fixes the orientation and
 * finds the views. setAnimRes must run before animAllLandscapeEnable or animAllPortraitEnable,
 * because those read the intrinsic size of the background drawables it installs. Each enable
 * method leaves exactly one of the four views visible, and the margin setters reposition the
 * overlay either through DocLayoutValue or directly. show and release check mToast for null, but
 * the layout and margin methods assume it is still set.
 */
package com.talletia.camera.ui.docpanorama;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talletia.camera.R;
import com.talletia.camera.ui.RotateLayout;
import com.talletia.camera.util.LogExt;

public class PanoramaRotateImageToast {

    private static final String TAG = "CAM_PanoramaRotateImageToast";
    
    ViewGroup mLayoutRoot;
    
    RotateLayout mToast;
    
    Handler mHandler;
    
    boolean mShow = false;
    
    /**
     * Orientation fixed at construction, with -90 stored as 270; the two whole-sweep enable
     * methods reuse it, while both margin setters take their own orientation argument.
     */
    private int mOrientation;
    
    private ImageView mImgViewAllLandscape;
    private ImageView mImgViewAllPortrait;
    private ImageView mImgViewLeft;
    private ImageView mImgViewRight;

    /**
     * Supplies the orientation-dependent margin values written into the overlay's FrameLayout
     * params.
     */
    private DocLayoutValue mProgressLayoutValue = null;
    
    public PanoramaRotateImageToast(Activity activity, int orientation, DocLayoutValue layoutValue){
        mProgressLayoutValue = layoutValue;
        mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with the decor view as root attaches the layout as its last child and returns
        // that root, so the toast is looked up from that child.
        View v = inflater.inflate(R.layout.c_panorama_image_toast, mLayoutRoot);
        // -90 and 270 are the same rotation, so -90 is normalized to 270 before it reaches
        // RotateLayout and is stored.
        orientation = (orientation == -90) ? 270 : orientation;
        mOrientation = orientation;
        mToast = (RotateLayout) mLayoutRoot.getChildAt(mLayoutRoot.getChildCount() - 1).findViewById(R.id.rotate_image_toast);
        mImgViewAllLandscape = (ImageView) mToast.findViewById(R.id.panorama_image_anim_all_landscape);
        mImgViewAllPortrait = (ImageView) mToast.findViewById(R.id.panorama_image_anim_all_portrait);
        mImgViewLeft = (ImageView) mToast.findViewById(R.id.panorama_image_anim_left);
        mImgViewRight = (ImageView) mToast.findViewById(R.id.panorama_image_anim_right);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToast.getLayoutParams();
        mToast.setLayoutParams(params);
        mToast.setOrientation(orientation, false);

        mHandler = new Handler();
    }

    /**
     * Installs each animation-list drawable as a background and starts it from a Runnable posted
     * to the handler rather than immediately, so start runs on a later pass of the constructor
     * thread's message queue, after the view holds its new drawable.
     */
    public void setAnimRes(){
        
        mImgViewAllLandscape.setBackgroundResource(R.anim.c_animation_panorama_all_landscape);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) mImgViewAllLandscape
                        .getBackground();
                if (anim != null) {
                    anim.start();
                }
            }
        });
        
        mImgViewAllPortrait.setBackgroundResource(R.anim.c_animation_panorama_all_portrait);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) mImgViewAllPortrait
                        .getBackground();
                if (anim != null) {
                    anim.start();
                }
            }
        });

        mImgViewLeft.setBackgroundResource(R.anim.c_animation_panorama_left);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) mImgViewLeft
                        .getBackground();
                if (anim != null) {
                    anim.start();
                }
            }
        });
        
        mImgViewRight.setBackgroundResource(R.anim.c_animation_panorama_right);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) mImgViewRight
                        .getBackground();
                if (anim != null) {
                    anim.start();
                }
            }
        });
        
        // All four views end hidden, so nothing is visible until an enable method picks one.
        mImgViewLeft.setVisibility(View.GONE);
        mImgViewRight.setVisibility(View.GONE);
        mImgViewAllLandscape.setVisibility(View.GONE);
        mImgViewAllPortrait.setVisibility(View.GONE);
    }
    
    /**
     * Only changes visibility; after release this does nothing because mToast is null.
     */
    public void show(){
        if (mToast != null) {
            mToast.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides mToast and detaches it from the decor view, then nulls it so a second release or a
     * later show does nothing.
     */
    public void release(){
        if (mToast != null) {
            mToast.setVisibility(View.GONE);
            mLayoutRoot.removeView(mToast);
            mToast = null;
        }
    }

    public void animAllLandscapeEnable(){
        // Sizes come from the drawable installed by setAnimRes, so that call has to come first.
        int w = mImgViewAllLandscape.getBackground().getIntrinsicWidth();
        int h = mImgViewAllLandscape.getBackground().getIntrinsicHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToast.getLayoutParams();

        // DocLayoutValue writes the starting margins into params from the orientation and drawable
        // size; setting the same object back below makes the layout apply them.
        mProgressLayoutValue.getArrowInitMargin(params, mOrientation, w, h);

        mToast.setLayoutParams(params);
        mToast.setOrientation(mOrientation, false);

        mImgViewLeft.setVisibility(View.GONE);
        mImgViewRight.setVisibility(View.GONE);
        mImgViewAllPortrait.setVisibility(View.GONE);
        mImgViewAllLandscape.setVisibility(View.VISIBLE);
    }
    
    /**
     * Same steps as animAllLandscapeEnable, but sized from the portrait drawable and showing the
     * portrait view.
     */
    public void animAllPortraitEnable(){
        int w = mImgViewAllPortrait.getBackground().getIntrinsicWidth();
        int h = mImgViewAllPortrait.getBackground().getIntrinsicHeight();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToast.getLayoutParams();

        mProgressLayoutValue.getArrowInitMargin(params, mOrientation, w, h);
        mToast.setLayoutParams(params);
        mToast.setOrientation(mOrientation, false);

        mImgViewLeft.setVisibility(View.GONE);
        mImgViewRight.setVisibility(View.GONE);
        mImgViewAllPortrait.setVisibility(View.VISIBLE);
        mImgViewAllLandscape.setVisibility(View.GONE);
    }

    /**
     * Unlike the whole-sweep variants, this leaves the overlay's layout params untouched and only
     * switches which view is visible.
     */
    public void animLeftEnable(){
        mImgViewAllPortrait.setVisibility(View.GONE);
        mImgViewAllLandscape.setVisibility(View.GONE);
        mImgViewRight.setVisibility(View.GONE);
        mImgViewLeft.setVisibility(View.VISIBLE);
    }

    public void animRightEnable(){
        mImgViewAllPortrait.setVisibility(View.GONE);
        mImgViewAllLandscape.setVisibility(View.GONE);
        mImgViewLeft.setVisibility(View.GONE);
        mImgViewRight.setVisibility(View.VISIBLE);
    }

    /**
     * Places the overlay relative to a progress bar; DocLayoutValue receives the bar sizes and
     * direction together with the overlay's extent along the screen's horizontal axis.
     */
    public void setBottomAndLeftMargin(int orientation, int barWidth,int diff, int smallBarWidth, int dir){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToast.getLayoutParams();
        
        orientation = (orientation == -90) ? 270 : orientation;
        // At 0 or 180 the overlay keeps its shape, so its width spans the screen horizontally; at
        // 90 or 270 it is turned sideways, so its height does. Both are measured sizes and read 0
        // before the first layout pass.
        int toastW = (orientation== 0 ||orientation ==180)? mToast.getWidth():mToast.getHeight();

        mProgressLayoutValue.getLeftOfRightArrowMargin(params, orientation, barWidth, diff, smallBarWidth, toastW, dir);
        
        mToast.setLayoutParams(params);
        mToast.setOrientation(orientation, false);
    }
    
    /**
     * Puts bottomMargin on whichever edge is the visual bottom after rotation: 0 uses bottom, 90
     * uses left, 270 or -90 uses right, and 180 uses top. rightMargin is applied only at 0, and
     * any other orientation leaves params unchanged.
     */
    public void setBottomAndRightMargin(int orientation, int bottomMargin, int rightMargin){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToast.getLayoutParams();
        
        switch (orientation)
        {
        case 0:
            params.bottomMargin = bottomMargin;
            params.rightMargin = rightMargin;
            LogExt.i(TAG, "rightMargin =" + rightMargin);
            break;
        case 90:
        {
            params.leftMargin = bottomMargin;
        }
            break;

        case 270:
        case -90:
        {
            params.rightMargin = bottomMargin;
        }
            break;

        case 180:
        {
            params.topMargin = bottomMargin;
        }
            break;
        default:
            break;
        }
        mToast.setLayoutParams(params);
        mToast.setOrientation(orientation, false);
    }
    
    /**
     * Reads mToast directly, so it has to be called before release.
     */
    public int getWidth()
    {
        return mToast.getWidth();
    }
}
