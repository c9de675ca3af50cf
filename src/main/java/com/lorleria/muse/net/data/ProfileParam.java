/*
 * Profile edit request: a nickname, an icon, a gender, a birthday split into year, month and day
 * ints, and a description. Every field has a getter and a setter, so callers can read back what
 * they set before the request is sent.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class ProfileParam extends CommonParam {
    private String nickname;
    private String user_icon;
    private int gender;
    /**
     * The birthday is stored as three separate ints, each 0 until set, so a profile with no
     * birthday set reads as year 0, month 0, day 0.
     */
    private int birday_year;
    private int birday_month;
    private int birday_day;
    /**
     * userdesc is the only free-text field besides the nickname, and it stays null unless
     * setUserdesc is called.
     */
    private String userdesc;

    public ProfileParam() {
    }

    public ProfileParam(Context context) {
        super(context);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBirday_year() {
        return birday_year;
    }

    public void setBirday_year(int birday_year) {
        this.birday_year = birday_year;
    }

    public int getBirday_month() {
        return birday_month;
    }

    public void setBirday_month(int birday_month) {
        this.birday_month = birday_month;
    }

    public int getBirday_day() {
        return birday_day;
    }

    public void setBirday_day(int birday_day) {
        this.birday_day = birday_day;
    }

    public String getUserdesc() {
        return userdesc;
    }

    public void setUserdesc(String userdesc) {
        this.userdesc = userdesc;
    }
}
