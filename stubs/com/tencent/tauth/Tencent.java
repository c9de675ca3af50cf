// Stand-in for the QQ SDK (not served): shares are answered at once as done; sign-in hands back the requested scope with a token and openid for the app id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /**
     * Each call makes a new instance with an empty session here, while the SDK reuses one instance
     * per app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("scope", scope).put("expires_in", "7776000")
                    .put("access_token", "stand-in:" + scope).put("openid", "qq-" + token.getAppId()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Returns false and drops the result here; the SDK uses it to deliver login and share results.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, "req_type", params.get("req_type"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, "req_type", params.get("req_type"));
    }

    private static void complete(IUiListener listener, String key, Object value) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put(key, value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
