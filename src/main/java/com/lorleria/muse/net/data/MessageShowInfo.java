/*
 * Display data for a message: an int show type, an icon URL and a scheme string, all with getters
 * only.
 */
package com.lorleria.muse.net.data;

public class MessageShowInfo {
    private int showtype;
    private String iconurl;
    private String scheme;

    public int getShowtype() {
        return showtype;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getScheme() {
        return scheme;
    }
}
