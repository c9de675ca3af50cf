/*
 * Holds the recording configuration and builds output file paths from it. The public constructor
 * and the Builder both lead into one private constructor, which normalizes the output size and
 * replaces each null option with a default. The getNextRecord and getNextMerge methods build
 * timestamped paths inside the record folder.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.MiscUtils;

import java.io.File;

public class MVERecordSetting {

    public enum CaptureThumbMode {
        FirstFrame
    }

    public static final String EXT_MP4 = "mp4";
    public static final String EXT_JPG = "jpg";

    /**
     * Both defaults are multiples of 16: 34 times 16 and 60 times 16.
     */
    public static final int DEFAULT_OUTPUT_WIDTH = 544;
    public static final int DEFAULT_OUTPUT_HEIGHT = 960;
    public static final int DEFAULT_MIN_RECORDSEGMENT_DURATION = 400;

    private MVESize mOutputSize;
    private String mRecordFolderPath;
    private CaptureThumbMode mCaptureThumbMode;
    private boolean mAutoMergeVideoSegments;
    private int mMinRecordSegmentDurationMS; //录制片段的最小时长
    private MVEEnCodeInfo mEnCodeInfo;

    /**
     * Sets auto-merge to true and the minimum segment length to 400 ms. A Builder left untouched
     * differs here, since its auto-merge ends up false.
     */
    public MVERecordSetting(int outputWidth, int outputHeight, String recordFolderPath) {
        this(outputWidth, outputHeight, recordFolderPath,
                CaptureThumbMode.FirstFrame, true, DEFAULT_MIN_RECORDSEGMENT_DURATION, null);
    }

    private MVERecordSetting(int outputWidth, int outputHeight, String recordFolderPath,
                             CaptureThumbMode captureThumbMode, Boolean autoMergeVideoSegments,
                             Integer minRecordSegmentDurationMS, MVEEnCodeInfo enCodeInfo) {
        // 输出宽高对齐到 16 的倍数
        mOutputSize = new MVESize(MiscUtils.align16Pixels(outputWidth), MiscUtils.align16Pixels(outputHeight));
        mRecordFolderPath = recordFolderPath;
        mCaptureThumbMode   = captureThumbMode != null ? captureThumbMode : CaptureThumbMode.FirstFrame;
        // A Builder that never called autoMergeVideoSegments passes null, which becomes false
        // here.
        mAutoMergeVideoSegments = autoMergeVideoSegments != null ? autoMergeVideoSegments : false;
        mMinRecordSegmentDurationMS = minRecordSegmentDurationMS != null ? minRecordSegmentDurationMS : DEFAULT_MIN_RECORDSEGMENT_DURATION;
        // A null encode info is replaced by MVEEnCodeInfo.defaultEnCodeInfo().
        mEnCodeInfo = enCodeInfo != null ? enCodeInfo : MVEEnCodeInfo.defaultEnCodeInfo();
    }

    public int getOutputWidth() {
        return mOutputSize.getWidth();
    }

    public int getOutputHeight() {
        return mOutputSize.getHeight();
    }

    public MVESize getOutputSize() {
        return mOutputSize;
    }

    public String getRecordFolderPath() {
        return mRecordFolderPath;
    }

    public CaptureThumbMode getCaptureThumbMode() {
        return mCaptureThumbMode;
    }

    public boolean isAutoMergeVideoSegments() {
        return mAutoMergeVideoSegments;
    }

    public int getMinRecordSegmentDurationMS() {
        return mMinRecordSegmentDurationMS;
    }

    public String getNextRecordVideoPath() {
        return getNextRecordFilePath(EXT_MP4);
    }

    public String getNextRecordVideoThumbPath() {
        return getNextRecordFilePath(EXT_JPG);
    }

    /**
     * Uses the same mp4 naming as getNextRecordVideoPath, so a merged file and a segment requested
     * in the same millisecond get the same path.
     */
    public String getNextMergeVideoPath() {
        return getNextRecordFilePath(EXT_MP4);
    }

    public MVEEnCodeInfo getEnCodeInfo(){
        return mEnCodeInfo;
    }

    //以时间戳作为文件名称
    private String getNextRecordFilePath(String fileExt) {
        // The record folder path must be non-null, since endsWith is called on it. A missing
        // trailing separator is added, so both "/rec" and "/rec/" yield "/rec/<millis>.mp4" for
        // EXT_MP4.
        String folderPath = mRecordFolderPath;
        if (!folderPath.endsWith(File.separator)) {
            folderPath += File.separator;
        }
        return folderPath + System.currentTimeMillis() + "." + fileExt;
    }

    public static class Builder {
        private int mOutputWidth;
        private int mOutputHeight;
        private String mRecordFolderPath;
        private CaptureThumbMode mCaptureThumbMode;
        private Boolean mAutoMergeVideoSegments;
        private Integer  mMinRecordSegmentDurationMS;
        private MVEEnCodeInfo mEnCodeInfo;

        public Builder(int outputWidth, int outputHeight, String recordFolderPath) {
            mOutputWidth = outputWidth;
            mOutputHeight = outputHeight;
            mRecordFolderPath = recordFolderPath;
        }

        public Builder captureThumbModeSetting(CaptureThumbMode captureThumbMode) {
            mCaptureThumbMode = captureThumbMode;
            return this;
        }

        public Builder autoMergeVideoSegments(boolean autoMergeVideoSegments) {
            mAutoMergeVideoSegments = autoMergeVideoSegments;
            return this;
        }

        /**
         * Values below 200 are ignored and leave the field null, so the constructor falls back to
         * 400: 150 gives 400, while 250 gives 250.
         */
        public Builder minRecordSegmentDurationMS(int minRecordSegmentDurationMS) {
            if (minRecordSegmentDurationMS >= 200)
                mMinRecordSegmentDurationMS = minRecordSegmentDurationMS;
            return this;
        }

        public Builder recordEnCodeInfo(MVEEnCodeInfo enCodeInfo){
            mEnCodeInfo = enCodeInfo;
            return this;
        }

        /**
         * Options never set reach the private constructor as null and are given defaults there.
         */
        public MVERecordSetting build() {
            return new MVERecordSetting(
                mOutputWidth, mOutputHeight, mRecordFolderPath,
                mCaptureThumbMode, mAutoMergeVideoSegments, mMinRecordSegmentDurationMS,
                mEnCodeInfo);
        }
    }

}
