/*
 * Holds one comment entry: its id, its text, a long adddate, a userinfo and a second UserInfo in
 * reply_userinfo. It has no URLDecode, so commentcontent stays exactly as set; the two UserInfo
 * objects can be decoded through their own URLDecode.
 */
package com.lorleria.muse.net.data;

public class VideoCommentItemInfo {
    private UserInfo userinfo;
    private UserInfo reply_userinfo;
    /**
     * adddate is a long, unlike the int ids, so it can hold values beyond the int range.
     */
    private long adddate;
    private int videocommentid;
    private String commentcontent;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public UserInfo getReply_userinfo() {
        return reply_userinfo;
    }

    public void setReply_userinfo(UserInfo reply_userinfo) {
        this.reply_userinfo = reply_userinfo;
    }

    public long getAdddate() {
        return adddate;
    }

    public void setAdddate(long adddate) {
        this.adddate = adddate;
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

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

}
