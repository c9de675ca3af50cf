/*
 * Extends CommonRes with a VideoCommentSubmitInfo payload, which is written through srtData and
 * read through getData.
 */
package com.lorleria.muse.net.data;

public class VideoCommentSubmitRes extends CommonRes {
    private VideoCommentSubmitInfo data;

    public VideoCommentSubmitInfo getData() {
        return data;
    }

    public void srtData(VideoCommentSubmitInfo data) {
        this.data = data;
    }
}
