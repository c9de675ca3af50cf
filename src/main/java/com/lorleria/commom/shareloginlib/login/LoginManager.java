/*
 * Routes a login request to a per-platform helper that is created on first use and reused
 * afterwards, so its listener and SDK handles persist between calls. The hosting Activity must
 * forward its onActivityResult here so that the Weibo SSO handler and the QQ SDK receive the
 * authorization result.
 */
package com.lorleria.commom.shareloginlib.login;

import android.content.Context;
import android.content.Intent;

import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

public class LoginManager {

    private Context context;
    private WeiboLogin weiboLogin;
    private QqLogin qqLogin;
    private WechatLogin wechatLogin;

    /**
     * QQ and Weibo logins cast this context to Activity, so it must be an Activity for those
     * platforms.
     */
    public LoginManager(Context context) {
        this.context = context;
    }

    public void login(LoginListener listener, Platform platform) {
        // Platforms without a case here are ignored, and the listener is never called.
        switch (platform) {
            case WEIBO:
                loginWeibo(listener);
                break;
            case QQ:
                loginQq(listener);
                break;
            case WECHAT:
                loginWechat(listener);
                break;
        }
    }

    private void loginQq(LoginListener listener) {
        if (qqLogin == null) {
            qqLogin = new QqLogin(context);
        }

        qqLogin.login(listener);
    }

    private void loginWechat(LoginListener listener) {
        if (wechatLogin == null) {
            wechatLogin = new WechatLogin(context);
        }

        wechatLogin.login(listener);
    }

    private void loginWeibo(LoginListener listener) {
        if (weiboLogin == null) {
            weiboLogin = new WeiboLogin(context);
        }
        weiboLogin.login(listener);
    }

    /**
     * Each forward happens only for a helper that exists, and the Weibo forward only after a Weibo
     * login has created its handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (weiboLogin != null) {
            SsoHandler handler = weiboLogin.getSsoHandler();
            if (handler != null) {
                handler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        if (qqLogin != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

}
