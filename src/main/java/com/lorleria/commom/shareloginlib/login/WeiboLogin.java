/*
 * Runs the Weibo login. login installs the SDK with the app key, redirect URL and scope list, then
 * starts SSO authorization on the Activity, whose result must be forwarded through getSsoHandler's
 * authorizeCallBack. A valid token leads to an asynchronous users/show request. The listener then
 * receives a UserInfo2 built from the uid plus whatever profile fields parsed. The listener and
 * handler fields are replaced on each login.
 */
package com.lorleria.commom.shareloginlib.login;

import android.app.Activity;
import android.content.Context;

import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.lorleria.commom.shareloginlib.login.data.Gender;
import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.lorleria.commom.shareloginlib.login.data.UserInfo2;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLogin {
    private Context context;
    private String appKey, redirectUrl;

    private LoginListener listener;
    private SsoHandler ssoHandler;

    public WeiboLogin(Context context) {
        this.context = context;
        // The app key and redirect URL are taken from getAltAppId and getAltAppSecret
        // respectively.
        String appKey = WeChatConfig.getInstance().getAltAppId();
        String redirectUrl = WeChatConfig.getInstance().getAltAppSecret();
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    public void login(LoginListener listener) {
        this.listener = listener;
        WbSdk.install(context, new AuthInfo(context, appKey, redirectUrl,
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        // A fresh handler is made for each login, and the context must be an Activity.
        ssoHandler = new SsoHandler((Activity) context);
        ssoHandler.authorize(new WeiboAuthListener());
    }

    private class WeiboAuthListener implements WbAuthListener {

        @Override
        public void onSuccess(Oauth2AccessToken mDeprecatedOauth2AccessToken) {
            // A null or invalid token ends the flow here with no listener callback at all.
            if (mDeprecatedOauth2AccessToken != null && mDeprecatedOauth2AccessToken.isSessionValid()) {
                String token = mDeprecatedOauth2AccessToken.getToken();
                long expiresTime = mDeprecatedOauth2AccessToken.getExpiresTime();
                String uid = mDeprecatedOauth2AccessToken.getUid();
                WeiboParameters params = new WeiboParameters(appKey);
                // uid must be numeric; otherwise parseLong throws NumberFormatException out of
                // this callback.
                params.put("uid",Long.parseLong(uid));
                params.put("access_token", token);

                // Created before the request so that both result paths report the same object,
                // preset with the uid and UNKNOWN gender.
                final UserInfo2 userInfo = new UserInfo2();
                userInfo.setPlatform(Platform.WEIBO);
                userInfo.setOpenId(uid);
                userInfo.setGender(Gender.UNKNOWN);
                AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(context);
                // The base URL can be overridden by the muse.weibo.api system property; otherwise
                // the public Weibo API host is used.
                weiboRunner.requestAsync(System.getProperty("muse.weibo.api", "https://api.weibo.com") + "/2/users/show.json", params, "GET", new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String nickName = obj.getString("name");
                            String avatar = obj.getString("avatar_large");
                            String gender = obj.getString("gender");
                            userInfo.setNickname(nickName);
                            userInfo.setAvatarUrl(avatar);
                            // Gender "f" and "m" map to FEMALE and MALE, and any other value keeps
                            // UNKNOWN.
                            if ("f".equals(gender)) {
                                userInfo.setGender(Gender.FEMALE);
                            } else if ("m".equals(gender)) {
                                userInfo.setGender(Gender.MALE);
                            }
                        } catch (JSONException e) {
                            // A parse failure keeps the fields set before it, and success is still
                            // reported below.
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException error) {
                        if (listener != null) {
                            // A request error is also reported as success, carrying only the
                            // platform, the uid and UNKNOWN gender.
                            listener.onSuccess(userInfo);
                        }
                    }
                });
            }
        }

        @Override
        public void cancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            if (listener != null) {
                // The error message and the error code are folded into a single Exception text.
                listener.onFailure(new Exception("error message = " + errorMessage.getErrorMessage()
                        + "  error code = " + errorMessage.getErrorCode()));
            }
        }
    }

}
