/*
 * Holds an int state flag and three strings describing a red-packet entry, with plain getters and
 * setters.
 */
package com.lorleria.muse.net.data;

/**
 * 红包数据
 */

public class RedPacketInfo {
    /**
     * Constant value 1, declared beside start; this class never compares the two itself, and
     * setStart accepts any int.
     */
    public static final int ACTIVITY_START= 1;//活动有效
    /**
     * Defaults to 0 when never set, which differs from ACTIVITY_START.
     */
    private int start;
    private String iconurl_packet;//红包点击后地址
    private String scheme_packet;//点击红包后跳转H5
    private String scheme_page;//红包图标我的页面跳转路径

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getIconurl_packet() {
        return iconurl_packet;
    }

    public void setIconurl_packet(String iconurl_packet) {
        this.iconurl_packet = iconurl_packet;
    }

    public String getScheme_packet() {
        return scheme_packet;
    }

    public void setScheme_packet(String scheme_packet) {
        this.scheme_packet = scheme_packet;
    }

    public String getScheme_page() {
        return scheme_page;
    }

    public void setScheme_page(String scheme_page) {
        this.scheme_page = scheme_page;
    }
}
