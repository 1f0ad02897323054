/*
 * Points the native filter code at a resource directory and, on a background thread, copies one
 * bundled asset image into that directory. The constructor stores the activity and path in static
 * fields, and the static copy method reads them, so the constructor must run before
 * createFileToSdcard is called directly. A copy is skipped when a file of the same size is already
 * at the target.
 */
package com.ixtanex.advancedfilter;

import android.content.res.AssetFileDescriptor;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TsAdvancedFilterResInitializer {
    private static final String TAG = "TsAdvancedFilterResInitializer";
    /**
     * Static, so it is shared by every instance; the copy method reads assets through it, not
     * through the activity passed to initializeRes.
     */
    private static CameraActivity mActivity = null;
    private static final String mDreamLeadFileName = "res-circleblur.png";
    private static String mPath = null;
    
    public TsAdvancedFilterResInitializer(CameraActivity activity, String path) {
        mActivity = activity;
        mPath = path;
        initializeRes(activity);
    }
    
    public void initializeRes(CameraActivity activity) {
        if(activity != null) {
            // The native side gets the path before the copy thread starts, so the image may not be
            // written yet at this point.
            TsAdvancedFilterNative.setResPath(TsAdvancedFilterResInitializer.mPath);
            // Use Thread is do not lock UI thread when copy file.
            new Thread(new Runnable(){
                /**
                 * Copy the resource file to the resource path
                 */
                @Override
                public void run() {
                    createFileToSdcard(mDreamLeadFileName, TsAdvancedFilterResInitializer.mPath);
                }
            }).start();
        }
    }
    /**
     * Copy a file from Assets to the given directory
     */
    public static void createFileToSdcard(String strFileName, String strDirectory) {
        // Any folder prefix is dropped for the target name: "fx/res-circleblur.png" becomes
        // "res-circleblur.png", while the asset is still opened by its full name.
        String strOnlyFileName = strFileName.substring(strFileName.lastIndexOf("/") + 1);
        // Corresponding file exist in SDcard
        String pathAndName = strDirectory + "/" + strOnlyFileName;
        File file2copy = new File(pathAndName);
        long filesize = 0;
        try {
            // The asset length is read only to compare sizes; any failure here logs and returns
            // without copying.
            AssetFileDescriptor assetFd = mActivity.getAssets().openFd(strFileName);
            filesize = assetFd.getLength();
            assetFd.close();
        } catch (IOException e) {
            LogExt.e(TAG,"failed to get size info from assets :" + strFileName);
            return;
        }
        
        // Only the length is compared: an existing 10240-byte file counts as current when the
        // asset is also 10240 bytes.
        if ( (file2copy != null) && file2copy.isFile()
                && file2copy.exists()
                && (file2copy.length() == filesize) ) { // We assume if the files have the same size, they are also the same
            return; // we ignore this
        }
        // create directory if not exists
        File directory = new File(strDirectory);
        // mkdirs runs only when the directory is missing; if it cannot be created, nothing is
        // written.
        if (directory.isDirectory() || directory.mkdirs()) {
            File file = new File(strDirectory, strOnlyFileName);
            FileOutputStream foutStream      = null;
            try {
                foutStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                return;
            } catch (SecurityException e) {
                return;
            }
            InputStream in = null;
            try {
                in = mActivity.getAssets().open(strFileName);
            } catch (IOException e) {
                // The output file is already open here, so it is closed before giving up.
                Util.closeSilently(foutStream);
                return;
            }
            BufferedOutputStream boutStream = new BufferedOutputStream(foutStream);
            // Reads up to 8096 bytes per pass and writes exactly the count read, until read
            // returns -1 at end of asset.
            byte[] buffer      = new byte[8096];
            int readByteLength = 0;
            try {
                readByteLength = in.read(buffer);
                while(readByteLength != -1) {
                    boutStream.write(buffer, 0, readByteLength);
                    readByteLength = in.read(buffer);
                }
            } catch (IOException e) {
            } finally {
                // A read or write failure ends the loop early; the streams are closed either way.
                Util.closeSilently(in);
                // Closing the buffered stream flushes its remaining bytes, so it must close before
                // the underlying file stream.
                Util.closeSilently(boutStream);
                Util.closeSilently(foutStream);
            }
        }
    }
}
