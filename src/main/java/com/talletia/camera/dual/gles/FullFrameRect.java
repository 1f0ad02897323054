/*
 * Draws a texture through a Texture2dProgram using one of the Drawable2d shapes. One Drawable2d
 * per prefab is built along with the object and reused for every draw. drawFrame and
 * drawVideoFrame pick the shape by Prefab and pass its buffers, counts and strides to the
 * program's draw, together with a position matrix from GlUtil. The program is the only state that
 * changes: changeProgram swaps it and release drops it, after which draws and createTextureObject
 * throw because mProgram is null.
 */
package com.talletia.camera.dual.gles;

public class FullFrameRect {
    private final Drawable2d mRectDrawable = new Drawable2d(Drawable2d.Prefab.RECTANGLE);
    private final Drawable2d mTriangleDrawable = new Drawable2d(Drawable2d.Prefab.TRIANGLE);
    private final Drawable2d mTriangleFlipDrawable =
            new Drawable2d(Drawable2d.Prefab.TRIANGLE_FLIP);
    private final Drawable2d mFrontCam43Drawable =
            new Drawable2d(Drawable2d.Prefab.FRONT_CAM_43_RECT);
    private final Drawable2d mFrontCamCenterDrawable =
            new Drawable2d(Drawable2d.Prefab.FRONT_CAM_CENTER_RECTANGLE);
    private final Drawable2d mFrontCamVDrawable =
            new Drawable2d(Drawable2d.Prefab.FRONT_CAM_V_RECTANGLE);
    private final Drawable2d mFrontCamHDrawable =
            new Drawable2d(Drawable2d.Prefab.FRONT_CAM_H_RECTANGLE);
    private final Drawable2d mCircleDrawable = new Drawable2d(Drawable2d.Prefab.CIRCLE);
    private final Drawable2d mSquareDrawable = new Drawable2d(Drawable2d.Prefab.SQUARE);
    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /**
     * Clears the program reference in every case, but calls the program's release only when
     * doEglCleanup is true; a second call does nothing.
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    /**
     * Releases the current program before installing the new one, so the old one must not be used
     * afterwards. A current program is required, so calling this after release throws.
     */
    public void changeProgram(Texture2dProgram program) {
        mProgram.release();
        mProgram = program;
    }

    /**
     * Delegates to the program, which decides the kind of texture and its parameters.
     */
    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    /**
     * texMatrix is passed through unchanged; flip only chooses between GlUtil.IDENTITY_MATRIX_FLIP
     * and GlUtil.IDENTITY_MATRIX as the position matrix.
     */
    public void drawFrame(int textureId, float[] texMatrix,
                          Drawable2d.Prefab type, boolean flip) {
        Drawable2d curDrawable;
        boolean isCircle = false;
        switch (type) {
            case RECTANGLE:
                curDrawable = mRectDrawable;
                break;
            case TRIANGLE:
                curDrawable = mTriangleDrawable;
                break;
            case TRIANGLE_FLIP:
                curDrawable = mTriangleFlipDrawable;
                break;
            case FRONT_CAM_43_RECT:
                curDrawable = mFrontCam43Drawable;
                break;
            case FRONT_CAM_H_RECTANGLE:
                curDrawable = mFrontCamHDrawable;
                break;
            case FRONT_CAM_V_RECTANGLE:
                curDrawable = mFrontCamVDrawable;
                break;
            case FRONT_CAM_CENTER_RECTANGLE:
                curDrawable = mFrontCamCenterDrawable;
                break;
            case CIRCLE:
                curDrawable = mCircleDrawable;
                // isCircle is true only for CIRCLE and is passed to draw as its last argument.
                isCircle = true;
                break;
            case SQUARE:
                curDrawable = mSquareDrawable;
                break;
            // No current enum constant reaches this branch; it returns without drawing.
            default:
                return;
        }

        // Draws the chosen shape's full vertex count in one call.
        mProgram.draw(flip ? GlUtil.IDENTITY_MATRIX_FLIP : GlUtil.IDENTITY_MATRIX,
                curDrawable.getVertexArray(),
                0,
                curDrawable.getVertexCount(),
                curDrawable.getCoordsPerVertex(),
                curDrawable.getVertexStride(),
                texMatrix,
                curDrawable.getTexCoordArray(),
                textureId,
                curDrawable.getTexCoordStride(),
                isCircle);
    }

    /**
     * Selects the shape the same way as drawFrame, but always uses GlUtil.IDENTITY_MATRIX_VIDEO as
     * the position matrix and has no flip option.
     */
    public void drawVideoFrame(int textureId, float[] texMatrix,
                               Drawable2d.Prefab type) {
        Drawable2d curDrawable;
        boolean isCircle = false;
        switch (type) {
            case RECTANGLE:
                curDrawable = mRectDrawable;
                break;
            case TRIANGLE:
                curDrawable = mTriangleDrawable;
                break;
            case TRIANGLE_FLIP:
                curDrawable = mTriangleFlipDrawable;
                break;
            case FRONT_CAM_43_RECT:
                curDrawable = mFrontCam43Drawable;
                break;
            case FRONT_CAM_H_RECTANGLE:
                curDrawable = mFrontCamHDrawable;
                break;
            case FRONT_CAM_V_RECTANGLE:
                curDrawable = mFrontCamVDrawable;
                break;
            case FRONT_CAM_CENTER_RECTANGLE:
                curDrawable = mFrontCamCenterDrawable;
                break;
            case CIRCLE:
                curDrawable = mCircleDrawable;
                isCircle = true;
                break;
            case SQUARE:
                curDrawable = mSquareDrawable;
                break;
            default:
                return;
        }

        mProgram.draw(GlUtil.IDENTITY_MATRIX_VIDEO,
                curDrawable.getVertexArray(),
                0,
                curDrawable.getVertexCount(),
                curDrawable.getCoordsPerVertex(),
                curDrawable.getVertexStride(),
                texMatrix,
                curDrawable.getTexCoordArray(),
                textureId,
                curDrawable.getTexCoordStride(),
                isCircle);
    }
}
