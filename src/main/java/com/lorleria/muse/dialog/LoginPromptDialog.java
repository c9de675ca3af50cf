/*
 * Offers sign-in by phone, WeChat, QQ or Weibo. On a third-party success it registers the account
 * with the backend and stores the session. A tap on a third-party icon first checks that the app
 * is installed, then starts LoginManager with loginCallback. A success is tracked and sent to
 * submitLogin, whose accountSync response leads to onLoginSuccess or onLoginFailed.
 * setShareLoginClient must be called before any third-party tap, and the context must be an
 * Activity for failure reports to work. Phone sign-in and closing are handed to the LoginListener.
 */
package com.lorleria.muse.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorleria.commom.shareloginlib.login.LoginManager;
import com.lorleria.commom.shareloginlib.login.data.Gender;
import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.lorleria.commom.shareloginlib.login.data.UserInfo2;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.LoginParam;
import com.lorleria.muse.net.data.LoginRes;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.view.ToastCommom;

import java.util.Random;

import io.reactivex.functions.Consumer;

public class LoginPromptDialog extends BaseDialog<LoginPromptDialog.LoginListener> {

    private LoginManager shareLoginClient;

    public LoginPromptDialog(Context context) {
        super(context);
    }

    public void setShareLoginClient(LoginManager shareLoginClient) {
        this.shareLoginClient = shareLoginClient;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login;
    }

    @Override
    public void initData() {
        bindClicks(R.id.iv_dialog_close, R.id.iv_weibo, R.id.iv_phone, R.id.iv_qq, R.id.iv_wechat);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dialog_close:
                // Close dismisses the dialog, tracks "0" (a success tracks "1"), and then tells
                // the listener.
                dismiss();

                TrackManager.traceShareMvClick(context, "0");

                if (listener != null) {
                    listener.onLoginCancel();
                }
                break;
            case R.id.iv_phone:
                // Phone sign-in is left entirely to the listener, and the dialog stays open.
                if (listener != null) {
                    listener.onPhoneLogin();
                }
                break;
            case R.id.iv_wechat:  // 微信
                onWechatLogin();
                break;
            case R.id.iv_qq:      // QQ
                onQQLogin();
                break;
            case R.id.iv_weibo:   // 微博
                onWeiboLogin();
                break;
        }
    }

    /**
     * Each of the three platform handlers starts the login only when the matching app is
     * installed. Otherwise the check shows a toast and nothing more happens.
     */
    private void onQQLogin() {
        if (isQQInstalled()) {
            shareLoginClient.login(loginCallback, Platform.QQ);
        }
    }

    private void onWeiboLogin() {
        if (isWeiboInstalled()) {
            shareLoginClient.login(loginCallback, Platform.WEIBO);
        }
    }

    private void onWechatLogin() {
        if (isWechatInstalled()) {
            shareLoginClient.login(loginCallback, Platform.WECHAT);
        }
    }

    /**
     * Checks by package name through AppUtils. When the app is missing, it shows a toast naming
     * that app and returns false.
     */
    private boolean isQQInstalled() {
        if (!AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            ToastCommom.createToastConfig().ToastShowNetWork(context, null, context.getString(R.string.qq_not_install));
            return false;
        }
        return true;
    }

    private boolean isWechatInstalled() {
        if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            ToastCommom.createToastConfig().ToastShowNetWork(context, null, context.getString(R.string.wechat_not_install));
            return false;
        }
        return true;
    }

    private boolean isWeiboInstalled() {
        if (!AppUtils.isAppInstalled(context, "com.sina.weibo")) {
            ToastCommom.createToastConfig().ToastShowNetWork(context, null, context.getString(R.string.weibo_not_install));
            return false;
        }
        return true;
    }

    /**
     * One callback is shared by all three platforms. onFailure hops to the UI thread through the
     * Activity before showing the toast, which is why the context is cast to Activity. A cancel is
     * ignored.
     */
    private com.lorleria.commom.shareloginlib.login.LoginListener loginCallback =
            new com.lorleria.commom.shareloginlib.login.LoginListener() {
        @Override
        public void onSuccess(UserInfo2 userInfo) {
            TrackManager.traceShareMvClick(context, "1");
            submitLogin(userInfo);
        }

        @Override
        public void onFailure(Exception e) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoginFailed();
                }
            });
        }

        @Override
        public void onCancel() {
        }
    };

    void submitLogin(UserInfo2 userInfo) {
        LoginParam param = new LoginParam(context);
        param.setOpenid(userInfo.getOpenId());
        param.setUser_icon(userInfo.getAvatarUrl());
        param.setNickname(userInfo.getNickname());
        param.setUnionid(userInfo.getUnionId());
        // Gender codes sent to the server are male 1 and female 2; anything else, including null,
        // is sent as 0.
        if (userInfo.getGender() == Gender.MALE) {
            param.setGender(1);
        } else if (userInfo.getGender() == Gender.FEMALE) {
            param.setGender(2);
        } else {
            param.setGender(0);
        }

        // Source codes are Weibo 1, QQ 2 and WeChat 3; any other platform leaves the source unset.
        if (userInfo.getPlatform() == Platform.WEIBO) {
            param.setSource(1);
        } else if (userInfo.getPlatform() == Platform.QQ) {
            param.setSource(2);
        } else if (userInfo.getPlatform() == Platform.WECHAT) {
            param.setSource(3);
        }
        // An empty or null nickname is replaced with "Muse" plus a random int from 0 to
        // Integer.MAX_VALUE - 1, for example "Muse48213".
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            param.setNickname("Muse" + new Random().nextInt(Integer.MAX_VALUE));
        }
        // Raw Consumers are used, so each accept casts its argument: the first to LoginRes and the
        // second to Throwable. Both failure paths end in onLoginFailed.
        ApiManager.getInstance().accountSync(param).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onResponse((LoginRes)o);
            }

            public void onResponse(LoginRes res) throws Exception {
                // Code 1 is the only success; any other code shows the failure toast.
                if (res.getCode() == 1) {
                    UserInfo data = res.getData();
                    onLoginSuccess(data);
                } else {
                    onLoginFailed();
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onError((Throwable)o);
            }

            public void onError(Throwable e) throws Exception {
                onLoginFailed();
            }
        });
    }

    /**
     * The session is saved and UserLoginStateEvent is posted before the listener is called, so
     * subscribers already see the new user. A first-time account (isfirst 1) gets onFirstLogin
     * instead of onLoginSucceeded, never both.
     */
    void onLoginSuccess(UserInfo info) {
        UserSession userSession = UserSession.getInstance();
        userSession.saveUserInfo(info);
        RxBus.getInstance().post(new UserLoginStateEvent());
        if (info.getIsfirst() == 1) {
            onNewUserLogin();
        } else if (listener != null) {
            listener.onLoginSucceeded();
        }
    }

    /**
     * Shown for every failure path: an SDK error, a response code other than 1, or a request
     * error.
     */
    void onLoginFailed() {
        ToastCommom.createToastConfig().ToastShowNetWork(context, null, "登录失败");
    }

    private void onNewUserLogin() {
        if (listener != null) {
            listener.onFirstLogin();
        }
    }

    public interface LoginListener extends BaseDialogListener {
        void onPhoneLogin();
        void onLoginSucceeded();
        void onFirstLogin();
        void onLoginCancel();
    }
}
