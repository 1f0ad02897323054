/*
 * Text button over the preview that leaves a snap mode. Like RotateTextToast it is no View
 * itself: it inflates c_rotate_text_button (root rotate_toast_button, a RotateLinearLayout
 * holding the TextView message) into the given root, above the bottom panel at 0 and 180 and at
 * the right or left edge at 90 and 270. hide(true) also takes it out of the root.
 */
package com.talletia.camera.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;

public class RotateTextButton implements Rotatable {
    private static final String TAG = "CAM_RotateTextButton";

    public interface RotateTextButtonClickListener {
        void rotateTextButtonClickCallBack();
    }

    private ViewGroup mLayoutRoot;
    private RotateLinearLayout mButton;
    private TextView mTextView;
    private RotateTextButtonClickListener mListener;
    private int mOrientation = -1;
    private final int mMargin;

    public RotateTextButton(CameraActivity activity, ViewGroup root, String text, int orientation) {
        mLayoutRoot = root;
        mMargin = UiUtil.dpToPixel(10);
        mButton = (RotateLinearLayout) activity.getLayoutInflater().inflate(R.layout.c_rotate_text_button, root, false);
        mTextView = (TextView) mButton.findViewById(R.id.message);
        mTextView.setText(text);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogExt.i(TAG, "onClick");
                mListener.rotateTextButtonClickCallBack();
            }
        });
        mButton.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(orientation, false);
    }

    public void setRotateTextButtonClickListener(RotateTextButtonClickListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mButton.getParent() == null) {
            mLayoutRoot.addView(mButton);
        }
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button; with remove it is also taken out of the root.
     */
    public void hide(boolean remove) {
        mButton.setVisibility(View.GONE);
        if (remove && mButton.getParent() != null) {
            mLayoutRoot.removeView(mButton);
        }
    }

    public void setEnabled(boolean enabled) {
        mButton.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        orientation = orientation % 360;
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        mButton.setOrientation(orientation, animation);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mButton.getLayoutParams();
        switch (orientation) {
        case 90:
            param.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            param.setMargins(0, 0, mMargin, 0);
            break;
        case 270:
            param.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            param.setMargins(mMargin, 0, 0, 0);
            break;
        default:
            param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            param.setMargins(0, 0, 0, UiUtil.getBottomPanel() + mMargin);
            break;
        }
        mButton.setLayoutParams(param);
    }
}
