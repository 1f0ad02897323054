/*
 * Saves captured images and recorded videos into the media store on background threads and reports
 * each new item to the controller. Images go through a single saver thread fed by a bounded queue,
 * while each video gets its own short-lived thread. Both paths send a new-media message with the
 * stored Uri and can build a shared thumbnail, which is why the thumbnail builders synchronize on
 * this object. initFileSaver must be called before any add call, because it supplies the content
 * resolver and listener and starts the image saver.
 */
package com.talletia.camera.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore.Video.VideoColumns;

import com.talletia.camera.maincontroler.ControlerListener;
import com.talletia.camera.util.data.SmartSelect;

import java.io.File;
import java.util.ArrayList;

public class FileSaver {
    private static final String TAG = "CAM_FileSaver";
  
    /**
     * Message code sent to the controller once the shared thumbnail has been rebuilt; it carries
     * no Uri.
     */
    public static final int UPDATE_FILE_THUMBNAIL = 31;
  
    /**
     * Message code sent to the controller with the Uri of each newly stored image or video.
     */
    public static final int CONTROLER_MSG_NEW_MEIDA = 30;
    
    /**
     * The three data-format codes pick both the name type and the store path used by storeImage.
     */
    public static final int PICTURE_DATA_FORMAT_JPEG = 0;
    
    public static final int PICTURE_DATA_FORMAT_YUV = 1;
    
    public static final int PICTURE_DATA_FORMAT_JPEG_DOC = 2;
    
    private ContentResolver mContentResolver = null;

    private ControlerListener.ControlerHandleListener mControlerHandleListener = null; 
    
    private ImageSaver mImageSaver = null;
    
    private Thumbnail mBuildThumbnail = null;
    
    /**
     * Uri of the most recent image stored with isSetGroupId; written by the saver thread and
     * cleared of its group id by resetGroupIdForContinueCapture.
     */
    private Uri mUriRecord = null;

    private int mPicNum = 0;
    
    private BitmapFactory.Options mOptions = new BitmapFactory.Options();
    /**
     * Creating ImageSaver starts its thread at once, so calling this twice leaves the first saver
     * thread still running.
     */
    public void initFileSaver(ContentResolver resocer, ControlerListener.ControlerHandleListener listener) {
        mContentResolver = resocer;
        mControlerHandleListener = listener;
       
        mImageSaver = new ImageSaver();
    }
    
    /**
     * Hands the request to the saver thread and may block the caller while 50 requests are already
     * queued; it does nothing if initFileSaver was never called.
     */
    public void addImageToMediaStore(byte[] imagePacket, long saveDateTaken, Location loc, 
            int width, int height, int orientation, int dataFormatType, int previewWidth, 
            boolean bBuildThumbnail, boolean isSetGroupId) {
        if(null != mImageSaver) {
            mImageSaver.addImage(imagePacket, saveDateTaken, 
                    loc, width, height, orientation, dataFormatType, previewWidth, bBuildThumbnail, isSetGroupId);
        }
    }
    
    /**
     * Blocks until every queued image, including the one in progress, has been stored.
     */
    public void waitImageSaveDone() {
        if(null != mImageSaver) {
            mImageSaver.waitDone();
        }
    }
    
    /**
     * Returns true only when a saver exists and its queue is empty; without a saver it returns
     * false.
     */
    public boolean isNoImageSaving(){
        boolean isSaving = false;
        if(null != mImageSaver) {
            isSaving = mImageSaver.isQueueEmpty();
        }
        return isSaving;
    }
    
    /**
     * Each call starts a separate thread, so several videos can be inserted at the same time.
     */
    public void addVideoToMediaStore(String filePath, ContentValues values, boolean bBuildThumbnail, int previewFrameWidth) {
          VideoSaver videoSaver = new VideoSaver(filePath, values, bBuildThumbnail, previewFrameWidth);
          videoSaver.start();
    }
    
    public Thumbnail getBuildThumbnail() {
        return mBuildThumbnail;
    }
    
    /**
     * Writes group_id "0" to the last image that was stored with isSetGroupId; nothing happens
     * until such an image has been saved.
     */
    public void resetGroupIdForContinueCapture() {
        LogExt.e(TAG, "resetGroupIdForContinueCapture enter mUriRecord is: " + mUriRecord);
        if (mUriRecord != null) {
          ContentValues values = new ContentValues(11);
          values.put("group_id", "0");
          mContentResolver.update(mUriRecord, values, null, null);
        }
      }

    private static class SaveRequest {
        byte[] data;
        Location loc;
        long dateTaken;
        int width;
        int height;
        int orientation;
        int format;
        int previewWidth;
        boolean buildThumbnail;
        boolean isSetGroupId;
    }
    
    /**
     * Single consumer thread for image requests: producers append to mQueue and the thread removes
     * an entry only after it is fully stored, with this object as the lock for both sides.
     */
    private class ImageSaver extends Thread {
        /**
         * Caps pending requests so that callers block instead of holding an unbounded number of
         * image buffers.
         */
        private static final int QUEUE_LIMIT = 50;

        private ArrayList<SaveRequest> mQueue;
        private boolean mStop;

        public ImageSaver() {
            mQueue = new ArrayList<SaveRequest>();
            mStop = false;
            // Starts the thread from inside the constructor, so run begins as soon as the object
            // is created.
            start();
        }
        
        public void addImage(final byte[] data, long dateTaken, Location loc,
                int width, int height, int orientation, int format, int previewWidth,
                boolean buildThumbnail, boolean isSetGroupId) {
            SaveRequest r = new SaveRequest();
            r.data = data;
            r.loc = loc;
            r.format = format;
            // A dateTaken of 0 means the caller gave no time, so the time of queuing is used.
            r.dateTaken = (dateTaken == 0) ? System.currentTimeMillis() : dateTaken;
            r.width = width;
            r.height = height;
            r.orientation = orientation;
            r.buildThumbnail = buildThumbnail;
            r.previewWidth = previewWidth;
            r.isSetGroupId = isSetGroupId;

            LogExt.e(TAG, "addImage2 enter");
            synchronized (this) {
                // Producers wait here while the queue is full; each removal in run calls
                // notifyAll, which wakes them.
                while (mQueue.size() >= QUEUE_LIMIT) {
                    try {   LogExt.e(TAG, "addImage mQueue.size" + mQueue.size() );
                        wait();
                    } catch (InterruptedException ex) {
                        // ignore.
                    }
                }
                mQueue.add(r);
                notifyAll();  // Tell saver thread there is new work to do.
            }
            LogExt.e(TAG, "addImage2 exit");
        }

        /**
         * The head request is read under the lock but stored outside it, so producers can keep
         * queuing during the slow store, and it is removed only afterwards so that waitDone cannot
         * return while a save is still in progress.
         */
        @Override
        public void run() {
            while (true) {
                SaveRequest r;
                synchronized (this) {
                    if (mQueue.isEmpty()) {
                        // Wakes waitDone callers, which recheck the now-empty queue and return.
                        notifyAll(); // notify main thread in waitDone
                        LogExt.e(TAG, "run mQueue.isEmpty, wait");
                        if (mStop) break;

                        try {
                            wait();
                        } catch (InterruptedException ex) {
                            // ignore.
                        }
                        continue;
                    }
                    r = mQueue.get(0);
                }
                LogExt.e(TAG, "saveImage enter");
                int orientation = r.orientation;
                int width, height;
                // For JPEG the orientation comes from the data's Exif tag rather than the request;
                // the stored size is swapped when the request and Exif angles add up to an odd
                // multiple of 90, e.g. request 90 and Exif 0 turn 1920x1080 into 1080x1920, while
                // 90 and 90 keep it.
                if(PICTURE_DATA_FORMAT_JPEG == r.format) {
                    orientation = Exif.getOrientation(r.data);
                    if (((r.orientation + orientation) % 180) == 0) {
                        width = r.width;
                        height = r.height;
                    } else {
                        width = r.height;
                        height = r.width;
                    }
                } else {
                    width = r.width;
                    height = r.height;
                }
                storeImage(r, width, height, orientation, r.isSetGroupId);
                LogExt.e(TAG, "saveImage exit");
                synchronized (this) {
                    mQueue.remove(0);
                    notifyAll();
                }
            }
        }

        /**
         * dateTakenType is 1 for JPEG and YUV, 3 for JPEG_DOC and 0 for any other code, and
         * FileUtil uses it for both the file name and the stored record.
         */
        private void storeImage(SaveRequest saveRequest, int width, int height, int orientation, boolean isSetGroupId) {
            int dateTakenType = 0;
            if ((PICTURE_DATA_FORMAT_JPEG == saveRequest.format) || (PICTURE_DATA_FORMAT_YUV == saveRequest.format)) {
                dateTakenType = 1;
            } else if (PICTURE_DATA_FORMAT_JPEG_DOC == saveRequest.format) {
                dateTakenType = 3;
            }
            String title = FileUtil.createJpegName(saveRequest.dateTaken, dateTakenType);
            Uri uri;
            if(PICTURE_DATA_FORMAT_YUV == saveRequest.format) {
                uri = FileUtil.updateYUVImage(mContentResolver, title, saveRequest.loc, orientation,
                        saveRequest.data, width, height, saveRequest.dateTaken);
            } else {
                uri = FileUtil.updateImage(mContentResolver, title, saveRequest.loc, orientation,
                        saveRequest.data, width, height, saveRequest.dateTaken, dateTakenType, isSetGroupId);
            }
            // Only group-tagged saves update mUriRecord, and a failed store records null.
            if (isSetGroupId) {
                mUriRecord = uri;
            }
            
            // When burst smart-select is on, each stored image adds its path, orientation and a
            // small preview to the shared SmartSelect lists; the decode uses inSampleSize 4, so
            // each side is a quarter, e.g. 4000x3000 becomes 1000x750, in RGB_565.
            if (uri != null && SmartSelect.isEnableBurstSmartSelect()) {
                LogExt.e(TAG, "storeImage SmartSelect add: " + FileUtil.generateFilepath(title));
                SmartSelect.getSmartSelectorList().add(FileUtil.generateFilepath(title));
                SmartSelect.getSmartSelectorOrientation().add(orientation);
                SmartSelect.setImageWidth(width);
                SmartSelect.setImageHeight(height);
                // mOptions is shared across saves, but only this saver thread uses it.
                mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                mOptions.inSampleSize = 4;
                mOptions.inJustDecodeBounds = false;
                Bitmap bmp = BitmapFactory.decodeFile(
                        FileUtil.generateFilepath(title), mOptions);
                SmartSelect.getSmartSelectorBMP().add(bmp);

            }
            

            if(null != uri && null != mControlerHandleListener) {
                mControlerHandleListener.sendControlerMainHandle(ControlerListener.MODULE_ID_FILESAVER,
                        CONTROLER_MSG_NEW_MEIDA, 0, uri, 0);
            }
            // Passes the size after the orientation swap, so the thumbnail scale follows the
            // displayed width.
            if(null != uri && saveRequest.buildThumbnail) {
                buildImageThumbnail(saveRequest.data, uri, orientation, width, saveRequest.previewWidth);
            }
        }

        public void waitDone() {
            synchronized (this) {
                while (!mQueue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // ignore.
                    }
                }
            }
        }
        
        /**
         * Reads the queue without taking the lock.
         */
        public boolean isQueueEmpty() {
            return mQueue.isEmpty();
        }
    }

    /**
     * Synchronized because the image saver thread and any video saver thread can both create and
     * update mBuildThumbnail.
     */
    private synchronized void buildImageThumbnail(byte[] jpegData, Uri uri, int orientation, int width, int previewWidth) {
        // A previewWidth of 0 skips the thumbnail and its message entirely.
        if (previewWidth != 0) {
            if(null == mBuildThumbnail) {
                mBuildThumbnail = new Thumbnail();
            }
            // Scale is the ratio rounded up, then cut down to a power of two: width 4000 over
            // previewWidth 720 gives 5.56, ceil 6, and highestOneBit gives 4.
            int uroundPictruePicutureW = (int) Math.ceil((double) width / previewWidth);
            int uPictureScale = Integer.highestOneBit(uroundPictruePicutureW);
            if(null != mBuildThumbnail){
                mBuildThumbnail.updateBitmap(jpegData, orientation, uPictureScale, uri);
            }
            if(null != mControlerHandleListener) {
                mControlerHandleListener.sendControlerMainHandle(ControlerListener.MODULE_ID_FILESAVER,
                        UPDATE_FILE_THUMBNAIL, 0, null, 0);
            }
        }
    }


    private synchronized void buildVideoThumbnail(final String filePath, final Uri uri, final int previewFrameWidth) {
        if(null == mBuildThumbnail) {
            mBuildThumbnail = new Thumbnail();
        }
        // The frame is taken at previewFrameWidth; when it or the Uri is null the thumbnail keeps
        // its old contents and no message is sent.
        Bitmap videoFrame = Thumbnail.createVideoThumbnailBitmap(filePath, previewFrameWidth);
        
        LogExt.d(TAG, "videoFrame= " + videoFrame);
        if(null != uri && null != videoFrame && null != mBuildThumbnail) {
            mBuildThumbnail.setUri(uri);
            mBuildThumbnail.setBitmap(videoFrame, 0);
         
            if(null != mControlerHandleListener) {
                mControlerHandleListener.sendControlerMainHandle(ControlerListener.MODULE_ID_FILESAVER,
                        UPDATE_FILE_THUMBNAIL, 0, null, 0);
            }
        }
    }
    
    /**
     * One-shot thread that inserts a single finished video file with the caller's ContentValues,
     * then notifies the controller and optionally builds a thumbnail.
     */
    private class VideoSaver extends Thread {
        String mPath = null;
        ContentValues mValues;
        Uri mUri;
        boolean bBuildThumbnail = false;
        int mPreviewFrameWidth = 0;
        public VideoSaver(String filePath, ContentValues values, boolean buildThumbnail, int previewFrameWidth) {
            mPath = filePath;
            mValues = values;
            bBuildThumbnail = buildThumbnail;
            mPreviewFrameWidth = previewFrameWidth;
        }

        @Override
        public void run() {
            if (mValues != null && mPath !=null) {
                // The size comes from the file on disk at run time, so the recording must be
                // finished before this thread starts.
                mValues.put(VideoColumns.SIZE, new File(mPath).length());
                long date = System.currentTimeMillis();
                mValues.put(VideoColumns.DATE_TAKEN, date);
                try {
                    // The insert and the update both use the same values; any exception from
                    // either leaves mUri null, so no message or thumbnail follows.
                    Uri videoTable = Uri.parse("content://media/external/video/media");
                    mUri = mContentResolver.insert(videoTable, mValues);
                    mContentResolver.update(mUri, mValues, null, null);
                } catch (Exception e) {
                    // We failed to insert into the database.
                    LogExt.e(TAG, "failed to add video to media store:", e);
                    mUri = null;
                } finally {
                    LogExt.v(TAG, "Current video URI: " + mUri);
                    
                }
                    LogExt.e(TAG, "sendControlerMainHandle CONTROLER_MSG_NEW_MEIDA");
                  // A failed insert still logs the send message above, but the send happens only
                  // with a valid Uri.
                  if(null != mUri && null != mControlerHandleListener) {
                      mControlerHandleListener.sendControlerMainHandle(ControlerListener.MODULE_ID_FILESAVER,
                              CONTROLER_MSG_NEW_MEIDA, 0, mUri, 0);
                  }
                 if(null != mUri && bBuildThumbnail) {
                     buildVideoThumbnail(mPath, mUri, mPreviewFrameWidth);
                 }
            } else {
                LogExt.e(TAG, "VideoSaver run fail for param is null ");
            }
        }
    }
}
