/*
 * Holds the output size, encoding info and optional watermark for saving an edited video. The
 * constructor adjusts its inputs: dimensions are aligned to 16 pixels, and a missing encoding
 * falls back to a default.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVEEnCodeInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;

/**
 * 视频编辑结果保存设置类
 */
public class MVESaveSetting {

    public MVESaveSetting(int outputWidth, int outputHeight, MVEEnCodeInfo enCodeInfo) {
        // Delegates with a null watermark, so getWaterMarkInfo returns null.
        this(outputWidth, outputHeight, enCodeInfo, null);
    }
    /** 构造视频编辑结果保存设置对象
     *
     * @param outputWidth 保存视频宽度
     * @param outputHeight 保存视频高度
     * @param enCodeInfo 保存视频编码设置对象
     * @param waterMarkInfo 保存视频水印
     */
    public MVESaveSetting(int outputWidth, int outputHeight, MVEEnCodeInfo enCodeInfo, MVEWaterMarkInfo waterMarkInfo) {
        // Both dimensions pass through MiscUtils.align16Pixels before storage. The getters may
        // therefore report values that differ from the constructor arguments.
        mOutputSize = new MVESize(MiscUtils.align16Pixels(outputWidth), MiscUtils.align16Pixels(outputHeight));
        // A null encoding is replaced by MVEEnCodeInfo.defaultEnCodeInfo(), so getEnCodeInfo does
        // not return null.
        mEnCodeInfo = enCodeInfo != null ? enCodeInfo : MVEEnCodeInfo.defaultEnCodeInfo();
        mWaterMarkInfo = waterMarkInfo;
    }

    /**
     * Reports the aligned width, not the raw value passed in.
     */
    public int getOutputWidth() {
        return mOutputSize.getWidth();
    }

    public int getOutputHeight() {
        return mOutputSize.getHeight();
    }

    public MVESize getOutputSize() {
        return mOutputSize;
    }

    public MVEEnCodeInfo getEnCodeInfo() {
        return mEnCodeInfo;
    }

    public MVEWaterMarkInfo getWaterMarkInfo() {
        return mWaterMarkInfo;
    }


    private MVESize mOutputSize;
    private MVEEnCodeInfo mEnCodeInfo;
    private MVEWaterMarkInfo mWaterMarkInfo;
}
