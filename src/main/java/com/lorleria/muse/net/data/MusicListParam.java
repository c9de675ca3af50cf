/*
 * Request parameters for fetching a music list: event id, page size, group id, a recommended flag,
 * a context string and an isfirst flag. These sit on top of the CommonParam fields, and
 * CommonParam is built from an Android Context.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class MusicListParam extends CommonParam {
    private int eventid;
    private int pagesize;
    private int musicgroupid;
    private int isrec;//是否是推荐
    /**
     * This field is a String, unrelated to the Android Context the constructor takes, and its
     * accessors are getMusicListContext and setMusicListContext.
     */
    private String context;
    private int isfirst;

    /**
     * This is the only constructor, so every instance needs a Context, which it passes to
     * CommonParam.
     */
    public MusicListParam(Context mContext) {
        super(mContext);
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public int getMusicgroupid() {
        return musicgroupid;
    }

    public void setMusicgroupid(int musicgroupid) {
        this.musicgroupid = musicgroupid;
    }

    public int getIsrec() {
        return isrec;
    }

    public void setIsrec(int isrec) {
        this.isrec = isrec;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public String getMusicListContext() {
        return context;
    }

    public void setMusicListContext(String context) {
        this.context = context;
    }

    public int getIsfirst() {
        return isfirst;
    }

    public void setIsfirst(int isfirst) {
        this.isfirst = isfirst;
    }
}
