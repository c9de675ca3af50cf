/*
 * Records the values logged when a video is shared: several int ids, a long timestamp, counts, a
 * duration, two strings for the video and its cover, and a scid. It adds these to CommonParam with
 * plain getters and setters and no checks. Unset ints stay 0, the time stays 0L and unset strings
 * stay null.
 */
package com.lorleria.muse.net.data;

/**
 * 分享数据记录
 */
public class ShareLogParam extends CommonParam{
    private int themeid;//滤镜id
    private int filterid;//封面/贴纸id
    /**
     * A long holds values beyond the int limit of 2,147,483,647, such as a time counted in
     * milliseconds since the epoch.
     */
    private long sharetime;//分享时间
    private int sharegoal;//分享渠道
    private int musicid;//音乐id
    private int composenum;//合成数量（合成次数）
    /**
     * This class does not fix the unit; the setter stores any int.
     */
    private int videolen;//视频时长
    private String videopath;//视频地址
    private String iconurl;//视频封面
    private String scid;

    public int getThemeid() {
        return themeid;
    }

    public void setThemeid(int themeid) {
        this.themeid = themeid;
    }

    public int getFilterid() {
        return filterid;
    }

    public void setFilterid(int filterid) {
        this.filterid = filterid;
    }

    public long getSharetime() {
        return sharetime;
    }

    public void setSharetime(long sharetime) {
        this.sharetime = sharetime;
    }

    public int getSharegoal() {
        return sharegoal;
    }

    public void setSharegoal(int sharegoal) {
        this.sharegoal = sharegoal;
    }

    public int getMusicid() {
        return musicid;
    }

    public void setMusicid(int musicid) {
        this.musicid = musicid;
    }

    public int getComposenum() {
        return composenum;
    }

    public void setComposenum(int composenum) {
        this.composenum = composenum;
    }

    public int getVideolen() {
        return videolen;
    }

    public void setVideolen(int videolen) {
        this.videolen = videolen;
    }

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }
}
