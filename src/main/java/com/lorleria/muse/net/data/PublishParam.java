/*
 * Collects the values sent when a video is published, added to what CommonParam supplies. Every
 * field is a plain int or String set through its setter, with no validation or encoding here. Any
 * int left unset stays 0 and any string left unset stays null, so a caller must fill every field
 * the request needs.
 */
package com.lorleria.muse.net.data;

/**
 * 发布个人视频参数封装
 */
public class PublishParam extends CommonParam{
    private int topicid;//话题id
    private int musicid;//音乐id
    private int musicthemeid;//封面id
    private String videodesc;//视频描述
    private String iconurl;//图片地址
    private String videourl;//视频地址
    /**
     * Width and height are separate ints; nothing ties them to the file at videourl or checks that
     * they are positive.
     */
    private int pix_width;//视频大小 宽
    private int pix_height;//视频大小 高
    /**
     * An int of milliseconds tops out at 2,147,483,647, about 24.8 days, far above any clip
     * length.
     */
    private int duration;//时长（毫秒）
    private String scid;
    /**
     * setIssecret accepts any int; values outside the two listed are not rejected here.
     */
    private int issecret;//是否设置只有自己可见 0. 可见 1.私密
    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public int getMusicid() {
        return musicid;
    }

    public void setMusicid(int musicid) {
        this.musicid = musicid;
    }

    public String getVideodesc() {
        return videodesc;
    }

    public void setVideodesc(String videodesc) {
        this.videodesc = videodesc;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public int getPix_width() {
        return pix_width;
    }

    public void setPix_width(int pix_width) {
        this.pix_width = pix_width;
    }

    public int getPix_height() {
        return pix_height;
    }

    public void setPix_height(int pix_height) {
        this.pix_height = pix_height;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getIssecret() {
        return issecret;
    }

    public void setIssecret(int issecret) {
        this.issecret = issecret;
    }

    public int getMusicthemeid() {
        return musicthemeid;
    }

    public void setMusicthemeid(int musicthemeid) {
        this.musicthemeid = musicthemeid;
    }
}
