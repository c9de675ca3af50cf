/*
 * Runs the app's home screen: a fragment that holds three child screens in one container, the
 * topic list (tab 0), the camera (tab 1) and the personal page (tab 2), and switches between them
 * from a bar of two labels and a camera button that animate between two layouts. Each child
 * fragment is created the first time its tab is shown and is then only hidden or shown. Event-bus
 * subscriptions keep the "mine" badge in step with remind counts and login state. After loadData
 * opens the first tab, a short timer runs a startup chain of popups in priority order and records
 * in preferences whether a level-1 or level-2 popup is up. Other popups re-enter the level-2 part
 * of that chain through an event. All subscriptions and timers go into one composite that is
 * disposed with the view.
 */
package com.lorleria.muse.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.MusicLibActivity;
import com.lorleria.muse.anim.AnimUtils;
import com.lorleria.muse.business.SchemeRouter;
import com.lorleria.muse.business.TempProjectCache;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.RemindCallback;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.UpdateHelper;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.data.CameraInPutType;
import com.lorleria.muse.data.MediaDetailInfo;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.UserProfile;
import com.lorleria.muse.data.VideoEditParams;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.LocalVideoInfo;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.ActiveDialog;
import com.lorleria.muse.dialog.ConfirmDialog;
import com.lorleria.muse.dialog.LevelUpDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.ActivityInfo;
import com.lorleria.muse.net.data.MessageShowInfo;
import com.lorleria.muse.net.data.RemindInfo;
import com.lorleria.muse.net.data.SchemeParam;
import com.lorleria.muse.net.data.SchemeRes;
import com.lorleria.muse.net.data.TempRecordProjectInfo;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.UserLevelUpInfo;
import com.lorleria.muse.personalpage.PersonPageFragment;
import com.lorleria.muse.presenter2.NewsPresenter;
import com.lorleria.muse.rxbus.MusicTipEvent;
import com.lorleria.muse.rxbus.PopupStickerWindowsEvent;
import com.lorleria.muse.rxbus.RemindInfoEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UpdateDialogHideEvent;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.tv_fragment_home_topic)
    TextView mTopic;
    @BindView(R.id.tv_fragment_home_user)
    TextView mUser;
    @BindView(R.id.iv_fragment_camera)
    ImageView mCamera;
    @BindView(R.id.tv_tool_tip_close)
    TextView mTvGuideClose;
    @BindView(R.id.ll_guide_layout)
    LinearLayout mGuideLayout;
    @BindView(R.id.ll_fragment_home_container_layout)
    LinearLayout mLLContainerFragment;

    /**
     * The tip exists twice. The plain pair (mTransGif, mTransTipLayout) is used when the camera
     * tab is not current, and the "1" pair when it is (see showTransTip).
     */
    @BindView(R.id.sdv_gif)
    SimpleDraweeView mTransGif;
    @BindView(R.id.rl_tip_layout)
    RelativeLayout mTransTipLayout;
    @BindView(R.id.sdv_gif1)
    SimpleDraweeView mTransGif1;
    @BindView(R.id.rl_tip_layout1)
    RelativeLayout mTransTipLayout1;

    /**
     * Tip for the red-packet campaign; joinRedPacketActivity and closeRedPacketTip both hide it.
     */
    @BindView(R.id.rl_packet_tip)
    RelativeLayout mPacketTipLayout;
    @BindView(R.id.iv_packet_close_btn)
    ImageView mPacketTipCloseBtn;
    @BindView(R.id.sdv_packet_tip)
    SimpleDraweeView mPacketTipImage;

    /**
     * Horizontal offset the two labels move when the bar leaves the camera layout. initViews
     * derives it as half the display width, minus the topic label width, minus 110dp.
     */
    private int moveDistanceX;
    /**
     * Raw left and top coordinates read from the laid-out views. The animators use them directly
     * as start and end values for translationX and translationY.
     */
    private int userStartX;
    private int topicStartX;
    /**
     * The labels drop by 10dp in the non-camera layout.
     */
    private int moveDistanceY;

    /**
     * The camera button slides down by 108dp when the bar leaves the camera layout and slides back
     * when it returns.
     */
    private int cameraMoveDistance;
    private int cameraStartY;
    private int topicStartY;

    /**
     * 0 is topic, 1 is camera, 2 is the personal page. switchTab assigns it only as its last step,
     * so code inside switchTab that reads it sees the tab being left.
     */
    private int currentTab;
    /**
     * Created lazily by the show*Fragment methods, then kept for the fragment's life. A null value
     * means that tab has never been shown.
     */
    private PersonPageFragment personPageFragment;
    private TopicFragmentSec topicFragment;
    private CameraFragment cameraFragment;
    /**
     * hasNewNotice is set when any remind count is positive and controls the badge icon.
     * hasNewMessage is set only by a positive message count and makes a tap on the mine tab
     * refresh the personal page.
     */
    private boolean hasNewNotice = false;
    private boolean hasNewMessage = false;

    /**
     * Owns the four bus registrations and every delayed timer started here, so that onDestroyView
     * can end them together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Activity activity;
    private LevelUpDialog levelUpDialog;
    /**
     * Refreshed from AppConfigManager on each showTransTip call. pendingScheme is taken from it.
     */
    private MessageShowInfo messageShowInfo;
    /**
     * Route followed by goToCamera instead of opening the camera. It is cleared when the
     * first-launch guide is shown, and left unchanged when no message info is configured.
     */
    private String pendingScheme;
    private Boolean dialogShown = false;
    private ObjectAnimator packetTipAnimator;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_version;
    }

    @Override
    protected void initViews() {
        // Starting on tab 1 makes loadData open the camera first.
        currentTab = 1;

        // The result is in pixels. For example, on a 1080px-wide screen with density 3 and a 120px
        // topic label: 540 - 120 - 330 = 90px.
        moveDistanceX = DimenUtils.getDisplayWidth(getActivity()) / 2 - mTopic.getWidth()
                - DimenUtils.dip2px(getActivity(), 110);
        // These reads depend on layout having run, because before layout getWidth, getLeft and
        // getTop all return 0.
        topicStartX = mTopic.getLeft();
        userStartX = mUser.getLeft();
        topicStartY = mTopic.getTop();

        cameraStartY = mCamera.getTop();

        moveDistanceY = DimenUtils.dip2px(getActivity(), 10);
        cameraMoveDistance = DimenUtils.dip2px(getActivity(), 108);
        
        packetTipAnimator = AnimUtils.createTipAnimator(mPacketTipImage);
    }

    @Override
    protected void initVariables() {
        activity = getActivity();
        // Every registration and timer below is added to this composite. It must exist before
        // loadData starts any timer.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        
        Disposable remindDisposable = RxBus.getInstance().register(RemindInfoEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleRemindInfo((RemindInfoEvent) o);
            }

            private void handleRemindInfo(RemindInfoEvent event) {
                // All three counts zero or below clears both flags. Otherwise the notice flag is
                // set, and the message flag is set only for a positive message count and is never
                // cleared in that branch. For example, msg 0, focus 2, like 0 sets hasNewNotice
                // and leaves hasNewMessage as it was.
                if (event.getMsgNum() <= 0 && event.getFocusNum() <= 0 && event.getLikeNum() <= 0) {
                    hasNewMessage = false;
                    hasNewNotice = false;
                } else {
                    hasNewNotice = true;
                    if (event.getMsgNum() > 0) {
                        hasNewMessage = true;
                    }
                    // When tab 2 is current, switchTab(2) has already created personPageFragment,
                    // so the badges on the visible page are refreshed in place.
                    if (currentTab == 2) {
                        personPageFragment.refreshNewBadges();
                    }
                }
                // Runs in both branches, so the icon always follows the latest flag.
                refreshMineIcon();
            }
        });
        
        Disposable musicDisposable = RxBus.getInstance().register(MusicTipEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleMusicTip((MusicTipEvent) o);
            }

            private void handleMusicTip(MusicTipEvent event) {
                // Any music-tip event only hides the tip layout used outside the camera tab.
                hideTransTipLayout();
            }
        });
        
        Disposable loginDisposable = RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleLoginState((UserLoginStateEvent) o);
            }

            private void handleLoginState(UserLoginStateEvent event) {
                // Only a logout changes state here: it clears the notice flag and resets the icon.
                // A login leaves the flags until the next remind event.
                if (!UserSession.getInstance().isLoggedIn()) {
                    hasNewNotice = false;
                    refreshMineIcon();
                }
            }
        });
        
        Disposable updateDisposable = RxBus.getInstance().register(UpdateDialogHideEvent.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleUpdateDialogHide((UpdateDialogHideEvent) o);
            }

            private void handleUpdateDialogHide(UpdateDialogHideEvent event) {
                // The activity popup posts this event on close or image click. After the level-1
                // popup is gone, this runs the level-2 part of the startup chain.
                showLevel2Dialogs();
            }
        });
        
        // Registered here so that onDestroyView unsubscribes them along with the timers.
        disposables.add(remindDisposable);
        disposables.add(musicDisposable);
        disposables.add(loginDisposable);
        disposables.add(updateDisposable);
    }

    @Override
    public void loadData() {
        // Tab 0 rebuilds the topic tab. Tab 1 opens the camera with default parameters (unknown
        // source, no music, ids -1). Tab 2 has no branch here.
        if(currentTab == 0) {
            switchTab(currentTab);
        } else if(currentTab == 1) {
            showCameraWithInput(new VideoEditParams(CameraInPutType.UnknownFrom, -1, null, -1, "", false));
        }
        
        // Queues the popup chain and fetches remind counts after the first tab has been requested.
        scheduleDialogCheck();
        requestRemindInfo();
    }

    private void scheduleDialogCheck() {
        // The 180ms delay is delivered on the main thread, because every step of the handler
        // touches views or shows dialogs.
        Disposable timerDisposable = Observable.timer(180, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleScheduleCheck((Long) o);
                    }

                    private void handleScheduleCheck(Long delay) {
                        // A launch from the splash screen is routed before any popup is
                        // considered.
                        handleSplashClick();
                        // A page url is resolved only once: after the request starts, the url is
                        // cleared and marked handled, so later passes skip it.
                        if (!TextUtils.isEmpty(AppConfigManager.getInstance().getPageUrl())
                                && !AppConfigManager.getInstance().isPageUrlHandled()) {
                            requestScheme();
                            AppConfigManager.getInstance().setPageUrl("");
                            AppConfigManager.getInstance().setPageUrlHandled(true);
                        }

                        // 按优先级依次尝试，同一时间只显示一个弹窗
                        boolean updateShown = UpdateHelper.showUpdateDialog(
                                new ActiveDialog(activity, R.style.dialogstyleDimEnabled),
                                activity, AppConfigManager.getInstance().getAppVerInfo());
                        // The level-1 key first holds whether the update dialog showed. If it did
                        // not, the activity-dialog result overwrites it.
                        PreferenceUtils.putValue(VideoApplication.getAppContext(), "level1_dialog_is_show",
                                updateShown);

                        // Each later step runs only if every earlier one returned false. For
                        // example, update false and activity true means no level-2 step runs, and
                        // the level-2 key is not written in this pass.
                        boolean activityShown;
                        if (!updateShown) {
                            activityShown = showActivityDialog();
                            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level1_dialog_is_show",
                                    activityShown);
                        } else {
                            activityShown = false;
                        }

                        // Each level-2 step that runs writes its own result to the same key. The
                        // last write comes from the step that showed a popup, or from the level-up
                        // attempt if none did.
                        boolean tipShown;
                        if (!updateShown && !activityShown) {
                            tipShown = showTransTip();
                            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show",
                                    tipShown);
                        } else {
                            tipShown = false;
                        }

                        boolean officeMessageShown;
                        if (!updateShown && !activityShown && !tipShown) {
                            // The hosting activity must be a HomeActivity, or this cast throws
                            // ClassCastException.
                            officeMessageShown = ((HomeActivity) activity).analysisOfficeMessageData();
                            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show",
                                    officeMessageShown);
                        } else {
                            officeMessageShown = false;
                        }

                        boolean tempRecordShown;
                        if (!updateShown && !activityShown && !tipShown && !officeMessageShown) {
                            tempRecordShown = showTempRecordDialog();
                            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show",
                                    tempRecordShown);
                        } else {
                            tempRecordShown = false;
                        }

                        boolean publishShown;
                        if (!updateShown && !activityShown && !tipShown && !officeMessageShown
                                && !tempRecordShown) {
                            publishShown = showPublishAgainDialog();
                            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show",
                                    publishShown);
                        } else {
                            publishShown = false;
                        }

                        if (!updateShown && !activityShown && !tipShown && !officeMessageShown
                                && !tempRecordShown && !publishShown) {
                            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show",
                                    showLevelUpDialog());
                        }
                    }
                });
        
        disposables.add(timerDisposable);
    }

    /**
     * The level-2 part of the startup chain with the same order and short-circuiting, reached
     * through UpdateDialogHideEvent. Here the tip step's own result leaves the level-2 key
     * unchanged.
     */
    private void showLevel2Dialogs() {
        boolean tipShown = showTransTip();

        boolean officeMessageShown;
        if (!tipShown) {
            officeMessageShown = ((HomeActivity) activity).analysisOfficeMessageData();
            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show", officeMessageShown);
        } else {
            officeMessageShown = false;
        }

        boolean tempRecordShown;
        if (!tipShown && !officeMessageShown) {
            tempRecordShown = showTempRecordDialog();
            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show", tempRecordShown);
        } else {
            tempRecordShown = false;
        }

        boolean publishShown;
        if (!tipShown && !officeMessageShown && !tempRecordShown) {
            publishShown = showPublishAgainDialog();
            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show", publishShown);
        } else {
            publishShown = false;
        }

        if (!tipShown && !officeMessageShown && !tempRecordShown && !publishShown) {
            PreferenceUtils.putValue(VideoApplication.getAppContext(), "level2_dialog_is_show", showLevelUpDialog());
        }
    }

    @OnClick
    public void joinRedPacketActivity(){
        // Hides the tip before routing, so it is gone whether or not the route opens a new screen.
        mPacketTipLayout.setVisibility(View.GONE);
        String uri = AppConfigManager.getInstance().getRedPacketScheme();
        // The scheme is taken from config at tap time, not when the tip was shown.
        SchemeRouter.getInstance().handleUri(activity, uri, 0);
    }

    @OnClick
    public void closeRedPacketTip(){
        mPacketTipLayout.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility is passed to the children as a hidden flag. The topic fragment is told
        // whenever it exists; the camera and personal page only when they are currently shown.
        super.setUserVisibleHint(isVisibleToUser);
        if (null != topicFragment) {
            topicFragment.onHiddenChanged(!isVisibleToUser);
        }
        if (null != cameraFragment && cameraFragment.isVisible()) {
            cameraFragment.onHiddenChanged(!isVisibleToUser);
        }
        if (null != personPageFragment && personPageFragment.isVisible()) {
            personPageFragment.onHiddenChanged(!isVisibleToUser);
        }
    }

    @OnClick
    public void onClickGuide() {
        mGuideLayout.setVisibility(View.GONE);
        // Storing false under "cameraguide" is the same step switchTab(1) performs.
        PreferenceUtils.putValue(getActivity(), "cameraguide", false);
    }


    @OnClick
    public void onClickViewPagerTab(View view) {
        switch (view.getId()) {
            case R.id.tv_fragment_home_topic:
                TrackManager.traceMainSquareClick(getActivity());
                // A second tap on the topic label while the topic tab is current refreshes the
                // list and returns without switching tabs.
                if (null != topicFragment && currentTab == 0) {
                    topicFragment.refreshCurrentTab();
                }

                if (null != topicFragment && currentTab == 0) {
                    return;
                }
                switchTab(0);
                break;
            case R.id.tv_fragment_home_user:
                // Switching is skipped when the page is already showing. Page scrolling in the
                // host is disabled on every tap.
                if (currentTab != 2) {
                    switchTab(2);
                }
                ((HomeActivity) getActivity()).setScrollEnabled(false);
                
                // The fragment commit is asynchronous, so the 200ms delay lets a newly added page
                // attach before it is refreshed. hasNewMessage is read when the timer fires, not
                // at tap time.
                Disposable timerDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleMyPageTimer((Long) o);
                            }

                            private void handleMyPageTimer(Long delay) {
                                if (hasNewMessage) {
                                    personPageFragment.refreshUserInfo();
                                }
                            }
                        });
                
                disposables.add(timerDisposable);

                TrackManager.traceMyPageShow(getActivity(), true);
                TrackManager.traceMainMyClick(getActivity());
                break;
            case R.id.iv_fragment_camera:
                TrackManager.trackABTest("main_camera_click");

                TrackManager.traceMainCameraClick(getActivity(), AppConfig.getNewUserFlag(getActivity()));
                // The camera is reopened only from another tab. The tip is hidden on every tap.
                if (currentTab != 1) {
                    showCameraWithInput(new VideoEditParams(CameraInPutType.UnknownFrom, -1, null, -1, "", false));
                }
                ((HomeActivity) getActivity()).setScrollEnabled(false);
                hideTransTipLayout();
                break;
        }
    }

    @OnClick
    public void hideTransTipLayout() {
        mTransTipLayout.setVisibility(View.GONE);
    }

    @OnClick
    public void hideTransTipLayout1() {
        mTransTipLayout1.setVisibility(View.GONE);
        // Closing the camera-tab tip marks the level-2 popup as gone and offers stickers, which
        // happens only while on tab 1.
        PreferenceUtils.putValue(activity, "level2_dialog_is_show", false);
        postPopupStickerEvent();
    }

    /**
     * 点击走我要上镜
     */
    @OnClick
    public void goToCamera() {
        // Both tips are hidden and the level-2 key cleared before either route is taken.
        mTransTipLayout.setVisibility(View.GONE);
        mTransTipLayout1.setVisibility(View.GONE);

        PreferenceUtils.putValue(activity, "level2_dialog_is_show", false);

        // With no pending scheme, the default camera opens. Otherwise the scheme is tracked and
        // routed with source 3.
        if (TextUtils.isEmpty(pendingScheme)) {
            showCameraWithInput(new VideoEditParams(CameraInPutType.UnknownFrom, -1, null, -1, "", false));
        } else {
            TrackManager.traceMainNewsClick(activity, "0");
            openPendingScheme();
        }
        ((HomeActivity) getActivity()).setScrollEnabled(false);
    }

    /**
     * Returns null until the topic tab has been shown once.
     */
    public UserInfo getUserInfo() {
        if (null != topicFragment) {
            return topicFragment.getAttentionUserInfo();
        } else {
            return null;
        }
    }

    /**
     * 显示用户等级升级弹窗
     */
    private Boolean showLevelUpDialog() {
        // A popup shows only when islevelup equals 1. A null info or any other value returns
        // false, and the chain records false.
        Boolean shown = false;
        UserLevelUpInfo levelUpInfo = AppConfigManager.getInstance().getUserLevelUpInfo();
        if (levelUpInfo != null) {
            if (levelUpInfo.getIslevelup() == 1) {
                // Kept in the field so the dialog outlives this call. The avatar is loaded after
                // show().
                levelUpDialog = new LevelUpDialog(activity, R.style.dialog_fullscreen);
                levelUpDialog.show();
                levelUpDialog.loadAvatar(levelUpInfo.getUser_icon());
                shown = true;
            }
        }

        return shown;
    }

    /**
     * Posts the sticker event based on currentTab at call time. From showCameraWithInput, that is
     * the tab before the switch.
     */
    private void hideAllDialogsTips() {
        mTransTipLayout.setVisibility(View.GONE);
        mTransTipLayout1.setVisibility(View.GONE);

        PreferenceUtils.putValue(activity, "level2_dialog_is_show", false);
        postPopupStickerEvent();
    }

    /**
     * 显示草稿箱弹窗
     */
    private Boolean showTempRecordDialog() {
        // A cached draft is offered only when no page url is pending, so a pending url takes
        // precedence over the draft popup.
        final TempRecordProjectInfo tempRecord = TempProjectCache.getInstance(getActivity()).loadProjectInfo();
        if (TextUtils.isEmpty(AppConfigManager.getInstance().getPageUrl()) && (tempRecord != null)) {
            final AbandonVideoDialog dialog = new AbandonVideoDialog(getActivity(), R.style.dialogstyle);
            dialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
                @Override
                public void onSure() {
                    // Continuing reopens the camera as a draft source, passing the cached
                    // project's music info and the record itself.
                    final MusicFileInfo musicFile = tempRecord.getProjectInfo();
                    showCameraWithInput(new VideoEditParams(CameraInPutType.TempVideoRecordFrom,
                            -1, musicFile, -1, "", false, tempRecord));
                    ((HomeActivity) getActivity()).setScrollEnabled(false);

                    dialog.dismiss();
                    TrackManager.traceContinueRecord(activity, "1");

                    // Clears the level-2 key but posts no sticker event, because the camera is
                    // being opened with the draft.
                    PreferenceUtils.putValue(activity, "level2_dialog_is_show", false);
                }
            });
            dialog.setCancelListener(new AbandonVideoDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    // Discarding clears the cached project, so the popup does not return on the
                    // next launch.
                    TempProjectCache.getInstance(getActivity()).clearProjectInfo(true);
                    TrackManager.traceContinueRecord(activity, "0");

                    PreferenceUtils.putValue(activity, "level2_dialog_is_show", false);
                    postPopupStickerEvent();
                }
            });
            dialog.show();
            // Title and button texts are set after show() from string resources.
            dialogShown = true;
            dialog.setTitle(getString(R.string.temprecord_dialog_title));
            dialog.setContent(getString(R.string.temprecord_dialog_desc));
            dialog.setSureText(getString(R.string.temprecord_dialog_sure));
            dialog.setCancelText(getString(R.string.temprecord_dialog_cancel));
            return true;
        } else {
            return false;
        }
    }

    private void requestRemindInfo() {
        NewsPresenter presenter = new NewsPresenter(getActivity());
        // Only onRemindReady acts. It ignores the passed info and error code and posts counts from
        // preferences, which the remind subscription above then handles.
        presenter.loadNews(new RemindCallback() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestComplete(int errorCode) {

            }

            @Override
            public void onRemindReady(RemindInfo info, int errorCode) {
                postRemindInfoEvent();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Once disposed, a CompositeDisposable also disposes anything added later, so a timer
        // started after this point never fires.
        super.onDestroyView();
        // The subscriptions and timers end with the view initVariables made them for.
        disposables.dispose();
    }

    private void postRemindInfoEvent() {
        RemindInfoEvent event = new RemindInfoEvent();
        // Missing counts default to 0 and are cast to Integer, so the stored values must be ints.
        event.setFocusNum((Integer) PreferenceUtils.getValue(getActivity(), "num_new_focus", 0));
        event.setLikeNum((Integer) PreferenceUtils.getValue(getActivity(), "num_new_likes", 0));
        event.setMsgNum((Integer) PreferenceUtils.getValue(getActivity(), "num_new_messages", 0));
        RxBus.getInstance().post(event);
    }

    /**
     * Picks one of four icons. On tab 2 it uses the selected icon with or without a dot. On tabs 0
     * and 1 it uses the unselected icon with or without the "new" dot.
     */
    private void refreshMineIcon() {
        Drawable drawableTop;

        if (currentTab == 2) {
            if (hasNewNotice) {
                drawableTop = getResources().getDrawable(R.drawable.mine_point_nor);
            } else {
                drawableTop = getResources().getDrawable(R.drawable.mine_btn_sel);
            }

        } else if (hasNewNotice) {
            drawableTop = getResources().getDrawable(R.drawable.mine_point_new_nor);
        } else {

            drawableTop = getResources().getDrawable(R.drawable.mine_btn_nor);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        mUser.setCompoundDrawables(null, drawableTop, null, null);
    }

    private void switchTab(int index) {
        // Reading resources and using the child fragment manager both need the fragment attached,
        // so an unattached fragment does nothing and keeps its current tab.
        if (!isAdded()) {
            return;
        }
        switch (index) {
            case 0:
                Drawable drawableTop;

                if (hasNewNotice) {
                    drawableTop = getResources().getDrawable(R.drawable.mine_point_new_nor);
                } else {
                    drawableTop = getResources().getDrawable(R.drawable.mine_btn_nor);
                }

                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                mUser.setCompoundDrawables(null, drawableTop, null, null);

                Drawable drawableTop1 = getResources().getDrawable(R.drawable.act_btn_sel);
                drawableTop1.setBounds(0, 0, drawableTop1.getMinimumWidth(), drawableTop1.getMinimumHeight());
                mTopic.setCompoundDrawables(null, drawableTop1, null, null);

                mTopic.setText("");
                mUser.setText("");

                // currentTab still holds the previous tab. Leaving the camera, or re-entering tab
                // 0 from loadData, animates the bar. Coming from tab 2 does not, because the bar
                // is already in the non-camera layout.
                if (currentTab != 2) {
                    animateAwayFromCameraTab();
                }
                showTopicFragment();
                break;
            case 1:
                // Entering the camera always dismisses the first-use guide and stores that it was
                // seen.
                mGuideLayout.setVisibility(View.GONE);
                PreferenceUtils.putValue(getActivity(), "cameraguide", false);
                Drawable drawableTop2;

                if (hasNewNotice) {
                    drawableTop2 = getResources().getDrawable(R.drawable.mine_point_new_nor);
                } else {
                    drawableTop2 = getResources().getDrawable(R.drawable.shoot_mine_btn);
                }

                drawableTop2.setBounds(0, 0, drawableTop2.getMinimumWidth(), drawableTop2.getMinimumHeight());
                mUser.setCompoundDrawables(null, drawableTop2, null, null);

                Drawable drawableTop3 = getResources().getDrawable(R.drawable.act_btn_nor);
                drawableTop3.setBounds(0, 0, drawableTop3.getMinimumWidth(), drawableTop3.getMinimumHeight());
                mTopic.setCompoundDrawables(null, drawableTop3, null, null);

                // Runs even when tab 1 is already current, replaying the slide back to the camera
                // layout.
                animateToCameraTab();

                showCameraFragment();
                break;
            case 2:
                Drawable drawableTop4;
                if (hasNewNotice) {
                    drawableTop4 = getResources().getDrawable(R.drawable.mine_point_nor);
                } else {
                    drawableTop4 = getResources().getDrawable(R.drawable.mine_btn_sel);
                }
                drawableTop4.setBounds(0, 0, drawableTop4.getMinimumWidth(), drawableTop4.getMinimumHeight());
                mUser.setCompoundDrawables(null, drawableTop4, null, null);

                Drawable drawableTop5 = getResources().getDrawable(R.drawable.act_btn_nor);
                drawableTop5.setBounds(0, 0, drawableTop5.getMinimumWidth(), drawableTop5.getMinimumHeight());
                mTopic.setCompoundDrawables(null, drawableTop5, null, null);

                mTopic.setText("");
                mUser.setText("");

                // Only leaving the camera moves the bar. From tab 0, the bar already has the
                // non-camera layout.
                if (currentTab == 1) {
                    animateAwayFromCameraTab();
                }

                showPersonPageFragment();
                break;
            default:
                break;
        }
        // Updated last, so every branch above compares against the tab being left.
        currentTab = index;
    }

    private void animateAwayFromCameraTab() {
        // All five animations last 300ms and start together. The topic label moves right by
        // moveDistanceX, the user label moves left by the same amount, both drop by moveDistanceY,
        // and the camera drops by cameraMoveDistance.
        ObjectAnimator topicMoveX = ObjectAnimator.ofFloat(mTopic, "translationX", topicStartX,
                topicStartX + moveDistanceX);
        topicMoveX.setDuration(300);

        ObjectAnimator topicMoveY = ObjectAnimator.ofFloat(mTopic, "translationY", topicStartY,
                topicStartY + moveDistanceY);
        topicMoveY.setDuration(300);

        ObjectAnimator userMoveX = ObjectAnimator.ofFloat(mUser, "translationX", userStartX, userStartX - moveDistanceX);
        userMoveX.setDuration(300);

        // The user label's vertical path uses topicStartY, not a value read from mUser.
        ObjectAnimator userMoveY = ObjectAnimator.ofFloat(mUser, "translationY", topicStartY,
                topicStartY + moveDistanceY);
        userMoveY.setDuration(300);

        ObjectAnimator cameraMoveY = ObjectAnimator.ofFloat(mCamera, "translationY", cameraStartY,
                cameraStartY + cameraMoveDistance);
        cameraMoveY.setDuration(300);
        cameraMoveY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide ends, the camera button is shown with the pause image, so it
                // stays visible on tabs 0 and 2.
                mCamera.setVisibility(View.VISIBLE);
                mCamera.setImageResource(R.drawable.shoot_pause_btn);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        topicMoveX.start();
        topicMoveY.start();
        userMoveX.start();
        userMoveY.start();
        cameraMoveY.start();

    }

    private void animateToCameraTab() {
        // Mirrors animateAwayFromCameraTab with start and end values swapped.
        ObjectAnimator topicMoveX = ObjectAnimator.ofFloat(mTopic, "translationX", topicStartX + moveDistanceX,
                topicStartX);
        topicMoveX.setDuration(300);

        ObjectAnimator topicMoveY = ObjectAnimator.ofFloat(mTopic, "translationY", topicStartY + moveDistanceY,
                topicStartY);
        topicMoveY.setDuration(300);

        ObjectAnimator userMoveX = ObjectAnimator.ofFloat(mUser, "translationX", userStartX - moveDistanceX, userStartX);
        userMoveX.setDuration(300);

        ObjectAnimator userMoveY = ObjectAnimator.ofFloat(mUser, "translationY", topicStartY + moveDistanceY,
                topicStartY);
        userMoveY.setDuration(300);

        ObjectAnimator cameraMoveY = ObjectAnimator.ofFloat(mCamera, "translationY", cameraStartY + cameraMoveDistance,
                cameraStartY);
        cameraMoveY.setDuration(300);
        cameraMoveY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the slide ends, the camera button is hidden and the label texts return.
                // Tabs 0 and 2 clear these texts, so they show only on the camera tab.
                mCamera.setVisibility(View.GONE);
                mUser.setText(getString(R.string.home_mysetting));
                mTopic.setText(getString(R.string.home_topic));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        topicMoveX.start();
        topicMoveY.start();
        userMoveX.start();
        userMoveY.start();
        cameraMoveY.start();
    }

    /**
     * 动效
     */
    private Boolean showTransTip() {
        // Without a network, no tip shows and the tip layouts keep their current visibility.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return false;
        }

        messageShowInfo = AppConfigManager.getInstance().getMessageShowInfo();
        if (messageShowInfo != null) {
            pendingScheme = messageShowInfo.getScheme();
        }

        // The first-launch flag is cleared before showing, so the bundled guide image appears only
        // once. The layout chosen matches the current tab, and the pending scheme is dropped so
        // goToCamera opens the camera.
        if ((Boolean) PreferenceUtils.getValue(activity, "first_enter_app", true)) {
            PreferenceUtils.putValue(activity, "first_enter_app", false);
            if (currentTab == 1) {
                ImageLoader.getInstance().showResourceImage(mTransGif1, R.drawable.guide_shoot_img);
                pendingScheme = null;
                mTransTipLayout1.setVisibility(View.VISIBLE);
                return true;
            } else {
                ImageLoader.getInstance().showResourceImage(mTransGif, R.drawable.guide_shoot_img);
                pendingScheme = null;
                mTransTipLayout.setVisibility(View.VISIBLE);
                return true;
            }
        } else if (messageShowInfo != null && messageShowInfo.getShowtype() == 1
                && messageShowInfo.getIconurl() != null) {
            String lastTimeUrl = (String) PreferenceUtils.getValue(activity, "last_time_tip_url", "");
            if (lastTimeUrl.equals(messageShowInfo.getIconurl())) {
                mTransTipLayout.setVisibility(View.GONE);
                mTransTipLayout1.setVisibility(View.GONE);
                return false;
            } else {
                if (currentTab == 1) {
                    ImageLoader.getInstance().showImage(mTransGif1, messageShowInfo.getIconurl());
                    mTransTipLayout1.setVisibility(View.VISIBLE);
                } else {
                    ImageLoader.getInstance().showImage(mTransGif, messageShowInfo.getIconurl());
                    mTransTipLayout.setVisibility(View.VISIBLE);
                }
                PreferenceUtils.putValue(activity, "last_time_tip_url", messageShowInfo.getIconurl());
                return true;
            }
        } else {
            // Any other config hides both tips and reports nothing shown.
            mTransTipLayout.setVisibility(View.GONE);
            mTransTipLayout1.setVisibility(View.GONE);
            return false;
        }
    }

    private void showTopicFragment() {
        // Every existing child is hidden and only the topic fragment is shown in the same
        // transaction.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        hideAllFragments(ft);
        if (topicFragment == null) {
            topicFragment = new TopicFragmentSec();
            ft.add(R.id.ll_fragment_home_container_layout, topicFragment);
        } else {
            // Custom animations apply only to operations added after this call, so they affect the
            // show below and not the hides. A first-time add has no animation.
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.fadeout);
        }

        ft.show(topicFragment);
        // commitAllowingStateLoss lets the switch commit even after state has been saved, at the
        // cost of that change not being saved.
        ft.commitAllowingStateLoss();
    }

    private void showCameraFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        hideAllFragments(ft);
        // The camera child is added or shown with no custom animations.
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            ft.add(R.id.ll_fragment_home_container_layout, cameraFragment);
        }

        ft.show(cameraFragment);
        ft.commitAllowingStateLoss();
    }

    private void showPersonPageFragment() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The page is added before hideAllFragments, which therefore also hides it. The show below
        // then leaves only this page visible.
        if (personPageFragment == null) {
            personPageFragment = new PersonPageFragment();
            ft.add(R.id.ll_fragment_home_container_layout, personPageFragment);
        }

        hideAllFragments(ft);
        // The slide-in plays only when arriving from another tab.
        if (currentTab != 2) {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.fadeout);
        }
        ft.show(personPageFragment);
        ft.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction ft) {
        if (null != topicFragment) {
            ft.hide(topicFragment);
        }

        if (null != cameraFragment) {
            ft.hide(cameraFragment);
        }

        if (null != personPageFragment) {
            ft.hide(personPageFragment);
        }
    }

    public void stopRecordingVideo() {
        // Does nothing unless a camera fragment exists and is recording.
        if (cameraFragment != null && cameraFragment.isRecording()) {
            cameraFragment.dealRecordVideo(false);
        }
    }


    public void refreshTopicFragment() {
        if (!isAdded()) {
            return;
        }
        // Checked before switchTab, because switchTab creates the fragment if it is missing.
        boolean topicEmpty = (null == topicFragment);
        switchTab(0);

        // A newly created fragment is committed asynchronously, so showChoiceness waits 200ms. An
        // existing one is told at once.
        if (topicEmpty) {
            Disposable timerDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleTopicTimer((Long) o);
                        }

                        private void handleTopicTimer(Long delay) {
                            if (topicFragment != null) {
                                topicFragment.showChoiceness();
                            }
                        }
                    });
            
            disposables.add(timerDisposable);
        } else {
            topicFragment.showChoiceness();
        }
    }

    public void reloadTopicFragment() {
        if (!isAdded()) {
            return;
        }
        // Same steps as refreshTopicFragment: switch to topics, then call showChoiceness, after a
        // 200ms delay if the fragment is new.
        boolean topicEmpty = (null == topicFragment);
        switchTab(0);

        if (topicEmpty) {
            Disposable timerDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleTopicTimer((Long) o);
                        }

                        private void handleTopicTimer(Long delay) {
                            if (topicFragment != null) {
                                topicFragment.showChoiceness();
                            }
                        }
                    });
            
            disposables.add(timerDisposable);
        } else {
            topicFragment.showChoiceness();
        }
    }


    public void showCameraWithInput(final VideoEditParams params) {
        if (!isAdded()) {
            return;
        }

        // Clears both tips and the level-2 key before the camera opens. Because currentTab is
        // still the old tab, the sticker event is posted only if the camera was already current.
        hideAllDialogsTips();

        // Checked before switchTab(1) creates the camera child.
        boolean cameraEmpty = (cameraFragment == null);
        hideTransTipLayout();
        switchTab(1);
        // A new camera fragment gets 500ms after its asynchronous add before the parameters reach
        // it. An existing one receives them at once.
        if (cameraEmpty) {
            Disposable timerDisposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleCameraTimer((Long) o);
                        }

                        private void handleCameraTimer(Long delay) {
                            setCameraResLoadSequence(params);
                        }
                    });
            
            disposables.add(timerDisposable);
        } else {
            setCameraResLoadSequence(params);
        }
        
    }

    /**
     * Callers run this only after switchTab(1) has created cameraFragment, and it must not be null
     * here.
     */
    private void setCameraResLoadSequence(VideoEditParams params) {
        cameraFragment.setResLoadSequence(params);
    }

    public void openMusicLib(int musicId, int topicid) {
        Intent intent = new Intent(getActivity(), MusicLibActivity.class);
        // An id of -1 or below leaves its extra out. Results return under request code 24 to
        // onActivityResult below.
        if (musicId > -1) {
            intent.putExtra("EVENTID", musicId);
        }
        if (topicid > -1) {
            intent.putExtra("topicid", topicid);
        }
        startActivityForResult(intent, 24);
        // overridePendingTransition is called right after starting the activity, which is when it
        // takes effect.
        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }


    public void refreshPersonPage() {
        switchTab(2);
        
        Disposable timerDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handlePersonTimer((Long) o);
                    }

                    private void handlePersonTimer(Long delay) {
                        if (personPageFragment != null) {
                            personPageFragment.refreshUserInfo();
                        }
                    }
                });
        
        disposables.add(timerDisposable);
    }

    public void sharePersonPage() {
        switchTab(2);
        
        Disposable timerDisposable = Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleSharePersonTimer((Long) o);
                    }

                    private void handleSharePersonTimer(Long delay) {
                        if (personPageFragment != null) {
                            personPageFragment.onShareClick();
                        }
                    }
                });
        
        disposables.add(timerDisposable);
    }

    private void openPendingScheme() {
        if (!TextUtils.isEmpty(pendingScheme)) {
            SchemeRouter.getInstance().handleUri(getActivity(), pendingScheme, 3);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 25 goes to the camera whatever the request code was. If no camera
        // exists yet, one is opened from the returned extras, with defaults -1 and false. In that
        // branch, data must not be null.
        if (resultCode == 25) {
            if (cameraFragment != null) {
                cameraFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                showCameraWithInput(new VideoEditParams(CameraInPutType.MusicStoreFrom,
                        data.getIntExtra("topicid", -1),
                        (MusicFileInfo) data.getSerializableExtra("fileinfoparam"),
                        -1, data.getStringExtra("scheme_costume_id"),
                        data.getBooleanExtra("downloadstarvideo", false)));
            }

        } else if (requestCode == 27) {
            if (null != personPageFragment) {
                personPageFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 47) {
            if (null != topicFragment) {
                topicFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (personPageFragment != null) {
            personPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void postPopupStickerEvent() {
        // The sticker popup is requested only while the camera tab is current.
        if (currentTab == 1) {
            RxBus.getInstance().post(new PopupStickerWindowsEvent());
        }
    }

    private void handleSplashClick() {
        // A launch carrying SPLASH_CLICK true routes the ad_scheme extra if present, otherwise the
        // launch url from config, with source 1.
        Boolean click = activity.getIntent().getBooleanExtra("SPLASH_CLICK", false);
        if ((click != null) && click) {
            MediaDetailInfo info = null;

            String uri = activity.getIntent().getStringExtra("ad_scheme") != null ?
                    activity.getIntent().getStringExtra("ad_scheme") :
                    AppConfigManager.getInstance().getLaunchUrl();

            info = SchemeRouter.getInstance().handleUri(activity, uri, 1);

            if (info != null) {
                // Tracking uses the routed item's artist as uid, or "0" when that artist is null
                // or empty.
                String uid = "0";
                if (info.getArtist() != null && !info.getArtist().isEmpty()) {
                    uid = info.getArtist();
                }
                TrackManager.traceSplashClick(activity, uid, AppConfigManager.getInstance().getLaunchId());
            }
        }
    }

    private void requestScheme() {
        SchemeParam param = new SchemeParam(activity);
        // The pending page url is sent as the id for the scheme lookup.
        param.setId(AppConfigManager.getInstance().getPageUrl());
        ApiManager.getInstance().getScheme(param)
                .subscribe(new Consumer<SchemeRes>() {
                    @Override
                    public void accept(SchemeRes schemeRes) throws Exception {
                        // Only code 1 is acted on: the returned scheme is routed with source 3,
                        // then the page url and the stored profile are cleared. Any other code
                        // leaves both unchanged.
                        if (schemeRes.getCode() == 1) {
                            SchemeRouter.getInstance().handleUri(activity, schemeRes.getData().getScheme(), 3);

                            AppConfigManager.getInstance().setPageUrl("");
                            AppConfigManager.getInstance().setProfile((UserProfile) null);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwable) throws Exception {
                        // 请求失败时不做处理
                    }
                });
    }

    /**
     * 活动弹窗
     */
    private boolean showActivityDialog() {
        // Only the first activity in the config list is considered.
        boolean activityShown = false;
        List<ActivityInfo> datas = AppConfigManager.getInstance().getActivityList();
        if (datas == null || datas.size() == 0) {
            activityShown = false;
        } else {
            final ActivityInfo info = AppConfigManager.getInstance().getActivityList().get(0);
            String requestScheme = (String) PreferenceUtils.getValue(VideoApplication.getAppContext(),
                    "active_scheme", "1");

            // The scheme stored under "active_scheme", default "1", marks the last activity shown.
            // A match skips the popup, so each activity pops only once.
            if (requestScheme.equals(info.getScheme())) {
                return false;
            }

            final ActiveDialog dialog = new ActiveDialog(activity, R.style.dialogstyleDimEnabled);
            dialog.setListener(new ActiveDialog.OnActiveDialogListener() {
                @Override
                public void onImageClick() {
                    // A tap on the image closes out the level-1 popup only when the activity has a
                    // scheme. Close always does, and both clear the level-1 key and post
                    // UpdateDialogHideEvent to start the level-2 chain.
                    if (info.getScheme() != null) {
                        SchemeRouter.getInstance().handleUri(activity, info.getScheme(), 0);
                        TrackManager.tracePopWindowShow(activity, "1", info.getId());
                        PreferenceUtils.putValue(VideoApplication.getAppContext(), "level1_dialog_is_show", false);
                        
                        RxBus.getInstance().post(new UpdateDialogHideEvent());
                    }
                }

                @Override
                public void onCloseClick() {
                    TrackManager.tracePopWindowShow(activity, "0", info.getId());

                    PreferenceUtils.putValue(VideoApplication.getAppContext(), "level1_dialog_is_show", false);
                    
                    RxBus.getInstance().post(new UpdateDialogHideEvent());
                }
            });
            dialog.show();
            dialog.loadImage(info.getIcon());
            activityShown = true;
            // Stored as soon as the popup shows, so it is not shown again even if the user never
            // taps it.
            PreferenceUtils.putValue(VideoApplication.getAppContext(), "active_scheme", info.getScheme());
        }
        return activityShown;
    }

    /**
     * 显示待发布视频
     */
    private Boolean showPublishAgainDialog() {
        // The list must not be null, because isEmpty is called on it. Only its first entry is
        // offered.
        final List<LocalVideoInfo> drafts = DatabaseManager.getInstance().getUnpublishedVideos();
        if (!drafts.isEmpty()) {
            LocalVideoInfo draft = drafts.get(0);
            final ConfirmDialog confirmDialog = new ConfirmDialog(activity, R.style.dialogstyle);
            // Privacy type 1 selects the secret-publish texts. Any other value uses the normal
            // ones.
            if (draft.getPrivacyType() == 1) {
                confirmDialog.setTip(getString(R.string.secret_publish_again_tip));
                confirmDialog.setSureText(getString(R.string.secret_go_to_publish));
            } else {
                confirmDialog.setTip(getString(R.string.publish_again_tip));
                confirmDialog.setSureText(getString(R.string.go_to_publish));
            }
            confirmDialog.setCancelText(getString(R.string.cancel));
            // Stored as a string for the tracking calls on both buttons.
            final String publishType = String.valueOf(drafts.get(0).getPrivacyType());
            confirmDialog.setListener(new ConfirmDialog.DialogClickListener() {
                @Override
                public void onCancelClick() {
                    confirmDialog.dismiss();
                    TrackManager.traceSharePopwindowShow2(activity, publishType, "0");

                    PreferenceUtils.putValue(activity, "level2_dialog_is_show", false);
                    postPopupStickerEvent();
                }

                @Override
                public void onSureClick() {
                    // With no network, a toast shows and the dialog stays open with the level-2
                    // key still set.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        ToastCommom.createToastConfig().ToastShowNetWork(activity, null,
                                getString(R.string.networkerror));
                    } else {
                        PreferenceUtils.putValue(activity, "level2_dialog_is_show", false);
                        confirmDialog.dismiss();
                        // Publishing starts, then the topic tab opens, so the video appears in the
                        // feed the user lands on.
                        UploadShareManager.getInstance(activity).publishVideo(drafts.get(0));

                        refreshTopicFragment();
                        TrackManager.traceSharePopwindowShow2(activity, publishType, "1");
                    }
                }
            });
            confirmDialog.show();
            LocalVideoInfo video = drafts.get(0);
            // The video is marked as having shown the tip and saved back to the database after the
            // dialog is shown.
            video.setPublishTipShown(1);

            DatabaseManager.getInstance().updateVideo(video);

            return true;
        } else {
            return false;
        }
    }

}
