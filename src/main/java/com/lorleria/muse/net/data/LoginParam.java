/*
 * Login request parameters: an openid and a unionid, a nickname, an icon, a gender and a source,
 * each filled through its setter before the request goes out.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class LoginParam extends CommonParam {
    private String openid;
    private String unionid;
    private String nickname;
    private String user_icon;
    /**
     * gender and source stay 0 unless their setters are called.
     */
    private int gender;
    private int source;

    public LoginParam() {
    }

    public LoginParam(Context context) {
        super(context);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * unionid is the only field with a getter, so callers can read back the value they set.
     */
    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
