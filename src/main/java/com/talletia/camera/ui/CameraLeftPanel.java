/*
 * Manages the left column of the camera screen: a filter pop button, a professional display
 * toggle, and a LinearLayout of pop buttons built at run time. What is shown and enabled comes
 * from SettingProvider preferences: filters, professional show, camera mode and the professional
 * left-panel menu. isUiEnable keeps the last setEnabled value, so updateUI can apply it again
 * later. The expected order is initPanel, then loadPreferences to build the buttons, then
 * updateUI, cameraModeChanged or setVisibility. These rely on the views found in initPanel.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.popmenu.CameraPopMenuUtil;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.data.Id;
import com.talletia.camera.util.data.OrientationParam;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.util.preference.MenuPreference;

public class CameraLeftPanel extends RelativeLayout implements Rotatable{
	private final String TAG="CAM_CameraLeftPanel";
	private CameraPopButton mFilterPopButton = null;
	private RotateImageView mProDisplayButton= null;
	private LinearLayout mLeftProLayout = null;
	/**
	 * Last value passed to setEnabled. updateUI reads it to re-enable the filter and professional
	 * buttons.
	 */
	private boolean isUiEnable = true;
	
	public CameraLeftPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		RelativeLayout.LayoutParams rl=(LayoutParams) getLayoutParams();	
		// The bottom margin is the same value CameraBottomPanel uses for its height.
		rl.bottomMargin = UiUtil.getBottomPanel();
		setLayoutParams(rl);		
		LogExt.i(TAG, "CameraLeftPanel-onFinishInflate");
	}
	
	public void initPanel(ViewGroup rootview, final ControlerUICallBack controller, final FilterSettingUICallBack filterCb) {	
		mFilterPopButton = (CameraPopButton) rootview.findViewById(R.id.filter_btn);	
        // The filter menu type depends on whether the adapter supports the row layout. The same
        // check later picks the slide distance and duration.
        if(AdapterSingleton.getInstance().isSupportFilterSettingRow()){
        	mFilterPopButton.initializePopMenu(CameraPopMenuUtil.PopMenuType.FILTER_SETTING_ROW);        	
        }else{
        	mFilterPopButton.initializePopMenu(CameraPopMenuUtil.PopMenuType.FILTER_SETTING);
        }        
        mFilterPopButton.setControlerUICallBack(new ControlerUICallBack(){
			@Override
			public void onSettingPopShow(boolean show) {
				// Opening slides the filter button in from -leftMargins over delayTime, flips it
				// to 180 and moves it to a 320dp left margin. Closing restores orientation 0 and a
				// zero left margin. With the row layout the slide starts at the screen width minus
				// 50dp and takes 200 ms. Otherwise it starts at 90dp and takes 500 ms. For
				// example, if the screen is 1080 px and 50dp converts to 150 px, the slide starts
				// 930 px to the left.
				RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mFilterPopButton.getLayoutParams();
				int pannelWidth = UiUtil.getScreenWidth();
				int leftMargins = pannelWidth - UiUtil.dpToPixel(50);
				int delayTime = 200;
				if(!AdapterSingleton.getInstance().isSupportFilterSettingRow()){
					leftMargins = UiUtil.dpToPixel(90);
					delayTime = 500;
				}
				if(show){
					mFilterPopButton.setOrientation(180, true);	
					Animation translateAnim = new TranslateAnimation(-leftMargins, 0, 0, 0);
					translateAnim.setDuration(delayTime);
					// Both the view animation and any property animation are stopped first, so an
					// earlier slide cannot fight the new one.
					mFilterPopButton.clearAnimation();
					mFilterPopButton.animate().cancel();
				    mFilterPopButton.startAnimation(translateAnim);
				    rl.setMargins(UiUtil.dpToPixel(320), 0, 0, UiUtil.dpToPixel(20));
				}else{
					mFilterPopButton.setOrientation(0, true);
					rl.setMargins(0, 0, 0, UiUtil.dpToPixel(20));
				}
				mFilterPopButton.setLayoutParams(rl);
				// filterCb is told after the layout change, both on open and on close.
				if(filterCb != null){
					filterCb.onFilterSetting(show);
				}
			}
		});
        mProDisplayButton = (RotateImageView) rootview.findViewById(R.id.pro_display_btn);
        mProDisplayButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_professional_show_key");
				if(pref != null){
					int index = pref.getIndex();
					// Flips between 0 and 1. Any index other than 0 becomes 0, so 1→0, 0→1 and
					// 2→0.
					index = (index == 0) ? 1 : 0;
					pref.preferenceSet(index);
				}
			}
		});
        mLeftProLayout = (LinearLayout) rootview.findViewById(R.id.left_pro_layout);
	}
	
	public void loadPreferences(){
		// Filter visibility is settled first, then the professional buttons are rebuilt.
		loadFilterPopPreferences();
		initProPopButtons();
	}
	
	public void updateUI(){
        if (mFilterPopButton != null) {
        	ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_camera_filters_key");
			if (pref != null && pref.isEnable()) {
				mFilterPopButton.setVisibility(View.VISIBLE);
				// The filter button is shown only when its preference exists and is enabled. Its
				// enabled state follows isUiEnable, not the preference.
				mFilterPopButton.setEnabled(isUiEnable);
			} else {
				mFilterPopButton.setVisibility(View.GONE);
			}
        }
        enableLeftPro(isUiEnable);
        ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_professional_show_key");
		if (pref != null) {
			// The icon is the preference's list icon at the current index, and it is applied only
			// when the resource id is positive.
			int[] icons = pref.getListIcons();
			int index = pref.getIndex();
			int res = icons[index];
			if (res > 0) {
				mProDisplayButton.setImageResource(res);
			}
		}
	}
	
	public void loadFilterPopPreferences(){
		ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_camera_filters_key");
		// The filter button is visible only when the filter preference exists, the camera id is 0
		// and the camera mode is not "1". A null mode counts as visible. For example, camera id 0
		// with mode "1" gives GONE, mode "0" gives VISIBLE, and camera id 1 always gives GONE.
		if (pref != null && Id.getCameraId() == 0) {
			String cameraMode = SettingProvider.getListPreferenceValue("pref_camera_mode_key");
			if (cameraMode != null && Integer.parseInt(cameraMode) == 1) {
				if (mFilterPopButton != null) {
					mFilterPopButton.setVisibility(View.GONE);
				}
			} else {
				if (mFilterPopButton != null) {
					mFilterPopButton.setVisibility(View.VISIBLE);
				}
			}
        } else {
			if (mFilterPopButton != null) {
				mFilterPopButton.setVisibility(View.GONE);
			}
		}
	}
	
	public void cameraModeChanged(boolean bSimlpeModel){
		// In simple mode the filter visibility is recomputed and all professional controls are
		// hidden. Otherwise the filter is hidden, and each professional view is shown only when
		// the layout has children. The button layout also needs the show preference to be "on".
		// Newly shown buttons get the current orientation with no animation.
		if (bSimlpeModel) {
			loadFilterPopPreferences();
			mProDisplayButton.setVisibility(GONE);
			mLeftProLayout.setVisibility(GONE);
		} else {
			if(mFilterPopButton != null) mFilterPopButton.setVisibility(GONE);	
			mProDisplayButton.setVisibility(mLeftProLayout.getChildCount()>0?VISIBLE:GONE);
			String bshow = SettingProvider.getListPreferenceValue("pref_professional_show_key");
			if(bshow != null && "on".equals(bshow)){
				mLeftProLayout.setVisibility(mLeftProLayout.getChildCount()>0?VISIBLE:GONE);
				if(mLeftProLayout.getChildCount() > 0){
					setOrientation(OrientationParam.getOrientation(), false);
				}
			}else{
				mLeftProLayout.setVisibility(GONE);	
			}
		}
	}
	
	/**
	 * 初始化底栏图标属性
	 */
	private void initProPopButtons(){
		// Old buttons are removed first, so repeated calls do not add duplicates.
		mLeftProLayout.removeAllViews();
		MenuPreference prefs = SettingProvider.getListPreference("pref_menu_professional_left_panel_key");
		if (prefs != null) {
			// Each entry of the menu preference is the key of another preference. Each key that
			// resolves becomes one button, and keys with no preference are skipped.
			CharSequence[] prefKeys = prefs.getEntries();
			for (int i = 0; i < prefKeys.length; i++) {
				MenuPreference pref;
				CameraPopMenuUtil.PopMenuType type;
				pref = SettingProvider.getListPreference(prefKeys[i].toString());
				if (pref != null) {						
					type = CameraPopMenuUtil.getPopMenuTypeForKey(pref.getKey());								
					addSettingButton(type, pref);				
				}
			}
			// The display toggle is shown only if at least one button was added. If the menu
			// preference is missing, its visibility is left alone.
			mProDisplayButton.setVisibility(mLeftProLayout.getChildCount()>0?VISIBLE:GONE);
		}
	}
	
	/**
	 * 添加浮出相关setting的按钮
	 * @param popMenuType
	 * @param pref
	 */
	private void addSettingButton(CameraPopMenuUtil.PopMenuType popMenuType, MenuPreference pref){
		LogExt.d(TAG, "addSettingButton " + popMenuType);
		// Buttons built here get no ControlerUICallBack, so opening their menu never calls
		// onSettingPopShow.
		CameraPopButton PopButton = new CameraPopButton(mContext);
		PopButton.initializePopMenu(popMenuType);
		PopButton.setImageResource(pref.getTitleIcon());
		PopButton.setVisibility(View.VISIBLE);
		mLeftProLayout.addView(PopButton);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mFilterPopButton != null) {
			mFilterPopButton.setEnabled(enabled);		
		}
		if(mProDisplayButton != null) {
			mProDisplayButton.setEnabled(enabled);
		}
		// Stored so that later updateUI calls apply the same enabled state again.
		isUiEnable = enabled;
		enableLeftPro(enabled);
	}
	
	private void enableLeftPro(boolean enabled) {
		MenuPreference prefs = SettingProvider.getListPreference("pref_menu_professional_left_panel_key");
		if (prefs != null && mLeftProLayout != null) {
			int count = mLeftProLayout.getChildCount();
			for(int i=0; i<count; i++){
				// The cast holds because only addSettingButton adds children to this layout. A
				// child is enabled only when its menu type's preference exists, is enabled, and
				// the panel itself is enabled.
				CameraPopButton btn = (CameraPopButton) mLeftProLayout.getChildAt(i);
				if(btn != null){
					ListPreference pref = (ListPreference)CameraPopMenuUtil.getSettingParamForMenuType(btn.mMenuType);
					if(pref != null && pref.isEnable() && enabled){
						btn.setEnabled(true);
					}else{
						btn.setEnabled(false);
					}
				}
			}		
		}
		
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		// Only the built professional buttons are rotated. The filter and display buttons keep
		// their orientation.
		int count = mLeftProLayout.getChildCount();
		LogExt.i(TAG, "setOrientation" + count);
		for(int i=0; i<count; i++){
			View v = mLeftProLayout.getChildAt(i);
			if(v instanceof Rotatable){
				((Rotatable)v).setOrientation(orientation, animation);
			}			
		}

	}
	
	public void setProVisibility(int visibility){
		mLeftProLayout.setVisibility(visibility);
	}

    @Override
    @RemotableViewMethod
	public void setVisibility(int visibility) {
		String cameraMode = SettingProvider.getListPreferenceValue("pref_camera_mode_key");
		String bshow = SettingProvider.getListPreferenceValue("pref_professional_show_key");
		// The professional layout follows the requested visibility only in camera mode "1" with
		// the show preference "on". In every other case it is GONE. The panel itself always gets
		// the requested value.
		if (cameraMode != null && bshow != null && 
				"on".equals(bshow)&& Integer.valueOf(cameraMode)==1) {
			mLeftProLayout.setVisibility(visibility); 
		} else {
			mLeftProLayout.setVisibility(View.GONE);
		}
		super.setVisibility(visibility);
	}
    
    public void setAllIconsVisibility(boolean show) {
    	// In simple mode only the filter button changes, and the professional layout is left
    	// alone. Otherwise showing brings back the display toggle, and brings back the layout only
    	// when the show preference is "on". Hiding hides both.
    	if (CameraMode.isSimpleMode()) {
			ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_camera_filters_key");
			if (pref != null && pref.isEnable() && show) {
				mFilterPopButton.setVisibility(View.VISIBLE);
			} else {
				mFilterPopButton.setVisibility(View.GONE);
			}
		} else {
			if(show) {
				String bshow = SettingProvider.getListPreferenceValue("pref_professional_show_key");
				if (bshow != null && "on".equals(bshow)) {
					mLeftProLayout.setVisibility(View.VISIBLE);
				}
				mProDisplayButton.setVisibility(View.VISIBLE);
			} else {
				mLeftProLayout.setVisibility(View.GONE);
				mProDisplayButton.setVisibility(View.GONE);
			}
		}
	}

}
