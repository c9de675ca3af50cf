/*
 * Shows one topic's page: a header with the topic's title and banner image, and two switchable
 * video lists, "hottest" and "newest". The lists live in two fragments that are created on first
 * use inside one container. The topic detail arrives through the presenter's callback and is kept
 * in topicDetail. Sharing and shooting both return early until that detail has arrived. Sharing
 * goes through a bottom dialog to the share helper. Shooting fetches the topic's music and hands
 * it back to the caller as this activity's result.
 */
package com.lorleria.muse.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.ShareHelper;
import com.lorleria.commom.shareloginlib.share.data.ContentType;
import com.lorleria.commom.shareloginlib.share.data.ShareContent;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.callback.CostumesynCallback;
import com.lorleria.muse.callback.TopicDetailCallback;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppUtils;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.dialog.TopicShareDialog;
import com.lorleria.muse.presenter2.TopicVideoPresenter;
import com.lorleria.muse.fragment.HotTopicHottestFragment;
import com.lorleria.muse.fragment.HotTopicNewestFragment;
import com.lorleria.muse.net.data.CostumesynDetailInfo;
import com.lorleria.muse.net.data.TopicDetailInfo;
import com.lorleria.muse.net.data.TopicDetailRes;
import com.lorleria.muse.view.StatefulLayout;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

public class HotTopicActivity extends ButterKnifeBaseActivity implements ShareCallback, TopicDetailCallback {

    /**
     * View fields are filled by the generated binding class when the activity is bound, so they
     * are null before that.
     */
    @BindView(R.id.state_layout)
    StatefulLayout mStatefulLayout;
    @BindView(R.id.iv_topBg)
    ImageView mTopBg;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.rg_list_tag)
    RadioGroup mRgTopicTag;


    /**
     * Read from the "topicid" extra and -1 when absent; it is used for the detail request, the
     * share URL, tracking and the result intent.
     */
    public int topicId;
    /**
     * Read from the "gettype" extra with default 1; the value 1 selects the hottest tab on start
     * and any other value selects newest.
     */
    private int entryType; // 1--最热，2-- 最新
    /**
     * Read from the "videoid" extra; -1 means no video is opened on top of this page.
     */
    private int videoId;


    private HotTopicHottestFragment hottestFragment;
    private HotTopicNewestFragment newestFragment;

    private TopicVideoPresenter topicPresenter;
    private TopicDetailInfo topicDetail;
    private ShareHelper shareManager;
    private TopicShareDialog shareDialog;
    /**
     * Built once together with the dialog; its URL is rewritten on every share, and its image path
     * is filled on the first share and then reused.
     */
    private ShareContent shareContent;

    /**
     * Stays empty, and costumeTag stays 0, unless onCostumesynDetailReady has run before
     * finishWithResult packs them into the result.
     */
    private String costumeSyncIdStr = "";//风格
    private int costumeTag;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hot_topic;
    }

    @Override
    protected void initVariables() {
        topicPresenter = new TopicVideoPresenter(this);
        // Extras are read here, before initViews runs, because initViews uses entryType to pick
        // the starting tab.
        topicId = getIntent().getIntExtra("topicid", -1);
        entryType = getIntent().getIntExtra("gettype", 1);
        videoId = getIntent().getIntExtra("videoid", -1);

        shareManager = new ShareHelper(this);
    }

    @Override
    protected void initViews() {
        // Each checked-button change swaps the visible fragment; ids other than the two tab
        // buttons are ignored.
        RxRadioGroup.checkedChanges(mRgTopicTag).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer checkedId) throws Exception {
                switch (checkedId) {
                    case R.id.rb_hottest:
                        showHottest();
                        mRgTopicTag.check(R.id.rb_hottest);
                        break;
                    case R.id.rb_newest:
                        showNewest();
                        mRgTopicTag.check(R.id.rb_newest);
                        break;
                    default:
                        break;
                }
            }
        });

        // The error view's refresh reloads the topic header and also asks each fragment that
        // already exists to reload its list.
        mStatefulLayout.setOnRefreshListener(new StatefulLayout.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                loadData();
                if (hottestFragment != null) hottestFragment.loadData();
                if (newestFragment != null) newestFragment.loadData();
            }
        });
        // Setting the checked button fires the subscription above, so the matching fragment is
        // created and shown through it.
        if (entryType == 1) {
            mRgTopicTag.check(R.id.rb_hottest);
        } else {
            mRgTopicTag.check(R.id.rb_newest);
        }
        // This runs after the check above and shows the fragment that matches the checked button.
        if (entryType == 1) {
            // showHottest and showNewest add a fragment only while its field is null, so a second
            // call just hides both fragments and shows the same one again.
            showHottest();
        } else {
            showNewest();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to the share helper so that a reply from the Weibo app, which
        // arrives as a new intent, reaches the share callbacks.
        shareManager.handleWeiboIntent(intent);
    }

    @Override
    protected void loadData() {
        // The loading state stays until onRequestComplete switches to content or error.
        mStatefulLayout.showLoading();
        topicPresenter.loadTopicDetail(topicId, this);

        // When a video id was passed in, the player opens on top with the same topic and entry
        // type. This happens on every call, including a refresh.
        if(videoId != -1) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("videoid", videoId);
            intent.putExtra("topicid", topicId);
            intent.putExtra("gettype", entryType);
            startActivity(intent);
        }
    }

    public int getTopicId() {
        return topicId;
    }

    @OnClick(R.id.backLayout)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.shareLayout)
    public void shareClick() {
        // Without a network connection a toast is shown and no dialog opens.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));
            return;
        }
        if (topicDetail == null) {
            return;
        }

        // The dialog, its content and its listener are built only on the first click, since they
        // need the topic title from topicDetail. Later clicks reuse them.
        if(shareDialog == null) {
            shareDialog = new TopicShareDialog();
            shareContent = new ShareContent();
            shareContent.contentType = ContentType.WEBPAGE;
            shareContent.title = getString(R.string.share_topic_title, topicDetail.getTopictitle());
            shareContent.description = getString(R.string.share_topic_des);

            shareDialog.setListener(new TopicShareDialog.ShareListener() {
                @Override
                public void onShare(final ShareType shareType) {
                    // The link is built from the topic id and the current user id on every share,
                    // so it reflects the user at that moment.
                    String shareUrl = String.format("https://share.example/website/appmodule_gcw/h5share/topic.html?topicid=%1$d&suid=%2$d", topicId, UserSession.getInstance().getUserId());
                    shareContent.url = shareUrl;
                    // A null share type is the copy-link choice: the URL goes to the clipboard and
                    // nothing is shared or tracked.
                    if (shareType == null) {
                        //复制链接
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setText(shareUrl);
                        ToastCommom.createToastConfig().ToastShowSave(HotTopicActivity.this, null, getString(R.string.videourl_copy));
                        return;
                    }
                    // If the target app is not installed, checkShareAvailable has already shown a
                    // toast, and the share stops before tracking.
                    if(!checkShareAvailable(shareType)) {
                        return;
                    }
                    // The tracking channel codes are WECHAT_FRIEND 1, FRIENDS_CIRCLE 2, QQ_FRIEND
                    // 3, QZONE 4 and WEIBO 5. Any other type is sent as 0.
                    int channel = 0;
                    switch(shareType) {
                        case WECHAT_FRIEND:
                            channel = 1;
                            break;
                        case FRIENDS_CIRCLE:
                            channel = 2;
                            break;
                        case QQ_FRIEND:
                            channel = 3;
                            break;
                        case QZONE:
                            channel = 4;
                            break;
                        case WEIBO:
                            channel = 5;
                            break;
                    }
                    TrackManager.traceShareTopic(HotTopicActivity.this, String.valueOf(topicId), String.valueOf(channel));
                    // On the first share the small topic icon is resolved to a cached file path
                    // off the main thread. The share then runs on the main thread with that path.
                    // Errors from the lookup are swallowed, so no share happens in that case.
                    if(TextUtils.isEmpty(shareContent.imagePath)) {
                        //加载图片
                        ImageLoader.getInstance().getCachedImagePath(HotTopicActivity.this, topicDetail.getTopic_iconurl_small())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String path) throws Exception {
                                        // The dialog is dismissed only once the image is ready, so
                                        // it stays visible while the image loads.
                                        if(shareDialog != null) {
                                            shareDialog.dismiss();
                                        }
                                        shareContent.imagePath = path;
                                        shareManager.share(shareType, shareContent, HotTopicActivity.this);
                                    }
                                }, Functions.emptyConsumer());
                    } else {
                        if(shareDialog != null) {
                            shareDialog.dismiss();
                        }
                        shareManager.share(shareType, shareContent, HotTopicActivity.this);
                    }
                }
            });
        }
        shareDialog.show(getSupportFragmentManager(), "share_topic");
    }

    @Override
    public void onShareSuc() {
        ToastCommom.createToastConfig().ToastShowSave(this, null, getString(R.string.share_success));
    }

    @Override
    public void onShareError(Exception e) {
        ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.share_fail));
    }

    @Override
    public void onShareCancel() {

    }

    @OnClick(R.id.iv_shoot)
    public void shootClick() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));
            return;
        }
        if (topicDetail == null) {
            return;
        }

        // The join is tracked before the upload check, so it is recorded even when a pending
        // upload blocks the shoot.
        TrackManager.traceActivityJoin(this, String.valueOf(topicId));

        // Only one video publish may run at a time; while one is in progress the shoot is refused
        // with a long toast.
        if(UploadShareManager.getInstance(this).isUploading()) {
            Toast.makeText(this, getString(R.string.video_is_publishing), Toast.LENGTH_LONG).show();
            return;
        }
        loadTopicMusic(topicDetail.getEventid());
    }

    /**
     * Adds the hottest fragment to the container the first time it is shown. It then hides every
     * existing fragment and shows the hottest one, all in one transaction.
     */
    private void showHottest() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (hottestFragment == null) {
            hottestFragment = new HotTopicHottestFragment();
            ft.add(R.id.layout_fragment_container, hottestFragment);
        }
        hideFragments(ft);
        ft.show(hottestFragment);
        // commitAllowingStateLoss lets this run even after the activity state was saved. The
        // change may then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    private void showNewest() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (newestFragment == null) {
            newestFragment = new HotTopicNewestFragment();
            ft.add(R.id.layout_fragment_container, newestFragment);
        }
        hideFragments(ft);
        ft.show(newestFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides only the fragments that have been created; hiding keeps them attached, so their lists
     * survive a tab switch.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (hottestFragment != null) {
            ft.hide(hottestFragment);
        }
        if (newestFragment != null) {
            ft.hide(newestFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTopicDetailReady(TopicDetailRes result, int errorCode) {
        // A null result leaves topicDetail as it was, so sharing and shooting keep returning early
        // until a later load succeeds.
        if (result != null) {
            topicDetail = result.getData();
            mTitle.setText(topicDetail.getTopictitle());
            // The banner uses the topic's detail icon URL, with the same placeholder drawable
            // while loading and on failure.
            ImageLoader.getInstance().displayRoundedImageWithPlaceholderAndRadius(this, topicDetail.getDetail_iconurl(),
                    mTopBg, R.drawable.found_topic_perch_bg, R.drawable.found_topic_perch_bg);
        }
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onRequestComplete(int resultCode) {
        // A result code of 0 counts as success and shows the content; any other code shows the
        // error view with its refresh action.
        if (resultCode == 0) {
            mStatefulLayout.showContent();
        } else {
            mStatefulLayout.showError();
        }
    }

    private void loadTopicMusic(final int eventId) {
        topicPresenter.loadTopicMusic(eventId, new CostumesynCallback() {
            @Override
            public void onMusicFileReady(MusicFileInfo result, int errorCode) {

                // Only a non-null result with error code 10002 finishes the activity; every other
                // outcome leaves the page open without a message.
                if (errorCode == 10002 && result != null) {
                    finishWithResult(result, eventId);
                }
            }

            @Override
            public void onCostumesynCount(int result) {

            }

            @Override
            public void onCostumesynFailed(int errorCode) {

            }

            @Override
            public void onCostumesynDetailReady(CostumesynDetailInfo result) {
                costumeSyncIdStr = result.getCostumesyncid();
                costumeTag = result.getCostumetag();
            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestComplete(int resultCode) {

            }
        });
    }

    /**
     * Packs the music file, event id, topic id, a home tag of 1 and the costume fields into the
     * result intent. It then finishes with result code 37 so the calling screen can start
     * recording with them.
     */
    public void finishWithResult(MusicFileInfo musicFileInfo, int eventId) {
        Intent intent = new Intent();
        intent.putExtra("fileinfoparam", musicFileInfo);
        intent.putExtra("eventid", eventId);
        intent.putExtra("topicid", topicId);
        intent.putExtra("home_tag", 1);
        intent.putExtra("scheme_costume_id", costumeSyncIdStr);
        intent.putExtra("scheme_costume_tag", costumeTag);
        setResult(37, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the app that each share type needs: WeChat for friend and circle, QQ for friend and
     * QZone, Weibo for Weibo. A type not listed yields false.
     */
    private boolean checkShareAvailable(ShareType shareType) {
        boolean result = false;
        switch (shareType) {
            case WECHAT_FRIEND:
            case FRIENDS_CIRCLE:
                result = isWechatInstalled();
                break;
            case QQ_FRIEND:
            case QZONE:
                result = isQqInstalled();
                break;
            case WEIBO:
                result = isWeiboInstalled();
                break;
        }

        return result;
    }

    /**
     * Shows a "not installed" toast and returns false when the QQ package is missing; the other
     * two checks below follow the same pattern for their packages.
     */
    private boolean isQqInstalled() {
        if (!AppUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.qq_not_install));
            return false;
        }

        return true;
    }

    private boolean isWechatInstalled() {
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.wechat_not_install));
            return false;
        }

        return true;
    }

    private boolean isWeiboInstalled() {
        if (!AppUtils.isAppInstalled(this, "com.sina.weibo")) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.weibo_not_install));
            return false;
        }

        return true;
    }
}
