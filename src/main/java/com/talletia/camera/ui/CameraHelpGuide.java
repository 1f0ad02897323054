/*
 * Builds a guide view whose whole content is one layout resource, inflated once during
 * construction.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.view.LayoutInflater;

import com.talletia.camera.R;

public class CameraHelpGuide extends GuideView {

	private static final int GUIDE_LAYOUT_ID = R.layout.c_voice_help_guide;
	
	public CameraHelpGuide(Context context, GuideViewCallback callback) {
		super(context, callback);
		initView();
		
	}
	
	@Override
	protected void initView(){
		
		// With attachToRoot true, the inflated views become children of this guide rather than a
		// detached tree.
		LayoutInflater.from(mContext)
				.inflate(GUIDE_LAYOUT_ID, this, true);
	}

}
