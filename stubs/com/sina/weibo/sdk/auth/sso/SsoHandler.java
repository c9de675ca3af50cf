// Stand-in for the Weibo SDK (not served): sign-in hands back a stand-in uid and no token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onSuccess(new Oauth2AccessToken("0", null, 0));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
