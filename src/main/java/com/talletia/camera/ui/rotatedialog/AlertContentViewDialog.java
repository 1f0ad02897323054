/*
 * Builds a rotatable alert whose body is a caller-supplied view placed in a frame, with an
 * optional title and up to two text buttons. The constructor picks a layout, inflates the shared
 * dialog frame through the base class, and then fills in the title, body and buttons. Each button
 * runs its action and then dismisses the dialog.
 */
package com.talletia.camera.ui.rotatedialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.camera.R;

class AlertContentViewDialog extends RotateDialog {
    private TextView mTitle;
    /**
     * Protected so the video subclass can resize this frame when the orientation changes.
     */
    protected FrameLayout mContentView;

    private View mButtonLayout;
    private Button mButton1, mButton2;
    private View mButtonGap;
    private View mTitleLayout;

    protected AlertContentViewDialog(Activity activity, View rootView,
            View listView, int resourceID, String title, String button1Text,
            Runnable button1Action, String button2Text, Runnable button2Action) {
        super(activity, rootView, resourceID);
        // A resource ID of zero or below selects the default layout. It must be chosen before
        // inflateDialogLayout, because that method inflates mLayoutResourceID into the rotating
        // frame.
        if (mLayoutResourceID <= 0) {
            mLayoutResourceID = R.layout.c_rotate_dialog_alert_content_view;
        }
        inflateDialogLayout();
        initDialog(title, listView, button1Text, button1Action, button2Text,
                button2Action);
    }

    @Override
    protected void inflateDialogLayout() {
        // The base call must come first, because it creates mDialogRootLayout, and every lookup
        // below searches that view.
        super.inflateDialogLayout();
        mTitleLayout = mDialogRootLayout
                .findViewById(R.id.rotate_dialog_title_layout);
        mTitle = (TextView) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_title);
        mContentView = (FrameLayout) mDialogRootLayout
                .findViewById(R.id.rotate_dialog_content_view);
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
     * Only non-null values make a part VISIBLE. A null title, body or button text leaves that part
     * in whatever visibility the layout gives it. The button bar shows if at least one button has
     * text.
     */
    protected void initDialog(String title, View listView, String button1Text,
            final Runnable button1Action, String button2Text,
            final Runnable button2Action) {
        if (title != null) {
            mTitle.setText(title);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            mContentView.addView(listView);
        }

        if (button1Text != null) {
            mButton1.setText(button1Text);
            mButton1.setContentDescription(button1Text);
            mButton1.setVisibility(View.VISIBLE);
            mButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action may be null, and the click then only dismisses the dialog. When
                    // there is an action, it always runs before the dismiss.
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
        // The gap between the buttons shows only when both are present. For example, text for
        // button 1 alone gives one button and no gap.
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
