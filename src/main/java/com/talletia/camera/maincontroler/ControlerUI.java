/*
 * Builds and drives the camera's on-screen control layer above the preview TextureView. The
 * constructor inflates the control layout and wires up the top, bottom, left, status and pro
 * status panels, the zoom views, the border and the manual focus bar. When supported, it also sets
 * up the advanced filter views, then applies orientation 0. The main controller receives shutter,
 * manual focus, tap-to-focus, zoom touch and surface-ready events from here, and calls back to
 * show, hide, enable or refresh the widgets. Preference changes come in through refreashUI, and
 * resizeForPreviewAspectRatio computes the preview rectangle stored in CameraPreviewRect, which
 * tap handling, composition lines, panel backgrounds and the snapshot border all read.
 */
package com.talletia.camera.maincontroler;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtanex.advancedfilter.DreamLandCircleImageView;
import com.ixtanex.advancedfilter.DreamLandUIInfo;
import com.ixtanex.advancedfilter.MoviedColorUIInfo;
import com.ixtanex.advancedfilter.SmallAdvancedFilter;
import com.ixtanex.advancedfilter.TsAdvancedFilterGLView;
import com.ixtanex.advancedfilter.TsAdvancedFilterResInitializer;
import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.CameraBottomPanel;
import com.talletia.camera.ui.CameraLeftPanel;
import com.talletia.camera.ui.CameraStatusPanel;
import com.talletia.camera.ui.CameraStatusPanelPro;
import com.talletia.camera.ui.CameraTopPanel;
import com.talletia.camera.ui.CompositionLine;
import com.talletia.camera.ui.ControlerUICallBack;
import com.talletia.camera.ui.FilterSettingUICallBack;
import com.talletia.camera.ui.GradienterLayout;
import com.talletia.camera.ui.ManualFocusBar;
import com.talletia.camera.ui.RatioRotateImageView;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.ui.RotateTextButton;
import com.talletia.camera.ui.ShutterButton;
import com.talletia.camera.ui.VisionCalibrateView;
import com.talletia.camera.ui.item.ShowSDCardToast;
import com.talletia.camera.ui.popmenu.CameraPopMenuManager;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.ui.toast.RotateTextToast;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.CameraMode;
import com.talletia.camera.util.data.CameraPreviewRect;
import com.talletia.camera.util.data.Id;
import com.talletia.camera.util.data.OrientationParam;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.util.preference.MenuPreference;

import java.io.File;
import java.util.ArrayList;

/**
 * One object serves as the preview's surface texture listener, the shutter listener, the panels'
 * callback, the exit button's click listener, the filter setting callback and the vision calibrate
 * listener. Each of those UI events lands here and is passed on to the main controller or to
 * other widgets.
 */
public class ControlerUI implements TextureView.SurfaceTextureListener,
												ShutterButton.OnShutterButtonListener,
												ControlerUICallBack,
												RotateTextButton.RotateTextButtonClickListener,
												FilterSettingUICallBack,
												VisionCalibrateView.VisionCalibrateListener{
	
	private final static String TAG = "CAM_ControlerUI";
	private CameraActivity mActivity;
	protected View mActivityRootView = null;
	private ViewGroup mControlerRootView;
	private ViewGroup mPopMenuRootView;
	private TextureView mTextureView;
	private CameraTopPanel mTopPanel;
	private CameraBottomPanel mBottomPanel;
	private CameraLeftPanel mLeftPanel;
	private CameraStatusPanel mStatusPanel;
	private CameraStatusPanelPro mStatusPanelPro;
	private ManualFocusBar mManualFocusBar;
	private CompositionLine mCompositionline;
	private GradienterLayout mGradienterLayout;
	private RelativeLayout mBorder;
	/**
	 * Camera preview size from the last resizeForPreviewAspectRatio call. Both stay 0 until then,
	 * and setTransformMatrix reads them only after that method has set them.
	 */
	private int mPreviewSizeWidth = 0;    
    private int mPreviewSizeHeight =0;
    /**
     * Held from onSurfaceTextureAvailable until onSurfaceTextureDestroyed, so getSurfaceTexture
     * returns null outside that window.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Set by showControlerUI and dismissControlerUI. resume reads it to bring the layer back if it
     * was dismissed.
     */
    public boolean isControlerUiShow = true;
    /**
     * Records the last showShutterButton call so that resume can restore a hidden shutter.
     */
    public boolean isShutterButtonShow = true;
    private MainControler mController;
    /**
     * True means simple camera mode. It starts true so initStatusPanel hides the pro panel before
     * updateCameraModeUI reads the real preference. Pro panel updates, pro visibility and the
     * gradienter all check it.
     */
    private boolean isSimlpeModel = true;
    /**
     * Each toast field holds at most one live toast. The show methods hide the previous toast
     * first, and the hide methods set the field back to null, which lets setOrientation skip
     * toasts that are not showing.
     */
    private RotateTextToast mModePromptToast = null; 
    private RotateTextToast mModuleViewPromptToast = null; 
    private RotateTextToast mSDCardChangeToast = null;
    /**
     * Created by updateSnapModeButton only when a non-default snap mode is active and null
     * otherwise, so every user checks it for null.
     */
    private RotateTextButton mEixtSnapModeButton = null;
    private RelativeLayout mThumbZoomLayout;
    private RatioRotateImageView mZoomRatioView;
    private RatioRotateImageView mZoomLargestView;
    private RatioRotateImageView mZoomSmallestView;
    private SmallAdvancedFilter mAdvancedFilter;
    private TsAdvancedFilterGLView mAdvanceFilterPreview;
    private ImageView  mAdvanceFilterMoviedColorImageView;
    private MoviedColorUIInfo mMoviedColorUIInfo;
    private DreamLandCircleImageView  mAdvanceFilterDreamLandCircleImageView;
    private DreamLandUIInfo mDreamLandUIInfo;
    
		/**
		 * The init order matters. The pop menu root must exist before the bottom panel receives
		 * it, the left and pro status panels must exist before updateCameraModeUI touches them,
		 * and every rotatable widget must exist before the closing setOrientation call.
		 */
		public ControlerUI(CameraActivity activity, MainControler controler, View activityRootView, View previewRootView){
			LogExt.v(TAG, "ControlerUI ...");
	        mActivity = activity;
	        mActivityRootView = activityRootView;
	        mController = controler;
			
			mTextureView = (TextureView)previewRootView.findViewById(R.id.preview_content);
			mTextureView.setSurfaceTextureListener(this);
			
			mControlerRootView = (ViewGroup)activityRootView.findViewById(R.id.layer_controler);
			activity.getLayoutInflater().inflate(R.layout.c_layer_controler, mControlerRootView, true);
			
			initPopMenuManager();
			initTopPanel();
			initBottomPanel();
			initStatusPanel();
			initLeftPanel();
			initZoom();
			initBorder();
			initManualFocusBar();

			mCompositionline = (CompositionLine) mControlerRootView.findViewById(R.id.composition_line);
			mGradienterLayout = (GradienterLayout) mControlerRootView.findViewById(R.id.gradienter_layout);
			
			updateCameraModeUI();
			
			// The filter views are looked up only when the adapter reports support. Otherwise
			// their getters return null and onTouchEvent skips the colour overlay.
			if(AdapterSingleton.getInstance().isSupportAdvancedFilter()){
				initAdvanceFilter(previewRootView);
			}
			
			setOrientation(OrientationParam.ORIENTATION_0);
			
			ShowSDCardToast.getInstance().setCameraActivity(activity);
		}
		
		/**
		 * Finds the filter preview and overlay views in the preview layout and prepares filter
		 * resources under the app's private files directory. It then resets the two filter system
		 * properties so no value from an earlier session is read. The resource initializer is not
		 * kept; only the work done by its constructor is used.
		 */
		private void initAdvanceFilter(View previewRootView){
			mAdvancedFilter = new SmallAdvancedFilter(this);
			mAdvanceFilterPreview  = (TsAdvancedFilterGLView)previewRootView.findViewById(R.id.advancedfilter_preview_content);
			mAdvanceFilterPreview.setEffectType(-1);
			//initialize reference resource for advanced filter
			File path = mActivity.getFilesDir();
			String spath = path.getPath();
			new TsAdvancedFilterResInitializer(mActivity, spath);

			mAdvanceFilterMoviedColorImageView= (ImageView) previewRootView.findViewById(R.id.camera_filter_single_color);
			mMoviedColorUIInfo = new MoviedColorUIInfo(mActivity);
			
			mAdvanceFilterDreamLandCircleImageView = (DreamLandCircleImageView) previewRootView.findViewById(R.id.camera_filter_dreamland_view);
			mDreamLandUIInfo = DreamLandUIInfo.getInstance(this, mAdvanceFilterDreamLandCircleImageView);

			SystemProperties.set("sys.zte.camera.filter.value", "-1");
			SystemProperties.set("sys.zte.camera.filter.param", null);
		}

		private void initPopMenuManager(){
			mPopMenuRootView = (ViewGroup) mActivityRootView.findViewById(R.id.layer_popmenu_base);
			// Creates the shared pop menu manager bound to the pop menu layer. Later code reaches
			// a manager through CameraPopMenuManager.getInstance() and checks it for null each
			// time.
			CameraPopMenuManager.newInstance(mActivity.getApplicationContext(), mPopMenuRootView);
		}
		
		private void initManualFocusBar(){
			mManualFocusBar = (ManualFocusBar)mControlerRootView.findViewById(R.id.c_manual_focus_bar);
			
			// Each progress change from the bar goes straight to the controller as the manual
			// focus parameter, with no scaling here.
			mManualFocusBar.setonProgressChangedListener(new ManualFocusBar.onProgressChangedListener() {
				@Override
				public void onProgressChanged(int progress) {
					mController.updateZTEManualFocusParameter(progress);
				}
			});
		}
		
		private void initTopPanel(){
			mTopPanel = (CameraTopPanel)mControlerRootView.findViewById(R.id.indicator_bar);
			if (mTopPanel != null) {
				mTopPanel.loadPreferences();
			}
		}
		
		private void initBottomPanel(){
			mBottomPanel = (CameraBottomPanel)mControlerRootView.findViewById(R.id.c_bottom_panel);
			// The bottom panel gets this object as its callback, along with the pop menu root,
			// before its thumbnail button is set up.
			mBottomPanel.initPanel(mControlerRootView, this, mPopMenuRootView);
			mBottomPanel.initThumbnailButton(mActivity);
		}
		
		private void initStatusPanel(){
			mStatusPanel = (CameraStatusPanel)mControlerRootView.findViewById(R.id.c_status_panel);
			mStatusPanelPro = (CameraStatusPanelPro)mControlerRootView.findViewById(R.id.c_status_panel_pro);
			mStatusPanelPro.setVisibility(isSimlpeModel ? View.GONE : View.VISIBLE);
		}
		
		private void initLeftPanel(){
			mLeftPanel = (CameraLeftPanel)mControlerRootView.findViewById(R.id.c_left_panel);
			mLeftPanel.initPanel(mControlerRootView, this, this);
		}
		
		private void initZoom(){
			mThumbZoomLayout = (RelativeLayout)mControlerRootView.findViewById(R.id.c_thumb_zoom);
			mZoomRatioView = (RatioRotateImageView)mThumbZoomLayout.findViewById(R.id.zoom_ratio);
			mZoomLargestView = (RatioRotateImageView)mThumbZoomLayout.findViewById(R.id.zoom_largest);
			mZoomSmallestView = (RatioRotateImageView)mThumbZoomLayout.findViewById(R.id.zoom_smallest);
		}
		
		private void initBorder(){
	        mBorder = (RelativeLayout)mActivityRootView.findViewById(R.id.preview_border);
		}
		
		/**
		 * Reads the camera mode preference and pushes it to the left panel and the pro status
		 * panel. A missing preference or index 0 counts as simple mode. For example, index 1 sets
		 * isSimlpeModel to false and makes the pro panel visible.
		 */
		private void updateCameraModeUI(){
			ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_camera_mode_key");
			boolean isCameraSimpleMode = ( (pref==null) || (pref.getIndex() == 0) );
			LogExt.w(TAG, "updateCameraModeUI " + isCameraSimpleMode);
			isSimlpeModel = isCameraSimpleMode;
			mLeftPanel.cameraModeChanged(isCameraSimpleMode);
			mStatusPanelPro.setVisibility(isCameraSimpleMode ? View.GONE : View.VISIBLE);
		}
		
		/**
		 * Clicking the exit button resets the snap mode preference to index 0. The button is
		 * hidden when updateSnapModeButton next runs and sees that index.
		 */
		@Override
		public void rotateTextButtonClickCallBack() {
			MenuPreference pref = SettingProvider.getListPreference("pref_camera_snapmode_key");
			if (pref != null) {
				((ListPreference) pref).preferenceSet(0);
			}
		}
		
		/**
		 * Shows the exit button only for a non-default snap mode outside a capture intent. Any
		 * other case hides an existing button with true passed to hide.
		 */
		private void updateSnapModeButton(){
			ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_camera_snapmode_key");
			if ( (pref != null) && (pref.getIndex() != 0) && !Util.isCaptureIntent())
			{
				// The label is the close string, a space, the preference entry, a space and the
				// mode string.
				String text = mActivity.getResources().getString(R.string.snapmode_close) + " ";
				text += pref.getEntry() + " " + mActivity.getResources().getString(R.string.snapmode_mode);
				// A new button takes the current orientation at creation, because setOrientation
				// only rotates widgets that already exist. The button it replaces is removed.
				if(mEixtSnapModeButton != null){
					mEixtSnapModeButton.hide(true);
				}
				mEixtSnapModeButton = new RotateTextButton(mActivity, mControlerRootView, text, OrientationParam.getOrientation());
				if(mEixtSnapModeButton != null){
					mEixtSnapModeButton.setRotateTextButtonClickListener(ControlerUI.this);
					mEixtSnapModeButton.show();
				}
			} 
			else 
			{
				if(mEixtSnapModeButton != null){
					mEixtSnapModeButton.hide(true);
					mEixtSnapModeButton = null;
				}
			}
		}
		
		/**
		 * Always clears the old prompt first. Pro mode always gets the professional prompt. In
		 * simple mode the prompt is shown only for camera id 0 outside a capture intent; otherwise
		 * the method returns early and mModePromptToast stays null.
		 */
		public void showCameraModePrompt(){
			hideCameraModePrompt();
			
			if(!CameraMode.isSimpleMode()){
				mModePromptToast = new RotateTextToast(mActivity, mActivity.getString(R.string.professional_mode_prompt), OrientationParam.getOrientation(), false, 1);
			}
			else{
				if(Id.getCameraId() != 0){
					return;
				}
				if(Util.isCaptureIntent()){
					return;
				}
				mModePromptToast = new RotateTextToast(mActivity, mActivity.getString(R.string.simple_mode_prompt), OrientationParam.getOrientation(), false, 1);
			}
			
			mModePromptToast.show();
		}
		
		public void hideCameraModePrompt(){
			if(mModePromptToast != null){
				mModePromptToast.hide();
				mModePromptToast = null;
			}
		}
		
		/**
		 * A null text just clears the current prompt. The fixed width of 244 dp is converted to
		 * pixels for the device.
		 */
		public void showModuleViewPrompt(String textPrompt){
			hideModuleViewPrompt();
			
			if(textPrompt != null){
				mModuleViewPromptToast = new RotateTextToast(mActivity, textPrompt, OrientationParam.getOrientation());
				mModuleViewPromptToast.setWidth(UiUtil.dpToPixel(244));
				mModuleViewPromptToast.show();
			}
		}
		
		/**
		 * Uses the same mModuleViewPromptToast slot as module prompts, so it replaces any module
		 * prompt, and hideModuleViewPrompt also removes it.
		 */
		public void showStorageFullPrompt(){
			hideModuleViewPrompt();

			mModuleViewPromptToast = new RotateTextToast(mActivity, mActivity.getString(R.string.not_enough_space), OrientationParam.getOrientation());
			mModuleViewPromptToast.setWidth(UiUtil.dpToPixel(244));
			mModuleViewPromptToast.show();
		}
		
		public void showSDCardToast(){
			hideSDCardToast();
			
			mSDCardChangeToast = new RotateTextToast(mActivity, mActivity.getString(R.string.cannot_change_storage_location), OrientationParam.getOrientation());
			mSDCardChangeToast.show();
		}
		
		/**
		 * Title, text and preference key all come from the controller. The orientation is applied
		 * to the dialog manager after the dialog is shown.
		 */
		public void showModuleViewIntroduction(String textIntroduction, View.OnClickListener clickListener){
			DialogManager.getInstance().showPromptDialog(
					mActivity,
					null,
					-1, mController.getCurModuleViewIntroductionTitle(),
					0, mController.getCurModuleViewIntroductionValue(),
					mActivity.getString(R.string.moduleview_prompt_remind),
					mController.getModuleViewIntroductionPreferenceKey(),
					clickListener);
			DialogManager.getInstance().setOrientation(OrientationParam.getOrientation(), false);
		}
		
		public void hideModuleViewPrompt(){
			if(mModuleViewPromptToast != null){
				mModuleViewPromptToast.hide();
				mModuleViewPromptToast = null;
			}
		}
		
		public void hideSDCardToast(){
			if(mSDCardChangeToast != null){
				mSDCardChangeToast.hide();
				mSDCardChangeToast = null;
			}
		}

		/**
		 * Opening the settings pop hides the control layer and stops swiping between modules;
		 * closing it brings both back. The thumb zoom controller is told the preview has focus
		 * only when the pop closes.
		 */
		@Override
		public void onSettingPopShow(boolean bShow) {
			if(!bShow){
				showControlerUI();
			}
			else{
				dismissControlerUI();
			}
			if(mController != null && mController.mThumbZoomControler != null ){
				mController.mThumbZoomControler.onPreviewFocusChanged(!bShow);
			}
			if(!Util.isCaptureIntent() && mActivity != null){
				mActivity.setSwipingEnabled(bShow ? false : true);//setting, no support sliding switch module
			}
		}
		
		/**
		 * The calibration overlay itself is drawn by the dual-camera preview renderer; the click
		 * is only logged here.
		 */
		@Override
		public void onVisionCalibrateClick() {
			LogExt.i(TAG, "onVisionCalibrateClick");
		}

		public void showControlerUI(){
			mControlerRootView.setVisibility(View.VISIBLE);
			mController.showCurrentModuleViewWidget(true);
			isControlerUiShow = true;
		}
		
		/**
		 * Besides hiding the layer, this removes all three prompt toasts so none stays over a
		 * hidden UI.
		 */
		public void dismissControlerUI(){
			isControlerUiShow = false;
			mControlerRootView.setVisibility(View.GONE);
			mController.showCurrentModuleViewWidget(false);
			hideCameraModePrompt();
			hideModuleViewPrompt();
			hideSDCardToast();
		}

	    /**
	     * Fits the preview to the full screen width and keeps its aspect ratio, treating the
	     * preview width as the long side. The view height is the screen width times the
	     * width-to-height ratio. For example, a 1920x1080 preview on a 1080-pixel-wide screen
	     * gives a 1080x1920 view. The result is stored in CameraPreviewRect for the other widgets.
	     */
	    private void setTransformMatrix()
	    {
	    	int mTextureViewWidth, mTextureViewHeight, mTextureViewLeftMargin, mTextureViewTopMargin, mTextureViewRightMargin, mTextureViewBottomMargin;
	    	
	        float widthRatio, heightRatio, ratio;
	        ratio = (float)mPreviewSizeWidth /(float)mPreviewSizeHeight;
	        mTextureViewWidth = UiUtil.getDefaultScreenWidth();
	        mTextureViewHeight = (int) (mTextureViewWidth* ratio);
			
	        // A 16:9 preview, such as 1920*9 == 1080*16 == 17280, fills the screen with no panel
	        // margins. Any other ratio reserves the top and bottom panel heights as margins.
	        if (mPreviewSizeWidth*9 == mPreviewSizeHeight*16) {
				mTextureViewTopMargin = 0;
				mTextureViewBottomMargin = 0;
	        }
	        else {
	        	mTextureViewTopMargin = UiUtil.getTopPanel();
	        	mTextureViewBottomMargin = UiUtil.getBottomPanel();
	        }
			mTextureViewLeftMargin = 0;
			mTextureViewRightMargin = 0;
			CameraPreviewRect.setPreviewRect(mTextureViewWidth, mTextureViewHeight, mTextureViewLeftMargin, mTextureViewTopMargin, mTextureViewRightMargin, mTextureViewBottomMargin);

	        // Scale factors are relative to the full screen, because the TextureView spans the
	        // screen. The width ratio is always 1, since the view width is the screen width. For
	        // example, a 1440 view height on a 2160-pixel screen gives a height ratio of about
	        // 0.67.
	        widthRatio = (float) mTextureViewWidth / UiUtil.getDefaultScreenWidth();
	        heightRatio = (float)mTextureViewHeight/UiUtil.getDefaultScreenHeight();

	        Matrix matrix = null;
	        matrix = mTextureView.getTransform(matrix); 
	        // Scaling about the screen centre keeps the preview centred. setScale replaces
	        // whatever the previous transform held.
	        matrix.setScale(widthRatio, heightRatio, UiUtil.getDefaultScreenWidth()/2f,UiUtil.getDefaultScreenHeight()/2f);
	        // A 4:3 preview, such as 1440*3 == 1080*4 == 4320, is also shifted vertically by the
	        // preview centre offset.
	        if (mPreviewSizeWidth*3 == mPreviewSizeHeight*4) {
				LogExt.e(TAG, "CameraPreviewRect  Center offse = "+UiUtil.getPreviewCenerOffset());
	            matrix.postTranslate(0,UiUtil.getPreviewCenerOffset());
	        } 
	        mTextureView.setTransform(matrix);
	    }
		
	     @Override
	     public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
	     	LogExt.e(TAG, "SurfaceTexture ready. width:" + width + ", height:" + height);
	        mSurfaceTexture = surface;
	     	if (mController != null) {
	     		mController.startPreviewPrepareByUI();
	     	}
	     }

	     @Override
	     public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
	             int height) {
		     LogExt.w(TAG, "onSurfaceTextureSizeChanged...");
	     }

	     @Override
	     public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
	     	 mSurfaceTexture = null;
	     	 LogExt.w(TAG, "SurfaceTexture destroyed");
	         return true;
	     }

	     @Override
	     public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	         // Invoked every time there's a new Camera preview frame
	     }
	     
	     public SurfaceTexture getSurfaceTexture(){
	    	return mSurfaceTexture;
	     }
	     
	     public View getControlerRootView(){
	    	return mControlerRootView;
	     }
	     
	     /**
	      * Stores the orientation, mapping -1 to 0, then rotates each rotatable widget that
	      * exists. Toasts and the exit button are null when not showing, so the loop skips them.
	      * The pop menu manager, if created, is rotated too.
	      */
	     public void setOrientation(int degree){
	    	 OrientationParam.setOrientation(degree == -1 ? 0 : degree);
	    	 Rotatable[] rotatables= {mTopPanel, mBottomPanel, mStatusPanel, mStatusPanelPro,
	    			 mLeftPanel, mManualFocusBar, mModePromptToast, mModuleViewPromptToast,
	    			 mEixtSnapModeButton, mSDCardChangeToast, mZoomRatioView};
	    	 for (Rotatable rotatable : rotatables) {
	    		 if (rotatable != null) {
	    			 rotatable.setOrientation(OrientationParam.getOrientation(), true);
	    		 }
	    	 }
	    	 
	    	 CameraPopMenuManager mgr = CameraPopMenuManager.getInstance();
	    	 if (mgr != null) {
	    		 mgr.setOrientation(OrientationParam.getOrientation(), true);
	    	 }
	     }
			
		@Override
		public void onShutterButtonFocus(boolean pressed, int buttonID) {
			if(mController != null){
				mController.shutterControlerButtonFocus(pressed, buttonID);
			}
			dismissPop(true);
		}

		@Override
		public void onShutterButtonClick(int buttonID) {
			if(mController != null){
				mController.shutterControlerButtonClick(buttonID);
			}
		}
		
		/**
		 * Enables or disables all shared controls together. Disabling also hides the exit button
		 * and stops mode swiping outside capture intents. The snapshot border is always hidden
		 * here, whatever bEnable is.
		 */
		public void enableCommonView(boolean bEnable){
			enableTopPanel(bEnable);
			enableLeftPanel(bEnable);
			enabBottomPanel(bEnable);
			showEixtSnapModeButton(bEnable);
			if(!Util.isCaptureIntent() && mActivity != null){
				mActivity.setSwipingEnabled(bEnable);
			}
			showBorderForSnapshot(false);
	        //for manual focus
	        ManualFocusBar mManualFocusBar = (ManualFocusBar)mControlerRootView.findViewById(R.id.c_manual_focus_bar);mManualFocusBar.setEnabled(bEnable);			
		}
		
		public void enableTopPanel(boolean bEnable){
			if(mTopPanel != null){
				mTopPanel.setEnabled(bEnable);
			}
		}
		
		public void enableLeftPanel(boolean bEnable){
			if(mLeftPanel != null){
				mLeftPanel.setEnabled(bEnable);
			}
		}
		
		/**
		 * Only the panel is checked for null here. The four helpers below call mBottomPanel
		 * directly and assume it exists.
		 */
		public void enabBottomPanel(boolean bEnable){
			if(mBottomPanel != null){
				enablePhotoShutterButton(bEnable);
				enableVideoShutterButton(bEnable);
				enableThumbnailButton(bEnable);
				enableSettingButton(bEnable);
			}
		}
		
		public void enablePhotoShutterButton(boolean bEnable){
			mBottomPanel.enablePhotoShutterButton(bEnable);
		}

        public void enableVideoShutterButton(boolean bEnable){
        	mBottomPanel.enableVideoShutterButton(bEnable);
        }
        
        public void enableThumbnailButton(boolean bEnable){
        	mBottomPanel.enableThumbnailButton(bEnable);
        }
        
        public void enableSettingButton(boolean bEnable){
        	mBottomPanel.enableSettingButton(bEnable);
        }
		
		public void enableEixtSnapModeButton(boolean bEnable){
			if(mEixtSnapModeButton != null){
				mEixtSnapModeButton.setEnabled(bEnable);
			}
		}
		
		public RotateTextButton getEixtSnapModeButton(){
			return mEixtSnapModeButton;
		}
		
		/**
		 * Unlike updateSnapModeButton, hiding here passes false, and the button object is kept so
		 * it can be shown again.
		 */
		public void showEixtSnapModeButton(boolean bEnable){
			if(bEnable){
				if(mEixtSnapModeButton != null){
					mEixtSnapModeButton.show();
				}
			}
			else{
				if(mEixtSnapModeButton != null){
					mEixtSnapModeButton.hide(false);
				}
			}
		}

		public void showShutterButton(boolean bShow){
			isShutterButtonShow = bShow;
			mBottomPanel.showShutterButton(bShow);
		}
		
		public void showVideoShutterButton(boolean bShow){
			mBottomPanel.showVideoShutterButton(bShow);
		}
		
		/**
		 * The pro panel follows the flag only in pro mode; in simple mode it stays as
		 * updateCameraModeUI left it. The left panel icons follow the flag in both modes.
		 */
		public void showProfessionalIcons(boolean bShow){
			int visibility = bShow ? View.VISIBLE : View.GONE;
			if(!isSimlpeModel && mStatusPanelPro != null) {
				mStatusPanelPro.setVisibility(visibility);
			}
			if(mLeftPanel != null){
				mLeftPanel.setAllIconsVisibility(bShow);
			}
		}

		public void setPhotoButtonImageResource(int resid){
			mBottomPanel.setPhotoButtonImageResource(resid);
		}
		
		public void setFlashImageResource(int resid){
			mTopPanel.setFlashImageResource(resid);
		} 
		
		public void updateThumbnailButton(Bitmap bitmap){
			mBottomPanel.updateThumbnailButton(bitmap);
		}
		
		public RotateImageView getThumbnailButtonView(){
			return mBottomPanel.getThumbnailButtonView();
		}
		
		/**
		 * The back key is consumed only when it closes an open pop menu, without effect. Otherwise
		 * false is returned so the activity handles it.
		 */
		public boolean pressControlerUIKeyDown(int keycode, KeyEvent event){
			if(keycode == KeyEvent.KEYCODE_BACK){
				if(dismissPop(false)){
					return true;
				}
			}
			return false;
		}
	     
		/**
		 * Destroys any pop menu first so no menu keeps entries from the old preferences. It then
		 * reloads the top and left panels and runs a full refresh with a null key list.
		 */
		public void reloadPreferences(){
			LogExt.e(TAG, "reloadPreferences ");
			CameraPopMenuManager manager = CameraPopMenuManager.getInstance();
		    if (manager != null) {
		    	manager.destroyPopMenu();
		    }
		    
		    mTopPanel.loadPreferences();
		    
		    mLeftPanel.loadPreferences();
		    
		    refreashUI(null);
		}
		
		/**
		 * A null list refreshes everything. Otherwise each keyed block runs only when its key is
		 * in the list; for example, a list holding only pref_camera_snapmode_key updates the exit
		 * button but not the camera mode UI. The panels' own updateUI calls always run, and the
		 * status panel receives the same list.
		 */
		public void refreashUI(ArrayList<String> listkeys){
			ListPreference pref = (ListPreference) SettingProvider.getListPreference("pref_video_rectype_key");
			LogExt.e(TAG, "refreashUI " + pref.isEnable());
			
			updatePopMenu();
			
			if(listkeys == null || (listkeys != null && listkeys.contains("pref_camera_mode_key"))){
				updateCameraModeUI();
			}
			
			if(listkeys == null || (listkeys != null && listkeys.contains("pref_camera_snapmode_key"))){
				updateSnapModeButton();
			}
			
			if(listkeys == null || (listkeys != null && listkeys.contains("pref_professional_show_key"))){
				// The professional show preference counts as on only for the exact value "on";
				// null or any other value hides the pro UI.
				String bshow = SettingProvider.getListPreferenceValue("pref_professional_show_key");
				if (bshow != null && "on".equals(bshow)) {
					showProUI(View.VISIBLE);
				}else{
					showProUI(View.GONE);
				}
				
				if(mTopPanel != null){
					mTopPanel.updateModeShortcutUI();
				}
			}
			
			if(mTopPanel != null){
				mTopPanel.updateUI();
			}
			
			if(mLeftPanel != null){
				mLeftPanel.updateUI();
			}
			
			if (mStatusPanel != null) {
				mStatusPanel.updateUI(listkeys);
			}
	
			// Null AE info is passed here. updateStatusPanelPro skips the update entirely in
			// simple mode.
			updateStatusPanelPro(null);
		}
		
		public void updateStatusPanelPro(String[] aeInfos){
			if(mStatusPanelPro != null && !isSimlpeModel){
				mStatusPanelPro.updateUI(aeInfos);
			}
		}
		
		public void updatePopMenu(){
			CameraPopMenuManager popManager = CameraPopMenuManager.getInstance();
			if(popManager != null  && popManager.hasPopMenuShowing()){
				popManager.updatePopMenu();//update pop menu
			}
		}
		
		/**
		 * In simple mode the pro parts stay hidden whatever nMode is, while the plain status panel
		 * always follows nMode. Hiding also closes any open pop menu.
		 */
		public void showProUI(int nMode){//nMode = View.VISIBLE || nMode = View.GONE
			LogExt.e(TAG, "showProUI ");
			mLeftPanel.setProVisibility( isSimlpeModel ? View.GONE : nMode);
			mStatusPanelPro.setVisibility( isSimlpeModel ? View.GONE : nMode);
			mStatusPanel.setVisibility(nMode);
			if(nMode == View.GONE){
				dismissPop(true);
			}
		}	
		
		public void destroy(){
			LogExt.e(TAG, "destroy ");
			if(CameraPopMenuManager.getInstance() != null){
				CameraPopMenuManager.getInstance().destroyPopManager();
			}
		}
		
		/**
		 * Returns true only if a pop menu was showing and was dismissed. The back key and single
		 * tap handlers use this to decide whether the event was used up. bEffect is passed to the
		 * manager unchanged.
		 */
		public boolean  dismissPop(boolean bEffect){
			boolean bPop = false;
			LogExt.e(TAG, "dismissPop ");
			CameraPopMenuManager popManager = CameraPopMenuManager.getInstance();
			if(popManager != null  && popManager.hasPopMenuShowing()){
				popManager.dismissPopMenu(bEffect, true);
				bPop = true;
			}
			return bPop;
		}

		/**
		 * Performs the same show and hide steps as showControlerUI and dismissControlerUI but
		 * leaves isControlerUiShow as it is. The pop menu is closed in both cases.
		 */
		public void onPreviewFocusChanged(boolean previewFocused){
			if (previewFocused) {
				mControlerRootView.setVisibility(View.VISIBLE);
				mController.showCurrentModuleViewWidget(true);
			} else {
				mControlerRootView.setVisibility(View.GONE);
				mController.showCurrentModuleViewWidget(false);
				hideCameraModePrompt();
				hideModuleViewPrompt();
				hideSDCardToast();
			}
			
			dismissPop(true);
		}
		
		public boolean arePreviewControlsVisible() {
		    return mControlerRootView.getVisibility() == View.VISIBLE;
		}
		
		/**
		 * Call this with the new preview size before tap focus, composition lines or the border
		 * are used, because they read the CameraPreviewRect values computed here. The transform
		 * runs first, then the panel backgrounds, composition line and border all read the fresh
		 * rect.
		 */
		public void resizeForPreviewAspectRatio(int width, int height){
        	mPreviewSizeWidth = width;
        	mPreviewSizeHeight = height;
        	
        	setTransformMatrix();
 
        	if (mTopPanel != null) {
        		mTopPanel.setTopPanelBg(CameraPreviewRect.getMarginLeft(),CameraPreviewRect.getMarginTop());
        	}
        	
        	if (mBottomPanel != null) {
        		mBottomPanel.setBottomPanelBg(CameraPreviewRect.getMarginLeft(),CameraPreviewRect.getMarginBottom());
        	}

			updateCompositionLine();
			
        	updateBorderForSnapshot();
        	
        	LogExt.w(TAG, "switchCamera resizeForPreviewAspectRatio...");
        }
		
		/**
		 * Does nothing until a preview rect with nonzero size exists. The value composition maps
		 * to line type 0 and goldenspiral to 1. Anything else, including null, maps to -1 and
		 * hides the view. The left margin is used for both sides, matching the equal side margins
		 * that setTransformMatrix produces.
		 */
		public void updateCompositionLine(){
			if(CameraPreviewRect.getPreviewWidth() == 0 || CameraPreviewRect.getPreviewHeight() == 0){
				return;
			}
			String type = SettingProvider.getListPreferenceValue("pref_camera_compositionline_key");
			mCompositionline.setLayout(CameraPreviewRect.getMarginLeft(),
						 		                    		 CameraPreviewRect.getMarginTop(),
						 		                    		 CameraPreviewRect.getMarginLeft(),
						 		                    		 CameraPreviewRect.getMarginBottom());
			if (type != null && "composition".equals(type)) {
				mCompositionline.setLineType(0);
				mCompositionline.setVisibility(View.VISIBLE);
			} else if (type != null && "goldenspiral".equals(type)) {
				mCompositionline.setLineType(1);
				mCompositionline.setVisibility(View.VISIBLE);
			} else {
				mCompositionline.setLineType(-1);
				mCompositionline.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Runs the gradienter only when its preference is exactly on and the camera is in pro
		 * mode; otherwise it is paused.
		 */
		public void updateGradienter(){
			String gradienter = SettingProvider.getListPreferenceValue("pref_camera_gradienter_key");
			LogExt.i(TAG, "gradienter="+gradienter);

			if (mGradienterLayout != null) {
				if (gradienter != null && "on".equals(gradienter) && !isSimlpeModel) {
					mGradienterLayout.resume();
				} else {
					mGradienterLayout.pause();
				}
			}
		}
		
		/**
		 * Restores the layer and shutter if they were hidden. It then picks the shutter image: the
		 * video image when Util.isVideoAttach() is true, and the camera image otherwise.
		 */
		public void resume(){
			if(!isControlerUiShow){
				showControlerUI();
			}
			if(!isShutterButtonShow){
				showShutterButton(true);
			}
			if (!Util.isVideoAttach()) {
				mBottomPanel.setPhotoButtonImageResource(R.drawable.ic_bg_camera);
			} else {
				mBottomPanel.setPhotoButtonImageResource(R.drawable.ic_bg_video);
			}
		}
		
		/**
		 * Closes every temporary element: the pop menu, the three prompt toasts, the gradienter
		 * and the snapshot border.
		 */
		public void pause(){
			dismissPop(true);
			hideCameraModePrompt();
			hideModuleViewPrompt();
			hideSDCardToast();
			if (mGradienterLayout != null) {
				mGradienterLayout.pause();
			}
			if(mBorder != null){
				mBorder.setVisibility(View.INVISIBLE);
			}
		}
		
		/**
		 * Returns the view's laid-out size, not the camera preview size held in mPreviewSizeWidth
		 * and mPreviewSizeHeight; it is 0 before layout.
		 */
		public int getPreviewWidth(){
			return mTextureView.getWidth();
		}
		
		public int getPreviewHeight(){
			return mTextureView.getHeight();
		}
		
		public RatioRotateImageView getZoomRatioView(){
			return mZoomRatioView;
		}
		
		public RatioRotateImageView getZoomLargestView(){
			return mZoomLargestView;
		}
		
		public RatioRotateImageView getZoomSmallestView(){
			return mZoomSmallestView;
		}
		
		public SmallAdvancedFilter getSmallAdvancedFilter(){
			return mAdvancedFilter;
		}
		
		public TsAdvancedFilterGLView getAdvanceFilterPreview(){
			return mAdvanceFilterPreview;
		}
		
		public ImageView getAdvanceFilterMoviedColorImageView(){
			return mAdvanceFilterMoviedColorImageView;
		}
		
		public ImageView getAdvanceFilterDreamLandCircleImageView(){
			return mAdvanceFilterDreamLandCircleImageView;
		}
		
		public DreamLandUIInfo getAdvanceFilterDreamLandUIInfo(){
			return mDreamLandUIInfo;
		}
		
		/**
		 * Every touch goes to thumb zoom first. The colour overlay gets raw screen coordinates
		 * only when the filter is supported, which is also the only case where mMoviedColorUIInfo
		 * is created.
		 */
		public void onTouchEvent(MotionEvent e){
			if(mController != null && mController.mThumbZoomControler != null){
				mController.mThumbZoomControler.thumbZoomProcess(e);
		    }
			if(AdapterSingleton.getInstance().isSupportAdvancedFilter()){
				mMoviedColorUIInfo.onTouchEvent(e.getRawX(), e.getRawY());
			}
			
		}
		
	    /**
	     * Returns true when the tap passes the pop menu and preview-bounds checks and focus
	     * handling is reached; it returns false when the tap is dropped.
	     */
	    public boolean onSingleTapUp(float x, float y)
	    {
	    	boolean mIsFocused  = false;
			LogExt.w(TAG, "receive onSingleTapUp");

		    if(mTextureView == null)
			{
				return mIsFocused;
				
			}
			// A tap that closes a pop menu is used up and does not trigger focus.
			if(dismissPop(false)){
				LogExt.w(TAG, "onSingleTapUp dismissPopMenu return");
				return mIsFocused;
			}
					
			// Rounds to the nearest pixel for non-negative coordinates, so 10.4 becomes 10 and
			// 10.6 becomes 11.
			int xx = (int)(x + 0.5f);
			int yy = (int)(y + 0.5f);

			// skip touch event if not inside the preview rect
			{
		    	// Taps outside the preview rect are ignored. The right limit subtracts the left
		    	// margin and the bottom limit subtracts the top margin. For example, with a top
		    	// margin of 150 on a 2160-high view, y must lie in [150, 2010).
		    	if( !(xx >= CameraPreviewRect.getMarginLeft() && xx< (mTextureView.getWidth()-CameraPreviewRect.getMarginLeft())) )
		    	{
		    		return mIsFocused;
		    	}
				
				if(!(yy >= CameraPreviewRect.getMarginTop() && yy< (mTextureView.getHeight()-CameraPreviewRect.getMarginTop())) )
				{
		    		return mIsFocused;
				}
			}
					
			if(mController != null && mController.mCameraManager != null){
				// The rounded view coordinates are passed along with the left and top margins of
				// the preview rect.
				mController.mCameraManager.onSingleTapUp(xx, yy, CameraPreviewRect.getMarginLeft(), CameraPreviewRect.getMarginTop());
				long  cur = System.currentTimeMillis();
				LogExt.w(TAG, "fx: 111 onSingleTapUp: end_cur ="+cur);
			}
			mIsFocused = true;

			return mIsFocused;
		}
		
		/**
		 * Fits the snapshot border to the preview rect, with the right margin reusing the left
		 * one.
		 */
		private void updateBorderForSnapshot(){
			RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams)mBorder.getLayoutParams();
			rllp.leftMargin = CameraPreviewRect.getMarginLeft();
			rllp.rightMargin = CameraPreviewRect.getMarginLeft();
			rllp.topMargin = CameraPreviewRect.getMarginTop();
			rllp.bottomMargin = CameraPreviewRect.getMarginBottom();
			mBorder.setLayoutParams(rllp);
		}
		
		/**
		 * INVISIBLE rather than GONE keeps the border's layout in place while it is hidden.
		 */
		public void showBorderForSnapshot(boolean bShow){
			mBorder.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
		}

		public void setExposure(int realExposureValue){
			if(mStatusPanelPro != null){
				mStatusPanelPro.setExposure(realExposureValue);
			}
		}
		
		public void setPhotoExclusiveVisibility(int visibility){
			if(mStatusPanel != null){
				mStatusPanel.setPhotoExclusiveVisibility(visibility);
			}
		}

		@Override
		public void onFilterSetting(boolean cancel) {
			if(mStatusPanel != null){
				if (!cancel) {
					mStatusPanel.setVisibility(View.VISIBLE);
				}else{
					mStatusPanel.setVisibility(View.GONE);
				}
			}
		}
		
}
