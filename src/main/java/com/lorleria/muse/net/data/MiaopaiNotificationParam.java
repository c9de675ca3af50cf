/*
 * Request parameters that add a single scid string to the common parameters.
 */
package com.lorleria.muse.net.data;

public class MiaopaiNotificationParam extends CommonParam {

    private String scid;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }
}
