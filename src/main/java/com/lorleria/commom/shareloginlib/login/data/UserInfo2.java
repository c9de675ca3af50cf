/*
 * Plain mutable record of a logged-in user's identity, profile and credential. Each field has one
 * getter and setter pair with no validation, copying or defaults, so every field stays null until
 * its setter runs, and setters accept null.
 */
package com.lorleria.commom.shareloginlib.login.data;

public class UserInfo2 {
    private String userId;
    private String nickname;
    private String avatarUrl;
    /**
     * Stored as given; no expiry or refresh data travels with the token.
     */
    private String accessToken;
    private Gender gender;
    private Platform platform;
    /**
     * openId and unionId are independent of userId; no code here derives one from another or keeps
     * them consistent.
     */
    private String openId;
    private String unionId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUserId() {
        return userId;
    }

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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }
}
