/*
 * Holds the settings for extracting an animated thumbnail: the destination path, the output width,
 * the output format and an optional strategy that turns a source video's total duration into the
 * millisecond times to extract. The getters are package-private, so only code in this package
 * reads these settings back.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

/** 动画缩略图提取设置
 */
public class MVEAnimateThumbExtractSetting {
    public static int OUTPUT_FORMAT_WEBP = 1;
    public static String FILE_EXT_WEBP = "webp";

    /** 缩略图提取策略接口透出与缩略图提取的时长
     */
    public interface Strategy {
        /** 指定缩略图提取时长
         *
         * @param totalDurationMS 提取的源视频总时长（毫秒）
         * @return 数组，里面的数值为提取缩略图的下标,时长单位:毫秒
         */
        int[] getExtractThumbTimesMS(int totalDurationMS);
    }


    public MVEAnimateThumbExtractSetting(String dstFilePath) {
        // Uses the defaults: width 0, meaning no scaling, the WEBP format and a null strategy.
        this(dstFilePath, 0, OUTPUT_FORMAT_WEBP, null);
    }

    public MVEAnimateThumbExtractSetting(String dstFilePath, int outputThumbWidth, int outputFormat, Strategy strategy) {
        mDstFilePath = dstFilePath;
        mOutputThumbWidth = outputThumbWidth;
        mOutputFormat = outputFormat;
        mStrategy = strategy;
    }

    String getDstFilePath() {
        return mDstFilePath;
    }

    int getOutputFormat() {
        return mOutputFormat;
    }

    int getOutputThumbWidth() {
        return mOutputThumbWidth;
    }

    /**
     * Returns null when the single-argument constructor was used.
     */
    Strategy getStrategy() {
        return mStrategy;
    }

    private String mDstFilePath;
    private Strategy mStrategy;
    private int mOutputThumbWidth;//缩略图尺寸，保持高宽比，0表示不缩放
    private int mOutputFormat;
}
