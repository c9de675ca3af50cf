/*
 * Holds a single int, videocommentid, with a getter and setter; it defaults to 0.
 */
package com.lorleria.muse.net.data;

public class VideoCommentSubmitInfo {
    private int videocommentid;

    public int getVideocommentid() {
        return videocommentid;
    }

    public void setVideocommentid(int videocommentid) {
        this.videocommentid = videocommentid;
    }
}
