/*
 * RelativeLayout that, once inflation finishes, replaces its layout height with the value from
 * UiUtil.getBottomPanel(), so the panel's height is set in code rather than taken from XML.
 */
package com.talletia.camera.filmStripView.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talletia.camera.util.UiUtil;

public class FilmStripBottomPanel extends RelativeLayout {
    private final String TAG = "CAM_FilmStripBottomPanel";

    public FilmStripBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        final LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.height = UiUtil.getBottomPanel();
        setLayoutParams(lp);
    }
}
