package com.talletia.camera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private static Activity startedBy(Intent intent) {
        return Robolectric.buildActivity(Activity.class, intent).get();
    }

    @Test
    public void captureIntentRulesFollowTheStartingAction() {
        assertTrue(Util.isCaptureIntent(startedBy(new Intent(MediaStore.ACTION_IMAGE_CAPTURE))));
        assertEquals(1, Util.getAttachType());
        assertFalse(Util.isVideoAttach());

        Intent mms = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        assertTrue(Util.isCaptureIntent(startedBy(mms)));
        assertEquals(2, Util.getAttachType());
        assertTrue(Util.isVideoAttach());
        assertEquals(CamcorderProfile.QUALITY_QCIF, Util.getIntentVideoQuality());

        // A launcher start after a capture intent clears the recorded state.
        assertFalse(Util.isCaptureIntent(startedBy(new Intent(Intent.ACTION_MAIN))));
        assertFalse(Util.isCaptureIntent());
        assertEquals(0, Util.getAttachType());
        assertEquals(CamcorderProfile.QUALITY_480P, Util.getIntentVideoQuality());
    }

    @Test
    public void pictureSizeRules() {
        assertEquals(13, Util.clacPictureSize("4160x3120"));
        assertEquals(2, Util.clacPictureSize("1600x1200"));
        assertEquals(Util.clacPictureSize("2592x1944"), Util.clacPictureSize("2592x1936"));
        assertTrue(Util.is16_9PictureSize("1920x1080"));
        assertFalse(Util.is16_9PictureSize("1600x1200"));
    }
}
