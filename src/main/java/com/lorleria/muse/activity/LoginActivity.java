/*
 * Logs the user in with a phone number and SMS code or with a third-party account, and returns to
 * the caller once the user is saved. The phone path goes through AuthCodeDialog: the get-code
 * button opens it and requests a code, resend requests another, and confirm sends the number and
 * code to getMobileAuth. The social path checks that the platform app is installed, runs
 * LoginManager and sends the returned profile to accountSync. Both paths end in onLoginSuccess, or
 * in a failure toast that leaves the screen open for another try.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorleria.commom.shareloginlib.login.LoginListener;
import com.lorleria.commom.shareloginlib.login.LoginManager;
import com.lorleria.commom.shareloginlib.login.data.Gender;
import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.lorleria.commom.shareloginlib.login.data.UserInfo2;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.dialog.AuthCodeDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.AuthCodeParam;
import com.lorleria.muse.net.data.AuthCodeRes;
import com.lorleria.muse.net.data.LoginParam;
import com.lorleria.muse.net.data.LoginRes;
import com.lorleria.muse.net.data.MobileAuthRes;
import com.lorleria.muse.net.data.PhoneLoginParam;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.view.ToastCommom;

import java.util.Random;

import io.reactivex.functions.Consumer;

/**
 * 登录: phone number + SMS code, or WeChat / QQ / Weibo. Answers 11 for a first-time user and
 * 12 for a known one, after the user is saved in UserSession.
 */
public class LoginActivity extends ButterKnifeBaseActivity implements View.OnClickListener {

    /**
     * Chosen when the server marks the user with isfirst == 1; any other value gives RESULT_LOGIN.
     */
    public static final int RESULT_FIRST_LOGIN = 11;
    public static final int RESULT_LOGIN = 12;

    private EditText mEditPhone;
    private AuthCodeDialog mAuthDialog;
    private LoginManager mLoginManager;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initVariables() {
        // Slides the screen in from the top; finish plays the matching slide-out.
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        mLoginManager = new LoginManager(this);
        mAuthDialog = new AuthCodeDialog();
        // The dialog reads no number itself; resend and confirm both take it from the phone field
        // at the time of the tap.
        mAuthDialog.setListener(new AuthCodeDialog.OnAuthListener() {
            @Override
            public void onResend() {
                requestAuthCode();
            }

            @Override
            public void onConfirm(String code) {
                phoneLogin(code);
            }
        });
    }

    @Override
    protected void initViews() {
        mEditPhone = (EditText) findViewById(R.id.et_login_phone);
        int[] ids = {R.id.iv_login_close, R.id.tv_login_get_code, R.id.iv_login_wechat, R.id.iv_login_qq,
                R.id.iv_login_weibo};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_close:
                finish();
                break;
            case R.id.tv_login_get_code:
                // The number is trimmed, so a field of spaces counts as empty and opens no dialog.
                if (TextUtils.isEmpty(getPhone())) {
                    ToastCommom.createToastConfig().normalToast(this, getString(R.string.login_phone_empty));
                } else {
                    mAuthDialog.show(getSupportFragmentManager(), "auth");
                    requestAuthCode();
                }
                break;
            case R.id.iv_login_wechat:
                socialLogin(Platform.WECHAT, "com.tencent.mm", R.string.wechat_not_install);
                break;
            case R.id.iv_login_qq:
                socialLogin(Platform.QQ, "com.tencent.mobileqq", R.string.qq_not_install);
                break;
            case R.id.iv_login_weibo:
                socialLogin(Platform.WEIBO, "com.sina.weibo", R.string.weibo_not_install);
                break;
        }
    }

    private String getPhone() {
        // Trimmed so spaces around the number do not reach the requests.
        return mEditPhone.getText().toString().trim();
    }

    private void requestAuthCode() {
        AuthCodeParam param = new AuthCodeParam(this);
        param.setMobile(getPhone());
        // A successful answer is ignored; only a network error shows a toast, and the user can ask
        // again through the dialog's resend.
        ApiManager.getInstance().getAuthCode(param).subscribe(new Consumer<AuthCodeRes>() {
            @Override
            public void accept(AuthCodeRes res) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastCommom.createToastConfig().normalToast(LoginActivity.this, getString(R.string.net_error_toast));
            }
        });
    }

    private void phoneLogin(String code) {
        PhoneLoginParam param = new PhoneLoginParam();
        param.setMobile(getPhone());
        param.setVerifycode(code);
        ApiManager.getInstance().getMobileAuth(param).subscribe(new Consumer<MobileAuthRes>() {
            @Override
            public void accept(MobileAuthRes res) throws Exception {
                // Only code 1 with user data logs in; a wrong code keeps the dialog open so the
                // user can enter it again.
                if (res.getCode() == 1 && res.getData() != null) {
                    mAuthDialog.dismiss();
                    onLoginSuccess(res.getData());
                } else {
                    ToastCommom.createToastConfig().normalToast(LoginActivity.this, getString(R.string.verify_fial));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastCommom.createToastConfig().normalToast(LoginActivity.this, getString(R.string.net_error_toast));
            }
        });
    }

    private void socialLogin(Platform platform, String appPackage, int notInstalled) {
        // The platform's app must be installed, as the login runs through it; otherwise only the
        // given message is shown.
        if (!AppUtils.isAppInstalled(this, appPackage)) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(notInstalled));
            return;
        }
        mLoginManager.login(new LoginListener() {
            @Override
            public void onSuccess(final UserInfo2 userInfo) {
                // Each result is moved onto the UI thread, whatever thread the listener is called
                // on, before it touches the network call or toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        syncAccount(userInfo);
                    }
                });
            }

            @Override
            public void onFailure(Exception error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoginFailed();
                    }
                });
            }

            // Cancelling does nothing and leaves the screen as it was.
            @Override
            public void onCancel() {
            }
        }, platform);
    }

    /**
     * The third-party profile is sent to account/sync; gender 1 male, 2 female, else 0; source
     * 1 Weibo, 2 QQ, 3 WeChat.
     */
    private void syncAccount(UserInfo2 userInfo) {
        LoginParam param = new LoginParam(this);
        param.setOpenid(userInfo.getOpenId());
        param.setUnionid(userInfo.getUnionId());
        param.setUser_icon(userInfo.getAvatarUrl());
        param.setNickname(TextUtils.isEmpty(userInfo.getNickname())
                ? "Muse" + new Random().nextInt(Integer.MAX_VALUE) : userInfo.getNickname());
        param.setGender(userInfo.getGender() == Gender.MALE ? 1 : userInfo.getGender() == Gender.FEMALE ? 2 : 0);
        // Any platform other than Weibo or QQ is sent as 3.
        param.setSource(userInfo.getPlatform() == Platform.WEIBO ? 1 : userInfo.getPlatform() == Platform.QQ ? 2 : 3);
        ApiManager.getInstance().accountSync(param).subscribe(new Consumer<LoginRes>() {
            @Override
            public void accept(LoginRes res) throws Exception {
                // Code 1 is the only success; a failed answer and a network error both show the
                // same login-failed toast.
                if (res.getCode() == 1) {
                    onLoginSuccess(res.getData());
                } else {
                    onLoginFailed();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onLoginFailed();
            }
        });
    }

    private void onLoginSuccess(UserInfo info) {
        // The user is saved before the event is posted, so listeners on RxBus see the new session.
        UserSession.getInstance().saveUserInfo(info);
        RxBus.getInstance().post(new UserLoginStateEvent());
        setResult(info.getIsfirst() == 1 ? RESULT_FIRST_LOGIN : RESULT_LOGIN);
        finish();
    }

    private void onLoginFailed() {
        ToastCommom.createToastConfig().normalToast(this, getString(R.string.login_fail));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the platform's reply on to LoginManager, which finishes the third-party login
        // started in socialLogin.
        mLoginManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_immobility, R.anim.slide_top_out);
    }
}
