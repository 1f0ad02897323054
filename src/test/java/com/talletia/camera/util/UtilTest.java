/*
 * Checks static helpers in Util and Exif. The capture-intent test shows that Util keeps state from
 * its last isCaptureIntent(Activity) call, which its no-argument getters read back and which a
 * launcher start clears. The size test covers clacPictureSize on "WxH" strings and the 16:9 check.
 * The Exif test writes an 8-by-8 JPEG with ImageIO and checks the time stamped into it.
 */
package com.talletia.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneId;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * The activity is created without setup; only its starting intent matters here.
     */
    private static Activity startedBy(Intent intent) {
        return Robolectric.buildActivity(Activity.class, intent).get();
    }

    @Test
    public void captureIntentRulesFollowTheStartingAction() {
        assertTrue(Util.isCaptureIntent(startedBy(new Intent(MediaStore.ACTION_IMAGE_CAPTURE))));
        // The attach type is 1 after an image capture, 2 after a video capture and 0 after a
        // launcher start.
        assertEquals(1, Util.getAttachType());
        assertFalse(Util.isVideoAttach());

        Intent mms = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        assertTrue(Util.isCaptureIntent(startedBy(mms)));
        assertEquals(2, Util.getAttachType());
        assertTrue(Util.isVideoAttach());
        // An EXTRA_VIDEO_QUALITY of 0 maps to QUALITY_QCIF; with no capture intent the quality
        // falls back to QUALITY_480P.
        assertEquals(CamcorderProfile.QUALITY_QCIF, Util.getIntentVideoQuality());

        // A launcher start after a capture intent clears the recorded state.
        assertFalse(Util.isCaptureIntent(startedBy(new Intent(Intent.ACTION_MAIN))));
        assertFalse(Util.isCaptureIntent());
        assertEquals(0, Util.getAttachType());
        assertEquals(CamcorderProfile.QUALITY_480P, Util.getIntentVideoQuality());
    }

    @Test
    public void pictureSizeRules() {
        // 4160 × 3120 = 12,979,200 pixels gives 13, and 1600 × 1200 = 1,920,000 gives 2, as
        // rounding the pixel count to millions would; 2592 × 1944 and 2592 × 1936 both round to 5.
        assertEquals(13, Util.clacPictureSize("4160x3120"));
        assertEquals(2, Util.clacPictureSize("1600x1200"));
        assertEquals(Util.clacPictureSize("2592x1944"), Util.clacPictureSize("2592x1936"));
        assertTrue(Util.is16_9PictureSize("1920x1080"));
        assertFalse(Util.is16_9PictureSize("1600x1200"));
    }

    @Test
    public void exifTimeJustAfterMidnightIsHourZero() throws Exception {
        File jpeg = File.createTempFile("exif", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Half past midnight in the JVM's default zone, so the stamp reads the same in whatever
        // zone the test runs.
        long taken = LocalDateTime.of(2026, 12, 17, 0, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Exif.addExifTag(jpeg.getPath(), taken, 0);
        // The EXIF DateTime pattern here is year:month:day hour:minute:second, with the hour on a
        // 24-hour clock, so 30 minutes past midnight gives "00".
        assertEquals("2026:12:17 00:30:00", new ExifInterface(jpeg.getPath()).getAttribute(ExifInterface.TAG_DATETIME));
    }
}
