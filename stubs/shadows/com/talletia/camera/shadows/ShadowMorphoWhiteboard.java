package com.talletia.camera.shadows;

import com.jalravik.demo.whiteboard.MorphoWhiteboard;
import com.talletia.camera.ui.reprojection.CorrectParameter;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plain Java stand-in for the vendor's whiteboard correction native library, which is not
 * available here. It corrects nothing: the detected corners are the image's own corners, the
 * output size is the size the corners span, and the corrected output is the input file as it is.
 * clipImage crops (and scales) for real. Every other native call returns 0.
 */
@Implements(MorphoWhiteboard.class)
public class ShadowMorphoWhiteboard {
    private static final int ERROR_IO = -1;

    @Implementation
    protected int createNativeObject() {
        return 1;
    }

    /** Corners at the image's edges, as x,y pairs: top-left, top-right, bottom-left, bottom-right. */
    @Implementation
    protected int detectCorners(int nativeObject, int[] corners, String filenamePath) {
        BufferedImage img = read(filenamePath);
        if (img == null) {
            return ERROR_IO;
        }
        int r = img.getWidth() - 1;
        int b = img.getHeight() - 1;
        int[] found = {0, 0, r, 0, 0, b, r, b};
        System.arraycopy(found, 0, corners, 0, found.length);
        return 0;
    }

    /** The longer of the top and bottom edges, in pixels. */
    @Implementation
    protected int getOutputImageWidth(int nativeObject, int input_width, int output_width,
            double focal_length, int[] corner) {
        return (int) Math.round(Math.max(edge(corner, 0, 1), edge(corner, 2, 3))) + 1;
    }

    /** The longer of the left and right edges, in pixels. */
    @Implementation
    protected int getOutputImageHeight(int nativeObject, int input_width, int output_width,
            double focal_length, int[] corner) {
        return (int) Math.round(Math.max(edge(corner, 0, 2), edge(corner, 1, 3))) + 1;
    }

    /** The output image is the input image (both are file paths in this app). */
    @Implementation
    protected int stop(int nativeObject, CorrectParameter<?, ?> output_param, String OutputType) {
        try {
            Files.copy(new File((String) output_param.mInputImage).toPath(),
                    new File((String) output_param.mOutputImage).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    /**
     * Crops width x height at (x, y) from filename and writes it to filename_out as a JPEG. The
     * caller passes the wanted output size in the last two arguments; the crop is scaled to it.
     */
    @Implementation
    protected static int nativeClipImage(String filename, String filename_out, int x, int y,
            int width, int height, int out_width, int out_height) {
        BufferedImage img = read(filename);
        if (img == null) {
            return ERROR_IO;
        }
        BufferedImage clip = img.getSubimage(x, y, width, height);
        BufferedImage out = new BufferedImage(out_width, out_height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(clip, 0, 0, out_width, out_height, null);
        g.dispose();
        try {
            ImageIO.write(out, "jpg", new File(filename_out));
            return 0;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    private static double edge(int[] corner, int from, int to) {
        return Math.hypot(corner[to * 2] - corner[from * 2], corner[to * 2 + 1] - corner[from * 2 + 1]);
    }

    private static BufferedImage read(String path) {
        try {
            return ImageIO.read(new File(path));
        } catch (IOException e) {
            return null;
        }
    }
}
