/*
 * Builds the bottom strip of the camera screen: photo and video shutter buttons, the gallery
 * thumbnail and the settings entrance. Its height is forced on inflate, and initPanel then looks
 * up the children and routes shutter and setting events to the ControlerUI controller. Until
 * initPanel has run, the enable, show and orientation methods do nothing because of their null
 * guards. initThumbnailButton has no such guard, so it must come after initPanel. Orientation
 * changes are passed on to every child.
 */
package com.talletia.camera.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.maincontroler.ControlerUI;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;

public class CameraBottomPanel extends RelativeLayout implements Rotatable{
	
	private ShutterButton mPhotoShutterButton; 
	private ShutterButton mVideoShutterButton;
	private View mThumbnailLayout;
	private RotateImageView mThumbnailView;
	
	private CameraSettingButton mSettingButton;
	
	public CameraBottomPanel( Context context, AttributeSet attrs){
		super(context, attrs);	
	}
	
	@Override
    protected void onFinishInflate() {
		// The height from UiUtil.getBottomPanel() replaces the XML height. The cast requires
		// RelativeLayout layout params.
		RelativeLayout.LayoutParams rl=(LayoutParams) getLayoutParams();	
		rl.height = UiUtil.getBottomPanel();
		setLayoutParams(rl);
	}
	
	public void initPanel(ViewGroup rootview, ControlerUI controller, ViewGroup popMenuRootView) {
        // Views are looked up in rootview, not in this panel, so these ids may live anywhere in
        // the root hierarchy.
        mPhotoShutterButton = (ShutterButton) rootview.findViewById(R.id.photo_shutter_button);
        mPhotoShutterButton.setOnShutterButtonListener(controller);
        mVideoShutterButton = (ShutterButton) rootview.findViewById(R.id.video_shutter_button);
        mVideoShutterButton.setOnShutterButtonListener(controller);
		mThumbnailLayout = rootview.findViewById(R.id.thumbnail_layout);
		mThumbnailView = (RotateImageView) rootview.findViewById(R.id.thumbnail);
		mSettingButton = (CameraSettingButton)rootview.findViewById(R.id.setting_entrance);
		mSettingButton.initializePopMenu(popMenuRootView);
		mSettingButton.setControlerUICallBack(controller);
		
		// A capture intent has no gallery thumbnail
		if (Util.isCaptureIntent()) {
			mThumbnailLayout.setVisibility(View.GONE);
		}
		
		// The setting entrance is always enabled once the panel is built, whatever happened to it
		// earlier.
		mSettingButton.setEnabled(true);
	}
	
	public void initThumbnailButton(final CameraActivity activity) {
		// mThumbnailView is dereferenced with no null check, so this must be called after
		// initPanel.
		mThumbnailView.enableFilter(true);
		
		mThumbnailView.setOnTouchListener(new View.OnTouchListener() {
			@TargetApi(16)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press the whole thumbnail layout grows to 1.25x over 50 ms, and on release it
				// shrinks back to 1.0, as it also does when the gesture is cancelled. The cancel
				// first stops quick taps from stacking animations.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mThumbnailLayout.animate().cancel();
					mThumbnailLayout.animate().withLayer().setDuration(50).scaleX(1.25f).scaleY(1.25f);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					mThumbnailLayout.animate().cancel();
					mThumbnailLayout.animate().withLayer().setDuration(50).scaleX(1.0f).scaleY(1.0f);
				}

				// Returning false leaves the touch unconsumed, so the click listener below still
				// gets the tap.
				return false;
			}
		});
		
		mThumbnailView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(activity != null){
					activity.showCameraGallery();
				}
			}
		});
	}
	
	public void enablePhotoShutterButton(boolean enable) {
		// Both enabled and clickable are set, so a disabled button neither draws as active nor
		// takes clicks.
		if (mPhotoShutterButton != null) {
			mPhotoShutterButton.setEnabled(enable);
			mPhotoShutterButton.setClickable(enable);
		}
	}
	
	public void enableVideoShutterButton(boolean enable) {
		if (mVideoShutterButton != null) {
			mVideoShutterButton.setEnabled(enable);
			mVideoShutterButton.setClickable(enable);
		}
	}
	
	public void enableThumbnailButton(boolean enable){
		if (mThumbnailView != null) {
			mThumbnailView.setEnabled(enable);
			mThumbnailView.setClickable(enable);
		}
	}
	
	public void enableSettingButton(boolean enable){
		if(mSettingButton != null){
			mSettingButton.setEnabled(enable);
			mSettingButton.setClickable(enable);
		}
	}
	
	public void showShutterButton(boolean show) {
		if (show) {
			if (mPhotoShutterButton != null) {
				mPhotoShutterButton.setVisibility(View.VISIBLE);
			}
			// When showing, the video shutter stays hidden for a capture intent. Hiding always
			// hides both buttons.
			if (!Util.isCaptureIntent()) {
				if (mVideoShutterButton != null) {
					mVideoShutterButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (mPhotoShutterButton != null) {
				mPhotoShutterButton.setVisibility(View.GONE);
			}
			if (mVideoShutterButton != null) {
				mVideoShutterButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void showVideoShutterButton(boolean show) {
		if(show) {
			if (mVideoShutterButton != null) {
				mVideoShutterButton.setVisibility(View.VISIBLE);
			}
		}else {
			if (mVideoShutterButton != null) {
				mVideoShutterButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void setPhotoButtonImageResource(int id) {
		if (mPhotoShutterButton != null) {
			mPhotoShutterButton.setImageResource(id);
		}
	}
	
    public void updateThumbnailButton(Bitmap bitmap){
        // A non-null bitmap also makes the thumbnail visible. A null bitmap clears it but leaves
        // its visibility as it was.
        if(bitmap!=null && mThumbnailView!=null){
            mThumbnailView.setVisibility(View.VISIBLE);
            mThumbnailView.setBitmap(bitmap,mThumbnailLayout);
        }else if(mThumbnailView!=null){
            mThumbnailView.setBitmap(null,mThumbnailLayout);
        }
     }
	
	public RotateImageView getThumbnailButtonView() {
		return mThumbnailView;
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		if (mThumbnailView != null) {
			// The thumbnail and both shutters always rotate with animation. Only the setting
			// button honours the animation flag.
			mThumbnailView.setOrientation(orientation, true);
		}
		
		if (mPhotoShutterButton != null) {
			mPhotoShutterButton.setOrientation(orientation, true);
		}
		if (mVideoShutterButton != null) {
			mVideoShutterButton.setOrientation(orientation, true);
		}
		if(mSettingButton != null){
			mSettingButton.setOrientation(orientation, animation);
		}
	}
	
	public void setBottomPanelBg(int left, int top) {
        // The background turns black only when top is above 20. For example, 30 gives black and 20
        // gives transparent.
        if(top > 20) {
            this.setBackgroundResource(android.R.color.black);
        }else {
            this.setBackgroundResource(android.R.color.transparent);
        }
    }
}
