/*
 * Feeds camera preview frames to native code that renders small thumbnails of each advanced
 * filter, and shows the results in the filter menu. Frames enter through
 * setSmallAdvanceFilterDate, are queued on a TsAdvancedProcesser as doEffect jobs, and return
 * through onReceiveBuffer, which builds a Bitmap and posts the UI update to the handler. The same
 * entry point also positions the colour-pen and circle overlays for filter types 323 and 325. The
 * constructor initialises the native side and registers this object as its listener before any
 * frame is processed.
 */
package com.ixtanex.advancedfilter;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talletia.camera.adapter.AdapterSingleton;
import com.talletia.camera.maincontroler.ControlerUI;
import com.talletia.camera.util.data.AdvancedFilterBitmap;
import com.talletia.camera.util.data.Id;

public class SmallAdvancedFilter implements TsAdvancedFilterNative.OnReceiveBufferListener {
    private static final String TAG = "CAM_SmallAdvancedFilter";
    private ControlerUI mContext;
    private TsAdvancedProcesser mProcesser;
    /**
     * Counts menu refreshes; onReceiveBuffer stops refreshing after 50.
     */
    private int mFirstTime = 0;
	public static final int HORIZONTAL_ONE_SCREEN_FILTE_RNUMBER = 4;
	public static final int VERTICAL_ONE_SCREEN_FILTE_RNUMBER = 7;
    private int imgW, imgH;
    private boolean isReleaseEffectRes;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; onReceiveBuffer uses it only for post.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
        
    };

    public SmallAdvancedFilter(ControlerUI context) {
        TsAdvancedFilterNative.init();
        TsAdvancedFilterNative.setOnReceiveBufferListener(this);
        mContext = context;
        initEffectThread();
    }

    public void setSmallAdvanceFilterDate(byte[] data, Camera.Size size) {
        // Nothing is processed while the popup menu status is false.
        if (true == AdvancedFilterBitmap.getPopMenuStatus()) {
            setPreviewData(data, size.width, size.height);

            setMoviedColorPenInitPosition(data,size);

            seDreamLandCircleInitPosition();
        }
    }

    public void seDreamLandCircleInitPosition () {

        ImageView mAdvanceFilterDreamLandCircleImageView = mContext.getAdvanceFilterDreamLandCircleImageView();

        // Initialises the circle to the preview size while the dreamland status is false; the type
        // check below still hides it for any type other than 325.
        if (AdvancedFilterBitmap.getAdvancedFilterDreamlandStatus() == false ) {
            mContext.getAdvanceFilterDreamLandUIInfo().initialize(mContext.getPreviewWidth(),mContext.getPreviewHeight());
            mAdvanceFilterDreamLandCircleImageView.setVisibility(View.VISIBLE);
        }

        if ( AdvancedFilterBitmap.getAdvancedFilterType() != 325) {
            mAdvanceFilterDreamLandCircleImageView.setVisibility(View.GONE);
        }
    }
    
    public void setMoviedColorPenInitPosition (byte[] data, Camera.Size size) {

        ImageView mAdvanceFilterMoviedColorImageView = mContext.getAdvanceFilterMoviedColorImageView();

        // Centered only when not already visible, so a position the user set by touch survives
        // later frames. Example: a preview width of 720 and a marker width of 80 give a left
        // margin of 320.
        if (AdvancedFilterBitmap.getAdvancedFilterType() == 323
                && mAdvanceFilterMoviedColorImageView.getVisibility() != View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdvanceFilterMoviedColorImageView.getLayoutParams();

            layoutParams.leftMargin = mContext.getPreviewWidth()/2-layoutParams.width/2;
            layoutParams.topMargin = mContext.getPreviewHeight()/2-layoutParams.height/2;
            mAdvanceFilterMoviedColorImageView.setLayoutParams(layoutParams);
            mAdvanceFilterMoviedColorImageView.setVisibility(View.VISIBLE);
        }

        if ( AdvancedFilterBitmap.getAdvancedFilterType() != 323) {
            mAdvanceFilterMoviedColorImageView.setVisibility(View.GONE);
        }
    }

    private void initEffectThread() {
        // Guards against starting a second processor.
        if (mProcesser == null) {
            mProcesser = new TsAdvancedProcesser();
            mProcesser.startProcess();
        }
    }

    public void setPreviewData(final byte[] data, final int w, final int h) {
        if (data != null) {
            mProcesser.pushQueue(new Runnable() {
                @Override
                public void run() {
                    // The release runs inside the queued job, so it happens on the processor's
                    // queue before this frame's effect, once each time the flag is set.
                    if (isReleaseEffectRes) {
                        isReleaseEffectRes = false;
                        TsAdvancedFilterNative.releaseEffectRes();
                    }
                    int rotation;
                    // Camera id 0 gets 90 degrees, any other id gets 270.
                    if(Id.getCameraId() == 0){
                        rotation = 90;
                    }else{
                        rotation = 270;
                    }
			// Thumbnails are always requested at 240 by 240, whatever the preview size.
			imgW = 240;
			imgH = 240;
                    TsAdvancedFilterNative.doEffect(data, w, h, imgW,
                            imgH, rotation,
                            new int[] {
                                    -1,
                                    22,
                                    101,
                                    318,
                                    323,
                                    324,
                                    325,
                                    });
                }
            });
        }
    }

    @Override
    public void onReceiveBuffer(int index, final int[] pixels, final int width, final int height) {
        // Null pixels and negative indexes are ignored. The Bitmap is built on the calling thread;
        // only the view updates go through the handler.
        if (pixels != null && index >= 0) {
            final Bitmap bmp = Bitmap.createBitmap(pixels, width, height,
                    Bitmap.Config.ARGB_8888);
            final ImageView imgV = AdvancedFilterBitmap.getAdvancedFilterImageView(index);

            final int indextemp = index;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int onescreenFilterNumber = HORIZONTAL_ONE_SCREEN_FILTE_RNUMBER;
                    AdvancedFilterBitmap.setAdvancedFilterBitmap(indextemp,bmp);

                    if (true == AdvancedFilterBitmap.getPopMenuStatus()) {
                        if (mFirstTime < 50)
                        {
                            mContext.updatePopMenu();
                            mFirstTime++;
                        }

                        if(AdapterSingleton.getInstance().isSupportFilterSettingRow()){
                            onescreenFilterNumber = HORIZONTAL_ONE_SCREEN_FILTE_RNUMBER;
                        }else {
                            onescreenFilterNumber = VERTICAL_ONE_SCREEN_FILTE_RNUMBER;
                        }

                        // Only thumbnails inside the visible window are pushed to their views:
                        // with current position 3 and a count of 4, indexes 3 through 7 are
                        // updated, while every bitmap is still stored above.
                        if ((AdvancedFilterBitmap.getAdvancedFilterCurrentPosition() + onescreenFilterNumber) >= indextemp &&
                                AdvancedFilterBitmap.getAdvancedFilterCurrentPosition() <= indextemp) {
                            if (imgV != null)
                                imgV.setImageBitmap(bmp);
                        }
                    }
                }
            });
        }

    }

}
