/*
 * Sends a WeChat authorization request and parks the caller's listener in a static field, readable
 * through getPendingListener, since this class receives no response itself.
 */
package com.lorleria.commom.shareloginlib.login;

import android.content.Context;
import android.text.TextUtils;

import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatLogin {

    private IWXAPI api;
    /**
     * The field is static, so every instance shares it and each login overwrites the previous
     * listener.
     */
    private static LoginListener pendingListener;

    public WechatLogin(Context context) {
        String appId = WeChatConfig.getInstance().getAppId();
        if (!TextUtils.isEmpty(appId)) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            api.registerApp(appId);
        }
    }

    public static LoginListener getPendingListener() {
        return WechatLogin.pendingListener;
    }

    public void login(LoginListener listener) {
        // Without a configured app id, api is null and login returns without ever calling the
        // listener.
        if (api != null) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            boolean sent = api.sendReq(req);
            // The listener is stored even when sending fails, so it stays retrievable after
            // onFailure.
            WechatLogin.pendingListener = listener;
            // No WeChat app, or the request could not be sent: no response will come.
            if (!sent) {
                listener.onFailure(new Exception("sendReq failed"));
            }
        }
    }

}
