/*
 * Holds a notice's int flag and two strings as plain fields with getters and setters.
 */
package com.lorleria.muse.net.data;

/**
 * 通知参数
 */

public class OfficeMessageData {
    /**
     * These fields are package-private, so classes in this package can read them without the
     * getters.
     */
    int pop;//0 无 1 弹框
    String iconurl;//弹框地址
    String scheme;//跳转地址

    public int getPop() {
        return pop;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
