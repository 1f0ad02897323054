/*
 * Provides fixed 2D geometry for drawing a texture. Each Prefab selects a vertex array in
 * clip-space coordinates (-1 to 1) and a matching texture coordinate array (0 to 1), both with two
 * floats per vertex. The arrays are built once into static FloatBuffers, and the same buffer
 * objects go to every instance, so a position change one caller makes to a buffer is seen by all
 * instances sharing it. Most prefabs reuse the full-screen quad and differ only in the region of
 * the texture they sample, which is stretched over the whole quad. Callers read buffers, counts
 * and strides through the getters.
 */
package com.talletia.camera.dual.gles;

import java.nio.FloatBuffer;

public class Drawable2d {
    /**
     * Byte size of a Java float; the strides below are in bytes.
     */
    private static final int SIZEOF_FLOAT = 4;
    /**
     * Full-screen quad with the corners in zig-zag order; entry i of each texture array is the
     * texture coordinate of vertex i.
     */
    private static final float[] RECTANGLE_COORDS = {
            -1.0f, -1.0f,               //left bottom
            1.0f, -1.0f,                //right bottom
            -1.0f, 1.0f,                //left top
            1.0f, 1.0f,                 //right top
    };
    /**
     * Maps the whole texture onto the quad, corner for corner.
     */
    private static final float[] RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,                 //left bottom
            1.0f, 0.0f,                 //right bottom
            0.0f, 1.0f,                 //left top
            1.0f, 1.0f                  //right top
    };
    private static final FloatBuffer RECTANGLE_BUF =
            GlUtil.createFloatBuffer(RECTANGLE_COORDS);
    private static final FloatBuffer RECTANGLE_TEX_BUF =
            GlUtil.createFloatBuffer(RECTANGLE_TEX_COORDS);

    /**
     * Lower-left half of the screen. Together with TRIANGLE_COORDS_FLIP it tiles the full quad
     * along the diagonal.
     */
    private static final float[] TRIANGLE_COORDS = {
            -1.0f, 1.0f,                //left top
            -1.0f, -1.0f,               //left bottom
            1.0f, -1.0f,                //right bottom
    };
    /**
     * These equal the vertex coordinates mapped from -1..1 to 0..1, so the triangle shows the same
     * half of the texture at full-screen scale.
     */
    private static final float[] TRIANGLE_TEX_COORDS = {
            0.0f, 1.0f,                 //left top
            0.0f, 0.0f,                 //left bottom
            1.0f, 0.0f,                 //right bottom
    };

    private static final FloatBuffer TRIANGLE_BUF = GlUtil.createFloatBuffer(TRIANGLE_COORDS);
    private static final FloatBuffer TRIANGLE_TEX_BUF =
            GlUtil.createFloatBuffer(TRIANGLE_TEX_COORDS);

    /**
     * Upper-right half of the screen, the complement of TRIANGLE_COORDS.
     */
    private static final float[] TRIANGLE_COORDS_FLIP = {
            -1.0f, 1.0f,                //left top
            1.0f, 1.0f,                 //right top
            1.0f, -1.0f,                //right bottom
    };
    private static final float[] TRIANGLE_TEX_COORDS_FLIP = {
            0.0f, 1.0f,                 //left top
            1.0f, 1.0f,                 //right top
            1.0f, 0.0f                  //right bottom
    };
    private static final FloatBuffer TRIANGLE_FLIP_BUF =
            GlUtil.createFloatBuffer(TRIANGLE_COORDS_FLIP);
    private static final FloatBuffer TRIANGLE_TEX_FLIP_BUF =
            GlUtil.createFloatBuffer(TRIANGLE_TEX_COORDS_FLIP);

    /**
     * Full width but only the band t = 0..0.75, so three quarters of the texture height fill the
     * whole quad.
     */
    private static final float[] FRONT_CAM_43_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,                 //left bottom
            1.0f, 0.0f,                 //right bottom
            0.0f, 0.75f,                //left top
            1.0f, 0.75f                 //right top
    };
    private static final FloatBuffer FRONT_CAM_43_RECTANGLE_TEX_BUF =
            GlUtil.createFloatBuffer(FRONT_CAM_43_RECTANGLE_TEX_COORDS);

    /**
     * Band t = 0.2..0.45, a quarter of the texture height, stretched 4× vertically over the full
     * quad.
     */
    private static final float[] FRONT_CAM_CENTER_RECTANGLE_TEX_COORDS = {
            0.0f, 0.2f,                 //left bottom
            1.0f, 0.2f,                 //right bottom
            0.0f, 0.45f,                //left top
            1.0f, 0.45f                 //right top
    };
    private static final FloatBuffer FRONT_CAM_CENTER_RECTANGLE_TEX_BUF =
            GlUtil.createFloatBuffer(FRONT_CAM_CENTER_RECTANGLE_TEX_COORDS);

    /**
     * Band t = 0.2..0.7, half the texture height, stretched 2× vertically.
     */
    private static final float[] FRONT_CAM_V_RECTANGLE_TEX_COORDS = {
            0.0f, 0.2f,                 //left bottom
            1.0f, 0.2f,                 //right bottom
            0.0f, 0.7f,                 //left top
            1.0f, 0.7f                  //right top
    };
    private static final FloatBuffer FRONT_CAM_V_RECTANGLE_TEX_BUF =
            GlUtil.createFloatBuffer(FRONT_CAM_V_RECTANGLE_TEX_COORDS);

    /**
     * Middle half of the texture width (s = 0.25..0.75) at full height, stretched 2× horizontally.
     */
    private static final float[] FRONT_CAM_H_RECTANGLE_TEX_COORDS = {
            0.25f, 0.0f,                //left bottom
            0.75f, 0.0f,                //right bottom
            0.25f, 1.0f,                //left top
            0.75f, 1.0f                 //right top
    };
    private static final FloatBuffer FRONT_CAM_H_RECTANGLE_TEX_BUF =
            GlUtil.createFloatBuffer(FRONT_CAM_H_RECTANGLE_TEX_COORDS);

    /**
     * Band t = 0..9/16, that is 0..0.5625, at full width.
     */
    private static final float[] FRONT_CAM_SQUARE_TEX_COORDS = {
            0.0f, 0.0f,                 //left bottom
            1.0f, 0.0f,                 //right bottom
            0.0f, 9.0f / 16.0f,         //left top
            1.0f, 9.0f / 16.0f          //right top
    };
    private static final FloatBuffer FRONT_CAM_SQUARE_TEX_BUF =
            GlUtil.createFloatBuffer(FRONT_CAM_SQUARE_TEX_COORDS);

    /**
     * 36 points on an ellipse at 10-degree steps, starting at the top and going clockwise, with x
     * = sin θ and y = -0.4375 + 0.5625·cos θ. That puts the centre at (0, -0.4375), with
     * half-width 1 and half-height 0.5625. Check at θ = 90°: (1.0, -0.4375). There is no centre
     * vertex. 1.2246469e-16 is the float value of sin 180°.
     */
    private static final float[] CIRCLE_COORDS = {
            0.0f, 0.125f,
            0.17364818f, 0.11645436f,
            0.34202015f, 0.0910771f,
            0.5f, 0.04963929f,
            0.64278764f, -0.006600001f,
            0.76604444f, -0.07593197f,
            0.8660254f, -0.15625f,
            0.9396926f, -0.24511367f,
            0.9848077f, -0.3398229f,
            1.0f, -0.4375f,
            0.9848077f, -0.5351771f,
            0.9396926f, -0.6298863f,
            0.8660254f, -0.71875f,
            0.76604444f, -0.79906803f,
            0.64278764f, -0.8684f,
            0.5f, -0.9246393f,
            0.34202015f, -0.9660771f,
            0.17364818f, -0.99145436f,
            1.2246469e-16f, -1.0f,
            -0.17364818f, -0.99145436f,
            -0.34202015f, -0.9660771f,
            -0.5f, -0.9246393f,
            -0.64278764f, -0.8684f,
            -0.76604444f, -0.79906803f,
            -0.8660254f, -0.71875f,
            -0.9396926f, -0.6298863f,
            -0.9848077f, -0.5351771f,
            -1.0f, -0.4375f,
            -0.9848077f, -0.3398229f,
            -0.9396926f, -0.24511367f,
            -0.8660254f, -0.15625f,
            -0.76604444f, -0.07593197f,
            -0.64278764f, -0.006600001f,
            -0.5f, 0.04963929f,
            -0.34202015f, 0.0910771f,
            -0.17364818f, 0.11645436f
    };
    /**
     * Each entry is its vertex mapped by (v + 1) / 2: the top (0, 0.125) becomes (0.5, 0.5625) and
     * the bottom (0, -1) becomes (0.5, 0). The ellipse therefore samples the band t = 0..0.5625,
     * the same band as SQUARE, at the same scale as a full-screen RECTANGLE draw.
     */
    private static final float[] CIRCLE_TEX_COORDS = {
            0.5f, 0.5625f,
            0.58682406f, 0.5582272f,
            0.6710101f, 0.54553854f,
            0.75f, 0.5248197f,
            0.8213938f, 0.4967f,
            0.88302225f, 0.46203402f,
            0.9330127f, 0.421875f,
            0.9698463f, 0.37744316f,
            0.99240386f, 0.33008856f,
            1.0f, 0.28125f,
            0.99240386f, 0.23241144f,
            0.9698463f, 0.18505684f,
            0.9330127f, 0.140625f,
            0.88302225f, 0.10046598f,
            0.8213938f, 0.0658f,
            0.75f, 0.037680354f,
            0.6710101f, 0.01696145f,
            0.58682406f, 0.0042728195f,
            0.5f, 0.0f,
            0.4131759f, 0.0042728195f,
            0.32898992f, 0.01696145f,
            0.25f, 0.037680354f,
            0.1786062f, 0.0658f,
            0.11697778f, 0.10046598f,
            0.0669873f, 0.140625f,
            0.03015369f, 0.18505684f,
            0.0075961235f, 0.23241144f,
            0.0f, 0.28125f,
            0.0075961235f, 0.33008856f,
            0.03015369f, 0.37744316f,
            0.0669873f, 0.421875f,
            0.11697778f, 0.46203402f,
            0.1786062f, 0.4967f,
            0.25f, 0.5248197f,
            0.32898992f, 0.54553854f,
            0.4131759f, 0.5582272f
    };
    private static final FloatBuffer CIRCLE_BUF =
            GlUtil.createFloatBuffer(CIRCLE_COORDS);
    private static final FloatBuffer CIRCLE_TEX_BUF =
            GlUtil.createFloatBuffer(CIRCLE_TEX_COORDS);

    /**
     * FullFrameRect and this constructor each map every constant to its geometry.
     */
    public enum Prefab {
        RECTANGLE,
        TRIANGLE,
        TRIANGLE_FLIP,
        FRONT_CAM_43_RECT,
        FRONT_CAM_CENTER_RECTANGLE,
        FRONT_CAM_V_RECTANGLE,
        FRONT_CAM_H_RECTANGLE,
        CIRCLE,
        SQUARE
    }

    private FloatBuffer mVertexArray;
    private FloatBuffer mTexCoordArray;
    /**
     * Coordinate count divided by coordinates per vertex: 8 / 2 = 4 for each quad, 6 / 2 = 3 for
     * the triangles, 72 / 2 = 36 for the circle.
     */
    private int mVertexCount;
    private int mCoordsPerVertex;
    /**
     * Bytes between successive vertices: 2 × 4 = 8.
     */
    private int mVertexStride;
    private int mTexCoordStride;
    private Prefab mPrefab;

    /**
     * Binds the shared static buffers for the given shape. A null shape throws
     * NullPointerException at the switch; the default throw is reached only by a constant that has
     * no case.
     */
    public Drawable2d(Prefab shape) {
        mCoordsPerVertex = 2;
        mVertexStride = mCoordsPerVertex * SIZEOF_FLOAT;

        switch (shape) {
            case RECTANGLE:
                mVertexArray = RECTANGLE_BUF;
                mTexCoordArray = RECTANGLE_TEX_BUF;
                mVertexCount = RECTANGLE_COORDS.length / mCoordsPerVertex;
                break;
            case TRIANGLE:
                mVertexArray = TRIANGLE_BUF;
                mTexCoordArray = TRIANGLE_TEX_BUF;
                mVertexCount = TRIANGLE_COORDS.length / mCoordsPerVertex;
                break;
            case TRIANGLE_FLIP:
                mVertexArray = TRIANGLE_FLIP_BUF;
                mTexCoordArray = TRIANGLE_TEX_FLIP_BUF;
                // TRIANGLE_COORDS has the same length as the flipped array, so the count is 3
                // either way.
                mVertexCount = TRIANGLE_COORDS.length / mCoordsPerVertex;
                break;
            case FRONT_CAM_43_RECT:
                mVertexArray = RECTANGLE_BUF;
                mTexCoordArray = FRONT_CAM_43_RECTANGLE_TEX_BUF;
                mVertexCount = RECTANGLE_COORDS.length / mCoordsPerVertex;
                break;
            case FRONT_CAM_CENTER_RECTANGLE:
                mVertexArray = RECTANGLE_BUF;
                mTexCoordArray = FRONT_CAM_CENTER_RECTANGLE_TEX_BUF;
                mVertexCount = RECTANGLE_COORDS.length / mCoordsPerVertex;
                break;
            case FRONT_CAM_V_RECTANGLE:
                mVertexArray = RECTANGLE_BUF;
                mTexCoordArray = FRONT_CAM_V_RECTANGLE_TEX_BUF;
                mVertexCount = RECTANGLE_COORDS.length / mCoordsPerVertex;
                break;
            case FRONT_CAM_H_RECTANGLE:
                mVertexArray = RECTANGLE_BUF;
                mTexCoordArray = FRONT_CAM_H_RECTANGLE_TEX_BUF;
                mVertexCount = RECTANGLE_COORDS.length / mCoordsPerVertex;
                break;
            case CIRCLE:
                mVertexArray = CIRCLE_BUF;
                mTexCoordArray = CIRCLE_TEX_BUF;
                mVertexCount = CIRCLE_COORDS.length / mCoordsPerVertex;
                break;
            case SQUARE:
                mVertexArray = RECTANGLE_BUF;
                mTexCoordArray = FRONT_CAM_SQUARE_TEX_BUF;
                // Counted from the texture array, which has the same 8 floats as the quad, giving
                // 4.
                mVertexCount = FRONT_CAM_SQUARE_TEX_COORDS.length / mCoordsPerVertex;
                break;
            default:
                throw new RuntimeException("Unknown shape " + shape);
        }
        // Texture coordinates always have two floats, so this stride is 8 bytes whatever
        // mCoordsPerVertex is.
        mTexCoordStride = 2 * SIZEOF_FLOAT;
        mPrefab = shape;
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        return mVertexCount;
    }

    public int getVertexStride() {
        return mVertexStride;
    }

    public int getTexCoordStride() {
        return mTexCoordStride;
    }

    public int getCoordsPerVertex() {
        return mCoordsPerVertex;
    }

    @Override
    public String toString() {
        return (mPrefab != null ? "[Drawable2d: " + mPrefab + "]" : "[Drawable2d: ...]");
    }
}
