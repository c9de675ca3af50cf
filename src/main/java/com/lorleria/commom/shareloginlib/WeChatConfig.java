package com.lorleria.commom.shareloginlib;

public class WeChatConfig {

    private String appId;
    private String appSecret;

    private String altAppId;
    private String altAppSecret;

    private String state;

    private static WeChatConfig instance;

    public String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    public String refreshTokenUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?";
    public String authUrl = "https://api.weixin.qq.com/sns/auth?";
    public String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?";

    public static WeChatConfig getInstance() {
        if(instance == null){
            instance = new WeChatConfig();
        }
        return instance;
    }


    public void setAltCredentials(String altAppId, String altAppSecret) {
        this.altAppId = altAppId;
        this.altAppSecret = altAppSecret;
    }


    public void setCredentials(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }


    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public String getAppId() {
        return appId;
    }


    public String getAppSecret() {
        return appSecret;
    }


    public String getAltAppId() {
        return altAppId;
    }


    public String getAltAppSecret() {
        return altAppSecret;
    }

}
