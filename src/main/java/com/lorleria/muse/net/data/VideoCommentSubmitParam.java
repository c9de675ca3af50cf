/*
 * Adds four values to CommonParam: the video id, video_userid, a videocommentid and the
 * commentcontent text, each with a plain getter and setter.
 */
package com.lorleria.muse.net.data;

public class VideoCommentSubmitParam extends CommonParam {
    private int videoid;
    private int video_userid;
    private int videocommentid;
    private String commentcontent;

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public int getVideo_userid() {
        return video_userid;
    }

    public void setVideo_userid(int video_userid) {
        this.video_userid = video_userid;
    }

    public int getVideocommentid() {
        return videocommentid;
    }

    public void setVideocommentid(int videocommentid) {
        this.videocommentid = videocommentid;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    /**
     * The text is stored as passed; this class does no trimming, length check or encoding on it.
     */
    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }
}
