/*
 * Builds a rotatable text alert with an optional title, an optional message and up to two buttons,
 * each of which runs its action and then dismisses the dialog. The constructor settles the layout
 * ID, inflates the shared frame through the base class and then sets up the views. This order
 * makes sure the views exist before initDialog touches them.
 */
package com.talletia.camera.ui.rotatedialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.camera.R;

class AlertDialog extends RotateDialog {
    private TextView mTitle, mContentText;
    private View mButtonLayout, mContentLayout;
    private Button mButton1, mButton2;
    private View mButtonGap;
    private View mTitleLayout;

    protected AlertDialog(Activity activity, View rootView, int resourceID,
            String title, String msg, String button1Text,
            Runnable button1Action, String button2Text, Runnable button2Action) {
        super(activity, rootView, resourceID);
        // An ID of zero or below falls back to the built-in text alert layout. This must happen
        // before inflation reads mLayoutResourceID.
        if (mLayoutResourceID <= 0) {
            mLayoutResourceID = R.layout.c_rotate_dialog_alert;
        }
        inflateDialogLayout();
        initDialog(title, msg, button1Text, button1Action, button2Text,
                button2Action);
    }

    @Override
    protected void inflateDialogLayout() {
        // Runs the base inflation first so that mDialogRootLayout exists, since every view here is
        // looked up inside it.
        super.inflateDialogLayout();
        mTitleLayout = mDialogRootLayout
                .findViewById(R.id.rotate_dialog_title_layout);
        mTitle = (TextView) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_title);
        // This cast throws ClassCastException if the layout's content container is not a
        // LinearLayout.
        mContentLayout = (LinearLayout) mDialogRootLayout
                .findViewById(R.id.c_dialog_content_layout);
        mContentText = (TextView) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_content_text);
        mButtonLayout = mDialogRootLayout
                .findViewById(R.id.rotate_dialog_button_layout);
        mButton1 = (Button) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_button1);
        mButton2 = (Button) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_button2);
        mButtonGap = mDialogRootLayout
                .findViewById(R.id.rotate_dialog_button_gap);
    }

    /**
     * Each part is made VISIBLE only when its text is non-null; otherwise it keeps the layout's
     * own visibility. The button bar shows if either button has text.
     */
    private void initDialog(String title, String msg, String button1Text,
            final Runnable button1Action, String button2Text,
            final Runnable button2Action) {
        if (title != null) {
            mTitle.setText(title);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        if (msg != null) {
            mContentText.setText(msg);
            mContentLayout.setVisibility(View.VISIBLE);
        }
        if (button1Text != null) {
            mButton1.setText(button1Text);
            mButton1.setContentDescription(button1Text);
            mButton1.setVisibility(View.VISIBLE);
            mButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null action is allowed, and the click then only dismisses. The action runs
                    // before dismissDialog, so the dialog is still attached while it runs.
                    if (button1Action != null) {
                        button1Action.run();
                    }
                    dismissDialog();
                }
            });
            mButtonLayout.setVisibility(View.VISIBLE);
        }
        if (button2Text != null) {
            mButton2.setText(button2Text);
            mButton2.setContentDescription(button2Text);
            mButton2.setVisibility(View.VISIBLE);
            mButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (button2Action != null) {
                        button2Action.run();
                    }
                    dismissDialog();
                }
            });
            mButtonLayout.setVisibility(View.VISIBLE);
        }
        // The gap shows when both texts are non-null and is hidden when one or none is set. For
        // example, button 2 alone gives a single button with no gap.
        if (button2Text != null && button1Text != null) {
            mButtonGap.setVisibility(View.VISIBLE);
        } else {
            mButtonGap.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        super.setOrientation(orientation, animation);
    }
}
