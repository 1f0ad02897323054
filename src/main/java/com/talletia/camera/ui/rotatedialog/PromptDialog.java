/*
 * Shows a rotatable prompt with an optional title, image, message and checkbox, plus an OK button
 * wired to a caller-supplied listener. The constructor stores every argument in fields before
 * inflating, because initDialog reads them from there. When both checkbox text and a preference
 * key are given, each click on the checkbox writes a boolean to the app's shared preferences.
 */
package com.talletia.camera.ui.rotatedialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talletia.camera.R;

class PromptDialog extends RotateDialog {
    private ScrollView mPromptDialogLayout;
    private ImageView mPromptDialogImage;
    private TextView mPromptDialogText;
    private CheckBox mPromptDialogCheck;
    private LinearLayout mPromptDialogTitleLayout;
    private TextView mPromptDialogTitle;
    private LinearLayout mPromptDialogButtonLayout;
    private Button mPromptDialogButtonOK;
    private String mTitle;
    private int mImageID;
    private String mMsg;
    private String mCheckText;
    private String mPreferenceKey;
    /**
     * Attached to the OK button as given. This class does not dismiss the dialog on OK, so any
     * closing is left to the listener or to whoever holds the dialog.
     */
    private View.OnClickListener mListener;

    protected PromptDialog(Activity activity, View rootView, int resourceID,
            String title, int imageID, String msg, String checkText,
            String preferenceKey, View.OnClickListener listener) {
        super(activity, rootView, resourceID);
        // An ID of zero or below falls back to the default prompt layout before inflation reads
        // it.
        if (mLayoutResourceID <= 0) {
            mLayoutResourceID = R.layout.c_rotate_dialog_prompt;
        }
        mTitle = title;
        mImageID = imageID;
        mMsg = msg;
        mCheckText = checkText;
        mPreferenceKey = preferenceKey;
        mListener = listener;
        inflateDialogLayout();
        initDialog();
    }

    @Override
    protected void inflateDialogLayout() {
        super.inflateDialogLayout();
        // The image, text and checkbox are looked up inside the scroll view, and the title and OK
        // button inside their own layouts. Each container must hold those IDs, or the lookup
        // returns null.
        mPromptDialogLayout = (ScrollView) mDialogRootLayout
                .findViewById(R.id.c_prompt_dialog_content);
        mPromptDialogImage = (ImageView) mPromptDialogLayout
                .findViewById(R.id.c_prompt_dialog_image);
        mPromptDialogText = (TextView) mPromptDialogLayout
                .findViewById(R.id.c_prompt_dialog_prompt);
        mPromptDialogCheck = (CheckBox) mPromptDialogLayout
                .findViewById(R.id.c_prompt_dialog_checkbox);
        mPromptDialogTitleLayout = (LinearLayout) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_title_layout);
        mPromptDialogTitle = (TextView) mPromptDialogTitleLayout
                .findViewById(R.id.rotate_dialog_title);
        mPromptDialogButtonLayout = (LinearLayout) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_button_layout);
        mPromptDialogButtonOK = (Button) mPromptDialogButtonLayout
                .findViewById(R.id.rotate_dialog_button_ok);
    }

    private void initDialog() {
        mPromptDialogLayout.setVisibility(View.VISIBLE);
        // An image ID of 0 means no image. Any other value is set as the image resource and shown.
        if (mImageID != 0) {
            mPromptDialogImage.setImageResource(mImageID);
            mPromptDialogImage.setVisibility(View.VISIBLE);
        }
        if (mMsg != null) {
            mPromptDialogText.setText(mMsg);
            mPromptDialogText.setVisibility(View.VISIBLE);
        }
        if (mTitle != null) {
            mPromptDialogTitle.setText(mTitle);
            mPromptDialogTitle.setVisibility(View.VISIBLE);
        }
        if (mCheckText != null) {
            mPromptDialogCheck.setText(mCheckText);
            mPromptDialogCheck.setVisibility(View.VISIBLE);
            // Without a preference key the checkbox is still shown, but clicking it stores
            // nothing.
            if (mPreferenceKey != null) {
                mPromptDialogCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the inverse of the checkbox state under the preference key
                        SharedPreferences sp = mActivity.getSharedPreferences(
                                "camera_sharedpreferences", 0);
                        // Mode 0 is Context.MODE_PRIVATE, and apply() writes in the background.
                        // For example, ticking the box stores false under the key.
                        sp.edit()
                                .putBoolean(mPreferenceKey,
                                        !((CheckBox) v).isChecked()).apply();
                    }
                });
            }
        }
        mPromptDialogButtonOK.setText(R.string.ok);
        mPromptDialogButtonOK.setOnClickListener(mListener);

    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Landscape orientations are shown upright
        if (orientation == 90 || orientation == 270) {
            // 180 and any other value pass through unchanged. The value goes straight to the
            // rotate layout without calling the base setOrientation.
            orientation = 0;
        }
        mRotateDialog.setOrientation(orientation, animation);

    }
}
