/*
 * Shows or hides a tappable image and passes taps on to a listener while it is visible.
 * updateVisionCalibrate decides visibility from two stored preferences, attaches the controller as
 * the listener and moves the view down from the top. Hiding it also clears the listener, so taps
 * do nothing until a later update shows it again.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talletia.camera.maincontroler.ControlerUI;
import com.talletia.camera.setting.SettingProvider;

//for selftimer vision calibrate
public class VisionCalibrateView extends RotateImageView implements View.OnClickListener{
    private Context mContext = null;
	
    /**
     * Single callback, fired from onClick only while a listener is set.
     */
    public interface VisionCalibrateListener {
        public void onVisionCalibrateClick();
    }
    
    private VisionCalibrateListener mListener = null;
    
    public VisionCalibrateView(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
    }

    public VisionCalibrateView(Context context,AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
    }
    
    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Invoke base show orientation function 
        super.setOrientation(orientation, animation);
    }
    
    public void updateVisionCalibrate(ViewGroup rootView, ControlerUI controlerUI){
        Log.i("devlog","updateVisionCalibrate enter...");
        if(isNeedShow()){
            setVisibility(View.VISIBLE);
            // This compiles only because ControlerUI is a VisionCalibrateListener.
            setListener(controlerUI);
            changeLayout();
        }else{
            setVisibility(View.GONE);
            setListener(null);
        }
    }

    
    /**
     * Returns true only for camera id 1 with the self-timer correction preference equal to "on".
     * Id 0 and any other number give false, and a non-numeric id makes parseInt throw.
     */
    private boolean isNeedShow(){
        boolean ret  = false;
        String id = SettingProvider.getListPreferenceValue("pref_camera_id_key");
        int intId = Integer.parseInt(id);
        
        if(intId == 0){
            ret = false;
        }else if(intId ==1 ){
            String value = SettingProvider.getListPreferenceValue("pref_camera_selftimer_correct_key");
            Log.i("devtrace","value = " + value);
            if(value.equals("on")){
                ret=true;
            }else{
                ret = false;
            }
        }
        return ret;
    }

    public void setListener(VisionCalibrateListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(mListener != null){
            Log.i("devlog","\ufffd\ufffd\ufffd\ufffd\u0423\u05fc\ufffd\ufffd\ufffd...");
            mListener.onVisionCalibrateClick();
        }
    }
    
    private void changeLayout() {
    	// The view must already sit in a RelativeLayout, or this cast fails.
    	RelativeLayout.LayoutParams visionCalibrateViewLayoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
    	// setMargins takes pixels, so the top margin becomes 200 pixels and the left, right and
    	// bottom margins are reset to 0.
    	visionCalibrateViewLayoutParams.setMargins(0, 200, 0, 0);
    	// Setting the params again makes the view lay out with the new margin.
    	setLayoutParams(visionCalibrateViewLayoutParams);
    }

}
