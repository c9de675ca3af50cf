/*
 * Computes the on-screen frame size of an image shown inside a crop area that has a given output
 * ratio and is inset by a margin on every side of the surface. calcCropDispSize fits the ratio
 * into the surface minus its margins. calcDisplayFrameSize then fits the image, turned for
 * rotation, into or around that area according to the fill mode. The result is cached with the
 * inputs it came from.
 */
package com.lorleria.mvpowerlibrary.edit.play;

import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;

public class CropDisplayParam {

    // 用户输入参数
    private int mOutputRatioX;
    private int mOutputRatioY;
    private int mDisplayMargin;
    /**
     * When false, a 90 or 270 degree rotation swaps the output ratio in calcCropDispSize.
     */
    private boolean mFixAspectRatio;
    /**
     * Values other than 1 and 3 leave the crop area size unchanged in calcDisplayFrameSize.
     */
    private int mFillMode;

    /**
     * This field and the five below it cache the last result of calcDisplayFrameSize and the
     * inputs it was computed from. A repeat call with the same inputs returns this same object.
     */
    private MVESize mOutputFrameSize;
    private int mImageWidth;
    private int mImageHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mRotateDegree;

    /**
     * Defaults to a fixed aspect ratio and fill mode 3.
     */
    public CropDisplayParam(int outputRatioX, int outputRatioY, int displayMargin) {
        this(outputRatioX, outputRatioY, displayMargin, true, 3);
    }

    public CropDisplayParam(int outputRatioX, int outputRatioY, int displayMargin, boolean fixAspectRatio, int fillMode) {
        mOutputRatioX = outputRatioX;
        mOutputRatioY = outputRatioY;
        mDisplayMargin = displayMargin;
        mFixAspectRatio = fixAspectRatio;
        mFillMode = fillMode;
    }

    public int getFillMode() {
        return mFillMode;
    }

    /**
     * Copies every setting except the fill mode. The cached frame size is not carried over, so the
     * copy recomputes it on first use.
     */
    public CropDisplayParam copyByReplaceFillMode(int fillMode) {
        return new CropDisplayParam(mOutputRatioX, mOutputRatioY, mDisplayMargin, mFixAspectRatio, fillMode);
    }

    public MVESize calcDisplayFrameSize(int imageWidth, int imageHeight, int surfaceWidth, int surfaceHeight, int rotateDegree) {
        if (imageWidth == mImageWidth
                && imageHeight == mImageHeight
                && surfaceWidth == mSurfaceWidth
                && surfaceHeight == mSurfaceHeight
                && rotateDegree == mRotateDegree
                && mOutputFrameSize != null) {
            return mOutputFrameSize;
        }

        // A crop area exists only when the surface exceeds twice the margin in both dimensions.
        // Otherwise the whole surface is used: with a margin of 20, a 40x600 surface yields
        // 40x600.
        if (surfaceWidth > mDisplayMargin * 2 && surfaceHeight > mDisplayMargin * 2) {
            // A rotation of 90 or 270 degrees (or -90) swaps the image's width and height, so the
            // fit uses the orientation as displayed.
            boolean rotated = rotateDegree % 180 != 0;
            int imageTempWidth;
            int imageTempHeight;
            if (rotated) {
                imageTempWidth = imageHeight;
                imageTempHeight = imageWidth;
            } else {
                imageTempWidth = imageWidth;
                imageTempHeight = imageHeight;
            }

            MVESize cropDisplaySize = calcCropDispSize(surfaceWidth, surfaceHeight, rotateDegree);
            // fill mode 1: fit out of the crop area, 3: fit into the crop area
            switch (mFillMode) {
                case 1:
                    cropDisplaySize = MiscUtils.calcBestFitoutSize(imageTempWidth, imageTempHeight, cropDisplaySize.getWidth(), cropDisplaySize.getHeight());
                    break;
                case 3:
                    cropDisplaySize = MiscUtils.calcBestFitinSize(imageTempWidth, imageTempHeight, cropDisplaySize.getWidth(), cropDisplaySize.getHeight());
                    break;
            }
            mOutputFrameSize = cropDisplaySize;
        } else {
            mOutputFrameSize = new MVESize(surfaceWidth, surfaceHeight);
        }
        // The inputs are stored only after the result is set, so the cache check at the top always
        // matches the current mOutputFrameSize.
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mSurfaceWidth = surfaceWidth;
        mSurfaceHeight = surfaceHeight;
        mRotateDegree = rotateDegree;
        return mOutputFrameSize;
    }

    public MVESize calcCropDispSize(int surfaceWidth, int surfaceHeight, int rotateDegree) {
        int displayRatioX = mOutputRatioX;
        int displayRatioY = mOutputRatioY;
        boolean rotated = rotateDegree % 180 != 0;
        // With a fixed aspect ratio, the ratio is kept as given even when the image is rotated.
        if (!mFixAspectRatio && rotated) {
            displayRatioX = mOutputRatioY;
            displayRatioY = mOutputRatioX;
        }
        // The margin is taken off both sides: a 1080x1920 surface with a margin of 40 leaves
        // 1000x1840.
        surfaceWidth -= mDisplayMargin * 2;
        surfaceHeight -= mDisplayMargin * 2;
        // If either ratio part is zero, the whole inset area is returned instead of a ratio fit.
        if (displayRatioX != 0 && displayRatioY != 0) {
            return MiscUtils.calcBestFitinSize(displayRatioX, displayRatioY, surfaceWidth, surfaceHeight);
        } else {
            return new MVESize(surfaceWidth, surfaceHeight);
        }
    }

}
