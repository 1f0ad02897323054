/*
 * Captures a whiteboard photo and hands it to a corner-selection screen. On resume it deletes the
 * input and output files left in app-private storage by an earlier run. The shutter calls
 * takeModulePicture(false). The JPEG callback writes the image to the private input file and, only
 * when that write succeeds, starts ReprojectionCornerActivity and signals the end of capture mode.
 */
package com.talletia.camera.moduleview;

import android.content.Context;
import android.content.Intent;

import com.talletia.camera.R;
import com.talletia.camera.ui.reprojection.ReprojectionCornerActivity;
import com.talletia.camera.util.LogExt;

import java.io.File;
import java.io.FileOutputStream;

public class ReprojectionModuleView extends ModuleView {
    private static final String TAG = "CAM_ReprojectionModuleView";

    @Override
    public void shutterModuleButtonFocus(boolean bFocus) {
        return;
    }

    @Override
    public void shutterModuleButtonClick(int focusState) {
        if (isCanTakePicture()) {
            sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_BEGIN, 0);
        }
        this.takeModulePicture(false);
    }

    @Override
    public void resumeModuleAfterSuper() {
        super.resumeModuleAfterSuper();
        // Clearing both files means the corner screen does not pick up an earlier image; the
        // delete results are ignored, so missing files are fine.
        File outputFile = mActivity.getFileStreamPath(mActivity.getString(R.string.whiteboard_file_name_output_file));
        outputFile.delete();

        File inputFile = mActivity.getFileStreamPath(mActivity.getString(R.string.whiteboard_file_name_input_file));
        inputFile.delete();
    }

    @Override
    public int processPicture(int type, byte[] data) {
        LogExt.v(TAG, "processPicture, callbackType:" + type);
        // Non-JPEG callbacks do nothing, and the method returns 0 whether or not saving worked.
        if (type == ModuleListener.PIC_CALLBACK_TYPE_JPEG) {
            boolean ret = saveInputJpegFile(data);
            // On a failed write no activity starts and capture-over is not sent.
            if (ret) {
                gotoCornerActivity();
                sendEventToControler(ModuleListener.MODULE_COMMAND_CAPTURE_MODE_OVER, 0);
            }
        }
        return 0;
    }

    private boolean saveInputJpegFile(byte[] writeData) {
        boolean ret = true;
        // MODE_PRIVATE replaces any existing input file. The stream is closed by
        // try-with-resources, and any exception, including one from null data, makes the method
        // return false.
        try (FileOutputStream out = this.mActivity.openFileOutput(
                    this.mActivity.getString(R.string.whiteboard_file_name_input_file), Context.MODE_PRIVATE)) {
            out.write(writeData);
        } catch (Exception e) {
            LogExt.e(TAG, "JpegPictureCallbackForWhiteboard saveInputJpegFile " + e.toString());
            ret = false;
        }
        return ret;
    }

    private void gotoCornerActivity() {
        // An explicit intent with no extras; the started activity works from the shared input file
        // name instead.
        Intent intent = new Intent();
        intent.setClass(this.mActivity, ReprojectionCornerActivity.class);
        this.mActivity.startActivity(intent);
    }

}
