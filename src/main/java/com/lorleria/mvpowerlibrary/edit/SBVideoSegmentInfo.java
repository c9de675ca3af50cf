/*
 * Describes one cut of a source video, from a start time to an end time in milliseconds, together
 * with the index of its source video info. The constructor rejects empty or reversed ranges, and
 * the duration is derived from the two times. equals compares the source info, both times and the
 * index.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESmartCutSegmentInfo;

public class SBVideoSegmentInfo implements MVESmartCutSegmentInfo {
    private MVEEditSrcVideoInfo mSrcVideoInfo; // 源视频信息
    private int mStartTimeMS;
    private int mEndTimeMS;
    private int mSrcVideoInfoIndex; // 源视频信息索引

    public SBVideoSegmentInfo(MVEEditSrcVideoInfo srcVideoInfo, int startTimeMS, int endTimeMS) throws MVEException {
        // The three-argument form uses source index 0.
        this(srcVideoInfo, startTimeMS, endTimeMS, 0);
    }

    public SBVideoSegmentInfo(MVEEditSrcVideoInfo srcVideoInfo, int startTimeMS,
                              int endTimeMS, int srcVideoInfoIndex) throws MVEException {
        super();

        // 判定起始时间与结束时间
        if (startTimeMS >= endTimeMS || endTimeMS < 0) {
            // Example: 3000 to 3000 and 5000 to 2000 both throw. A negative start such as -100 to
            // 400 is accepted, because only the end is checked against 0.
            throw new MVEException("invalid video segment time!");
        }

        mSrcVideoInfo = srcVideoInfo;
        mStartTimeMS = startTimeMS;
        mEndTimeMS = endTimeMS;
        mSrcVideoInfoIndex = srcVideoInfoIndex;
    }

    @Override
    public int getSrcVideoInfoIndex() {
        return mSrcVideoInfoIndex;
    }

    @Override
    public MVEEditSrcVideoInfo getSrcVideoInfo() {
        return mSrcVideoInfo;
    }

    @Override
    public int getStartTimeMS() {
        return mStartTimeMS;
    }

    @Override
    public int getEndTimeMS() {
        return mEndTimeMS;
    }

    @Override
    public int getDurationMS() {
        // Example: a segment from 2000 to 5000 ms gives 3000.
        return mEndTimeMS - mStartTimeMS;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        // Two segments are equal when source video, times and index match. hashCode is not
        // overridden.
        if (o instanceof SBVideoSegmentInfo) {
            if (o != null && o instanceof SBVideoSegmentInfo) {
                SBVideoSegmentInfo segmentInfo = (SBVideoSegmentInfo) o;
                // 比较源视频
                boolean isEqualSrcVideo;
                // Two null source infos count as equal; one null and one non-null do not.
                if ((mSrcVideoInfo != null) && (segmentInfo.mSrcVideoInfo != null)) {
                    isEqualSrcVideo = mSrcVideoInfo.equals(segmentInfo.mSrcVideoInfo);
                } else {
                    isEqualSrcVideo = (mSrcVideoInfo == segmentInfo.mSrcVideoInfo);
                }

                // 比较起始与结束时间
                if (isEqualSrcVideo &&
                        (mStartTimeMS == segmentInfo.mStartTimeMS) &&
                        (mEndTimeMS == segmentInfo.mEndTimeMS) &&
                        (mSrcVideoInfoIndex == segmentInfo.mSrcVideoInfoIndex)) {
                    result = true;
                }
            }
        }

        return result;
    }
}
