// Stand-in for the Weibo SDK (not served): sign-in hands back a stand-in uid and a token for the installed app key, valid for a day.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onSuccess(new Oauth2AccessToken("0", "stand-in:" + WbSdk.getAuthInfo().getAppKey(),
                System.currentTimeMillis() + 86400000L));
    }

    /**
     * Empty in this stub because authorize already answered; the Weibo SDK hands the result to the
     * listener here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
