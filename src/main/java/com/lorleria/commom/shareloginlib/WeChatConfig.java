/*
 * Holds the WeChat app credentials, an alternate credential pair and a state string in one shared
 * instance, and builds the OAuth and user-info endpoint prefixes from a configurable base address.
 */
package com.lorleria.commom.shareloginlib;

public class WeChatConfig {

    private String appId;
    private String appSecret;

    private String altAppId;
    private String altAppSecret;

    private String state;

    private static WeChatConfig instance;

    /**
     * Read once when the class loads; the system property overrides the default public WeChat API
     * host.
     */
    private static final String API = System.getProperty("muse.wechat.api", "https://api.weixin.qq.com");
    /**
     * Each prefix ends in "?" so callers append query parameters directly, as the callback
     * activity does.
     */
    public String accessTokenUrl = API + "/sns/oauth2/access_token?";
    public String refreshTokenUrl = API + "/sns/oauth2/refresh_token?";
    public String authUrl = API + "/sns/auth?";
    public String userInfoUrl = API + "/sns/userinfo?";

    /**
     * Created lazily without synchronization on first use, so set the credentials before any
     * caller reads them.
     */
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


    /**
     * getAppId and getAppSecret return null until this has been called.
     */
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
