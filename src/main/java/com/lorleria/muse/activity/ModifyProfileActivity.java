/*
 * Lets the signed-in user edit nickname, description, gender, birthday and avatar, and bind a
 * phone number with a verification code. initVariables seeds profileParam from the UserInfo kept
 * in UserSession and wires the gender, birthday and code dialogs to write into it. initViews fills
 * the widgets and keeps the complete and auth buttons enabled according to the text they watch.
 * Picking an avatar goes gallery, then HeadCropActivity, then onActivityResult, which sets
 * localIconPath. submitProfile uploads that file first when it is set, sends a copy of
 * profileParam, writes the server reply into userInfo and UserSession, posts ModifyProfileEvent
 * and finishes.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.BitmapUtils;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.dialog.AuthCodeDialog;
import com.lorleria.muse.dialog.BirthdayPickerDialog;
import com.lorleria.muse.dialog.GenderPickerDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.FileUploader;
import com.lorleria.muse.net.data.AuthCodeParam;
import com.lorleria.muse.net.data.AuthCodeRes;
import com.lorleria.muse.net.data.LoginRes;
import com.lorleria.muse.net.data.MobileAuthRes;
import com.lorleria.muse.net.data.NotificationRes;
import com.lorleria.muse.net.data.PhoneLoginParam;
import com.lorleria.muse.net.data.ProfileParam;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.rxbus.ModifyProfileEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ModifyProfileActivity extends ButterKnifeBaseActivity {

    @BindView(R.id.roundImageView)
    ImageView mRoundImageView;
    @BindView(R.id.tv_nickname)
    EditText mEtNickName;
    @BindView(R.id.tv_birthday)
    TextView mTxtBirthday;
    @BindView(R.id.tv_gender)
    TextView mTxtGender;
    @BindView(R.id.btn_complete)
    TextView mBtnComplete;
    @BindView(R.id.et_desc)
    EditText mEtDesc;
    //绑定手机号
    @BindView(R.id.tv_auth)
    TextView mTxtAuth;
    @BindView(R.id.et_phone_num)
    EditText mEditPhoneNum;

    /**
     * Working copy of the edits: dialog callbacks and collectProfileParam write into it, and the
     * uploaded avatar URL replaces its icon.
     */
    private ProfileParam profileParam;
    private GenderPickerDialog genderDialog;
    private BirthdayPickerDialog birthdayDialog;
    /**
     * Cached user loaded once from UserSession; it is changed and saved back after a phone binding
     * and after a profile submit.
     */
    private UserInfo userInfo;
    private FileUploader uploadApi;
    private AuthCodeDialog authDialog;

    /**
     * Stays null until a crop returns RESULT_OK; when non-null, submitProfile uploads this file
     * before updating the profile.
     */
    private String localIconPath;
    private boolean isFirstLogin;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_profile;
    }

    @Override
    protected void initVariables() {
        isFirstLogin = getIntent().getBooleanExtra("is_first_login", false);
        userInfo = UserSession.getInstance().loadUserInfo();
        profileParam = new ProfileParam(this);

        // Seeding from stored values means fields the user never touches are sent back unchanged
        // on submit.
        profileParam.setNickname(userInfo.getNickname());
        profileParam.setGender(userInfo.getGender());
        profileParam.setUser_icon(userInfo.getUser_icon());
        profileParam.setBirday_day(userInfo.getBirday_day());
        profileParam.setBirday_month(userInfo.getBirday_month());
        profileParam.setBirday_year(userInfo.getBirday_year());
        profileParam.setUserdesc(userInfo.getUserdesc());

        genderDialog = new GenderPickerDialog();
        genderDialog.setListener(new GenderPickerDialog.OnGenderSelectedListener() {
            @Override
            public void onGenderSelected(int gender) {
                profileParam.setGender(gender);
                // Gender 2 shows female and 1 shows male; any other value is still stored but
                // leaves the label unchanged.
                if (gender == 2) {
                    mTxtGender.setText(R.string.female);
                } else if (gender == 1) {
                    mTxtGender.setText(R.string.male);
                }
            }
        });

        birthdayDialog = new BirthdayPickerDialog();
        birthdayDialog.setListener(new BirthdayPickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                profileParam.setBirday_day(day);
                profileParam.setBirday_month(month);
                profileParam.setBirday_year(year);
                // Year, month and day go to birthday_format in that order; changing this label
                // also fires the birthdayValid stream in initViews, which re-checks the complete
                // button.
                mTxtBirthday.setText(String.format(getString(R.string.birthday_format), year, month, day));
            }
        });
        authDialog = new AuthCodeDialog();
        authDialog.setListener(new AuthCodeDialog.OnAuthListener() {
            @Override
            public void onConfirm(String code) {
                bindPhone(code);
            }

            @Override
            public void onResend() {
                // Resending reads whatever number is in the phone field at that moment, not the
                // number first used.
                requestAuthCode();
            }
        });

        // Used only by submitProfile, and only when a cropped avatar is waiting.
        uploadApi = new FileUploader(this);
    }

    @Override
    protected void initViews() {
        // A gender other than 1 or 2 leaves this label empty, which keeps the complete button
        // disabled until one is chosen.
        if (userInfo.getGender() == 2) {
            mTxtGender.setText(R.string.female);
        } else if (userInfo.getGender() == 1) {
            mTxtGender.setText(R.string.male);
        }

        // Year 0 is treated as no birthday, so the label stays empty.
        if (userInfo.getBirday_year() != 0) {
            mTxtBirthday.setText(String.format(getString(R.string.birthday_format), userInfo.getBirday_year(),
                    userInfo.getBirday_month(), userInfo.getBirday_day()));
        }
        mEtDesc.setText(userInfo.getUserdesc());

        // On a first login with source 0 the nickname field starts empty so one must be typed;
        // profileParam keeps the old nickname until collectProfileParam copies the field over it.
        if (isFirstLogin && userInfo.getSource() == 0) {
            mEtNickName.setText(null);
        } else {
            mEtNickName.setText(userInfo.getNickname());
        }
        ImageLoader.getInstance().displayOriginalImageWithPlaceholder(this,
                userInfo.getUser_icon(), mRoundImageView, R.drawable.log_default_btn);

        // Each of the three streams emits true only when its own view and the other two labels are
        // all non-empty; for example nickname "Ann" with a birthday but no gender gives false.
        Observable<Boolean> nickNameValid = RxTextView.afterTextChangeEvents(mEtNickName)
                .map(new Function<TextViewAfterTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean apply(TextViewAfterTextChangeEvent event) throws Exception {
                        if (!TextUtils.isEmpty(event.view().getText())) {
                            return !TextUtils.isEmpty(mTxtBirthday.getText()) && !TextUtils.isEmpty(mTxtGender.getText());
                        } else {
                            return false;
                        }
                    }
                });
        Observable<Boolean> birthdayValid = RxTextView.afterTextChangeEvents(mTxtBirthday)
                .map(new Function<TextViewAfterTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean apply(TextViewAfterTextChangeEvent event) throws Exception {
                        if (!TextUtils.isEmpty(event.view().getText())) {
                            return !TextUtils.isEmpty(mEtNickName.getText()) && !TextUtils.isEmpty(mTxtGender.getText());
                        } else {
                            return false;
                        }
                    }
                });
        Observable<Boolean> gendalidu = RxTextView.afterTextChangeEvents(mTxtGender)
                .map(new Function<TextViewAfterTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean apply(TextViewAfterTextChangeEvent event) throws Exception {
                        if (!TextUtils.isEmpty(event.view().getText())) {
                            return !TextUtils.isEmpty(mEtNickName.getText()) && !TextUtils.isEmpty(mTxtBirthday.getText());
                        } else {
                            return false;
                        }
                    }
                });

        // Merging forwards whichever stream fired last, so the button follows the most recent
        // change event.
        Observable.merge(nickNameValid, gendalidu, birthdayValid).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                mBtnComplete.setEnabled(aBoolean);
            }
        });

        // The code button is enabled only at exactly 11 characters; 10 or 12 keep it disabled.
        RxTextView.afterTextChangeEvents(mEditPhoneNum).subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override
            public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                if (event.view().length() == 11) {
                    mTxtAuth.setEnabled(true);
                } else {
                    mTxtAuth.setEnabled(false);
                }
            }
        });
        // This runs after the length listener is subscribed, so setting an 11-character number
        // enables the auth button; the setEnabled(false) that follows must stay after setText to
        // lock it again.
        if (userInfo.getVerified() == 1) {
            mEditPhoneNum.setText(userInfo.getMobile());
            mTxtAuth.setText(R.string.had_verified);
            mTxtAuth.setEnabled(false);
            mEditPhoneNum.setEnabled(false);
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * Sends the number currently in the field with the entered code; network errors only show a
     * toast and leave the dialog open.
     */
    private void bindPhone(String authCode) {
        PhoneLoginParam param = new PhoneLoginParam();
        param.setMobile(mEditPhoneNum.getText().toString());
        param.setVerifycode(authCode);
        ApiManager.getInstance().getMobileAuth(param).subscribe(new Consumer<MobileAuthRes>() {
            @Override
            public void accept(MobileAuthRes mobileAuthRes) throws Exception {
                // Code 1 means bound, -603 shows the verify_phone_be_used message, and any other
                // code shows the failure toast; default being listed first does not change which
                // case matches.
                switch (mobileAuthRes.getCode()) {
                    default:
                        ToastCommom.createToastConfig().normalToast(ModifyProfileActivity.this, getString(R.string.verify_fial));
                        break;
                    case 1:
                        ToastCommom.createToastConfig().normalToast(ModifyProfileActivity.this, getString(R.string.verify_success));
                        // The bound number and the verified flag are saved to UserSession
                        // straight away.
                        userInfo.setMobile(mEditPhoneNum.getText().toString());
                        userInfo.setVerified(1);
                        UserSession.getInstance().saveUserInfo(userInfo);
                        mTxtAuth.setText(R.string.had_verified);
                        mEditPhoneNum.setEnabled(false);
                        mTxtAuth.setEnabled(false);

                        // The dialog closes only on success, so after a failure it stays up for
                        // another try or a resend.
                        if (authDialog.isVisible()) {
                            authDialog.dismiss();
                        }
                        break;
                    case -603:
                        ToastCommom.createToastConfig().normalToast(ModifyProfileActivity.this, getString(R.string.verify_phone_be_used));
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastCommom.createToastConfig().normalToast(ModifyProfileActivity.this, getString(R.string.net_error_toast));
            }
        });
    }

    @OnClick({R.id.backLayout, R.id.btn_complete, R.id.roundImageView, R.id.tv_birthday, R.id.tv_auth, R.id.tv_gender})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.roundImageView:
                pickImage();
                break;
            case R.id.tv_birthday:
                birthdayDialog.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.tv_gender:
                genderDialog.show(getSupportFragmentManager(), "gender");
                break;
            case R.id.btn_complete:
                // An avatar is required: either a newly cropped local file or an icon URL already
                // on the profile.
                if (TextUtils.isEmpty(localIconPath) && TextUtils.isEmpty(profileParam.getUser_icon())) {
                    ToastCommom.createToastConfig().normalToast(ModifyProfileActivity.this, getString(R.string.set_avatar_toast));
                } else {
                    submitProfile();
                }
                break;
            case R.id.tv_auth:
                // Opening the dialog always requests a code right away, so each tap sends a new
                // request.
                authDialog.show(getSupportFragmentManager(), "auth");
                requestAuthCode();
                break;
        }
    }

    /**
     * A successful response is ignored; only a failed request reaches the user, as a network
     * toast.
     */
    private void requestAuthCode() {
        String phoneNum = mEditPhoneNum.getText().toString();
        AuthCodeParam param = new AuthCodeParam(this);
        param.setMobile(phoneNum);
        ApiManager.getInstance().getAuthCode(param).subscribe(new Consumer<AuthCodeRes>() {
            @Override
            public void accept(AuthCodeRes res) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastCommom.createToastConfig().normalToast(ModifyProfileActivity.this, getString(R.string.net_error_toast));
            }
        });
    }

    private void submitProfile() {
        Observable<LoginRes> observable;
        if (localIconPath != null) {
            observable = uploadApi.uploadFile(localIconPath)
                    .map(new Function<NotificationRes, ProfileParam>() {
                        @Override
                        public ProfileParam apply(NotificationRes notificationRes) throws Exception {
                            // The first entry of list_path becomes the icon URL and is stored
                            // before collectProfileParam copies it; an empty list throws inside
                            // map, so the error consumer shows the failure toast.
                            profileParam.setUser_icon(notificationRes.getList_path().get(0).getUrl());
                            return collectProfileParam();
                        }
                    })
                    .flatMap(new Function<ProfileParam, Observable<LoginRes>>() {
                        @Override
                        public Observable<LoginRes> apply(ProfileParam profileParam) throws Exception {
                            return ApiManager.getInstance().updateProfile(profileParam);
                        }
                    });
        } else {
            // Without a new avatar the request carries the icon URL already held in profileParam.
            observable = ApiManager.getInstance().updateProfile(collectProfileParam());
        }

        observable.subscribe(new Consumer<LoginRes>() {
            @Override
            public void accept(LoginRes res) throws Exception {
                // Gender, birthday, icon and nickname come from the server reply, but the
                // description is taken from the text field.
                UserInfo profile = res.getData();
                userInfo.setBirday_day(profile.getBirday_day());
                userInfo.setBirday_year(profile.getBirday_year());
                userInfo.setBirday_month(profile.getBirday_month());
                userInfo.setUser_icon(profile.getUser_icon());
                userInfo.setGender(profile.getGender());
                userInfo.setNickname(profile.getNickname());
                userInfo.setUserdesc(mEtDesc.getText().toString());

                //保存本地数据
                UserSession.getInstance().saveUserInfo(userInfo);

                ToastCommom.createToastConfig().ToastShowSave(ModifyProfileActivity.this, null, "修改成功");
                // Other screens learn of the change through this RxBus event rather than through
                // the activity result.
                RxBus.getInstance().post(new ModifyProfileEvent());

                setResult(RESULT_CANCELED);

                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastCommom.createToastConfig().ToastShowNetWork(ModifyProfileActivity.this, null, "修改失败");
            }
        });
    }

    /**
     * Copies the nickname and description fields into profileParam, then returns a fresh
     * ProfileParam so the request object is separate from the shared working copy.
     */
    private ProfileParam collectProfileParam() {
        profileParam.setNickname(mEtNickName.getText().toString());
        profileParam.setUserdesc(mEtDesc.getText().toString());

        ProfileParam param = new ProfileParam(this);
        param.setGender(profileParam.getGender());
        param.setUser_icon(profileParam.getUser_icon());
        param.setNickname(profileParam.getNickname());
        param.setBirday_day(profileParam.getBirday_day());
        param.setBirday_month(profileParam.getBirday_month());
        param.setBirday_year(profileParam.getBirday_year());
        param.setUserdesc(profileParam.getUserdesc());
        return param;
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 0x100 pairs with the first case in onActivityResult.
        startActivityForResult(intent, 0x100);
    }

    private void startCrop(String filePath) {
        Intent intent = new Intent(this, HeadCropActivity.class);
        intent.putExtra("file_name", filePath);
        // The path is passed under "file_name", and the crop result is read back under the same
        // key with request code 0x101.
        startActivityForResult(intent, 0x101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0x100:
                if (resultCode == RESULT_OK) {
                    // When the URI cannot be turned into a path no crop starts and the avatar is
                    // unchanged.
                    String path = FileUtils2.getPathFromUri(this, data.getData());
                    if (path != null) {
                        startCrop(path);
                    }
                }
                break;
            case 0x101:
                if (resultCode == RESULT_OK) {
                    // The cropped file is shown at once, but it is uploaded only when the complete
                    // button is pressed.
                    localIconPath = data.getStringExtra("file_name");
                    mRoundImageView.setImageBitmap(BitmapUtils.decodeFile(localIconPath));
                }
                break;
        }
    }
}
