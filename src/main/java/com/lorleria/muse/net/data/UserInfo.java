/*
 * Describes one user record: identity, profile text, birthday parts, follower and like counts,
 * type and gender codes, and a share link. It is Serializable, so Java serialization can write it
 * along with any object that holds it. URLDecode rewrites five text fields in place through
 * AppConfig.urlDecode. getShareurl is the only getter that builds its result instead of returning
 * the stored field.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Values defined for usertype. USER_TYPE_LV2 and USER_TYPE_LV3 are 10 and 11, not 2 and 3, so
     * compare against the constants rather than a level number.
     */
    public static final int USER_TYPE_ORD = 0;
    public static final int USER_TYPE_OFFICIAL = 1;
    public static final int USER_TYPE_LV2 = 10;
    public static final int USER_TYPE_LV3 = 11;

    /**
     * Values defined for gender. 0 is also the default of an unset int field, so a record with no
     * gender set reads as GENDER_UNKNOWN.
     */
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private int userid;
	private String token;
	private String nickname;
	private String user_icon;
    private int isfirst;
    private int gender;
    /**
     * The birthday is stored as three separate ints. Each is 0 until set, and nothing checks the
     * range of month or day.
     */
    private int birday_year;
    private int birday_month;
    private int birday_day;
    private String mobile;
    private String userdesc;
    private int fansnum;
    private int focusnum;
    private int isfocus;
    private int usertype;
    private String user_uniqueid;
    private int likesnum;
    private int verified;
    private String weibo_openid;
    private String shareurl;
    private int source;

    /**
     * Decodes only nickname, user_icon, mobile, userdesc and weibo_openid; token, user_uniqueid
     * and shareurl keep the value they were given. Each call decodes the current values again.
     */
    public void URLDecode() {
        nickname = AppConfig.urlDecode(nickname);
        user_icon = AppConfig.urlDecode(user_icon);
        mobile = AppConfig.urlDecode(mobile);
        userdesc = AppConfig.urlDecode(userdesc);
        weibo_openid = AppConfig.urlDecode(weibo_openid);
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int mUserid) {
        this.userid = mUserid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String mToken) {
        this.token = mToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String mNickname) {
        this.nickname = mNickname;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public int getIsfirst() {
        return isfirst;
    }

    public void setIsfirst(int isfirst) {
        this.isfirst = isfirst;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getUserdesc() {
        return userdesc;
    }

    public void setUserdesc(String userdesc) {
        this.userdesc = userdesc;
    }

    public int getFansnum() {
        return fansnum;
    }

    public void setFansnum(int fansnum) {
        this.fansnum = fansnum;
    }

    public int getFocusnum() {
        return focusnum;
    }

    public void setFocusnum(int focusnum) {
        this.focusnum = focusnum;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public String getUser_uniqueid() {
        return user_uniqueid;
    }

    public void setUser_uniqueid(String user_uniqueid) {
        this.user_uniqueid = user_uniqueid;
    }

    public int getLikesnum() {
        return likesnum;
    }

    public void setLikesnum(int likesnum) {
        this.likesnum = likesnum;
    }

    public String getWeibo_openid() {
        return weibo_openid;
    }

    public void setWeibo_openid(String weibo_openid) {
        this.weibo_openid = weibo_openid;
    }

    /**
     * Builds the link on every call by appending the user id twice as query values. With shareurl
     * "u" and userid 42 it returns "u?userid=42&suid=42". The stored field is not changed, so a
     * call to setShareurl followed by getShareurl does not return the same string.
     */
    public String getShareurl() {
        return shareurl+"?userid="+getUserid()+"&suid="+getUserid();
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
}
