package com.talletia.camera.shadows;

import com.jalravik.photoscouter.PhotoScouterJNI;
import com.jalravik.photoscouter.PhotoScouterJniIfCoverage;
import com.jalravik.photoscouter.PhotoScouterJniIfDetail;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain Java stand-in for the vendor's scene recogniser native library, which is not
 * available here: every frame has no special scene (zero coverage for all 17 categories, no
 * labelled blocks) and no face. init, setParameter, setImageFormat, detectface and done return 0.
 */
@Implements(PhotoScouterJNI.class)
public class ShadowPhotoScouterJNI {
    private static final int NUM_CATEGORIES = 17;

    @Implementation
    protected static int main(String filename, int angle, PhotoScouterJniIfCoverage coverage) {
        return noScene(coverage);
    }

    @Implementation
    protected static int mainWithRaw(byte[] data, int angle, PhotoScouterJniIfCoverage coverage) {
        return noScene(coverage);
    }

    @Implementation
    protected static int getBlockLabels(PhotoScouterJniIfDetail detail) {
        detail.mLabels = new int[0];
        return PhotoScouterJNI.MORPHOJNI_OK;
    }

    private static int noScene(PhotoScouterJniIfCoverage coverage) {
        coverage.mNumCoverage = NUM_CATEGORIES;
        coverage.mCoverage = new int[NUM_CATEGORIES];
        return PhotoScouterJNI.MORPHOJNI_OK;
    }
}
