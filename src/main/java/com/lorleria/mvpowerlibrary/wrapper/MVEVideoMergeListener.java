/*
 * Single callback that hands over the merged video's MVERecordVideoInfo.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public interface MVEVideoMergeListener {
    void onVideoMergeEnd(MVERecordVideoInfo videoInfo);
}
