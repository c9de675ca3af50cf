/*
 * Configures costar recording: a source video to record alongside, a scene path, and an output
 * aspect ratio given as x and y integers. The recording length is the base max duration.
 * calcPreferredOutputSize turns the ratio and a target width into an output size, and
 * copyByReplaceCostar swaps the scene and ratio while keeping the duration and source video.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.common.StringUtils;

/**
 * ##MVEWorkModelCostar##
 * 合拍模式，用一个视频和那个视频配合拍一个新的视频
 */
public class MVEWorkModelCostar extends MVEWorkModel {
    private String mCostarSrcVideoPath; // 合拍的源视频
    private String mCostarScenePath; // 合拍的场景(scene)路径
    /**
     * A zero in either part means there is no ratio, and calcPreferredOutputSize then falls back
     * to the target size.
     */
    private int mOutputRatioX; // x/y = 实际出视频时使用的宽高比例
    private int mOutputRatioY;

    public MVEWorkModelCostar(int durationMS, String costarSrcVideoPath, String costarScenePath, int outputRatioX, int outputRatioY) {
        super(MODEL_TYPE_COSTAR, durationMS);
        mCostarSrcVideoPath = costarSrcVideoPath;
        mCostarScenePath = costarScenePath;
        mOutputRatioX = outputRatioX;
        mOutputRatioY = outputRatioY;
    }

    public int getDurationMS() {
        return getMaxRecordDurationMS();
    }

    public String getCostarSrcVideoPath() {
        return mCostarSrcVideoPath;
    }

    public String getCostarScenePath() {
        return mCostarScenePath;
    }

    public int getOutputRatioX() {
        return mOutputRatioX;
    }

    public int getOutputRatioY() {
        return mOutputRatioY;
    }

    public MVESize getOutputFrameRatio() {
        return new MVESize(mOutputRatioX, mOutputRatioY);
    }

    // 是否是同一个合拍源视频
    public boolean isSameCostaVideo(MVEWorkModel anotherCameraModel) {
        // The type code is tested instead of instanceof before the cast, so the cast holds only
        // while MODEL_TYPE_COSTAR is used by this class alone; only the source video path is
        // compared.
        if ((anotherCameraModel != null) &&
                (anotherCameraModel.getModelType() == MODEL_TYPE_COSTAR)) {
            MVEWorkModelCostar anotherCameraModelCostar = (MVEWorkModelCostar) anotherCameraModel;
            return StringUtils.isStringEqual(mCostarSrcVideoPath, anotherCameraModelCostar.mCostarSrcVideoPath);
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = super.equals(obj);
        if (isEqual) {
            if ((obj != null) &&
                    (obj instanceof MVEWorkModelCostar)) {
                MVEWorkModelCostar anotherEffect = (MVEWorkModelCostar) obj;
                isEqual = StringUtils.isStringEqual(mCostarSrcVideoPath, anotherEffect.mCostarSrcVideoPath) &&
                        StringUtils.isStringEqual(mCostarScenePath, anotherEffect.mCostarScenePath) &&
                        (mOutputRatioX == anotherEffect.mOutputRatioX) &&
                        (mOutputRatioY == anotherEffect.mOutputRatioY);
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    public MVESize calcPreferredOutputSize(int targetMaxWidth, int targetMaxHeight) {
        return calcPreferredOutputSize(targetMaxWidth, targetMaxHeight, mOutputRatioX, mOutputRatioY);
    }

    // 换scene后创建新的workModel
    public MVEWorkModelCostar copyByReplaceCostar(String scenePath, int outputRatioX, int outputRatioY) {
        return new MVEWorkModelCostar(getDurationMS(), mCostarSrcVideoPath, scenePath, outputRatioX, outputRatioY);
    }

    public static String createAssetCostarScenePath(String assetCostarScenePath) {
        // Resolves an asset-relative scene name through MiscUtils.getAssetFilePath.
        return MiscUtils.getAssetFilePath(assetCostarScenePath);
    }

    // 根据x/y的比例值计算合拍的size：宽度不变，高度按比例计算；比例无效时直接使用传入的宽高
    public static MVESize calcPreferredOutputSize(int targetMaxWidth, int targetMaxHeight, int outputRatioX, int outputRatioY) {
        MVESize maxSize;
        if ((outputRatioX != 0) && (outputRatioY != 0)) { // 需要计算
            // Height follows from the width and the ratio, and targetMaxHeight is ignored: e.g.
            // width 720 at 4:3 gives 720*3/4 = 540, which rounds down to a multiple of 16 as 528,
            // while 9:16 gives 1280, already a multiple. Integer math truncates, and width times
            // ratioY must fit in an int.
            int maxHeight = targetMaxWidth * outputRatioY / outputRatioX;
            maxHeight = maxHeight / 16 * 16; // 圆整为16的倍数
            maxSize = new MVESize(targetMaxWidth, maxHeight);
        } else {
            // With no usable ratio, the target width and height are used as given.
            maxSize = new MVESize(targetMaxWidth, targetMaxHeight);
        }
        return maxSize;
    }
}
