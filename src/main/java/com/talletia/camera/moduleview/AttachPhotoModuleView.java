/*
 * Runs a capture-for-caller camera mode: a shot is taken, reviewed, then handed back to the
 * launching activity. initModuleView builds the buttons, then reads the caller's output URI and
 * "crop" extra. A shutter click takes one picture; processPicture keeps the JPEG bytes and shows
 * retake and OK. OK either opens a crop activity on a temporary copy, writes the bytes to the
 * caller's URI, or returns a small bitmap inline. Cancel, retake and pause hide the review buttons
 * and clear mIsClick so another capture can start.
 */
package com.talletia.camera.moduleview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AttachPhotoModuleView extends ModuleView {
    private static final String TAG = "CAM_AttachPhotoModuleView";
    /**
     * Request code under which the crop activity is started from onOkBtnClicked.
     */
    public static final int REQUEST_CROP = 1000;
    /**
     * Name of the temporary JPEG in the app's private file storage; it is deleted and rewritten on
     * each crop request, so it only ever holds the latest capture.
     */
    private static final String sTempCropFilename = "crop-temp";
    private static final String KEY_SHOW_WHEN_LOCKED = "showWhenLocked";
    private ContentResolver mContentResolver;
    private RotateImageView mRetakeButton;
    private RotateImageView mOkButton;
    private RotateImageView mCancelButton;
    /**
     * Value of the caller's "crop" extra; any non-null value sends OK down the crop path.
     */
    private String mCropValue = null;
    /**
     * Caller's EXTRA_OUTPUT after isExternalOutputUri filtering; null means the image goes back as
     * data in the result instead of to a URI.
     */
    private Uri mSaveUri = null;
    /**
     * JPEG bytes of the last capture, set by processPicture and read only by onOkBtnClicked.
     */
    private byte[] mJpegImageData;
    /**
     * Blocks a second shutter click until the capture is resolved; cancel, retake, pause and the
     * end of onOkBtnClicked clear it.
     */
    private boolean mIsClick = false;

    @Override
    public void initModuleView(CameraActivity activity, View moduleRootView) {
        super.initModuleView(activity, moduleRootView);
        mContentResolver = activity.getContentResolver();
        // Controls are built before the extras are read; initializeControls returns early without
        // a root view, leaving the button fields null.
        initializeControls();
        getIntentExtras();
    }

    @Override
    public void shutterModuleButtonFocus(boolean pressedOrReleased) {
    }

    @Override
    public void shutterModuleButtonClick(int buttonID) {
        if (!mIsClick) {
            mIsClick = true;
            // The controller event is sent only when isCanTakePicture allows it, but
            // takeModulePicture runs either way.
            if (isCanTakePicture()) {
                sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 0);
            }
            takeModulePicture(false);
        }
    }

    @Override
    public void setModuleOrientation(int orientation, int orientationCompensation) {
        super.setModuleOrientation(orientation, orientationCompensation);
        Rotatable[] rotateArray = new Rotatable[] {
                mRetakeButton, mOkButton, mCancelButton
        };
        // Null checks cover the case where initializeControls returned early and no buttons exist.
        for (Rotatable r : rotateArray) {
            if (null != r) {
                r.setOrientation(orientationCompensation, true);
            }
        }
    }

    @Override
    public void showCurrentModuleViewWidget(boolean on) {
        if (on) {
            mCancelButton.setVisibility(View.VISIBLE);
        } else {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void pauseModuleBeforeSuper() {
        super.pauseModuleBeforeSuper();
        // Pausing drops the review state so the shutter works again after resume; the stored JPEG
        // bytes are left in place.
        mRetakeButton.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
        mIsClick = false;
        sendEventToControler(ModuleListener.MODULE_COMMAND_SHOW_COMMON_WIDGET, 1);
    }

    @Override
    protected int processPicture(int callbackType, byte[] data) {
        LogExt.v(TAG, "processPicture, callbackType:" + callbackType);
        // Keeps the bytes for OK, then switches the screen into review by showing retake and OK.
        mJpegImageData = data;
        sendEventToControler(ModuleListener.MODULE_COMMAND_SHOW_COMMON_WIDGET, 0);
        mRetakeButton.setVisibility(View.VISIBLE);
        mOkButton.setVisibility(View.VISIBLE);
        sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
        return 0;
    }

    private void initializeControls() {
        LogExt.i(TAG, "initializeControls");
        if (mModuleRootView == null) {
            LogExt.i(TAG, "initializeControls failed");
            return;
        }
        // Inflates straight into the module root view (attach is true), so the found views below
        // belong to it.
        mActivity.getLayoutInflater().inflate(R.layout.c_attach_photo_module_view,
                (ViewGroup) mModuleRootView, true);
        View view = mModuleRootView.findViewById(R.id.c_attach_photo_view_bottom);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The bottom bar is sized to UiUtil.getBottomPanel() instead of its layout height.
        layoutParams.height = UiUtil.getBottomPanel();
        view.setLayoutParams(layoutParams);
        mCancelButton = (RotateImageView) mModuleRootView.findViewById(R.id.attach_photo_cancel);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelButtonClicked(v);
            }
        });

        mRetakeButton = (RotateImageView) mModuleRootView.findViewById(R.id.attach_photo_retake);
        mRetakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetakeBtnClicked(v);
            }
        });

        mOkButton = (RotateImageView) mModuleRootView.findViewById(R.id.attach_photo_ok);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkBtnClicked(v);
            }
        });
    }

    private void onCancelButtonClicked(View v) {
        LogExt.i(TAG, "onCancelButtonClicked");
        mRetakeButton.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
        mIsClick = false;
        returnToCaller(false);
    }

    private void onRetakeBtnClicked(View v) {
        LogExt.i(TAG, "onRetakeBtnClicked");
        // Clicks that arrive while the module is paused are ignored.
        if (mModulePaused) {
            return;
        }
        mRetakeButton.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
        sendEventToControler(ModuleListener.MODULE_COMMAND_SHOW_COMMON_WIDGET, 1);
        sendEventToControler(ModuleListener.MODULE_COMMAND_START_PREVIEW, 0);
        // Clearing the guard last re-enables the shutter only once the review buttons are gone.
        mIsClick = false;
    }

    private void onOkBtnClicked(View v) {
        LogExt.i(TAG, "onStopAndOkBtnClicked");
        if (mModulePaused) {
            return;
        }
        byte[] data = mJpegImageData;
        if (mCropValue != null) {
            FileOutputStream tmpOut = null;
            Uri uri = null;
            try {
                // The old file is deleted first and mode 0 opens the new one privately, so no
                // earlier capture survives.
                File path = mActivity.getFileStreamPath(sTempCropFilename);
                path.delete();
                tmpOut = mActivity.openFileOutput(sTempCropFilename, 0);
                tmpOut.write(data);
                // Closing inside the try lets a failed flush reach the catch; closeSilently in
                // finally covers the paths that fail before this line.
                tmpOut.close();
                uri = Uri.fromFile(path);
            } catch (FileNotFoundException e) {
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
                return;
            } catch (IOException e) {
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
                return;
            } finally {
                Util.closeSilently(tmpOut);
            }

            Bundle newExtras = new Bundle();
            // For example, crop "circle" adds circleCrop "true", while any other value such as
            // "yes" gets a plain crop with no extra.
            if (mCropValue.equals("circle")) {
                newExtras.putString("circleCrop", "true");
            }
            // With a caller URI the crop result is written there; otherwise "return-data" asks the
            // crop activity to return the bitmap itself.
            if (mSaveUri != null) {
                newExtras.putParcelable(MediaStore.EXTRA_OUTPUT, mSaveUri);
            } else {
                newExtras.putBoolean("return-data", true);
            }
            if (mActivity.isSecureCamera()) {
                newExtras.putBoolean(KEY_SHOW_WHEN_LOCKED, true);
            }

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setData(uri);
            cropIntent.putExtras(newExtras);

            // The activity is not finished here; the crop activity's answer comes back under
            // REQUEST_CROP.
            mActivity.startActivityForResult(cropIntent, REQUEST_CROP);
        } else {
            if (mSaveUri != null) {
                OutputStream outputStream = null;
                try {
                    // The caller owns the target, so only the raw JPEG is written and RESULT_OK
                    // carries no data intent.
                    outputStream = mContentResolver.openOutputStream(mSaveUri);
                    outputStream.write(data);
                    outputStream.close();

                    Camera.Size maxSize = null;
                    if (mCameraParameter != null) {
                        maxSize = mCameraParameter.getPictureSizeParameter();
                    }
                    if (mJpegImageData != null && mJpegImageData.length != 0 && (maxSize != null)) {
                    }

                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                } catch (IOException ex) {
                    mActivity.setResult(Activity.RESULT_CANCELED);
                    mActivity.finish();
                } finally {
                    Util.closeSilently(outputStream);
                }
            } else {
                // Inline return: the JPEG orientation is read, makeBitmap is given a limit of 50 *
                // 1024 = 51200, and the bitmap is rotated upright before going into "data" of an
                // "inline-data" intent.
                int orientation = Util.getOrientation(data);
                Bitmap bitmap = Util.makeBitmap(data, 50 * 1024);
                bitmap = Util.rotate(bitmap, orientation);
                mActivity.setResult(Activity.RESULT_OK, new Intent("inline-data").putExtra("data",
                        bitmap));
                mActivity.finish();
            }
        }
        // Reached after the crop launch, so OK or the shutter can be used again.
        mIsClick = false;
    }

    private void getIntentExtras() {
        Intent intent = mActivity.getIntent();
        Bundle myExtras = intent.getExtras();
        // Without extras both fields stay null and OK returns an inline bitmap.
        if (myExtras != null) {
            mSaveUri = (Uri) myExtras.getParcelable(MediaStore.EXTRA_OUTPUT);
            // A target inside this app's own storage or provider is dropped, so the capture falls
            // back to inline return.
            if (mSaveUri != null && !isExternalOutputUri(mSaveUri)) {
                LogExt.i(TAG, "ignoring output uri in own package: " + mSaveUri);
                mSaveUri = null;
            }
            mCropValue = myExtras.getString("crop");
        }
    }

    private boolean isExternalOutputUri(Uri uri) {
        String scheme = uri.getScheme();
        // Canonical paths resolve ".." and symlinks before comparing. With a data dir of
        // /data/data/app, /data/data/app/files/x is rejected, while /data/data/app2/x is accepted
        // because the separator is appended before the prefix test.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            try {
                String target = new File(path).getCanonicalPath();
                String dataDir = new File(mActivity.getApplicationInfo().dataDir).getCanonicalPath();
                return !(target.equals(dataDir) || target.startsWith(dataDir + File.separator));
            } catch (IOException e) {
                return false;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String authority = uri.getAuthority();
            if (authority == null) {
                return false;
            }
            ProviderInfo info = mActivity.getPackageManager().resolveContentProvider(authority, 0);
            // An authority that resolves to no provider counts as external; only a provider in
            // this package is rejected.
            return info == null || !mActivity.getPackageName().equals(info.packageName);
        }
        // Schemes other than file and content are accepted without checks.
        return true;
    }

    /**
     * Called only from cancel with false, so the caller receives RESULT_CANCELED and an empty
     * intent before the activity finishes.
     */
    private void returnToCaller(boolean valid) {
        Intent resultIntent = new Intent();
        int resultCode;
        if (valid) {
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        mActivity.setResult(resultCode, resultIntent);
        mActivity.finish();
    }
}
