/*
 * End-of-recording callback with one of four outcomes, the recorded info and the maximum record
 * duration in ms.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEVideoRecordListener {
    enum VideoRecordResult {
        Stopped,
        DurationTooShort,
        ReachEnd,
        Unknown
    }

    void onVideoRecordEnd(VideoRecordResult result, MVERecordVideoInfo videoInfo, int maxRecordDurationMS);
}
