/*
 * Adds one int, videocommentid, to CommonParam; it stays 0 unless its setter is called.
 */
package com.lorleria.muse.net.data;

public class VideoCommentReportParam extends CommonParam {
    private int videocommentid;

    public int getVideocommentid() {
        return videocommentid;
    }

    public void setVideocommentid(int videocommentid) {
        this.videocommentid = videocommentid;
    }
}
