/*
 * Keeps one process-wide manager that owns at most one rotatable dialog at a time. Each show
 * method first dismisses and drops the current dialog, then builds the requested kind and shows
 * it. The list-content variants also apply the current orientation before showing. Later
 * orientation changes, progress updates, dismissal and visibility queries all go to whichever
 * dialog is current.
 */
package com.talletia.camera.ui.rotatedialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.talletia.camera.util.data.OrientationParam;

public class DialogManager {
    /**
     * Created lazily on the first getInstance call, without locking. destroy clears it, so the
     * next call builds a fresh manager.
     */
    private static DialogManager mDialogManager = null;
    /**
     * The single current dialog, or null after a reset; every show call replaces it.
     */
    private RotateDialog mRotateDialog;

    public static DialogManager getInstance() {
        if (mDialogManager == null) {
            mDialogManager = new DialogManager();
        }
        return mDialogManager;
    }

    public void showAlertDialog(Activity activity, View rootView,
            int resourceID, String title, String msg, String button1Text,
            final Runnable button1Action, String button2Text,
            final Runnable button2Action) {
        // Resetting first means a new dialog replaces the one on screen instead of stacking on top
        // of it.
        resetRotateDialog();
        mRotateDialog = new AlertDialog(activity, rootView, resourceID, title,
                msg, button1Text, button1Action, button2Text, button2Action);
        mRotateDialog.show();
    }

    public void showAlertWithListViewDialog(Activity activity, View rootView,
            View listView, int resourceID, String title, String button1Text,
            final Runnable button1Action, String button2Text,
            final Runnable button2Action) {
        resetRotateDialog();
        mRotateDialog = new AlertContentViewDialog(activity, rootView,
                listView, resourceID, title, button1Text, button1Action,
                button2Text, button2Action);
        // The list-content dialogs do not set their own orientation when they are built, so the
        // current device orientation is applied here before show.
        mRotateDialog.setOrientation(OrientationParam.getOrientation(), false);
        mRotateDialog.show();
        Log.i("DevLog", "showAlertDialog...");
    }

    public void showAlertWithListViewDialogForVideo(Activity activity,
            View rootView, View listView, int resourceID, String title,
            String button1Text, final Runnable button1Action,
            String button2Text, final Runnable button2Action) {
        resetRotateDialog();
        mRotateDialog = new AlertContentViewDialogForVideo(activity, rootView,
                listView, resourceID, title, button1Text, button1Action,
                button2Text, button2Action);
        mRotateDialog.setOrientation(OrientationParam.getOrientation(), false);
        mRotateDialog.show();
    }

    public void showProgressDialog(Activity activity, View rootView,
            int resourceID, String title) {
        resetRotateDialog();
        mRotateDialog = new ProgressDialog(activity, rootView, resourceID,
                title);
        mRotateDialog.show();
    }

    public void updateProgressDialog(int progress) {
        // Does nothing unless the current dialog is a progress dialog. Calling it after another
        // kind has replaced the progress dialog has no effect.
        if (mRotateDialog != null && mRotateDialog instanceof ProgressDialog) {
            ((ProgressDialog) mRotateDialog).updateProgress(progress);
        }
    }

    public void showWaitingDialog(Activity activity, View rootView,
            int resourceID, String msg) {
        resetRotateDialog();
        mRotateDialog = new WaitingDialog(activity, rootView, resourceID, msg);
        mRotateDialog.show();
    }

    public void showPromptDialog(Activity activity, View rootView,
            int resourceID, String title, int imageID, String msg,
            String checkText, String preferenceKey, View.OnClickListener listener) {
        resetRotateDialog();
        mRotateDialog = new PromptDialog(activity, rootView, resourceID, title,
                imageID, msg, checkText, preferenceKey, listener);
        mRotateDialog.show();
    }

    public void destroy() {
        resetRotateDialog();
        mDialogManager = null;
    }

    /**
     * Dismissing removes the dialog's views from their container. Nulling the field afterwards
     * turns setOrientation, dismissDialog and updateProgressDialog into no-ops until the next
     * show.
     */
    private void resetRotateDialog() {
        dismissDialog();
        mRotateDialog = null;
    }

    public void setOrientation(int orientation, boolean animation) {
        if (mRotateDialog != null) {
            mRotateDialog.setOrientation(orientation, animation);
        }
    }

    public void dismissDialog() {
        if (mRotateDialog != null) {
            mRotateDialog.dismissDialog();

        }
    }

    /**
     * True only while a dialog exists and its root layout is VISIBLE. After dismissal the base
     * class reports GONE, so this returns false.
     */
    public boolean isShowing() {
        return mRotateDialog != null
                && mRotateDialog.getVisibility() == View.VISIBLE;
    }
}
