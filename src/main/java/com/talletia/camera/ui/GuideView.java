/*
 * Base of the help-guide overlays: a full-screen frame that the subclass fills in initView.
 */
package com.talletia.camera.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class GuideView extends FrameLayout {
    protected Context mContext;

    public GuideView(Context context, GuideViewCallback callback) {
        super(context);
        mContext = context;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract void initView();
}
