/*
 * Draws the current advanced filter over the camera preview through a TsAdvancedFilterNativeRender
 * on an OpenGL ES 2.0 context. Each preview frame enters through setAdvanceFilterPreviewDate,
 * which hides the view for type -1 and otherwise passes size, effect type and data to the renderer
 * in that order, so the renderer has the size and type before the frame arrives.
 */
package com.ixtanex.advancedfilter;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.talletia.camera.util.data.AdvancedFilterBitmap;

public class TsAdvancedFilterGLView extends GLSurfaceView {
    private static final String TAG = "CAM_TsAdvancedFilterGLView";
    private Context mContext;
    private TsAdvancedFilterNativeRender mRender;

    public TsAdvancedFilterGLView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public TsAdvancedFilterGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public void setAdvanceFilterPreviewDate(byte[] data, Camera.Size size) {
        if(AdvancedFilterBitmap.getAdvancedFilterType() == -1){
            setVisibility(GLSurfaceView.INVISIBLE);
        }else {
            setVisibility(GLSurfaceView.VISIBLE);
            setPreviewSize(size);
            setEffectType(AdvancedFilterBitmap.getAdvancedFilterType());
            setPreviewData(data);
        }
    }

    private void init(Context context) {
        // The client version must be set before setRenderer for the ES 2.0 context to be created.
        setEGLContextClientVersion(2);
        mRender = new TsAdvancedFilterNativeRender(context);
        setRenderer(mRender);

        // Render only when new preview data arrives.
        setZOrderMediaOverlay(true);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setPreviewSize(Camera.Size size) {
        if (mRender != null && size != null) {
            mRender.setPictureSize(size.width, size.height);
        }
    }

    public boolean setEffectType(int type) {
        if (mRender != null) {
            mRender.setEffectType(type);
        }
        return true;
    }

    public void setPreviewData(byte[] data) {
        if (mRender != null) {
            // A frame is redrawn only when the renderer accepts the data.
            if(mRender.setPreviewData(data))
                requestRender();
        }
    }
}
