/*
 * Receives WeChat SDK results for login and share and routes each to the pending listener taken
 * from WechatLogin or ShareManager. Each launch or new intent goes through initWeChat, which hands
 * the intent to the SDK, which calls onResp on this activity. onResp reports cancels, denials and
 * share success directly and then finishes. A successful login instead exchanges the auth code for
 * an access token and a user profile on a background executor before the login listener is
 * notified. The login listener is cleared once that fetch ends, so it fires at most once per
 * fetch.
 */
package com.lorleria.commom.shareloginlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorleria.commom.shareloginlib.a.HttpUtil;
import com.lorleria.commom.shareloginlib.login.LoginListener;
import com.lorleria.commom.shareloginlib.login.WechatLogin;
import com.lorleria.commom.shareloginlib.login.data.Gender;
import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.lorleria.commom.shareloginlib.login.data.UserInfo2;
import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.ShareManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {


    private IWXAPI api;
    private ExecutorService executor;

    /**
     * Both listeners are re-read on every intent, so each response goes to whichever listener is
     * pending at that moment.
     */
    private LoginListener loginCallback;
    private ShareCallback shareCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWeChat();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in initWeChat would still return the launching intent and
        // the SDK would re-handle the old response.
        setIntent(intent);

        initWeChat();
    }

    private void initWeChat() {
        loginCallback = WechatLogin.getPendingListener();
        shareCallback = ShareManager.getCallback();
        
        // A single worker thread, so token fetches started from this instance run one after
        // another.
        executor = Executors.newSingleThreadExecutor();

        String appId = WeChatConfig.getInstance().getAppId();
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.registerApp(appId);
        // Dispatches the intent's payload synchronously into onReq or onResp on this object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are accepted but ignored.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            // Error code -6 is handled exactly like an auth denial.
            case -6:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login results arrive as SendAuth.Resp; any other response type is treated as a
                // share result.
                if (baseResp instanceof SendAuth.Resp) {
                    if(loginCallback != null){
                        loginCallback.onFailure(new Exception("auth_denied"));
                    }
                }else {
                    if(shareCallback != null){
                        shareCallback.onShareError(new Exception("auth_denied"));
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    if(loginCallback != null){
                        loginCallback.onCancel();
                    }
                }else {
                    if(shareCallback != null){
                        shareCallback.onShareCancel();
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {

                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String state = resp.state;
                    String code = resp.code;

                    // Only the "wechat_login" state starts the token fetch; a successful login
                    // with any other state notifies no listener.
                    if ("wechat_login".equals(state)) {
                        // 微信登录回调
                        fetchAccessToken(code);
                    }

                } else {
                    if(shareCallback != null){
                        shareCallback.onShareSuc();
                    }
                }
                break;

            // Other error codes notify neither listener, but the activity still finishes.
            default:
                break;

        }

        // Runs for every response, including a successful login whose fetch is still running on
        // the executor.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the share listener is cleared here, so a login fetch still running after finish can
        // still reach the login listener.
        shareCallback = null;
    }



    /**
     * An empty or null code returns without calling the login listener.
     */
    private void fetchAccessToken(final String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                final UserInfo2 userInfo = new UserInfo2();
                userInfo.setPlatform(Platform.WECHAT);
                userInfo.setGender(Gender.UNKNOWN);

                try {
                    // The first request trades the one-time code, together with the app id and
                    // secret, for an access token and openid.
                    String url = WeChatConfig.getInstance().accessTokenUrl + "appid=" + WeChatConfig.getInstance().getAppId() +
                            "&secret=" + WeChatConfig.getInstance().getAppSecret() + "&code=" + code + "&grant_type=authorization_code";

                    String response = HttpUtil.get(url);

                    JSONObject jsonObject = new JSONObject(response);
                    // unionid is optional and stays null when absent, while a missing access_token
                    // or openid throws and jumps to the catch block.
                    userInfo.setUnionId(jsonObject.optString("unionid", null));

                    String access_token = jsonObject.getString("access_token");

                    String openObject = jsonObject.getString("openid");
                    userInfo.setOpenId(openObject);

                    String url2 = WeChatConfig.getInstance().userInfoUrl + "access_token="
                            + access_token + "&openid=" + openObject;


                    String response2 = HttpUtil.get(url2);
                    JSONObject jsonObject2 = new JSONObject(response2);
                    String nickname = jsonObject2.getString("nickname");
                    String headimgurl = jsonObject2.getString("headimgurl");
                    // sex 1 maps to MALE and 2 to FEMALE; any other value leaves the UNKNOWN set
                    // above.
                    int sex = jsonObject2.getInt("sex");

                    userInfo.setNickname(nickname);
                    userInfo.setAvatarUrl(headimgurl);
                    if (1 == sex) {
                        userInfo.setGender(Gender.MALE);
                    } else if (2 == sex) {
                        userInfo.setGender(Gender.FEMALE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    return;
                } finally {
                    // Listener calls happen on the executor thread, not the main thread.
                    if(TextUtils.isEmpty(userInfo.getOpenId())){
                        if(loginCallback != null){
                            loginCallback.onFailure(new Exception("openid is empty"));
                        }
                    }else {
                        if(loginCallback != null){
                            loginCallback.onSuccess(userInfo);
                        }
                    }

                    loginCallback = null;
                }

            }
        });
    }


}
