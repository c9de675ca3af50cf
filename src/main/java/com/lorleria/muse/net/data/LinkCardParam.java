/*
 * Request parameters for a link card: a scid, the video and icon sizes, a summary, a video length
 * and a display name, each set through its own setter before the request is sent.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class LinkCardParam extends CommonParam {
    private String scid;
    /**
     * Each int field that is never set stays 0, and each String stays null.
     */
    private int video_width;
    private int video_height;
    private int icon_width;
    private int icon_height;
    private String summary;
    private int videolen;
    private String display_name;

    public LinkCardParam() {
    }

    /**
     * The Context form hands the context to CommonParam's constructor, while the no-argument form
     * calls CommonParam's default constructor.
     */
    public LinkCardParam(Context context) {
        super(context);
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public void setIcon_width(int icon_width) {
        this.icon_width = icon_width;
    }

    public void setIcon_height(int icon_height) {
        this.icon_height = icon_height;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setVideolen(int videolen) {
        this.videolen = videolen;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }
}
