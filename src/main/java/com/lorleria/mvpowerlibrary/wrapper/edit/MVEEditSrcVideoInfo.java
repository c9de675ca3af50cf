/*
 * Describes a source video by its path, duration, frame size and external flag, with no setters.
 * The class compares instances field by field, and callers can choose whether frame size counts
 * toward equality.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

import com.lorleria.mvpowerlibrary.common.MiscUtils;
import com.lorleria.mvpowerlibrary.common.StringUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;

/** 编辑源视频信息类
 */
public class MVEEditSrcVideoInfo {

    public MVEEditSrcVideoInfo(String videoPath, long durationMS, MVESize frameSize, boolean externalVideo) {
        mVideoPath = videoPath;
        mDurationMS = durationMS;
        mFrameSize = frameSize;
        mExternalVideo = externalVideo;
    }

    /** 获取视频文件路径
     *
     * @return 视频文件路径
     */
    public String getVideoPath() {
        return mVideoPath;
    }

    /** 获取视频时长(毫秒)
     *
     * @return 视频时长
     */
    public long getDurationMS() {
        return mDurationMS;
    }

    public boolean isExternalVideo() {
        return mExternalVideo;
    }

    @Override
    public boolean equals(Object o) {
        // Always includes the frame size. The looser comparison is only available through
        // isEqualToObject.
        return isEqualToObject(o, true);
    }

    public boolean isEqualToObject(Object o, boolean compareFrameSize) {
        if (this == o) {
            return true;
        } else if (o == null || o instanceof MVEEditSrcVideoInfo == false) {
            return false;
        }

        MVEEditSrcVideoInfo obj = (MVEEditSrcVideoInfo)(o);
        // Fields are checked in a fixed order, and the first mismatch returns false. Path equality
        // is delegated to StringUtils.
        if (StringUtils.isStringEqual(mVideoPath, obj.mVideoPath) == false) {
            return false;
        } else if (mDurationMS != obj.mDurationMS) {
            return false;
        } else if (compareFrameSize && MiscUtils.isEqualObject(mFrameSize, obj.mFrameSize) == false) {
            return false;
        } else if (mExternalVideo != obj.mExternalVideo) {
            return false;
        }

        return true;
    }

    private String mVideoPath;
    private long mDurationMS;
    private MVESize mFrameSize;
    private boolean mExternalVideo;
}
