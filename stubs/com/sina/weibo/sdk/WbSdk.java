// Stand-in for the Weibo SDK (not served): keeps the app's key; installed check via the package manager.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static boolean isWbInstall(Context context) {
        return WeiboAppManager.getInstance(context).getWbAppInfo() != null;
    }
}
