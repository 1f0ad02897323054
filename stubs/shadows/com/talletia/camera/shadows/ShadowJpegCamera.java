package com.talletia.camera.shadows;

import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the camera device: Robolectric's ShadowCamera, except that takePicture delivers a
 * real JPEG of the current picture size, its EXIF orientation that of the rotation parameter and its
 * GPS tags those of the gps-* parameters (the postview a grey NV21 frame of the preview size),
 * autoFocus calls back each request that was not cancelled or superseded with success, and
 * stopPreview ends face detection. As on a
 * device, the callbacks come later, on the main looper (the camera is opened on a thread without
 * one).
 * Its parameters are those of a common phone camera (ShadowCamera's own lack white balance,
 * scene modes, zoom and the JPEG keys). Everything else is inherited.
 */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    @RealObject
    private Camera realCamera;

    private static final String DEVICE_PARAMETERS = "picture-size-values=4160x3120,4160x2340,3264x2448,1920x1080,1280x960,640x480"
            + ";picture-size=4160x3120;preview-size-values=1920x1080,1440x1080,1280x720,640x480;preview-size=1440x1080"
            + ";video-size-values=1920x1080,1280x720,640x480;preferred-preview-size-for-video=1920x1080"
            + ";whitebalance-values=auto,incandescent,fluorescent,daylight,cloudy-daylight;whitebalance=auto"
            + ";scene-mode-values=auto,hdr,night,portrait,landscape,sports,sunset;scene-mode=auto"
            + ";effect-values=none,mono,negative,sepia;effect=none;antibanding-values=off,50hz,60hz,auto;antibanding=auto"
            + ";focus-mode-values=auto,infinity,macro,continuous-picture,continuous-video;focus-mode=auto"
            + ";zoom-supported=true;max-zoom=30;zoom=0;zoom-ratios=" + zoomRatios() + ";smooth-zoom-supported=false"
            + ";jpeg-quality=90;jpeg-thumbnail-quality=75;jpeg-thumbnail-size-values=320x240,0x0;jpeg-thumbnail-width=320"
            + ";jpeg-thumbnail-height=240;rotation=0;focal-length=4.0;horizontal-view-angle=60;vertical-view-angle=45"
            + ";video-snapshot-supported=true;video-stabilization-supported=false;auto-exposure-lock-supported=true"
            + ";auto-whitebalance-lock-supported=true;max-num-focus-areas=1;max-num-metering-areas=1;max-num-detected-faces-hw=5"
            + ";iso-values=auto,ISO100,ISO200,ISO400,ISO800,ISO1600;iso=auto;max-exposure-compensation=12"
            + ";min-exposure-compensation=-12;exposure-compensation-step=0.166667;exposure-compensation=0";

    private static String zoomRatios() {
        StringBuilder ratios = new StringBuilder("100");
        for (int i = 1; i <= 30; i++) {
            ratios.append(',').append(100 + i * 10);
        }
        return ratios.toString();
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("whitebalance-values") == null) {
            parameters.unflatten(parameters.flatten() + ";" + DEVICE_PARAMETERS);
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    /** The 4-argument form; ShadowCamera shadows only the 3-argument one. */
    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter,
            final Camera.PictureCallback raw, final Camera.PictureCallback postview,
            final Camera.PictureCallback jpeg) {
        Camera.Size size = realCamera.getParameters().getPictureSize();
        final byte[] data = withGps(withOrientation(makeJpeg(size.width, size.height),
                realCamera.getParameters().getInt("rotation")), realCamera.getParameters());
        Camera.Size preview = realCamera.getParameters().getPreviewSize();
        final byte[] frame = new byte[preview.width * preview.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                // raw gets null without a buffer; this device's postview is an NV21 preview-size frame
                if (raw != null) {
                    raw.onPictureTaken(null, realCamera);
                }
                if (postview != null) {
                    postview.onPictureTaken(frame, realCamera);
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(data, realCamera);
                }
            }
        });
    }

    private int autoFocusRequests;

    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        final int request = ++autoFocusRequests;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // cancelAutoFocus or a newer autoFocus in between drops this request, as on a device;
                // it is cleared before the callback, which may ask for the next one
                if (hasRequestedAutoFocus() && request == autoFocusRequests) {
                    cancelAutoFocus();
                    callback.onAutoFocus(true, realCamera);
                }
            }
        });
    }

    /** Stopping the preview also ends face detection, as Camera.stopPreview does on a device. */
    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        ReflectionHelpers.setField(realCamera, "mFaceDetectionRunning", false);
    }

    /** The JPEG with an EXIF segment whose Orientation tells the rotation, as the device writes it. */
    private static byte[] withOrientation(byte[] jpeg, int rotation) {
        int tag = (rotation == 90) ? 6 : (rotation == 180) ? 3 : (rotation == 270) ? 8 : 1;
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, // TIFF header, the IFD follows
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) tag, 0, 0, // one entry: Orientation, SHORT
                0, 0, 0, 0};
        byte[] out = new byte[jpeg.length + app1.length];
        System.arraycopy(jpeg, 0, out, 0, 2);
        System.arraycopy(app1, 0, out, 2, app1.length);
        System.arraycopy(jpeg, 2, out, 2 + app1.length, jpeg.length - 2);
        return out;
    }

    /** The JPEG with the GPS tags of the gps-* parameters, as the device writes them; none without them. */
    private static byte[] withGps(byte[] jpeg, Camera.Parameters p) {
        if (p.get("gps-latitude") == null) {
            return jpeg;
        }
        try {
            File file = File.createTempFile("gps", ".jpg");
            Files.write(file.toPath(), jpeg);
            ExifInterface exif = new ExifInterface(file);
            double lat = Double.parseDouble(p.get("gps-latitude"));
            double lon = Double.parseDouble(p.get("gps-longitude"));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(lat));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(lon));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon < 0 ? "W" : "E");
            if (p.get("gps-altitude") != null) {
                double alt = Double.parseDouble(p.get("gps-altitude"));
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, Math.round(Math.abs(alt) * 1000) + "/1000");
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, alt < 0 ? "1" : "0");
            }
            if (p.get("gps-timestamp") != null) {
                SimpleDateFormat utc = new SimpleDateFormat("yyyy:MM:dd|HH:mm:ss", Locale.US);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                String[] when = utc.format(new Date(Long.parseLong(p.get("gps-timestamp")) * 1000)).split("\\|");
                exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, when[0]);
                exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, when[1]);
            }
            exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, p.get("gps-processing-method"));
            exif.saveAttributes();
            byte[] out = Files.readAllBytes(file.toPath());
            file.delete();
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Degrees as EXIF's degrees, minutes and seconds (to a thousandth). */
    private static String dms(double degrees) {
        long ms = Math.round(Math.abs(degrees) * 3600000);
        return ms / 3600000 + "/1," + ms / 60000 % 60 + "/1," + ms % 60000 + "/1000";
    }

    /** A w x h baseline JPEG (a gradient), made with the JDK's ImageIO. */
    public static byte[] makeJpeg(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, ((x * 255 / w) << 16) | ((y * 255 / h) << 8) | 0x40);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
