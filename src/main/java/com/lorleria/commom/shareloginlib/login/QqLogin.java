/*
 * Runs the QQ login in two SDK round trips that share the listener field and the Tencent instance.
 * login logs out any valid session and starts authorization. The type 1 callback stores the token
 * and openid, then requests the profile with a type 0 callback. That callback parses the profile
 * into UserInfo2 and reports success or failure. A new login replaces the stored listener, so
 * callbacks from an earlier attempt reach the newest listener.
 */
package com.lorleria.commom.shareloginlib.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.lorleria.commom.shareloginlib.login.data.Gender;
import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.lorleria.commom.shareloginlib.login.data.UserInfo2;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin {

    private LoginListener listener;
    private Context context;
    private Tencent tencent;

    public QqLogin(final Context context) {
        this.context = context;
        // tencent is created only for a non-empty id, and login dereferences it, so a configured
        // id is a precondition.
        String appId = WeChatConfig.getInstance().getState();
        if (!TextUtils.isEmpty(appId)) {
            tencent = Tencent.createInstance(appId, context);
        }
    }

    private void saveToken(JSONObject obj) {
        try {
            String accessToken = obj.getString("access_token");
            String expires = obj.getString("expires_in");
            String openId = obj.getString("openid");
            // The token is applied only when all three values are non-empty; a missing key throws
            // and is ignored, which leaves the SDK without a token.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accessToken, expires);
                tencent.setOpenId(openId);
            }
        } catch(Exception e) {

        }
    }

    public void login(LoginListener listener) {
        if (tencent.isSessionValid()) {
            tencent.logout(context);
        }
        this.listener = listener;
        // The context must be an Activity here.
        tencent.login((Activity) context, "all", new QqAuthListener(1));
    }

    class QqAuthListener implements IUiListener {

        // 1: login result, 0: user info result
        private int type;

        public QqAuthListener(int type) {
            this.type = type;
        }

        @Override
        public void onComplete(Object obj) {
            handleResult((JSONObject) obj);
        }

        protected void handleResult(Object obj) {
            if (type == 1) {
                saveToken((JSONObject) obj);
                // The profile request uses the QQToken that saveToken just filled in, and a null
                // context is passed to the UserInfo constructor.
                new UserInfo(null, tencent.getQQToken()).getUserInfo(new QqAuthListener(0));
            } else if (type == 0) {
                JSONObject obj2 = (JSONObject) obj;
                try {
                    // A non-zero ret marks a failed profile request, and its msg becomes the
                    // failure message.
                    if (0 != obj2.getInt("ret")) {
                        String msg = obj2.getString("msg");
                        if (listener != null) {
                            listener.onFailure(new Exception(msg));
                        }
                    } else {
                        if (listener != null) {
                            listener.onSuccess(parseUserInfo(obj2));
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFailure(e);
                    }
                }
            }
        }

        @Override
        public void onError(UiError error) {
            if (listener != null) {
                listener.onFailure(new Exception(error.errorDetail));
            }
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    private UserInfo2 parseUserInfo(JSONObject obj) {
        UserInfo2 userInfo2 = new UserInfo2();
        // openId comes from the Tencent instance as set in saveToken, not from the profile JSON,
        // so it is filled even when parsing below fails.
        userInfo2.setOpenId(tencent.getOpenId());
        userInfo2.setPlatform(Platform.QQ);
        try {
            String nikeName = obj.getString("nickname");
            String avater = obj.getString("figureurl_qq_2");
            String smallAvater = obj.getString("figureurl_qq_1");
            // An empty large avatar URL falls back to the smaller one.
            if (TextUtils.isEmpty(avater)) {
                avater = smallAvater;
            }
            String sex = obj.getString("gender");
            userInfo2.setNickname(nikeName);
            userInfo2.setAvatarUrl(avater);
            // Only these two exact gender strings map to MALE and FEMALE; anything else, including
            // an empty value, becomes UNKNOWN.
            if ("\u7537".equals(sex)) {
                userInfo2.setGender(Gender.MALE);
            } else if ("\u5973".equals(sex)) {
                userInfo2.setGender(Gender.FEMALE);
            } else {
                userInfo2.setGender(Gender.UNKNOWN);
            }

        } catch (Exception e) {
            // A missing key stops parsing partway, and the partly filled object is still returned
            // and reported as a success.
            e.printStackTrace();
        }

        return userInfo2;
    }
}
