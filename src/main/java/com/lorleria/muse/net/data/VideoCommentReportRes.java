/*
 * Extends CommonRes with a VideoCommentReportInfo data payload, which is null until setData
 * assigns it.
 */
package com.lorleria.muse.net.data;

public class VideoCommentReportRes extends CommonRes {
    private VideoCommentReportInfo data;

    public VideoCommentReportInfo getData() {
        return data;
    }

    public void setData(VideoCommentReportInfo data) {
        this.data = data;
    }
}
