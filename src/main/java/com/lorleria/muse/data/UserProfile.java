package com.lorleria.muse.data;

/**
 * User profile fields, all held as strings.
 */
public class UserProfile {
    private String userId;        // 用户ID
    private String nickname;      // 昵称
    private String avatarUrl;     // 头像URL
    private String gender;        // 性别
    private String region;        // 地区
    private String signature;     // 个人签名

    /**
     * userId can be set but has no getter in this class.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

}
