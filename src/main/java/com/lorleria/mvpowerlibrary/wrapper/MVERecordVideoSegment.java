/*
 * Holds one recorded segment's video and thumbnail paths, its timing in milliseconds and its frame
 * size, plus an id taken from the clock at construction, which isRecordVideoInfoChanged compares
 * to detect a changed segment list.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.StringUtils;

import java.util.List;

/**
 * ##MVERecordVideoSegment##
 * 录制视频的一段记录数据
 */
public class MVERecordVideoSegment {
    private String mVideoPath;
    private String mThumbPath;
    private int mStartTimeMS;
    private int mDurationMS;
    private MVESize mFrameSize;
    private long mVideoSegmentId;

    public MVERecordVideoSegment(String videoPath, String thumbPath, int startTimeMS, int durationMS, MVESize frameSize) {
        mVideoPath = videoPath;
        mThumbPath = thumbPath;
        mStartTimeMS = startTimeMS;
        mDurationMS = durationMS;
        mFrameSize = frameSize;

        // Clock time in milliseconds, so two segments made within the same millisecond get the
        // same id.
        mVideoSegmentId = System.currentTimeMillis();
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public int getStartTimeMS() {
        return mStartTimeMS;
    }

    public int getDurationMS() {
        return mDurationMS;
    }

    /**
     * Start plus duration, e.g. 1000 + 2500 gives 3500.
     */
    public int getEndTimeMS() {
        return mStartTimeMS + mDurationMS;
    }

    public MVESize getFrameSize() {
        return mFrameSize;
    }

    public long getVideoSegmentId() {
        return mVideoSegmentId;
    }

    /**
     * Appends the video path and then the thumbnail path to the caller's list, which must be
     * non-null, skipping any blank path.
     */
    public void putFilePathsToList(List<String> filePaths) {
        if (!StringUtils.isBlankString(mVideoPath)) {
            filePaths.add(mVideoPath);
        }
        if (!StringUtils.isBlankString(mThumbPath)) {
            filePaths.add(mThumbPath);
        }
    }
}
