/*
 * Immutable pair of a video file path and a millisecond time, describing one frame request handled
 * by EditThumbLoader.
 */
package com.lorleria.mvpowerlibrary.edit.thumb;

public class ThumbRequestInfo {
    private String mVideoPath;
    private int    mTimeMS;
    
    public ThumbRequestInfo(String videoPath, int timeMS) {
        mVideoPath = videoPath;
        mTimeMS    = timeMS;
    }
    
    public String getVideoPath() {
        return mVideoPath;
    }

    public int getTimeMS() {
        return mTimeMS;
    }
}
