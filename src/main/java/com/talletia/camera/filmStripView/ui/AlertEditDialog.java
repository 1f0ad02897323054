/*
 * Shows a dialog with an optional title, an editable text field and up to two buttons, all taken
 * from constructor strings. onCreate sets the layout, then inflateDialogLayout finds the views and
 * initDialog fills them, so only parts with a non-null string are filled and shown. The first
 * button hands the typed text and the dialog to the listener, which decides whether to close it;
 * the second notifies the listener and always dismisses.
 */
package com.talletia.camera.filmStripView.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.camera.R;

public class AlertEditDialog extends Dialog {
    public AlertEditDialog(Context context, String title, String edit,
                           String button1_text, String button2_text,
                           AlertEditDialogListerner listerner) {
        super(context, R.style.edit_dialog);
        mDialogTitle = title;
        mDialogMsg = edit;
        mDialogButton1Text = button1_text;
        mDialogButton2Text = button2_text;
        mListerner = listerner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inflateDialogLayout, or its findViewById calls would find
        // nothing.
        setContentView(R.layout.c_rotate_edit_dialog_alert);
        inflateDialogLayout();
    }

    /**
     * Stores every view in a field, fills them through initDialog, then keeps the soft keyboard
     * visible so the field can be typed into at once.
     */
    private void inflateDialogLayout() {
        mTitleLayout = findViewById(R.id.rotate_dialog_title_layout);
        mTitle = (TextView) findViewById(R.id.rotate_dialog_title);
        mContentLayout = (LinearLayout) findViewById(R.id.c_dialog_content_layout);
        mContentText = (EditText) findViewById(R.id.rotate_dialog_edit_text);
        mButtonLayout = findViewById(R.id.rotate_dialog_button_layout);
        mButton1 = (Button) findViewById(R.id.rotate_dialog_button1);
        mButton2 = (Button) findViewById(R.id.rotate_dialog_button2);
        mButtonGap = findViewById(R.id.rotate_dialog_button_gap);
        initDialog();
        //make keyboard show when dialog show
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Uses the view fields set by inflateDialogLayout, so it works only after onCreate; a null
     * string leaves its part untouched.
     */
    public void initDialog() {
        if (mDialogTitle != null) {
            mTitle.setText(mDialogTitle);
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        if(mDialogMsg != null) {
            mContentText.setText(mDialogMsg);
            mContentLayout.setVisibility(View.VISIBLE);
            // Moving the cursor to the end and then selecting everything means the first keystroke
            // replaces the preset text.
            mContentText.setSelection(mContentText.getText().length());
            mContentText.selectAll();
        }
        if (mDialogButton1Text != null) {
            mButton1.setText(mDialogButton1Text);
            mButton1.setContentDescription(mDialogButton1Text);
            mButton1.setVisibility(View.VISIBLE);
            mButton1.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Nothing is dismissed here; the listener receives the dialog and must close
                    // it itself, for example after checking the text.
                    if (mListerner != null)
                        mListerner.confirmListerner(mContentText.getText().toString() , AlertEditDialog.this);
                }
            });
            mButtonLayout.setVisibility(View.VISIBLE);
        }
        if(mDialogButton2Text != null){
            mButton2.setText(mDialogButton2Text);
            mButton2.setContentDescription(mDialogButton2Text);
            mButton2.setVisibility(View.VISIBLE);
            mButton2.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(mListerner != null){
                        mListerner.cancelListerner();
                    }
                    // Dismisses even when no listener is set.
                    dismiss();
                }
            });
            mButtonLayout.setVisibility(View.VISIBLE);
        }
        // The gap between buttons appears only when both are shown; with one button it is removed
        // from layout entirely.
        if ((mDialogButton2Text != null) && (mDialogButton1Text != null)) {
            mButtonGap.setVisibility(View.VISIBLE);
        } else {
            mButtonGap.setVisibility(View.GONE);
        }
    }

    /**
     * Confirm receives the typed text and the dialog; cancel receives nothing because the dialog
     * closes itself.
     */
    public interface AlertEditDialogListerner{
        void confirmListerner(String currentContent, Dialog dialog);
        void cancelListerner();
    }

    private View mTitleLayout;
    private TextView mTitle;
    private View mContentLayout;
    private EditText mContentText;
    private View mButtonLayout;
    private Button mButton1;
    private Button mButton2;
    private View mButtonGap;
    private String mDialogTitle;
    private String mDialogMsg;
    private String mDialogButton1Text;
    private String mDialogButton2Text;
    private AlertEditDialogListerner mListerner;
}
