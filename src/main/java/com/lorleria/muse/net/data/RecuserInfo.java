/*
 * One user entry with a user id, a nickname, an icon URL, a user type and an isfocus flag.
 */
package com.lorleria.muse.net.data;

public class RecuserInfo {
    private int userid;
    private String nickname;
    private String user_icon;
    private int usertype;
    private int isfocus;

    public int getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public int getUsertype() {
        return usertype;
    }

    public int getIsfocus() {
        return isfocus;
    }

    /**
     * isfocus is the only field with a setter, so the flag can be changed locally after the reply
     * is parsed, while the other fields stay as received.
     */
    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }
}
