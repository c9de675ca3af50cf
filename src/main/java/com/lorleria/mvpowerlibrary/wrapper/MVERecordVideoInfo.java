/*
 * Describes the result of a recording session: an ordered list of recorded segments, an optional
 * merged video path and an optional first-frame thumbnail path. Timing queries read only the first
 * and last segments. The path collectors gather files from each segment, and getAllFilePaths also
 * adds the merged video and the thumbnail.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorleria.mvpowerlibrary.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MVERecordVideoInfo {

    protected String mFirstFrameThumbPath;  // 首帧缩略图
    protected List<MVERecordVideoSegment> mRecordVideoSegments; // 录制的视频片段
    protected String mMergedVideoPath; // mRecordVideoSegments 合并后视频的文件路径

    public MVERecordVideoInfo(@Nullable List<MVERecordVideoSegment> videoSegments, @Nullable String mergedVideoPath, @Nullable String firstFrameThumbPath) {
        // A null list becomes a new empty one.
        mRecordVideoSegments = (videoSegments != null) ? videoSegments : new ArrayList<>();
        mMergedVideoPath = mergedVideoPath;
        mFirstFrameThumbPath = firstFrameThumbPath;
    }

    public MVERecordVideoInfo() {
        this(null, null, null);
    }

    @Nullable
    public String getMergedVideoPath() {
        return mMergedVideoPath;
    }

    @Nullable
    public String getFirstFrameThumbPath() {
        return mFirstFrameThumbPath;
    }

    public int getVideoSegmentCount() {
        return mRecordVideoSegments == null ? 0 : mRecordVideoSegments.size();
    }
    public MVERecordVideoSegment getVideoSegmentAtIndex(int index) {
        return mRecordVideoSegments.get(index);
    }
    public boolean hasVideoSegments() {
        return mRecordVideoSegments.size() > 0;
    }

    /**
     * End time of the last segment in the list, or 0 when there are no segments.
     */
    public int getNextRecordStartTimeMS() {
        int lastEndTimeMS = 0;
        int count = getVideoSegmentCount();
        if (count > 0) {
            lastEndTimeMS = getVideoSegmentAtIndex(count - 1).getEndTimeMS();
        }
        return lastEndTimeMS;
    }

    public int getRecordedStartTimeMS() {
        int startTimeMS = 0;
        int count = getVideoSegmentCount();
        if (count > 0) {
            startTimeMS = getVideoSegmentAtIndex(0).getStartTimeMS();
        }
        return startTimeMS;
    }

    /**
     * Spans from the first segment's start to the last segment's end, so gaps count: segments 0 to
     * 1200 and 1500 to 3000 give 3000. With no segments it is 0 minus 0, which is 0.
     */
    public int getRecordedDurationMS() {
        return getNextRecordStartTimeMS() - getRecordedStartTimeMS();
    }

    @NonNull
    public List<String> getAllFilePaths() {
        List<String> filePaths = new ArrayList<>();
        for (MVERecordVideoSegment videoSegment : mRecordVideoSegments) {
            videoSegment.putFilePathsToList(filePaths);
        }
        // Blank merged and thumbnail paths are left out. Segment paths come first, then the merged
        // video, then the thumbnail.
        if (!StringUtils.isBlankString(mMergedVideoPath)) {
            filePaths.add(mMergedVideoPath);
        }
        if (!StringUtils.isBlankString(mFirstFrameThumbPath)) {
            filePaths.add(mFirstFrameThumbPath);
        }
        return filePaths;
    }

    @NonNull
    public List<String> getAllVideoFilePaths() {
        // Same segment walk as getAllFilePaths, but without the merged video and the thumbnail.
        List<String> filePaths = new ArrayList<>();
        for (MVERecordVideoSegment videoSegment : mRecordVideoSegments) {
            videoSegment.putFilePathsToList(filePaths);
        }
        return filePaths;
    }
}
