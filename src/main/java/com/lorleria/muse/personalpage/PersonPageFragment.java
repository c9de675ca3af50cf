/*
 * Renders the signed-in user's profile header (nickname, counters, level badge, description, Weibo
 * binding) and switches three child list fragments with a radio group; when signed out it shows a
 * placeholder header instead. The cached `UserInfo` in `UserSession` is the single source for the
 * header: `refreshUserInfo` only reads it, while `fetchUserInfo`, `logout` and the RxBus
 * subscriptions change or re-trigger it and then re-render. Unread counters live in preferences
 * under the `num_new_*` keys, and every screen that clears one calls `postRemindInfo` so other
 * listeners see the new totals. Login, Weibo binding and sharing go through `LoginManager` and
 * `ShareHelper`, whose results come back through `onActivityResult`, `loginCallback` and the
 * `ShareCallback` methods.
 */
package com.lorleria.muse.personalpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.lorleria.commom.shareloginlib.login.LoginListener;
import com.lorleria.commom.shareloginlib.login.LoginManager;
import com.lorleria.commom.shareloginlib.login.data.Platform;
import com.lorleria.commom.shareloginlib.login.data.UserInfo2;
import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.AttentionActivity;
import com.lorleria.muse.activity.FansActivity;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.activity.ModifyProfileActivity;
import com.lorleria.muse.activity.PraiseActivity;
import com.lorleria.muse.activity.SettingActivity;
import com.lorleria.muse.business.SchemeRouter;
import com.lorleria.muse.business.ShareHelper;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.UserLevelCallback;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.dialog.BottomDialogFragment;
import com.lorleria.muse.dialog.LevelApplyDialog;
import com.lorleria.muse.dialog.ShareDialog;
import com.lorleria.muse.fragment.BaseFragment;
import com.lorleria.muse.fragment.MessageFragment;
import com.lorleria.muse.fragment.PublisVideoFragment;
import com.lorleria.muse.fragment.ShotVideoFragment;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.BindWeiboParam;
import com.lorleria.muse.net.data.BindWeiboRes;
import com.lorleria.muse.net.data.CommonParam;
import com.lorleria.muse.net.data.LoginRes;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.UserInfoParam;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.presenter.UserLevelPresenter;
import com.lorleria.muse.rxbus.ModifyProfileEvent;
import com.lorleria.muse.rxbus.RemindInfoEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.utils.NumberFormatter;
import com.lorleria.muse.view.AppBarStateChangeListener;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.lang.ref.WeakReference;

/**
 * Implements `ShareCallback` because `shareHelper` is built with `this` and reports each share
 * outcome to `onShareSuc`, `onShareError` or `onShareCancel`.
 */
public class PersonPageFragment extends BaseFragment implements ShareCallback {

    /**
     * Child list fragments call this to say whether their list is empty; all three share one
     * instance, so whichever tab reported last decides whether `mEmptyTips` shows.
     */
    public interface EmptyStateListener {
        void onEmptyChanged(boolean empty);
    }

    /**
     * ButterKnife injects these views, so they are null until the layout is bound;
     * `showMessageTab` and `onHiddenChanged` test a bound view for null to tell whether that has
     * happened.
     */
    @BindView(R.id.iv_avatar)
    ImageView mImgAvatar;
    @BindView(R.id.tv_nickname)
    TextView mTxtNickname;
    @BindView(R.id.iv_user_type)
    ImageView mImgUserType;
    @BindView(R.id.tv_new_likes)
    TextView mTxtNewLikes;
    @BindView(R.id.tv_new_fans)
    TextView mTxtNewFans;
    @BindView(R.id.tv_id)
    TextView mTxtUserId;
    @BindView(R.id.iv_get_pink_crown)
    ImageView mIvGetPinkCrown;
    @BindView(R.id.rg_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.layout_top)
    View mLayoutTop;
    @BindView(R.id.tv_likes_number)
    TextView mTxtLikesNum;
    @BindView(R.id.tv_fans_number)
    TextView mTxtFansNum;
    @BindView(R.id.tv_follow_number)
    TextView mTxtFollowNum;
    @BindView(R.id.iv_weibo)
    ImageView mIvWeibo;
    @BindView(R.id.iv_user_level_bg)
    View mUserLevelBg;
    @BindView(R.id.iv_user_level_head)
    ImageView mUserLevelHead;
    @BindView(R.id.tv_personal_desc)
    TextView mPersonalDesc;
    @BindView(R.id.appbar)
    AppBarLayout mAppBar;
    @BindView(R.id.iv_share)
    ImageView mShareBtn;
    @BindView(R.id.empty_tips)
    View mEmptyTips;
    /**
     * The child fragments are created on first selection and then kept; null means the fragment
     * was never added, which `hideAllFragments` depends on.
     */
    private ShotVideoFragment shotVideoFragment;
    private PublisVideoFragment publishVideoFragment;
    private MessageFragment messageFragment;
    private ShareDialog shareDialog;
    private ShareHelper shareHelper;
    private LoginManager loginHelper;
    /**
     * Bound Weibo id, copied from the cached user in `refreshUserInfo` or from a successful bind
     * response; empty or null makes a tap on the Weibo icon start the login-to-bind flow instead
     * of opening the profile.
     */
    private String weiboOpenid;

    /**
     * Avatar and nickname taps open this dialog only when signed in; its item order decides the
     * positions handled in its listener.
     */
    private BottomDialogFragment optionDialog;

    @Override
    protected void initVariables() {
        // `onActivityResult` forwards every result to this manager, which is how the Weibo login
        // started from the icon completes and reaches `loginCallback`.
        loginHelper = new LoginManager(new WeakReference<Context>(getActivity()).get());
        // Both subscriptions go into `disposables`, so `onDestroyView` stops them; each event only
        // re-renders the header from the session cache.
        disposables.add(RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer<UserLoginStateEvent>() {

            @Override
            public void accept(UserLoginStateEvent userLoginStateEvent) throws Exception {
                //用户登录或注销后刷新界面
                refreshUserInfo();
            }
        }));

        disposables.add(RxBus.getInstance().register(ModifyProfileEvent.class, new Consumer<ModifyProfileEvent>() {
            @Override
            public void accept(ModifyProfileEvent modifyProfileEvent) throws Exception {
                refreshUserInfo();
            }
        }));

        optionDialog = new BottomDialogFragment();
        // Position 0 is the first string and position 1 the second; reordering this array means
        // changing the switch below as well.
        optionDialog.setItems(new String[]{getString(R.string.modify_profile), getString(R.string.logout)});
        optionDialog.setListener(new BottomDialogFragment.OnBottomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getContext(), ModifyProfileActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        logout();
                        break;
                }
            }
        });

        // The tab bar gets a black background only while the app bar is fully collapsed; expanded
        // and any in-between state keep it transparent so the header image shows through.
        mAppBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    mRadioGroup.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                } else if (state == State.COLLAPSED) {
                    mRadioGroup.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                } else {
                    mRadioGroup.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                }
            }
        });

        // Passing `this` routes share results to the `ShareCallback` methods at the end of the
        // class.
        shareHelper = new ShareHelper(getActivity(), this);
    }

    /**
     * Code 1 means success: the user data returned with the response replaces the session copy,
     * and posting `UserLoginStateEvent` makes the subscription above call `refreshUserInfo`. Any
     * other code does nothing, and only a thrown error shows the logout-failed toast.
     */
    private void logout() {
        ApiManager.getInstance()
                .logout(new CommonParam())
                .subscribe(new Consumer<LoginRes>() {
                    @Override
                    public void accept(LoginRes loginRes) throws Exception {
                        if (loginRes.getCode() == 1) {
                            //登出成功，保存返回的用户资料
                            UserSession.getInstance().saveUserInfo(loginRes.getData());
                            //通知登录状态变化
                            RxBus.getInstance().post(new UserLoginStateEvent());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastCommom.createToastConfig().normalToast(getContext(), getString(R.string.logout_fail_toast));
                    }
                });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_personal_page;
    }

    @Override
    protected void initViews() {
        // RxBinding reports the checked id as soon as this subscribes and on every later change;
        // ids missing from the switch, such as -1 when nothing is checked yet, are ignored.
        RxRadioGroup.checkedChanges(mRadioGroup).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer checkedId) throws Exception {
                switch (checkedId) {
                    case R.id.rb_shot_video:
                        showShotVideo();
                        break;
                    case R.id.rb_publish_video:
                        showPublishVideo();
                        break;
                    case R.id.rb_message:
                        showMessage();
                        break;
                }
            }
        });

        // The header is drawn before a tab is checked; checking a tab fires the subscriber above,
        // which creates and shows the matching child fragment.
        refreshUserInfo();
        // Set by `showMessageTab` when the host asked for the message tab before the views were
        // bound.
        if (pendingMessageTab) {
            mRadioGroup.check(R.id.rb_message);
        } else {
            mRadioGroup.check(R.id.rb_shot_video);
        }
        refreshNewBadges();
    }

    /**
     * Reads the unread like and follower counts from preferences (0 when a key is unset) and lets
     * `NumberFormatter.showCount` render them. Returns early when detached, because both the
     * preference reads and the formatter need a context.
     */
    public void refreshNewBadges() {
        if (getActivity() == null) {
            return;
        }
        int likeCount = (Integer) PreferenceUtils.getValue(getActivity(), "num_new_likes", 0);
        int focusCount = (Integer) PreferenceUtils.getValue(getActivity(), "num_new_focus", 0);
        NumberFormatter.showCount(getContext(), mTxtNewFans, focusCount);
        NumberFormatter.showCount(getContext(), mTxtNewLikes, likeCount);
    }

    private EmptyStateListener emptyStateListener = new EmptyStateListener() {
        @Override
        public void onEmptyChanged(boolean empty) {
            mEmptyTips.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Each tab switch follows the same sequence: add the fragment on first use, hide every
     * existing child, show the chosen one, then commit. A fragment added in this transaction is
     * hidden and shown again inside it; operations apply in order, so it ends up visible.
     */
    private void showShotVideo() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (shotVideoFragment == null) {
            shotVideoFragment = new ShotVideoFragment();
            shotVideoFragment.setEmptyListener(emptyStateListener);
            transaction.add(R.id.layout_fragment_container, shotVideoFragment);
        }
        hideAllFragments(transaction);
        transaction.show(shotVideoFragment);
        transaction.commit();
    }

    /**
     * Same sequence as `showShotVideo`, with the empty-state listener registered through
     * `setCallback`.
     */
    private void showPublishVideo() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (publishVideoFragment == null) {
            publishVideoFragment = new PublisVideoFragment();
            publishVideoFragment.setCallback(emptyStateListener);
            transaction.add(R.id.layout_fragment_container, publishVideoFragment);
        }
        hideAllFragments(transaction);
        transaction.show(publishVideoFragment);
        transaction.commit();
    }

    /**
     * Remembers a message-tab request made before `mRadioGroup` was bound, so that `initViews` can
     * honour it.
     */
    private boolean pendingMessageTab = false;

    /**
     * Lets the host select the message tab. When views exist, checking the button fires the radio
     * subscriber, which calls `showMessage`.
     */
    public void showMessageTab() {
        if (mRadioGroup == null) {
            pendingMessageTab = true;
        } else {
            mRadioGroup.check(R.id.rb_message);
        }
    }

    /**
     * Opening messages sets the unread message count to 0 and broadcasts all three counts, so any
     * badge that listens for `RemindInfoEvent` updates. The like and follower counts are sent
     * unchanged.
     */
    private void showMessage() {
        PreferenceUtils.putValue(getActivity(), "num_new_messages", 0);
        postRemindInfo();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            messageFragment.setPageListener(emptyStateListener);
            transaction.add(R.id.layout_fragment_container, messageFragment);
        }
        hideAllFragments(transaction);
        transaction.show(messageFragment);
        transaction.commit();
    }

    /**
     * Each fragment is null-checked because each one is created only when its tab is first opened.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (shotVideoFragment != null) {
            transaction.hide(shotVideoFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (publishVideoFragment != null) {
            transaction.hide(publishVideoFragment);
        }
    }

    /**
     * Nothing to load here; server data is requested from `onResume` and `onHiddenChanged`
     * instead.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Cleared in onDestroyView(). Clearing keeps the CompositeDisposable usable, so requests made
     * after the view is recreated on the same instance are still tracked.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Clearing rather than disposing keeps the composite usable for the next view, as the field
     * comment explains.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        disposables.clear();
    }

    /**
     * Last level result from `fetchUserLevel`; while it is null, tapping the crown only starts a
     * fetch.
     */
    private UserLevelInfo userLevelInfo;//用户等级
    private LevelApplyDialog levelDialog;//申请等级的dialog

    /**
     * Requests the session user's own profile. On code 1 it copies the listed fields onto the
     * cached `UserInfo`, saves it, and re-renders. Fields not copied here, such as the avatar read
     * through `getUser_icon`, keep their cached values. Errors are dropped by `emptyConsumer`, so
     * a failed request leaves the header as it was.
     */
    private void fetchUserInfo() {
        UserInfoParam param = new UserInfoParam();
        param.setTarget_userid(UserSession.getInstance().getUserId());
        disposables.add(ApiManager.getInstance().getUserInfo(param).subscribe(new Consumer<LoginRes>() {
            @Override
            public void accept(LoginRes loginRes) throws Exception {
                if (loginRes.getCode() == 1) {
                    UserInfo owner = UserSession.getInstance().loadUserInfo();
                    UserInfo newVersion = loginRes.getData();
                    owner.setNickname(newVersion.getNickname());
                    owner.setUserdesc(newVersion.getUserdesc());
                    owner.setFansnum(newVersion.getFansnum());
                    owner.setFocusnum(newVersion.getFocusnum());
                    owner.setGender(newVersion.getGender());
                    owner.setUsertype(newVersion.getUsertype());
                    owner.setVerified(newVersion.getVerified());
                    owner.setMobile(newVersion.getMobile());
                    owner.setUser_uniqueid(newVersion.getUser_uniqueid());
                    owner.setLikesnum(newVersion.getLikesnum());
                    owner.setWeibo_openid(newVersion.getWeibo_openid());
                    owner.setShareurl(newVersion.getShareurl());
                    UserSession.getInstance().saveUserInfo(owner);
                    refreshUserInfo();
                }
            }
        }, Functions.emptyConsumer()));
    }

    /**
     * Loads level requirements and stores them for the crown dialog. The crown is hidden only when
     * all four flags equal 1; a null result or any other value shows it. Example:
     * `login_verify`=1, `video_num`=1, `fans`=0 makes the crown visible.
     */
    private void fetchUserLevel() {
        UserLevelPresenter presenter = new UserLevelPresenter(getActivity());
        presenter.loadUserLevel(new UserLevelCallback() {
            @Override
            public void onUserLevelReady(UserLevelInfo levelInfo) {
                userLevelInfo = levelInfo;
                //所有条件都已满足的，不显示皇冠
                if (levelInfo != null && levelInfo.getLogin_verify() == 1 && levelInfo.getVideo_num() == 1 && levelInfo.getFans() == 1 && levelInfo.getDaily_pub() == 1) {
                    mIvGetPinkCrown.setVisibility(View.GONE);
                } else {
                    mIvGetPinkCrown.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestComplete(int code) {

            }
        });
    }

    /**
     * Avatar and nickname share a branch: when signed in they open the profile options dialog,
     * otherwise they start login.
     */
    @OnClick({R.id.iv_avatar, R.id.tv_nickname, R.id.iv_weibo, R.id.iv_get_pink_crown})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_nickname:
                if (UserSession.getInstance().isLoggedIn()) {
                    optionDialog.show(getChildFragmentManager(), "dialog");
                } else {
                    goToLogin();
                }
                break;

            // Three checks run in order: the Weibo app must be installed, the user must be signed
            // in, and then an unbound account starts `loginHelper`'s Weibo login while a bound one
            // opens the profile directly.
            case R.id.iv_weibo:
                //检查有没有安装微博
                if (!AppUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
                    ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, getString(R.string.weibo_not_install));
                    return;
                }

                //检查用户是否登陆
                if (!UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 42);
                    return;
                }

                //检查有没有绑定微博
                if (TextUtils.isEmpty(weiboOpenid)) {
                    loginHelper.login(loginCallback, Platform.WEIBO);
                } else {
                    //已绑定，打开微博
                    openWeiboProfile(weiboOpenid);
                }
                break;
            case R.id.iv_get_pink_crown:
                onCrownClicked();
                break;
        }
    }

    /**
     * The dialog is built once with argument 0 and reused. When level info has not arrived yet,
     * this tap only calls `fetchUserLevel`, which updates the crown but does not open the dialog,
     * so a second tap is needed.
     */
    private void onCrownClicked() {
        if (levelDialog == null) {
            levelDialog = new LevelApplyDialog(getActivity(), 0);
        }
        levelDialog.setListener(new LevelApplyDialog.LevelApplyListener() {
        });
        if (userLevelInfo != null) {
            levelDialog.setLevelInfo(userLevelInfo);
            levelDialog.show();
        } else {
            fetchUserLevel();
        }
    }

    /**
     * Returns silently when the login result or its open id is null. The server response is split
     * three ways: code 1 with `binded` 1 stores the returned id and selects the icon; code -603
     * shows the `bind_already` message; anything else, or a thrown error, shows the bind-failed
     * message.
     */
    private void bindWeibo(UserInfo2 loginInfo) {
        if (loginInfo == null) {
            return;
        }
        String weibo_openid = loginInfo.getOpenId();
        if (weibo_openid == null) {
            return;
        }

        BindWeiboParam bindWeiboParam = new BindWeiboParam(getContext());
        bindWeiboParam.setWeibo_openid(weibo_openid);
        bindWeiboParam.setWeibo_unionid(loginInfo.getUnionId());
        ApiManager.getInstance()
                .bindWeibo(bindWeiboParam)
                .subscribe(new Consumer<BindWeiboRes>() {
                    @Override
                    public void accept(BindWeiboRes res) throws Exception {
                        if (res.getCode() == 1 && res.getData().getBinded() == 1) {
                            weiboOpenid = res.getData().getWeibo_openid();
                            mIvWeibo.setSelected(true);
                            Toast.makeText(getActivity(), getString(R.string.bind_success), Toast.LENGTH_SHORT).show();
                        } else if (res.getCode() == -603) {
                            ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.bind_already));
                        } else {
                            ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.bind_fail));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.bind_fail));
                    }
                });
    }

    /**
     * Runs last in `refreshUserInfo`, so it overrides the VISIBLE set in the signed-in branch
     * whenever the Weibo app is missing.
     */
    private void hideWeiboIconIfNotInstalled() {
        if (!AppUtils.isAppInstalled(getActivity(), "com.sina.weibo")) {
            mIvWeibo.setVisibility(View.GONE);
        }
    }

    /**
     * The header height is chosen in dp from the description's line count and converted with
     * `dip2px`. Example: 2 lines give 350dp and 3 lines give 365dp; 1 line, 0 lines or more than 3
     * lines fall back to 335dp.
     */
    public void refreshUserInfo() {
        final int HEIGHT_ONE_LINE = 335;
        final int HEIGHT_TWO_LINES = 350;
        final int HEIGHT_THREE_LINES = 365;
        if (UserSession.getInstance().isLoggedIn()) {
            mShareBtn.setVisibility(View.VISIBLE);
            UserInfo userInfo = UserSession.getInstance().loadUserInfo();
            mTxtNickname.setText(userInfo.getNickname());

            // Both level views start INVISIBLE, and only the user types in the switch below reveal
            // them. Type 0 sets the level-1 background but keeps it hidden. Type 1 shows the
            // user-type icon and the level-1 background. Types 10 and 11 show a background and a
            // crown image. Any other type leaves everything hidden.
            mPersonalDesc.setVisibility(View.VISIBLE);

            int fansnum = userInfo.getFansnum();
            int focusnum = userInfo.getFocusnum();
            int likesnum = userInfo.getLikesnum();
            mTxtFansNum.setText(NumberFormatter.formatCount(fansnum));
            mTxtFollowNum.setText(NumberFormatter.formatCount(focusnum));
            mTxtLikesNum.setText(NumberFormatter.formatCount(likesnum));
            if (TextUtils.isEmpty(userInfo.getUserdesc())) {
                mPersonalDesc.setText(R.string.user_desc_empty);
            } else {
                mPersonalDesc.setText(userInfo.getUserdesc().trim());
            }
            //根据个人描述的行数动态修改容器的背景高度
            int height = HEIGHT_ONE_LINE;
            if (mPersonalDesc.getLineCount() == 2) {
                height = HEIGHT_TWO_LINES;
            } else if (mPersonalDesc.getLineCount() == 3) {
                height = HEIGHT_THREE_LINES;
            }
            ViewGroup.LayoutParams params = mLayoutTop.getLayoutParams();
            params.height = DimenUtils.dip2px(getContext(), height);
            mLayoutTop.setLayoutParams(params);

            mTxtUserId.setVisibility(View.VISIBLE);
            mTxtUserId.setText("ID:" + userInfo.getUser_uniqueid());
            mImgUserType.setVisibility(View.GONE);

            mUserLevelBg.setVisibility(View.INVISIBLE);
            mUserLevelHead.setVisibility(View.INVISIBLE);
            switch (userInfo.getUsertype()) {
                case 0:
                    mUserLevelBg.setBackgroundResource(R.drawable.level_1_bg_color_raius49);
                    mUserLevelHead.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    mImgUserType.setVisibility(View.VISIBLE);
                    mUserLevelBg.setVisibility(View.VISIBLE);
                    mUserLevelHead.setVisibility(View.INVISIBLE);
                    mUserLevelBg.setBackgroundResource(R.drawable.level_1_bg_color_raius49);
                    break;
                case 10:
                    mUserLevelBg.setVisibility(View.VISIBLE);
                    mUserLevelHead.setVisibility(View.VISIBLE);
                    mUserLevelBg.setBackgroundResource(R.drawable.level_2_bg_color_raius49);
                    mUserLevelHead.setImageResource(R.drawable.lv2_crown_big_icon);
                    break;
                case 11:
                    mUserLevelBg.setVisibility(View.VISIBLE);
                    mUserLevelHead.setVisibility(View.VISIBLE);
                    mUserLevelBg.setBackgroundResource(R.drawable.level_3_bg_color_raius49);
                    mUserLevelHead.setImageResource(R.drawable.lv3_crown_ssbig_icon);
                    break;
                default:
                    break;
            }
            // The selected state of the Weibo icon marks whether an id is bound; `weiboOpenid`
            // also decides what a tap on the icon does.
            weiboOpenid = userInfo.getWeibo_openid();
            mIvWeibo.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(weiboOpenid)) {
                mIvWeibo.setSelected(true);
            } else {
                mIvWeibo.setSelected(false);
            }

            // The placeholder depends on gender: 1 uses the boy icon, and every other value uses
            // the girl icon.
            ImageLoader.getInstance().displayOriginalImageWithPlaceholder(getContext(), userInfo.getUser_icon(), mImgAvatar, userInfo.getGender() == 1 ? R.drawable.via_boy_icon : R.drawable.via_girl_icon);
        } else {
            // The signed-out header has a fixed 290dp height, "-" in each counter, and no badges,
            // crown, id, description or Weibo icon.
            mShareBtn.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = mLayoutTop.getLayoutParams();
            params.height = DimenUtils.dip2px(getContext(), 290);
            mLayoutTop.setLayoutParams(params);

            mTxtUserId.setVisibility(View.GONE);
            mImgUserType.setVisibility(View.GONE);
            mUserLevelBg.setVisibility(View.INVISIBLE);
            mUserLevelHead.setVisibility(View.INVISIBLE);
            mTxtNewFans.setVisibility(View.INVISIBLE);
            mTxtNewLikes.setVisibility(View.INVISIBLE);
            mTxtNickname.setText(R.string.enjoy_more_feature);
            mImgAvatar.setImageResource(R.drawable.log_default_btn);
            mPersonalDesc.setVisibility(View.GONE);
            mIvGetPinkCrown.setVisibility(View.GONE);
            mIvWeibo.setVisibility(View.GONE);
            mTxtFansNum.setText("-");
            mTxtFollowNum.setText("-");
            mTxtLikesNum.setText("-");
        }

        hideWeiboIconIfNotInstalled();
    }

    @OnClick
    public void onGoToAttentionPage() {
        if (UserSession.getInstance().isLoggedIn()) {
            TrackManager.traceMyRmdClick(getContext());
            Intent intent = new Intent(getActivity(), AttentionActivity.class);
            intent.putExtra("userid", UserSession.getInstance().getUserId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        } else {
            goToLogin();
        }
    }

    /**
     * The unread follower count and its badge are cleared before the login check, so a signed-out
     * tap clears them too. The cleared totals are then broadcast before the fans screen opens.
     */
    @OnClick
    public void onFansPage() {
        PreferenceUtils.putValue(getActivity(), "num_new_focus", 0);
        mTxtNewFans.setVisibility(View.INVISIBLE);
        if (UserSession.getInstance().isLoggedIn()) {
            TrackManager.traceMyFollowerClick(getContext());
            postRemindInfo();//重置红点信息
            Intent intent = new Intent(getActivity(), FansActivity.class);
            intent.putExtra("userid", UserSession.getInstance().getUserId());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        } else {
            goToLogin();
        }
    }

    /**
     * Same reset as `onFansPage`, for the like count; no user id extra is sent to the praise
     * screen.
     */
    @OnClick
    public void onLikePage() {
        PreferenceUtils.putValue(getActivity(), "num_new_likes", 0);
        mTxtNewLikes.setVisibility(View.INVISIBLE);
        if (UserSession.getInstance().isLoggedIn()) {
            TrackManager.traceMyLikeClick(getContext());
            postRemindInfo();//重置红点信息
            Intent intent = new Intent(getActivity(), PraiseActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        } else {
            goToLogin();
        }
    }

    /**
     * When signed out, login is started with request code 48; `onActivityResult` then opens the
     * same page on return.
     */
    @OnClick
    public void goToRedPacketPage() {
        if (UserSession.getInstance().isLoggedIn()) {
            SchemeRouter.getInstance().handleUri(getActivity(), AppConfigManager.getInstance().getRedPacketPage(), 0);
        } else {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 48);
        }
    }

    /**
     * Snapshots all three unread counts from preferences (0 when unset) into one event; callers
     * update the preference first so the event carries the new value.
     */
    private void postRemindInfo() {
        RemindInfoEvent ev = new RemindInfoEvent();
        ev.setFocusNum((Integer) PreferenceUtils.getValue(getActivity(), "num_new_focus", 0));
        ev.setLikeNum((Integer) PreferenceUtils.getValue(getActivity(), "num_new_likes", 0));
        ev.setMsgNum((Integer) PreferenceUtils.getValue(getActivity(), "num_new_messages", 0));
        RxBus.getInstance().post(ev);
    }

    @OnClick
    public void onSettingClick() {
        TrackManager.traceMySettingsClick(getContext());
        Intent intent = new Intent(getContext(), SettingActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }

    /**
     * The dialog is reused, but its listener is replaced on every click. Each share button calls
     * `shareTo` and then logs its channel id.
     */
    @OnClick
    public void onShareClick() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
        }
        shareDialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onShareClick(int viewId) {
                switch (viewId) {
                    case R.id.tv_pyq:
                        shareTo(ShareType.FRIENDS_CIRCLE);
                        TrackManager.traceMyShare(getContext(), "2");//分享至朋友圈的分享渠道标识为2
                        break;
                    case R.id.tv_qqZone:
                        shareTo(ShareType.QZONE);
                        TrackManager.traceMyShare(getContext(), "4");//分享至QQ空间的分享渠道标识为4
                        break;
                    case R.id.tv_wechat:
                        shareTo(ShareType.WECHAT_FRIEND);
                        TrackManager.traceMyShare(getContext(), "1");//分享至微信
                        break;
                    case R.id.tv_qq:
                        shareTo(ShareType.QQ_FRIEND);
                        TrackManager.traceMyShare(getContext(), "3");//分享至qq的分享渠道标识为3
                        break;
                    case R.id.tv_weibo:
                        shareTo(ShareType.WEIBO);
                        TrackManager.traceMyShare(getContext(), "5");//分享至微博的分享渠道标识为5
                        break;
                }
            }
        });
        // Shown with `getFragmentManager()`, the parent's manager, whereas `optionDialog` uses the
        // child manager.
        shareDialog.show(getFragmentManager(), "homepagesharedialog");
    }

    /**
     * Started from the fragment, so the result comes back to this fragment's `onActivityResult`;
     * request code 42 has no case there. The header then updates through `onResume` or the login
     * event.
     */
    private void goToLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 42);
    }

    /**
     * Each resume while signed in refreshes the profile and level from the server; the share
     * button is visible only while signed in.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (UserSession.getInstance().isLoggedIn()) {
            mShareBtn.setVisibility(View.VISIBLE);

            fetchUserInfo();
            fetchUserLevel();
        } else {
            mShareBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null `mTxtFansNum` means the views are bound. Only a signed-in user being shown again
     * triggers a refetch.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden && mTxtFansNum != null && UserSession.getInstance().isLoggedIn()) {
            fetchUserInfo();
        }
    }

    //bind weibo callback
    private LoginListener loginCallback = new LoginListener() {
        // A successful Weibo login goes straight to the bind request; `bindWeibo` ignores a null
        // result.
        @Override
        public void onSuccess(final UserInfo2 loginInfo) {
            bindWeibo(loginInfo);
        }

        // The toast is posted through `runOnUiThread`, so it works even if the login library calls
        // this from another thread.
        @Override
        public void onFailure(Exception e) {
            //toast
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastCommom.createToastConfig().ToastShowNetWork(getContext(), null, "登录失败");
                }
            });
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Builds a view intent whose `uid` parameter is the bound id. Callers reach it only after the
     * install check in `onViewClicked`.
     */
    private void openWeiboProfile(String weibo_openid) {
        Uri uri = Uri.parse("sinaweibo://userinfo" + "?luicode=10000360&lfid=OP_YOUR_APP_KEY" + "&uid=" + weibo_openid);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Success and error each show their own toast; a cancelled share shows nothing.
     */
    @Override
    public void onShareSuc() {
        ToastCommom.createToastConfig().ToastShowSave(getActivity(), null, getString(R.string.share_success));
    }

    @Override
    public void onShareError(Exception e) {
        ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.share_fail));
    }

    @Override
    public void onShareCancel() {

    }

    /**
     * Closes the dialog first, then requires a non-empty share URL from the cached user. The
     * shared page uses that URL, the avatar as its image, and a title formatted with the nickname.
     * An empty URL shows the share-failed toast instead.
     */
    private void shareTo(ShareType shareType) {
        if (shareHelper != null) {
            if (shareDialog.isVisible()) {
                shareDialog.dismiss();
            }
            if (TextUtils.isEmpty(UserSession.getInstance().loadUserInfo().getShareurl())) {
                ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.share_fail));
            } else {
                shareHelper.setDescription(getString(R.string.share_description_user_page));
                shareHelper.shareWebPage(
                        shareType,
                        UserSession.getInstance().loadUserInfo().getShareurl(),
                        UserSession.getInstance().loadUserInfo().getUser_icon(),
                        getString(R.string.share_title_user_page, UserSession.getInstance().loadUserInfo().getNickname()));
            }

        }
    }

    /**
     * Every result is forwarded to the login and share helpers before this fragment's own request
     * codes are handled. For request 48, the red-packet page opens whatever the `resultCode` is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginHelper.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 48:
                SchemeRouter.getInstance().handleUri(getActivity(), AppConfigManager.getInstance().getRedPacketPage(), 0);
                break;
            default:
                break;
        }
    }
}
