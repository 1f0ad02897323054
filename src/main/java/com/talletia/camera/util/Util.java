/*
 * Static helpers with one piece of shared state: the attach type and intent video quality.
 * isCaptureIntent(Activity), called from initialize, sets them, and the getters without arguments
 * only read them, so until then those report a normal launch and 480P. The other helpers keep no
 * state. They cover rotation maths from Camera.CameraInfo, preview and picture size choice,
 * sampled decoding and bitmap transforms (Thumbnail uses computeSampleSize and rotate), file-name
 * checks, time strings, the gallery launch, and the system brightness settings.
 */
package com.talletia.camera.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.util.preference.ListPreference;
import com.talletia.camera.voicecontrol.VoiceControlByAIDL;
import com.talletia.camera.voicecontrol.VoiceControlInterface;

import java.io.Closeable;
import java.io.File;
import java.util.List;

/**
 * Static helpers of the camera: the capture-intent state, orientation maths, preview and picture
 * size choice, bitmaps, file names and the screen brightness.
 */
public class Util {
    private static final String TAG = "CAM_Util";

    // Attach types: 0 normal launch, 1 photo for a caller (IMAGE_CAPTURE), 2 video (VIDEO_CAPTURE).
    private static final int ATTACH_TYPE_NONE = 0;
    private static final int ATTACH_TYPE_PHOTO = 1;
    private static final int ATTACH_TYPE_VIDEO = 2;

    /**
     * Degrees the device must turn past the 45-degree half-way point before roundOrientation
     * changes the snapped value.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;
    /**
     * Largest allowed absolute difference between width/height ratios, for the preview-size match
     * and the 16:9 test.
     */
    private static final double ASPECT_TOLERANCE = 0.02;

    /**
     * Static, so the value is shared by the whole process until the next isCaptureIntent(Activity)
     * call.
     */
    private static int sAttachType = ATTACH_TYPE_NONE;
    private static int sIntentVideoQuality = CamcorderProfile.QUALITY_480P;

    public static void initialize(CameraActivity activity) {
        // The boolean from isCaptureIntent is not needed here; the call only records the state.
        UiUtil.initialize(activity);
        isCaptureIntent(activity);
    }

    /**
     * Reads the capture state from the activity's starting intent and records it for
     * isCaptureIntent(), getAttachType(), isVideoAttach() and getIntentVideoQuality().
     */
    public static boolean isCaptureIntent(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing intent or action counts as a normal launch.
        String action = (intent != null) ? intent.getAction() : null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
            sAttachType = ATTACH_TYPE_PHOTO;
        } else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(action)) {
            sAttachType = ATTACH_TYPE_VIDEO;
        } else {
            sAttachType = ATTACH_TYPE_NONE;
        }
        // EXTRA_VIDEO_QUALITY 0 asks for low quality (QCIF); otherwise the app's 480P is used.
        sIntentVideoQuality = CamcorderProfile.QUALITY_480P;
        // intent cannot be null here, since the VIDEO type needs its action; an absent extra reads
        // as 1 and keeps 480P.
        if (sAttachType == ATTACH_TYPE_VIDEO
                && intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1) == 0) {
            sIntentVideoQuality = CamcorderProfile.QUALITY_QCIF;
        }
        LogExt.i(TAG, "isCaptureIntent action: " + action + ", attach type: " + sAttachType);
        return sAttachType != ATTACH_TYPE_NONE;
    }

    public static boolean isCaptureIntent() {
        return sAttachType != ATTACH_TYPE_NONE;
    }

    public static int getAttachType() {
        return sAttachType;
    }

    public static boolean isVideoAttach() {
        return sAttachType == ATTACH_TYPE_VIDEO;
    }

    public static int getIntentVideoQuality() {
        return sIntentVideoQuality;
    }

    // Only the video capture intent runs a video-only module.
    public static boolean isCurrentVideoMode() {
        return isVideoAttach();
    }

    public static boolean isCurrentDualMode() {
        String mode = SettingProvider.getListPreferenceValue("pref_camera_snapmode_key");
        return "dualcamera".equals(mode) || "video_dual".equals(mode);
    }

    public static VoiceControlInterface createVoicInterface(CameraActivity activity,
            MainControler controler) {
        return new VoiceControlByAIDL(activity, controler);
    }

    public static void playSound(CameraActivity activity, int soundIndex, int loop) {
        CameraSound.getInstance(activity).play(soundIndex, loop);
    }

    public static boolean equals(Object a, Object b) {
        // Both null gives true through ==; exactly one null gives false.
        return (a == b) || (a == null ? false : a.equals(b));
    }

    /**
     * Example: clamp(120, 0, 100) is 100 and clamp(-5, 0, 100) is 0.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    public static boolean isSupported(String value, List<String> supported) {
        // A null list means nothing is supported.
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            // Catches Throwable, so Errors thrown by close are dropped too.
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }

    // ---------------- orientation ----------------

    /**
     * Rounds the sensor orientation to 0, 90, 180 or 270, changing from the last value only once
     * the device has turned 5 degrees past the half-way point.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        // With no previous value, the orientation always snaps to the nearest right angle.
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            // The distance wraps around 360: history 0 and orientation 350 are 10 degrees apart.
            // History 90 stays for 136 (46 < 50) but changes at 140 (50).
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            // Integer rounding: 140 gives 185 / 90 * 90 = 180; 314 gives 270; 315 gives 360, which
            // % 360 turns into 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotation constants other than 90, 180 and 270 map to 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Clockwise rotation that turns the camera image upright on a display rotated by degrees; a
     * front camera's preview is mirrored first.
     */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The camera info is queried again on every call.
        Camera.getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: with a sensor at 270 and the display at 0, the sum is 270 and the
            // result is 90; with the display at 90, the sum is 0 and the result is 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera: with a sensor at 90 the result is 90 for display 0 and 0 for display
            // 90; adding 360 keeps it non-negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * Rotation to write into the JPEG for a device held at orientation (rounded degrees, or
     * ORIENTATION_UNKNOWN for the sensor's own).
     */
    public static int getJpegRotation(int cameraId, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = info.orientation;
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front sensor 270 with the device at 90 gives 180; the subtraction matches the
                // opposite direction a front camera faces.
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                // Back sensor 90 with the device at 90 gives 180.
                rotation = (info.orientation + orientation) % 360;
            }
        }
        return rotation;
    }

    /**
     * Maps driver coordinates (-1000..1000 on both axes) to view coordinates of a view of the
     * given size.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation,
            int viewWidth, int viewHeight) {
        // The order matters: mirror, rotate, scale the 2000-unit range to the view, then shift the
        // origin to the view centre. In a 1000x2000 view with no rotation, driver point (1000,
        // 1000) scales to (500, 1000) and lands at (1000, 2000), the bottom-right corner.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        // Each edge is rounded on its own, so the width can differ by one from the rounded width.
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    // ---------------- sizes ----------------

    /**
     * Of the sizes within ASPECT_TOLERANCE of targetRatio, the one whose height is closest to the
     * display's short side; when none has the ratio, the size of the closest ratio.
     */
    public static Camera.Size getOptimalPreviewSize(CameraActivity activity,
            List<Camera.Size> sizes, double targetRatio) {
        // A null or empty list gives null, and callers must handle that.
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // The display's short side, for example 1080 on a 1080x2340 screen in either rotation, is
        // compared with each size's height.
        int targetHeight = Math.min(point.x, point.y);

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // With targetRatio 4/3, 1920x1080 (1.78) is skipped and 1440x1080 (1.333) is kept.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Strict <, so among equal distances the size listed first wins.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        if (optimalSize == null) {
            LogExt.w(TAG, "No preview size match the aspect ratio " + targetRatio);
            // The second pass uses only the ratio, ignoring height; the list is non-empty, so a
            // size is always found.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double diff = Math.abs((double) size.width / size.height - targetRatio);
                if (diff < minDiff) {
                    optimalSize = size;
                    minDiff = diff;
                }
            }
        }
        return optimalSize;
    }

    /**
     * sizes must not be null; an empty list gives null.
     */
    public static Camera.Size getMaxSupportPictureSizes(List<Camera.Size> sizes) {
        Camera.Size maxSize = null;
        for (Camera.Size size : sizes) {
            // Strict >, so the first of two sizes with equal area is kept.
            if (maxSize == null || size.width * size.height > maxSize.width * maxSize.height) {
                maxSize = size;
            }
        }
        return maxSize;
    }

    /**
     * The largest "WxH" entry value of the picture-size preference, or null without entries.
     */
    public static String getMaxSupportPictureSizes(ListPreference pref) {
        String maxSize = null;
        // Areas are computed as long, so large sizes cannot overflow an int product.
        long maxPixels = 0;
        CharSequence[] values = pref.getEntryValues();
        if (values != null) {
            for (CharSequence value : values) {
                int[] wh = parseSize(value.toString());
                // Entries that do not parse as "WxH" are skipped.
                if (wh != null && (long) wh[0] * wh[1] > maxPixels) {
                    maxPixels = (long) wh[0] * wh[1];
                    maxSize = value.toString();
                }
            }
        }
        return maxSize;
    }

    /**
     * Megapixel class of a "WxH" size, rounded: "4160x3120" gives 13, "1600x1200" gives 2. A
     * string that is no size gives 0.
     */
    public static int clacPictureSize(String size) {
        int[] wh = parseSize(size);
        if (wh == null) {
            return 0;
        }
        // Sizes below 0.5 MP round to 0: "640x480" (0.31 MP) gives 0.
        return (int) Math.round((double) wh[0] * wh[1] / 1000000);
    }

    public static boolean is16_9PictureSize(String size) {
        int[] wh = parseSize(size);
        // "1920x1080" is exactly 1.778 and passes; "4160x3120" is 1.333 and fails.
        return wh != null && Math.abs((double) wh[0] / wh[1] - 16.0 / 9) <= ASPECT_TOLERANCE;
    }

    private static int[] parseSize(String size) {
        if (size == null) {
            return null;
        }
        int index = size.indexOf('x');
        // Only a lowercase 'x' splits; a missing separator or an empty width such as "x480"
        // returns null.
        if (index <= 0) {
            return null;
        }
        try {
            int width = Integer.parseInt(size.substring(0, index));
            int height = Integer.parseInt(size.substring(index + 1));
            // Zero or negative sides are rejected, so callers can divide by the height.
            return (width > 0 && height > 0) ? new int[] {width, height} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------- bitmaps ----------------

    public static int getOrientation(byte[] jpeg) {
        return Exif.getOrientation(jpeg);
    }

    /**
     * Decodes the JPEG with a sample size that keeps it within maxNumOfPixels; null on failure.
     */
    public static Bitmap makeBitmap(byte[] jpegData, int maxNumOfPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
            // outWidth or outHeight stays -1 when the header cannot be read.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            // -1 means no smallest-side limit; only the pixel budget applies.
            options.inSampleSize = computeSampleSize(options, -1, maxNumOfPixels);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        } catch (OutOfMemoryError ex) {
            LogExt.e(TAG, "Got oom exception ", ex);
            return null;
        }
    }

    /**
     * Sample size for decoding with the smaller side at least minSideLength and at most
     * maxNumOfPixels pixels (-1: no limit): a power of 2 up to 8, then a multiple of 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Examples: an initial 3 becomes 4, 5 becomes 8, 9 becomes 16, and 17 becomes 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The smallest sample that fits the pixel budget: 4000x3000 with 1,000,000 pixels gives
        // ceil(sqrt(12)) = 4. A negative budget gives 1.
        int lowerBound = (maxNumOfPixels < 0) ? 1
                : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // The largest sample that keeps both sides at least minSideLength; a negative value leaves
        // 128 as the cap.
        int upperBound = (minSideLength < 0) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With both limits off the result is 1; with only the budget it is lowerBound, otherwise
        // upperBound.
        if (maxNumOfPixels < 0 && minSideLength < 0) {
            return 1;
        } else if (minSideLength < 0) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static Bitmap rotate(Bitmap b, int degrees) {
        return rotateAndMirror(b, degrees, false);
    }

    /**
     * Rotates by degrees and mirrors horizontally if asked; the source is recycled when a new
     * bitmap was made.
     */
    public static Bitmap rotateAndMirror(Bitmap b, int degrees, boolean mirror) {
        // 0 degrees without mirroring, or a null bitmap, returns the input untouched.
        if ((degrees != 0 || mirror) && b != null) {
            Matrix m = new Matrix();
            if (mirror) {
                // The flip maps x to -x, and the translation by the width (0 or 180) or the height
                // (90 or 270) shifts it back. Degrees are normalised to 0..359 only on this path.
                m.postScale(-1, 1);
                degrees = (degrees + 360) % 360;
                if (degrees == 0 || degrees == 180) {
                    m.postTranslate(b.getWidth(), 0);
                } else if (degrees == 90 || degrees == 270) {
                    m.postTranslate(b.getHeight(), 0);
                }
            }
            if (degrees != 0) {
                m.postRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
            }
            try {
                // createBitmap can return the source itself, so the source is recycled only when a
                // distinct bitmap comes back.
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                // keep the unrotated bitmap.
                LogExt.e(TAG, "rotateAndMirror oom", ex);
            }
        }
        return b;
    }

    public static Bitmap ZoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the aspect ratio is not kept: 400x300 to 200x200
        // scales by 0.5 and 0.667.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The source is not recycled, so the caller owns both bitmaps.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Starts fully transparent, so the corners outside the rounded rectangle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps the source pixels only where the rounded mask drawn above is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    // ---------------- files and text ----------------

    /**
     * True when the folder of path already holds a file named newName with path's extension.
     */
    public static boolean checkfileNameIsExsit(String newName, String path) {
        File from = new File(path);
        // Example: newName "trip" with path "/x/IMG_1.jpg" checks "/x/trip.jpg".
        return new File(from.getParent(), newName + getExtension(from.getName())).exists();
    }

    public static boolean isValidFilename(String name) {
        // Rejects an empty name, one over 255 characters, or one starting with a dot.
        if (name == null || name.length() == 0 || name.length() > 255
                || name.startsWith(".")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Control characters below 0x20 and the nine listed characters are refused.
            if (c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The extension with its dot, ".jpg" for "IMG_1.jpg"; empty when there is none.
     */
    public static String getExtension(String fileName) {
        int index = fileName.lastIndexOf('.');
        // index > 0 means a leading dot is not an extension: ".nomedia" gives "", and "a.tar.gz"
        // gives ".gz".
        return (index > 0) ? fileName.substring(index) : "";
    }

    public static String convertOutputFormatToMimeType(int outputFileFormat) {
        // Every format other than MPEG_4 maps to 3GPP.
        if (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4) {
            return "video/mp4";
        }
        return "video/3gpp";
    }

    /**
     * "mm:ss", or "hh:mm:ss" from one hour on; with displayCentiSeconds ".cc" is appended.
     */
    public static String millisecondToTimeString(long milliSeconds, boolean displayCentiSeconds) {
        // Example: 3,725,430 ms gives 3725 s, 62 min and 1 h, so remainders of 2 min and 5 s,
        // centiseconds 43, and "01:02:05.43". Hours over 99 print in full.
        long seconds = milliSeconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long remainderMinutes = minutes - (hours * 60);
        long remainderSeconds = seconds - (minutes * 60);

        StringBuilder timeStringBuilder = new StringBuilder();
        if (hours > 0) {
            if (hours < 10) {
                timeStringBuilder.append('0');
            }
            timeStringBuilder.append(hours);
            timeStringBuilder.append(':');
        }
        if (remainderMinutes < 10) {
            timeStringBuilder.append('0');
        }
        timeStringBuilder.append(remainderMinutes);
        timeStringBuilder.append(':');
        if (remainderSeconds < 10) {
            timeStringBuilder.append('0');
        }
        timeStringBuilder.append(remainderSeconds);

        if (displayCentiSeconds) {
            long remainderCentiSeconds = (milliSeconds - seconds * 1000) / 10;
            timeStringBuilder.append('.');
            if (remainderCentiSeconds < 10) {
                timeStringBuilder.append('0');
            }
            timeStringBuilder.append(remainderCentiSeconds);
        }
        return timeStringBuilder.toString();
    }

    // ---------------- gallery and brightness ----------------

    /**
     * Opens the gallery app; false when no app takes the gallery category.
     */
    public static boolean launchGallery(CameraActivity activity) {
        // A selector intent opens whichever app handles the gallery category.
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                Intent.CATEGORY_APP_GALLERY);
        // Returning early avoids the exception startActivity throws when no activity matches.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            LogExt.w(TAG, "launchGallery: no gallery app");
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static int getScreenBrightness(CameraActivity activity) {
        // Returns 255 when the setting is missing.
        return Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static boolean isAutoBrightness(ContentResolver resolver) {
        // An absent mode counts as manual, so this returns false.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void stopAutoBrightness(CameraActivity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void startAutoBrightness(CameraActivity activity) {
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void setBrightness(CameraActivity activity, int brightness) {
        // Writes the system-wide setting directly; the value is not clamped here.
        saveBrightness(activity.getContentResolver(), brightness);
    }

    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
