/*
 * Builds the quad vertex and texture coordinates used to draw an image onto a surface, with
 * vertices in -1..1 space and texture coordinates in 0..1. adjustPlayVerticesAndTexture scales the
 * full-surface quad to the display size from calcDisplaySize and shifts it vertically for overflow
 * or top padding. It can also blend the quad toward a resize rectangle by a progress value, and it
 * reorders the texture corners for rotation. getVertices and getTextureVertices then return the
 * latest arrays, which are rebuilt only when an input changes. The static helpers give the display
 * size and its pixel rectangle within the surface.
 */
package com.lorleria.mvpowerlibrary.edit.play;

import android.graphics.Rect;

import com.lorleria.mvpowerlibrary.wrapper.MVESize;

public class PlayVertexContext {

    /**
     * Corners run top-left, top-right, bottom-left, bottom-right, spanning the whole surface.
     */
    private static final float CUBE[] = {
            -1.0f, 1.0f,    // top-left
            1.0f, 1.0f,     // top-right
            -1.0f, -1.0f,   // bottom-left
            1.0f, -1.0f,    // bottom-right
    };

    /**
     * The v coordinate grows downward, so top-left is (0,0). The corner order is the same as in
     * CUBE.
     */
    private static final float TEXTURE[] = {
            0.0f, 0.0f,     // top-left
            1.0f, 0.0f,     // top-right
            0.0f, 1.0f,     // bottom-left
            1.0f, 1.0f,     // bottom-right
    };

    private float[] mVertices;
    private float[] mTextureVertices;
    private int mImageWidth;
    private int mImageHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private Integer mFillPaddingTop;
    private int mRotateDegree;
    private Rect mResizeRect;
    private float mResizeProgress;
    private CropDisplayParam mCropDisplayParam;

    public PlayVertexContext(int imageWidth, int imageHeight) {
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        // Until the first adjust call that builds new arrays, these shared static arrays are what
        // the getters return.
        mVertices = CUBE;
        mTextureVertices = TEXTURE;
    }

    public void adjustPlayVerticesAndTexture(int surfaceWidth, int surfaceHeight, Integer fillPaddingTop, int rotateDegree, Rect resizeRect, float resizeProgress, CropDisplayParam cropDispParam) {
        // A zero-sized surface keeps the previous arrays and records none of the new inputs.
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }

        // no change, don't need to reload vertices
        if (surfaceWidth == mSurfaceWidth
                && surfaceHeight == mSurfaceHeight
                && fillPaddingTop == mFillPaddingTop
                && rotateDegree == mRotateDegree
                && resizeRect == mResizeRect
                && resizeProgress == mResizeProgress
                && cropDispParam == mCropDisplayParam) {
            // fillPaddingTop, resizeRect and cropDispParam are compared by reference, so an equal
            // but distinct object still forces a rebuild.
            return;
        }

        // These dimensions are used only for the resize fit below. Without a crop param, a 90 or
        // 270 degree rotation swaps them.
        int imageTempWidth = mImageWidth;
        int imageTempHeight = mImageHeight;
        if (cropDispParam == null && rotateDegree % 180 != 0) {
            imageTempWidth = mImageHeight;
            imageTempHeight = mImageWidth;
        }
        // Passing true lets the crop param reuse or refresh its cached frame size.
        MVESize displaySize = calcDisplaySize(surfaceWidth, surfaceHeight,
                mImageWidth, mImageHeight, rotateDegree, fillPaddingTop, cropDispParam, true);
        int displayWidth = displaySize.getWidth();
        int displayHeight = displaySize.getHeight();

        // These are the display-to-surface ratios per axis. For example, a 1080x1920 surface with
        // a 1920x1080 image and no crop gives a display of 1080x608, so scaleX is 1 and scaleY is
        // about 0.32.
        float scaleX = (float) displayWidth / surfaceWidth;
        float scaleY = (float) displayHeight / surfaceHeight;
        float paddingY = 0f;
        int fillPadding = 0;
        // A display taller than the surface gets a top edge of scaleY - paddingY = 1 and a bottom
        // edge of -(2*scaleY - 1), so it stays anchored to the surface top and overflows at the
        // bottom.
        if (scaleY > 1) {
            paddingY = scaleY - 1;
        } else if (fillPaddingTop != null) {
            // fillPadding keeps its value even when there is no room, and the resize fit below
            // still uses it.
            fillPadding = fillPaddingTop;
            int paddingScreenHeight = displayHeight + fillPadding;
            if (surfaceHeight > paddingScreenHeight) {
                paddingY = (float) fillPadding * 2 / surfaceHeight - (1 - scaleY);
            }
        }
        // The corners are CUBE scaled per axis and moved down by paddingY.
        float[] paddingVertices = new float[]{
                CUBE[0] * scaleX, CUBE[1] * (scaleY - paddingY),
                CUBE[2] * scaleX, CUBE[3] * (scaleY - paddingY),
                CUBE[4] * scaleX, CUBE[5] * (scaleY + paddingY),
                CUBE[6] * scaleX, CUBE[7] * (scaleY + paddingY)
        };
        // With a resize rectangle in surface pixels, a second quad fits the image inside it. The
        // final quad interpolates between the two: progress 0 gives the padded quad and progress 1
        // gives the resize quad.
        if (resizeRect != null) {
            int trimWidth = resizeRect.width();
            int trimHeight = resizeRect.height();
            float trimScaleX;
            float trimScaleY;
            float trimPaddingY;
            // The rectangle's tighter axis limits the fit. A rectangle wider than the image's
            // aspect fits by height, and the quad is centered vertically on the rectangle's
            // centerY.
            if ((float) trimWidth / imageTempWidth > (float) trimHeight / imageTempHeight) {
                trimScaleY = (float) trimHeight / surfaceHeight;
                trimScaleX = (float) trimHeight / imageTempHeight * imageTempWidth / surfaceWidth;
                trimPaddingY = (float) (surfaceHeight - resizeRect.centerY() * 2) / surfaceHeight;
            } else {
                trimScaleX = (float) trimWidth / surfaceWidth;
                float trimDisplayHeight = imageTempHeight * ((float) trimWidth / imageTempWidth);
                trimScaleY = trimDisplayHeight / surfaceHeight;
                trimPaddingY = (surfaceHeight - trimDisplayHeight - fillPadding * 2) / surfaceHeight;
            }
            // Unlike paddingVertices, a positive trimPaddingY moves this quad up, because it is
            // added at the top corners and subtracted at the bottom ones.
            float[] trimVertices = new float[]{
                    CUBE[0] * trimScaleX, CUBE[1] * (trimScaleY + trimPaddingY),
                    CUBE[2] * trimScaleX, CUBE[3] * (trimScaleY + trimPaddingY),
                    CUBE[4] * trimScaleX, CUBE[5] * (trimScaleY - trimPaddingY),
                    CUBE[6] * trimScaleX, CUBE[7] * (trimScaleY - trimPaddingY)
            };
            // Each coordinate is blended linearly: progress 0.5 puts every corner halfway between
            // the two quads.
            mVertices = new float[]{
                    paddingVertices[0] + (trimVertices[0] - paddingVertices[0]) * resizeProgress,
                    paddingVertices[1] + (trimVertices[1] - paddingVertices[1]) * resizeProgress,
                    paddingVertices[2] + (trimVertices[2] - paddingVertices[2]) * resizeProgress,
                    paddingVertices[3] + (trimVertices[3] - paddingVertices[3]) * resizeProgress,
                    paddingVertices[4] + (trimVertices[4] - paddingVertices[4]) * resizeProgress,
                    paddingVertices[5] + (trimVertices[5] - paddingVertices[5]) * resizeProgress,
                    paddingVertices[6] + (trimVertices[6] - paddingVertices[6]) * resizeProgress,
                    paddingVertices[7] + (trimVertices[7] - paddingVertices[7]) * resizeProgress
            };
        } else {
            mVertices = paddingVertices;
        }

        // Only whole multiples of 90 choose a case: 135 gives case 1. A negative degree gives a
        // negative index that matches no case, which leaves the previous texture array in place.
        switch ((rotateDegree % 360) / 90) {
            case 0:
                mTextureVertices = TEXTURE;
                break;
            // Each rotated case reassigns texture corners to vertex corners so the image turns by
            // a quarter, half or three-quarter turn.
            case 1:
                mTextureVertices = new float[]{
                        TEXTURE[4], TEXTURE[5],
                        TEXTURE[0], TEXTURE[1],
                        TEXTURE[6], TEXTURE[7],
                        TEXTURE[2], TEXTURE[3]
                };
                break;
            case 2:
                mTextureVertices = new float[]{
                        TEXTURE[6], TEXTURE[7],
                        TEXTURE[4], TEXTURE[5],
                        TEXTURE[2], TEXTURE[3],
                        TEXTURE[0], TEXTURE[1]
                };
                break;
            case 3:
                mTextureVertices = new float[]{
                        TEXTURE[2], TEXTURE[3],
                        TEXTURE[6], TEXTURE[7],
                        TEXTURE[0], TEXTURE[1],
                        TEXTURE[4], TEXTURE[5]
                };
                break;
        }

        // The inputs are saved last, so the change check at the top compares against the inputs
        // the current arrays were built from.
        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;
        mFillPaddingTop = fillPaddingTop;
        mRotateDegree = rotateDegree;
        mResizeRect = resizeRect;
        mResizeProgress = resizeProgress;
        mCropDisplayParam = cropDispParam;
    }

    /**
     * Returns the stored array itself, which is CUBE until an adjust call replaces it.
     */
    public float[] getVertices() {
        return mVertices;
    }

    public float[] getTextureVertices() {
        return mTextureVertices;
    }

    /**
     * With a crop param, the size is the crop frame: the fitted and cached frame when
     * verifyFrameSize is true, otherwise the bare crop area. Without a crop param, the width stays
     * the surface width and the height follows the image's aspect, turned for a 90 or 270 degree
     * rotation.
     */
    public static MVESize calcDisplaySize(int surfaceWidth, int surfaceHeight,
                                          int imageWidth, int imageHeight,
                                          int rotateDegree, Integer fillTopPadding,
                                          CropDisplayParam cropDispParam, boolean verifyFrameSize) {
        if (cropDispParam != null) {
            MVESize cropDispSize;
            if (verifyFrameSize) {
                cropDispSize = cropDispParam.calcDisplayFrameSize(imageWidth, imageHeight, surfaceWidth, surfaceHeight, rotateDegree);
            } else {
                cropDispSize = cropDispParam.calcCropDispSize(surfaceWidth, surfaceHeight, rotateDegree);
            }
            surfaceWidth = cropDispSize.getWidth();
            surfaceHeight = cropDispSize.getHeight();
        } else {
            int imageTempWidth;
            int imageTempHeight;
            if (rotateDegree % 180 != 0) {
                imageTempWidth = imageHeight;
                imageTempHeight = imageWidth;
            } else {
                imageTempWidth = imageWidth;
                imageTempHeight = imageHeight;
            }
            // Example: a surface width of 1080 with a 720x1280 image rotated by 90 gives 1080 /
            // 1280 * 720 = 607.5, which rounds to 608.
            surfaceHeight = Math.round((float) surfaceWidth / imageTempWidth * imageTempHeight);
        }
        return new MVESize(surfaceWidth, surfaceHeight);
    }

    /**
     * Places the display size within the surface in pixels: centered horizontally, and vertically
     * either at fillTopPadding from the top or centered.
     */
    public static Rect calcCropDispRect(int surfaceWidth, int surfaceHeight,
                                        int imageWidth, int imageHeight,
                                        int rotateDegree, Integer fillTopPadding,
                                        CropDisplayParam cropDispParam, boolean verifyFrameSize) {
        MVESize displaySize = calcDisplaySize(surfaceWidth, surfaceHeight, imageWidth, imageHeight, rotateDegree,
                fillTopPadding, cropDispParam, verifyFrameSize);
        int cropDisplayWidth = displaySize.getWidth();
        int cropDisplayHeight = displaySize.getHeight();
        // Example: a 1080 px surface width with a 1000 px display width gives x = 40.
        int cropDisplayX = (surfaceWidth - cropDisplayWidth) / 2;
        // -1 marks that no top offset has been chosen yet.
        int cropDisplayY = -1;

        // 在有足够空间利用fillTop的情况下用fillTop，否则均等分配上下空间
        if (cropDisplayHeight < surfaceHeight && fillTopPadding != null
                && cropDisplayHeight + fillTopPadding < surfaceHeight) {
            cropDisplayY = fillTopPadding;
        }

        // 无法使用fillTop时，均等分配上下空间
        if (cropDisplayY == -1) {
            // Example: a surface height of 1920 with a display height of 608 gives y = 656. A
            // display taller than the surface yields a negative y.
            cropDisplayY = (surfaceHeight - cropDisplayHeight) / 2;
        }

        // Rect takes left, top, right and bottom, so the width and height are added to the origin.
        return new Rect(cropDisplayX, cropDisplayY, cropDisplayWidth + cropDisplayX, cropDisplayHeight + cropDisplayY);
    }

}
