/*
 * Shows an HTML-formatted message in a rotatable overlay inflated into the activity's decor view.
 * The constructor picks a horizontal layout at 0 or 180 degrees and a vertical one otherwise, and
 * takes its margins from DocLayoutValue. show reveals the overlay and setText replaces the
 * message. release hides it at once and posts a removal to the handler, which detaches the view
 * and nulls mToast.
 */
package com.talletia.camera.ui.docpanorama;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.ui.RotateLayout;

/**
 * Manages the rotatable HTML text toast shown while taking a panorama.
 */
public class PanoramaRotateTextToast {

    ViewGroup mLayoutRoot;
    
    RotateLayout mToast;
    
    Handler mHandler;
    
    int mDuration = TOAST_DURATION;
    
    private static final int TOAST_DURATION = 5000;

    boolean mShow = false;
    
    private DocLayoutValue mProgressLayoutValue = null;
    /**
     * Runs on the constructor thread's looper after release; once it has run, show, release and
     * setText find mToast null and do nothing.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            mLayoutRoot.removeView(mToast);
            mToast = null;
        }
    };

    public PanoramaRotateTextToast(Activity activity, String textResourceId, int orientation, DocLayoutValue layoutValue){
        mProgressLayoutValue = layoutValue;
        mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater inflater = activity.getLayoutInflater();
        View v;
        // Because -90 is mapped to 270 first, it takes the vertical layout.
        orientation = (orientation == -90) ? 270 : orientation;
        if (orientation == 0 || orientation == 180) {
            v =inflater.inflate(R.layout.c_rotate_text_toast_html_horizontal, mLayoutRoot);
        } else {
            v= inflater.inflate(R.layout.c_rotate_text_toast_html_vertical, mLayoutRoot);
        }
        // Inflating with the decor view as root appends the layout as its last child, so the toast
        // is looked up inside that child.
        mToast = (RotateLayout) mLayoutRoot.getChildAt(mLayoutRoot.getChildCount() - 1).findViewById(R.id.panorama_rotate_toast);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mToast.getLayoutParams();
        mProgressLayoutValue.getTextToastMargin(params, orientation);
        mToast.setLayoutParams(params);
        
        TextView tv = (TextView) mToast.findViewById(R.id.message);
        // textResourceId is parsed as HTML markup, so tags in it become styled text.
        tv.setText(Html.fromHtml(textResourceId));
        mToast.setOrientation(orientation, false);

        mHandler = new Handler();
    }
    
    public void show(){
        if (mToast != null) {
            mToast.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Hides the overlay immediately but defers detaching to mRunnable, so the removal runs after
     * the current message has finished.
     */
    public void release(){
        if (mToast != null) {
            mToast.setVisibility(View.GONE);
            mHandler.post(mRunnable);
        }
    }

    /**
     * Uses the same HTML parsing as the constructor.
     */
    public void setText(String text){
        if (mToast != null) {
            TextView tv = (TextView) mToast.findViewById(R.id.message);
            tv.setText(Html.fromHtml(text));
        }
    }

}
