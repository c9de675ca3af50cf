/*
 * Request parameters that add a scid string and an int switch named videourl_type to CommonParam,
 * with plain getters and setters.
 */
package com.lorleria.muse.net.data;

/**
 * Scid获取
 */
public class ScidParam extends CommonParam{
    private String scid;
    private int videourl_type;//0 不使用 1使用

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public int getVideourl_type() {
        return videourl_type;
    }

    public void setVideourl_type(int videourl_type) {
        this.videourl_type = videourl_type;
    }
}
