/*
 * Previews a finished video and lets the user pick a cover frame, a topic and a description before
 * publishing it, public or private, or sharing it to a social channel. initVariables reads the
 * intent extras and the video metadata, builds the dialogs and the 15-frame strip, and starts
 * thumbnail extraction; initViews then wires keyboard handling, the cover seek bar stream, the
 * throttled publish buttons and the 140-character description cap. Publishing and sharing both
 * copy the video and cover once into upload files, describe them in a LocalVideoInfo and hand it
 * to UploadShareManager, whose callbacks drive the progress dialog; goToPublish, onPublishComplete
 * and onShareSuc each finish with result code 37. Login detours resume the pending publish or
 * share through onActivityResult or the login dialog's listener, and all Rx subscriptions kept in
 * mDisposable are disposed in onDestroy before the frame retriever is released.
 */
package com.lorleria.muse.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.lorleria.commom.shareloginlib.login.LoginManager;
import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.data.ContentType;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.activity.ButterKnifeBaseActivity;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.activity.ModifyProfileActivity;
import com.lorleria.muse.business.ShareHelper;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.BitmapUtils;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.db.LocalVideoInfo;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.DeleteDraftDialog;
import com.lorleria.muse.dialog.LoginPromptDialog;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.LinkCardParam;
import com.lorleria.muse.net.data.LinkCardRes;
import com.lorleria.muse.net.data.TopicInfo;
import com.lorleria.muse.rxbus.PublishEvent;
import com.lorleria.muse.rxbus.ResetStickerEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.FSPannelLinearLayout;
import com.lorleria.muse.view.TextureVideoView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.WbAppInfo;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;
import powermobia.veenginev4.veutils.MUtils;

/**
 * @desc 视频预览发布界面
 */
public class MVVideoShareActivity extends ButterKnifeBaseActivity implements ShareCallback, ShareContract.ShareView {

    private static final String TAG = MVVideoShareActivity.class.getSimpleName();

    @BindView(R.id.iv_play)
    ImageView mBtnPlay;
    @BindView(R.id.fr_select_frame)
    RelativeLayout mSelectFrameLayout;
    @BindView(R.id.iv_select_froame)
    ImageView mImgCover;
    @BindView(R.id.sp_filter_frames)
    LinearLayout mFramesLayout;
    @BindView(R.id.btn_select_topic)
    View mBtnSelectTopic;
    @BindView(R.id.pl_linear_layout)
    FSPannelLinearLayout mPanelLinearLayout;
    @BindView(R.id.bt_publish)
    View mTxtPublish;
    @BindView(R.id.bt_publish_private)
    View mTxtPublishPrivate;
    @BindView(R.id.edit_post_desc)
    EditText mEditDesc;
    @BindView(R.id.checkbox_save_local)
    CheckBox mCheckSaveLocal;
    @BindView(R.id.txt_recommend_topic)
    TextView mRecTopic;
    @BindView(R.id.layout_top_edit_bar)
    View mLayoutTopEdit;
    @BindView(R.id.layout_topic_list)
    View mLayoutTopicList;
    @BindView(R.id.layout_title_bar)
    View mLayoutTitleBar;
    @BindView(R.id.layout_tips)
    View mLayoutPacketTips;
    @BindView(R.id.seekBar)
    SeekBar mSelectSeekBar;
    @BindView(R.id.rv_topic)
    RecyclerView mRecyclerViewTopic;
    @BindView(R.id.input_masking)
    View mInputMasking;
    @BindView(R.id.video_preview_view)
    View mPreviewLayout;
    /**
     * Plays mVideoPath; it is paused whenever the keyboard, the cover picker, an upload or onPause
     * takes over, and hideBar toggles it.
     */
    @BindView(R.id.preview_view)
    TextureVideoView mVideoView;
    @BindView(R.id.rl_packet_tips)
    View mRLPacketTips;
    @BindView(R.id.ll_share_to_friend)
    LinearLayout mShareExternalLayout;
    @BindView(R.id.ll_share_to_friend_inner)
    LinearLayout mShareInnerLayout;

    //显示的帧图片个数
    private static final int PIC_THUMB_NUM      = 15;
    /**
     * Passed unchanged to MUtils.AddVideoCover in saveVideoLocal.
     */
    private static final int ADDCOVER_NUM       = 4;
    /**
     * Pixel size, 99 by 176, that every extracted strip frame is scaled to before it goes into its
     * ImageView.
     */
    private static final int THUMB_IMAGE_WIDTH  = 99;
    private static final int THUMB_IMAGE_HEIGHT = 176;
    //分享到朋友界面
    private static final int SHARE_LAYOUT_ANIMATOR_TIME = 300;
    /**
     * Top-edge pivot for the inner share layout; its scaleX animations in both directions last
     * SHARE_LAYOUT_ANIMATOR_TIME, 300 ms.
     */
    private static final int PIVOT_Y_POS                = 0;

    private String                        mVideoPath;  //预览视频的路径
    BarAnimation                          mSelectCoverAnimation;
    BarAnimation                          mTopicListAnimation;
    TopicAdapter                          mTopicAdapter;
    /**
     * Upload copies of the video and cover, created lazily by createUploadFile and then reused by
     * every later publish or share from this screen.
     */
    private String                        mUploadVideoPath;
    private String                        mUploadCoverPath;
    private DeleteDraftDialog             mDeleteDraftDialog;
    private AbandonVideoDialog            mExitDialog;
    private LoginPromptDialog             mLoginDialog;
    RoundProgressDialog                   roundProgressDialog;
    /**
     * Set by saveVideoLocal so that onPublishComplete does not save the same video a second time.
     */
    private boolean                       mHasSavedLocal                = false;
    /**
     * Turned on by the first tap on the frame strip and never turned off here; until then the seek
     * bar stream keeps the current cover instead of extracting frames.
     */
    private boolean                       mIsModifyCover                = false;
    /**
     * "0" when the chosen topic equals the entry topic mFromTopicId, "1" otherwise; it is only
     * recomputed while a topic is selected, so clearing the topic keeps the last value.
     */
    private String                        mParamTopicChange             = "0"; //话题是否有修改
    /**
     * True once the video has been saved, published or shared; back navigation then finishes
     * without the abandon dialog.
     */
    private boolean                       mShareed;
    private int                           mMusicId;
    private String                        mEffectId;
    ShareHelper                           mShareBusiness;
    private ShareType                     mShareType;
    FFmpegMediaMetadataRetriever          mFFmpegRetriever;
    private int                           mVideoDuration;
    private int                           mVideoWidth;
    private int                           mVideoHeight;
    /**
     * Topic id from the "topicid" extra, -1 when absent; used to preselect a topic and to compute
     * mParamTopicChange.
     */
    private int                           mFromTopicId;
    private String                        projectName;//工程名
    private Handler                       mHandler                      = new Handler();
    private ShareContract.ShareLifecycle  mPresenter;
    private CompositeDisposable           mDisposable;
    /**
     * Current cover: decoded from the "firstframe" extra, then replaced by frames picked on the
     * seek bar, and used for the seek thumb, the upload cover, the local save and bitmap shares.
     * It is read inside the seek bar map on an io thread.
     */
    volatile Bitmap                       mCoverBitmap;
    ArrayList<ImageView>                  mImgFrames;
    /**
     * Committed cover position in milliseconds; the seek bar is set back to it whenever the picker
     * closes through back, the preview tap or the ok button.
     */
    private volatile int                  mSeekProgress;
    /**
     * Last position the seek bar produced while picking a cover, written in the io-thread map;
     * modifiedCoverOk copies it into mSeekProgress.
     */
    private int                           mTmpProgress;
    /**
     * -1 until the user answers the delete-draft dialog or a stored "param_delete_draft" value
     * exists, then 1 for delete and 0 for keep; it is copied into LocalVideoInfo.
     */
    private int                           mIsDeleteDraft                = -1; //是否删除草稿
    private boolean                       mIsPrivate                    = false;
    private LoginManager                  mLoginManager;
    /**
     * Topic id for the upload, -1 when no topic is chosen; it is assigned only in the two publish
     * click handlers.
     */
    private int                           mTopicId;
    private TopicInfo                     mTopicInfo;

    /**
     * Tap on the preview area: closes the cover picker if it is open and resets the seek bar to
     * the committed position, otherwise toggles playback; starting playback also hides the still
     * cover image that sits over the video.
     */
    @OnClick(R.id.d_play)
    public void hideBar() {
        if (mSelectCoverAnimation.isShow()) {
            mSelectCoverAnimation.hide();
            mBtnPlay.setVisibility(View.VISIBLE);
            mSelectSeekBar.setProgress(mSeekProgress);


        } else {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mBtnPlay.setVisibility(View.VISIBLE);
            } else {
                mImgCover.setVisibility(View.GONE);
                mBtnPlay.setVisibility(View.GONE);
                mVideoView.start();
            }
        }
    }

    /**
     * Title back button, same rule as backActivity: leave at once after a save, publish or share,
     * otherwise ask through the abandon dialog.
     */
    @OnClick(R.id.title_back)
    public void shareBack() {
        if (mShareed) {
            finish();
        } else {
            mExitDialog.show();
        }
    }

    @OnClick(R.id.share_inner_back)
    public void shareInnerBack() {
        hideShareInnerLayoutAnimation();
    }

    /**
     * Tracks the tap, then swaps the outer share row for the inner one with a horizontal scale-in.
     */
    @OnClick(R.id.ll_share_to_friend)
    public void showInnerLayout() {
        TrackManager.traceShareToFriendClick(this, AppConfig.getLanguageCode(this));
        showShareInnerLayoutAnimation();
    }

    /**
     * Shares the preview file itself, not the upload copy, to a Weibo story; the button is only
     * visible when isSupportStory held in initViews.
     */
    @OnClick(R.id.tv_share_weibo_story)
    public void shareToStory() {
        TrackManager.traceShareToStory(this);
        mShareBusiness.shareWeiboStory(mVideoPath);
    }

    /**
     * Bound to the picker's cancel button and the bar: closes the picker and commits the last
     * picked position.
     */
    @OnClick({R.id.tv_select_frame_cancel, R.id.bar})
    public void modifiedCoverOk() {
        if (mSelectCoverAnimation.isShow()) {
            mSelectCoverAnimation.hide();
        }
        mBtnPlay.setVisibility(View.VISIBLE);

        // The cover bitmap was already swapped by the seek bar stream, so only the position needs
        // recording here.
        if (mSeekProgress != mTmpProgress) {
            mSeekProgress = mTmpProgress;
        }
    }

    /**
     * Hides the soft keyboard first when it is up, which is the only time the input mask is
     * visible, so the keyboard does not cover the topic list.
     */
    @OnClick(R.id.btn_select_topic)
    public void showTopicList() {
        if (mInputMasking.getVisibility() == View.VISIBLE) {
            KeyboardUtil.hideKeyboard(mEditDesc);
        }
        mTopicListAnimation.show();
    }

    @OnClick(R.id.layout_tips)
    public void hideTopicList() {
        mTopicListAnimation.hide();
    }

    /**
     * Bound to the picker's ok button: closes the picker and moves the seek bar back to
     * mSeekProgress. When that differs from the current value, the seek bar stream fires again
     * and, after its 200 ms debounce, extracts the frame at that position as the cover.
     */
    @OnClick(R.id.tv_select_frame_ok)
    public void modifiedCoverCancel() {
        if (mSelectCoverAnimation.isShow()) {
            mSelectCoverAnimation.hide();
        }

        mBtnPlay.setVisibility(View.VISIBLE);
        mSelectSeekBar.setProgress(mSeekProgress);
    }

    /**
     * Tap on the frame strip opens the cover picker; playback is paused so the video does not keep
     * running under the picker.
     */
    @OnClick(R.id.sp_filter_frames)
    public void modifiedCoverClick() {
        TrackManager.traceShareEditCover(this);

        //修改封面先把视频暂停
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }

        mBtnPlay.setVisibility(View.GONE);
        mSelectCoverAnimation.show();

        // From here on every seek bar change extracts a new cover frame.
        mIsModifyCover = true;
    }

    @OnClick(R.id.input_masking)
    public void hideSoftKeyboard() {
        KeyboardUtil.hideKeyboard(mEditDesc);
    }

    /**
     * Clears the chosen topic and brings back the select button; mParamTopicChange keeps its
     * previous value.
     */
    @OnClick(R.id.btn_cancel_topic)
    public void clearTopic() {
        mTopicListAnimation.hide();
        if (mTopicInfo != null) {
            mTopicInfo = null;
        }

        mRecTopic.setText(null);
        mRecTopic.setVisibility(View.GONE);
        mBtnSelectTopic.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both tip views together, whichever of them is tapped.
     */
    @OnClick({R.id.layout_tips, R.id.rl_packet_tips})
    public void hideSaveTip() {
        mLayoutPacketTips.setVisibility(View.GONE);
        mRLPacketTips.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_playshare_iteration2_layout;
    }

    /**
     * Reads intent extras, the delete-draft preference and the video metadata, then builds the
     * helpers that later steps depend on. mVideoDuration sizes the seek bar in initViews and is
     * given to the presenter, and the bound seek bar and cover views must already exist because
     * the thumb and cover are set here.
     */
    @Override
    protected void initVariables() {
        mVideoPath = getIntent().getStringExtra("VIDEOPATH");
        mMusicId = getIntent().getIntExtra("MUSIC_ID", 0);
        String musicName = getIntent().getStringExtra("MUSIC_NAME");
        mFromTopicId = getIntent().getIntExtra("topicid", -1);
        // The preference comes back as a boxed Integer; -1 means no answer is stored yet, which
        // makes the publish buttons show the delete-draft dialog.
        mIsDeleteDraft = (Integer) PreferenceUtils.getValue(this, "param_delete_draft", -1);

        //效果id即为滤镜id或者转场id
        int filterId = getIntent().getIntExtra("filterid", 0);
        int themeId = getIntent().getIntExtra("themeid", 0);
        projectName = getIntent().getStringExtra("project_name");
        // A filter id wins over a theme id: filterid 12 with themeid 3 gives "12", filterid 0 with
        // themeid 3 gives "3", and both 0 gives "0".
        if (filterId > 0) {
            mEffectId = String.valueOf("" + filterId);
        } else if (themeId > 0) {
            mEffectId = String.valueOf(themeId);
        } else {
            mEffectId = "0";
        }

        mTopicAdapter = new TopicAdapter();
        // Picking a topic closes the list, stores it in mTopicInfo and shows its title in place of
        // the select button.
        mTopicAdapter.setListener(new TopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(TopicInfo topicInfo) {
                mTopicListAnimation.hide();
                mTopicInfo = topicInfo;

                mRecTopic.setText(mTopicInfo.getTopictitle());
                mRecTopic.setVisibility(View.VISIBLE);
                mBtnSelectTopic.setVisibility(View.GONE);
            }
        });

        mExitDialog = new AbandonVideoDialog(this, R.style.dialogstyle);
        mExitDialog.setTitle(getString(R.string.share_nosave_title));
        mExitDialog.setContent(getString(R.string.share_nosave_content));
        mExitDialog.setSureText(getString(R.string.share_nosave_sure));
        mExitDialog.setCancelText(getString(R.string.share_nosave_no));
        // Confirming abandons the video: the screen closes without saving, publishing or sharing.
        mExitDialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
            @Override
            public void onSure() {
                mExitDialog.dismiss();
                finish();
                TrackManager.traceSavePageBack(MVVideoShareActivity.this);
            }
        });

        // The retriever gets its data source before any metadata is read and stays open for frame
        // extraction until onDestroy. Integer.valueOf throws NumberFormatException when a metadata
        // value is null or not numeric, so a file lacking these fields stops setup here.
        mFFmpegRetriever = new FFmpegMediaMetadataRetriever();
        mFFmpegRetriever.setDataSource(mVideoPath);
        // The duration is handled as milliseconds from here on: it becomes the seek bar maximum
        // and the basis of the strip's frame times.
        mVideoDuration = Integer.valueOf(mFFmpegRetriever.extractMetadata("duration")).intValue();
        String width = mFFmpegRetriever.extractMetadata("video_width");
        String height = mFFmpegRetriever.extractMetadata("video_height");
        mVideoWidth = Integer.valueOf(width);
        mVideoHeight = Integer.valueOf(height);
        mImgFrames = new ArrayList<>();

        // A missing or empty MUSIC_NAME falls back to the default share title.
        mShareBusiness = new ShareHelper(this,
                TextUtils.isEmpty(musicName) ? getString(R.string.share_default_title) : musicName, this);
        // Creates the 15 strip views up front with a placeholder image; getVideoThumbnail later
        // fills them by index.
        for (int i = 0; i < PIC_THUMB_NUM; i++) {
            ImageView imgView = new ImageView(this);

            mImgFrames.add(imgView);

            addImageView(i);
        }

        mPresenter = new SharePresenter(this, this, mVideoDuration, mVideoWidth, mVideoHeight);

        mDisposable = new CompositeDisposable();

        // The first-frame image from the intent is the initial cover, shown before any frame is
        // picked.
        mCoverBitmap = BitmapUtils.decodeFile(getIntent().getStringExtra("firstframe"));

        // The seek thumb is a framed miniature of the cover, so it can only be built after
        // mCoverBitmap is set.
        mSelectSeekBar.setThumb(new BitmapDrawable(getResources(), createSeekThumb()));
        mImgCover.setImageBitmap(mCoverBitmap);

        // Starts background extraction of the strip frames; it needs mFFmpegRetriever,
        // mVideoDuration and mImgFrames, all ready by this point.
        getVideoThumbnail();
    }

    /**
     * True only when the Weibo client is installed and reports a support version above the fixed
     * threshold; otherwise the story button stays hidden.
     */
    private boolean isSupportStory() {
        boolean supportStory = false;
        if (WbSdk.isWbInstall(MVVideoShareActivity.this)) {
            WbAppInfo wbAppInfo = WeiboAppManager.getInstance(this).getWbAppInfo();
            if (wbAppInfo != null && wbAppInfo.getSupportVersion() > 10772) {
                supportStory = true;
            }
        }
        return supportStory;
    }

    /**
     * Requests a link card built from the video's size and length, with scid set to the share URL
     * that onDoShare passes in, then posts the returned card URL to Weibo as text. The icon size
     * is set to the video size. A failed request only shows the network-error toast, and the
     * subscription is kept in mDisposable so onDestroy stops it.
     */
    private void shareLinkCard(String scid) {
        LinkCardParam param = new LinkCardParam();
        param.setVideo_height(mVideoHeight);
        param.setVideo_width(mVideoWidth);
        param.setIcon_height(mVideoHeight);
        param.setIcon_width(mVideoWidth);
        param.setSummary("");
        param.setVideolen(mVideoDuration);
        param.setDisplay_name(getString(R.string.weibo_display_name));
        param.setScid(scid);

        Disposable linkSubscription = ApiManager.getInstance().getLinkCard(param)
                .subscribe(new Consumer<LinkCardRes>() {
                    @Override
                    public void accept(LinkCardRes res) throws Exception {
                        mShareBusiness.shareTextToWeibo(res.getData().getUrl_sinablog_linkcard(), true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastCommom.createToastConfig().normalToast(MVVideoShareActivity.this, getString(R.string.networkerror));
                    }
                });

        mDisposable.add(linkSubscription);
    }

    /**
     * Wires view behaviour once initVariables has run: story button visibility, the keyboard
     * panel, the cover and topic bars, the upload progress dialog, video playback, and the Rx
     * streams for the cover seek bar, the two publish buttons and the description length.
     */
    @Override
    protected void initViews() {
        View shareToStoryButton = findViewById(R.id.tv_share_weibo_story);
        if (isSupportStory()) {
            shareToStoryButton.setVisibility(View.VISIBLE);
        } else {
            shareToStoryButton.setVisibility(View.GONE);
        }

        // The keyboard listener pauses playback while the keyboard is up and shows the input mask,
        // whose tap hides the keyboard again.
        mPanelLinearLayout.setBottomHeight(DimenUtils.dip2px(this, 87));
        mPanelLinearLayout.setKeyboardShowListener(new FSPannelLinearLayout.KeyboardShowListener() {
            @Override
            public void onKeyboardShowing(boolean isShow) {
                if (isShow) {
                    mInputMasking.setVisibility(View.VISIBLE);
                    mVideoView.pause();
                    mBtnPlay.setVisibility(View.GONE);
                } else {
                    mInputMasking.setVisibility(View.GONE);
                    mBtnPlay.setVisibility(View.VISIBLE);
                }
            }
        });
        KeyboardUtil.attach(this, mPanelLinearLayout);
        KPSwitchConflictUtil.attach(mPanelLinearLayout, null, mEditDesc);
        // On finger up the keyboard is shown and the panel hidden; returning false lets the
        // EditText still handle the touch itself, such as placing the cursor.
        mEditDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_UP:
                        KeyboardUtil.showKeyboard(mEditDesc);
                        mPanelLinearLayout.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // When the cover picker finishes opening, the title and top edit bars are hidden and the
        // still cover is shown over the video; when it finishes closing the bars come back.
        mSelectCoverAnimation = new BarAnimation(mSelectFrameLayout, 1, false);
        mSelectCoverAnimation.setOnAnimationListener(new BarAnimation.OnAnimationListener() {
            @Override
            public void onAnimationEnd(boolean isShow) {
                if (isShow) {
                    mLayoutTitleBar.setVisibility(View.GONE);
                    mImgCover.setVisibility(View.VISIBLE);
                    mLayoutTopEdit.setVisibility(View.GONE);
                } else {
                    mLayoutTitleBar.setVisibility(View.VISIBLE);
                    mLayoutTopEdit.setVisibility(View.VISIBLE);
                }
            }
        });

        mTopicListAnimation = new BarAnimation(mLayoutTopicList, 1, false);

        // Seek bar progress is a position in milliseconds, from 0 to the video length.
        mSelectSeekBar.setMax(mVideoDuration);

        //显示上传进度
        roundProgressDialog = new RoundProgressDialog(this, R.style.dialogstyleDimEnabled);
        roundProgressDialog.setMessage(getString(R.string.uploadvideo));
        // Closing the progress dialog cancels the running upload and tracks the end with code "1",
        // the same code onPause uses.
        roundProgressDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadShareManager.getInstance(MVVideoShareActivity.this).cancelUpload();
                mBtnPlay.setVisibility(View.VISIBLE);
                roundProgressDialog.dismiss();
                TrackManager.traceShareMVEnd(getApplication(), "1",
                        String.valueOf(mMusicId), String.valueOf(mFromTopicId));
            }
        });

        mVideoView.setVideoPath(mVideoPath);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mBtnPlay.setVisibility(View.VISIBLE);
            }
        });

        // Seeking to 0 once prepared puts the first frame on screen before playback starts.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.seekTo(0);
            }
        });

        // Seek bar changes are debounced for 200 ms on the io scheduler, so the map and its frame
        // extraction run off the main thread and only the last position of a drag is decoded; the
        // result is applied on the main thread. The value emitted on subscribe maps to the
        // existing cover because mIsModifyCover is still false then.
        Disposable selectCoverSubscription = RxSeekBar.changes(mSelectSeekBar)
                .debounce(200, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Function<Integer, Bitmap>() {
                    @Override
                    public Bitmap apply(Integer seek) throws Exception {
                        Bitmap coverBitmap = null;

                        // Before the picker has ever been opened, positions are ignored and the
                        // current cover passes through unchanged.
                        if (mIsModifyCover) {
                            mTmpProgress = seek;
                            coverBitmap = setSelectFrame(mTmpProgress);

                        } else {
                            coverBitmap = mCoverBitmap;
                        }

                        return coverBitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // The thumb is rebuilt from the new cover, so the seek knob previews the
                        // frame under it.
                        mCoverBitmap = bitmap;
                        mSelectSeekBar.setThumb(new BitmapDrawable(getResources(), createSeekThumb()));
                        mImgCover.setImageBitmap(bitmap);
                    }
                });

        mDisposable.add(selectCoverSubscription);

        // throttleFirst lets one tap through per 2 seconds, so a quick double tap cannot start two
        // publishes. A signed-out user is sent to login with request code 45, and onActivityResult
        // clicks this button again once logged in.
        RxView.clicks(mTxtPublish)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mIsPrivate = false;
                        mTopicId = -1;
                        if (mTopicInfo != null) {
                            mTopicId = mTopicInfo.getTopicid();
                        }

                        if (!UserSession.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(MVVideoShareActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 45);
                        } else {
                            // With no stored draft answer the dialog asks first; each of its
                            // choices records the answer and then publishes.
                            if (mIsDeleteDraft == -1) {
                                showDeleteDraftDialog(false);
                            } else {
                                goToPublish();
                            }
                        }
                    }
                });

        // Same flow as the public button, with mIsPrivate set and request code 46 for the login
        // round trip.
        RxView.clicks(mTxtPublishPrivate)
                .throttleFirst(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mIsPrivate = true;
                        mTopicId = -1;
                        if (mTopicInfo != null) {
                            mTopicId = mTopicInfo.getTopicid();
                        }

                        if (!UserSession.getInstance().isLoggedIn()) {
                            Intent intent = new Intent(MVVideoShareActivity.this, LoginActivity.class);
                            startActivityForResult(intent, 46);
                        } else {
                            if (mIsDeleteDraft == -1) {
                                showDeleteDraftDialog(true);
                            } else {
                                goToPublish();
                            }
                        }
                    }
                });

        mRecyclerViewTopic.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewTopic.setAdapter(mTopicAdapter);

        // Caps the description at 140 characters: a pasted 150-character text is cut back to its
        // first 140 and the cursor moved to the end. The setText inside causes another change
        // event of length 140, which the filter drops, so the cut does not repeat.
        RxTextView.textChangeEvents(mEditDesc)
                .filter(new Predicate<TextViewTextChangeEvent>() {
                    @Override
                    public boolean test(TextViewTextChangeEvent onTextChangeEvent) throws Exception {
                        TextView textView = onTextChangeEvent.view();
                        String content = textView.getText().toString();
                        return content.length() > 140;
                    }
                })
                .subscribe(new Consumer<TextViewTextChangeEvent>() {
                    @Override
                    public void accept(TextViewTextChangeEvent onTextChangeEvent) throws Exception {
                        TextView textView = onTextChangeEvent.view();
                        textView.setText(textView.getText().subSequence(0, 140));
                        mEditDesc.setSelection(140);
                    }
                });
    }

    @Override
    protected void loadData() {
        // Starts the presenter; its topic list comes back through onLoadTopicComplete.
        mPresenter.onSuccess();
    }

    /**
     * Back closes the innermost open layer first: the cover picker, resetting the seek bar to the
     * committed position, then the topic list, and only then the screen itself.
     */
    @Override
    public void onBackPressed() {
        if (mSelectCoverAnimation.isShow()) {
            mSelectCoverAnimation.hide();
            mBtnPlay.setVisibility(View.VISIBLE);
            mSelectSeekBar.setProgress(mSeekProgress);

        } else if (mTopicListAnimation.isShow()) {
            mTopicListAnimation.hide();
        } else {
            backActivity();
        }
    }

    private void backActivity() {
        if (mShareed) {
            finish();
        } else {
            mExitDialog.show();
        }
    }

    /**
     * Reports the start of a share with the channel mapped to a code: WECHAT_FRIEND "1",
     * FRIENDS_CIRCLE "2", QQ_FRIEND "3", QZONE "4", WEIBO "5", and any other type keeps "1". Every
     * branch of the content switch leaves sendPages empty, and the topic id is "0" when no topic
     * is chosen.
     */
    private void traceShare(ShareType shareType, ContentType contentType) {
        String sendPages = "";
        String topicId = "0";
        String shareSource = "1";
        if (mTopicInfo != null) {
            topicId = String.valueOf(mTopicInfo.getTopicid());
        }

        switch (contentType) {
            case PICTURE:
                sendPages = "";
                break;
            case WEBPAGE:
                sendPages = "";
                break;
            default:
                break;
        }
        switch (shareType) {
            case WECHAT_FRIEND:
                shareSource = "1";
                break;
            case FRIENDS_CIRCLE:
                shareSource = "2";
                break;
            case QQ_FRIEND:
                shareSource = "3";
                break;
            case QZONE:
                shareSource = "4";
                break;
            case WEIBO:
                shareSource = "5";
                break;
            default:
                break;
        }
        TrackManager.trackABTest("share_mv_start");
        TrackManager.traceShareMVStart(this, sendPages, shareSource, String.valueOf(mMusicId), topicId, mEffectId,
                AppConfig.getLanguageCode(this), AppConfig.getUserFlag());
    }

    /**
     * 保存视频
     */
    private void saveVideoLocal() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mBtnPlay.setVisibility(View.VISIBLE);
        }
        // Setting both flags first means back navigation no longer asks to abandon and
        // onPublishComplete will not save again.
        mShareed = true;
        mHasSavedLocal = true;

        // Fixed work paths: the cover goes to image.jpg, then MUtils.AddVideoCover takes the
        // preview video, ADDCOVER_NUM and that cover and writes its output to
        // recodevideo/tempvideo.mp4; that output, not the preview file, is what gets copied out.
        String videoCoverPath = AppConfig.ROOT_DIR + "image.jpg";
        String saveVideoPath = AppConfig.ROOT_DIR + "recodevideo/tempvideo.mp4";
        String targetVideoPath = null;

        //保存封面到本地
        FileUtils2.saveBitmap(videoCoverPath, mCoverBitmap);

        MUtils.AddVideoCover(saveVideoPath, mVideoPath, ADDCOVER_NUM, videoCoverPath);

        //调用系统相机的保存路径, 以时间命名的 .mp4
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The target is named Muse_ plus a yyyyMMdd_HHmmss timestamp and .mp4, placed in the
        // camera directory when it exists as a directory and otherwise in the DCIM directory.
        File cameraFile = new File(AppConfig.CAMERA_DIR);
        if (cameraFile.isDirectory()) {
            targetVideoPath = AppConfig.CAMERA_DIR + "Muse_" +
                    timeStampFormat.format(new Date(System.currentTimeMillis())) + ".mp4";
        } else {
            targetVideoPath = AppConfig.DCIM_DIR + "Muse_" +
                    timeStampFormat.format(new Date(System.currentTimeMillis())) + ".mp4";
        }

        //保存视频到本地
        FileUtils2.copyFile(saveVideoPath, targetVideoPath);

        // The media scanner broadcast makes the new file show up in the device gallery.
        getApplicationContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetVideoPath))));
        TrackManager.traceSaveMvToPhone(this, String.valueOf(mMusicId), mEffectId, String.valueOf(mFromTopicId),
                AppConfig.getLanguageCode(this), AppConfig.getUserFlag());
    }

    /**
     * Without network only a toast is shown and the screen stays. Otherwise the upload copies are
     * made, a LocalVideoInfo is handed to UploadShareManager.publishVideo, and the screen closes
     * right away with result 37 and home_tag 4.
     */
    private void goToPublish() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));

        } else {
            createUploadFile();

            LocalVideoInfo videoInfo = createPublishVideoInfo();

            UploadShareManager.getInstance(this).publishVideo(videoInfo);

            Intent intent = new Intent();
            intent.putExtra("home_tag", 4);

            // page_from is added only when save-to-phone is unchecked.
            if(videoInfo.getSaveLocal() == 0) {
                intent.putExtra("page_from", "from_publish");
            }
            setResult(37, intent);
            finish();
        }
    }

    /**
     * 分享
     */
    private void goToShare() {
        // Same preparation as goToPublish, but the info goes to shareVideo with this activity as
        // callback and the chosen mShareType, and the screen stays open for the upload and share
        // callbacks.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));

        } else {
            createUploadFile();

            LocalVideoInfo videoInfo = createPublishVideoInfo();

            UploadShareManager.getInstance(this).shareVideo(videoInfo, this, mShareType);
        }
    }

    /**
     * Creates the upload copies only when either path is still empty, so repeated publish or share
     * attempts reuse the first copies, including the cover as it was then. Both names come from
     * the current time in milliseconds under uploadvideo/, the cover with a .jpg suffix.
     */
    private void createUploadFile() {
        if (TextUtils.isEmpty(mUploadVideoPath) || TextUtils.isEmpty(mUploadCoverPath)) {
            mUploadVideoPath = AppConfig.ROOT_DIR + "uploadvideo/" + System.currentTimeMillis() + "";
            mUploadCoverPath = AppConfig.ROOT_DIR + "uploadvideo/" + System.currentTimeMillis() + ".jpg";

            FileUtils2.saveBitmap(mUploadCoverPath, mCoverBitmap, 80);
            FileUtils2.copyFile(mVideoPath, mUploadVideoPath);
        }
    }

    /**
     * Builds the upload description from screen state and intent extras; mTopicId comes from the
     * last publish click handler and the draft answer from mIsDeleteDraft.
     */
    private LocalVideoInfo createPublishVideoInfo() {
        LocalVideoInfo videoInfo = new LocalVideoInfo();

        videoInfo.setCreateTime(System.currentTimeMillis());
        videoInfo.setTopicId(mTopicId);
        videoInfo.setMusicId(mMusicId);
        videoInfo.setDescription(mEditDesc.getText().toString());
        videoInfo.setVideoWidth(mVideoWidth);
        videoInfo.setVideoHeight(mVideoHeight);
        videoInfo.setDuration(mVideoDuration);
        videoInfo.setPrivate(mIsPrivate ? 1 : 0);
        videoInfo.setSaveLocal(mCheckSaveLocal.isChecked() ? 1 : 0);
        videoInfo.setVideoPath(mUploadVideoPath);
        videoInfo.setCoverPath(mUploadCoverPath);
        videoInfo.setVideoNum(getIntent().getIntExtra("VIDEONUM", 0));
        videoInfo.setThemeId(getIntent().getIntExtra("themeid", 0));
        videoInfo.setFilterId(getIntent().getIntExtra("filterid", 0));
        videoInfo.setProjectName(projectName);
        videoInfo.setMusicName(getIntent().getStringExtra("MUSIC_NAME"));
        videoInfo.setDeleteDraft(mIsDeleteDraft);

        // Example: entering from topic 7 and uploading with topic 7 gives "0", with topic 9 gives
        // "1"; with no topic selected the previous value is kept.
        if (mTopicInfo != null) {
            int id = mTopicInfo.getTopicid();
            if (mFromTopicId == id) {
                mParamTopicChange = "0";
            } else {
                mParamTopicChange = "1";
            }
        }

        videoInfo.setTopicChange(mParamTopicChange);

        return videoInfo;
    }

    /**
     * Leaving the screen pauses playback and shows the still cover again. If the progress dialog
     * is showing, the upload is cancelled and tracked with code "1", as if the user had closed the
     * dialog.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mBtnPlay.setVisibility(View.VISIBLE);
        }
        mImgCover.setVisibility(View.VISIBLE);

        if (roundProgressDialog.isShowing()) {
            TrackManager.traceShareMVEnd(getApplication(), "1",
                    String.valueOf(mMusicId), String.valueOf(mFromTopicId));
            UploadShareManager.getInstance(this).cancelUpload();

            roundProgressDialog.dismiss();
            mBtnPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Results go to the share helper and login manager first, then request codes resume
     * interrupted flows: 42 is the phone login started from the login prompt, 43 the profile
     * screen after a first login, 45 and 46 the public and private publish logins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mShareBusiness != null) {
            mShareBusiness.onActivityResult(requestCode, resultCode, data);
        }

        if (mLoginManager != null) {
            mLoginManager.onActivityResult(requestCode, resultCode, data);
        }

        // A first login detours to the profile screen, whose return under code 43 then continues
        // the share.
        if (requestCode == 42 && resultCode == LoginActivity.RESULT_FIRST_LOGIN) {
            goToImprovedProfile();
        }

        // A return from the profile screen counts whatever its result code.
        if ((requestCode == 42 && resultCode == LoginActivity.RESULT_LOGIN) || requestCode == 43) {
            afterLogin();
            TrackManager.traceShareMvClick(this, "1");
        }

        // 登录成功后继续发布; backing out of login does not reopen it
        if (requestCode == 45 && UserSession.getInstance().isLoggedIn()) {
            mTxtPublish.performClick();
        }

        if (requestCode == 46 && UserSession.getInstance().isLoggedIn()) {
            mTxtPublishPrivate.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frame extraction is disposed before the retriever it reads from is released.
        mDisposable.dispose();
        // A RuntimeException from release is only printed, so teardown still reaches the
        // presenter's onFailure call.
        try {
            mFFmpegRetriever.release();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mPresenter.onFailure();
    }

    /**
     * 获取指定毫秒位置的视频帧
     */
    private Bitmap setSelectFrame(int progress) {
        // Milliseconds times 1000 gives microseconds: 2500 ms asks for the frame at 2,500,000. The
        // int product overflows for positions beyond 2,147,483 ms.
        return mFFmpegRetriever.getFrameAtTime(progress * 1000, 3);
    }

    /**
     * Ignores a null or empty list. Otherwise adds the topics to the list and preselects the first
     * one whose id equals mFromTopicId, showing its title instead of the select button; when none
     * matches nothing is preselected.
     */
    @Override
    public void onLoadTopicComplete(List<TopicInfo> topicList) {
        if (topicList == null || topicList.isEmpty()) {
            return;
        }

        mTopicAdapter.addData(topicList);

        for (TopicInfo topic : topicList) {
            if (topic.getTopicid() == mFromTopicId) {
                mTopicInfo = topic;
                mRecTopic.setText(mTopicInfo.getTopictitle());
                mRecTopic.setVisibility(View.VISIBLE);
                mBtnSelectTopic.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Pauses playback and opens the progress dialog at 1, so the ring shows the upload has started
     * before the first report.
     */
    @Override
    public void onUploadBegin() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mBtnPlay.setVisibility(View.VISIBLE);
        }

        roundProgressDialog.show();
        roundProgressDialog.setProgress(1);
    }

    /**
     * runOnUiThread posts the update when progress is reported off the main thread and runs it
     * directly otherwise.
     */
    @Override
    public void onUploadProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnPlay.setVisibility(View.GONE);
                roundProgressDialog.setProgress(progress);
            }
        });
    }

    /**
     * Closes the progress dialog and tracks the end with code "2"; the screen stays open with its
     * buttons available.
     */
    @Override
    public void onUploadFail() {
        if (roundProgressDialog.isShowing()) {
            roundProgressDialog.dismiss();
        }
        mBtnPlay.setVisibility(View.VISIBLE);

        TrackManager.traceShareMVEnd(this, "2",
                String.valueOf(mMusicId), String.valueOf(mFromTopicId));
    }

    /**
     * Only closes the dialog; this callback does not finish the screen.
     */
    @Override
    public void onUploadComplete() {
        if (roundProgressDialog.isShowing()) {
            roundProgressDialog.dismiss();
        }
        mBtnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Called with the new video's id once publishing ends: saves to the phone if asked and not
     * saved already, hides the keyboard, posts PublishEvent, sets show_share_dialog, and returns
     * result 37 with home_tag 6. A private video returns gettype 3 and direction 3, a public one
     * its topic id (-1 without topic) and gettype 2.
     */
    public void onPublishComplete(int videoId) {
        mShareed = true;

        if (!mHasSavedLocal) {
            //用户选择了保存到手机，才需要保存到本地
            if (mCheckSaveLocal.isChecked()) {
                saveVideoLocal();
            }
        }

        if (mInputMasking.getVisibility() == View.VISIBLE) {
            KeyboardUtil.hideKeyboard(mEditDesc);
        }

        RxBus.getInstance().post(new PublishEvent());
        PreferenceUtils.putValue(this, "show_share_dialog", true);

        Intent intent = new Intent();
        if (mIsPrivate) {
            intent.putExtra("gettype", 3);
            intent.putExtra("direction", 3);
        } else {
            intent.putExtra("topicid", mTopicInfo == null ? -1 : mTopicInfo.getTopicid());
            intent.putExtra("gettype", 2);
        }
        intent.putExtra("home_tag", 6);
        intent.putExtra("videoid", videoId);
        intent.putExtra("sharesavein", true);
        setResult(37, intent);
        finish();

        // Posting the sticker reset after finish still works, because finish only schedules the
        // close.
        resetSticker();
    }

    /**
     * Called with the uploaded video's URL: the short link is built first, then Weibo gets a link
     * card made from that URL and every other channel gets the cover bitmap.
     */
    @Override
    public void onDoShare(String shareUrl) {
        mShareBusiness.buildShortLink(shareUrl);

        //分享到微博通过链接卡片生成
        if (mShareType == ShareType.WEIBO) {
            shareLinkCard(shareUrl);
        } else {
            mShareBusiness.shareBitmap(mShareType, mCoverBitmap);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is handed to the share helper to process.
        mShareBusiness.handleIntent(intent);
    }

    @Override
    public void onShareSuc() {
        // Share finished: stickers reset, success toast, end tracked with code "0", and result 37
        // with home_tag 4. onShareError tracks "2" and onShareCancel "3", and both keep the screen
        // open.
        resetSticker();
        mShareed = true;

        ToastCommom.createToastConfig().ToastShowSave(this, null, getString(R.string.share_success));
        TrackManager.traceShareMVEnd(this, String.valueOf(0),
                String.valueOf(mMusicId), String.valueOf(mFromTopicId));

        Intent intent = new Intent();
        intent.putExtra("home_tag", 4);
        setResult(37, intent);
        finish();
    }

    @Override
    public void onShareError(Exception e) {
        ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.share_fail));
        TrackManager.traceShareMVEnd(this, String.valueOf(2),
                String.valueOf(mMusicId), String.valueOf(mFromTopicId));
    }

    @Override
    public void onShareCancel() {
        ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.share_cannel));
        TrackManager.traceShareMVEnd(this, String.valueOf(3),
                String.valueOf(mMusicId), String.valueOf(mFromTopicId));
    }

    /**
     * Maps the tapped channel button to mShareType, then either shows the login prompt or starts
     * the share.
     */
    @OnClick({R.id.activity_share_share_qqzone_btn, R.id.activity_share_share_weichat_btn,
            R.id.activity_share_share_qq_btn, R.id.activity_share_share_weibo_btn, R.id.share_to_circle_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_share_share_qqzone_btn:
                mShareType = ShareType.QZONE;
                break;
            case R.id.activity_share_share_weichat_btn:
                mShareType = ShareType.WECHAT_FRIEND;
                break;
            case R.id.activity_share_share_qq_btn:
                mShareType = ShareType.QQ_FRIEND;
                break;
            case R.id.activity_share_share_weibo_btn:
                mShareType = ShareType.WEIBO;
                break;
            case R.id.share_to_circle_layout:
                mShareType = ShareType.FRIENDS_CIRCLE;
                break;
            default:
                break;
        }

        // The prompt appears only for a signed-out user while the app config loop flag is set, and
        // the flag is cleared at once, so a later tap while it stays cleared shares without
        // asking. Succeeding or cancelling in the prompt leads to afterLogin, which starts the
        // share.
        if (!UserSession.getInstance().isLoggedIn() && AppConfigManager.getInstance().isLoop()) {
            showLoginDialog();
            AppConfigManager.getInstance().setLoop(false);
        } else {
            traceShare(mShareType, ContentType.WEBPAGE);
            goToShare();
        }
    }

    /**
     * Emits indices 0 to 14 on the io scheduler, extracts the frame at index times duration over
     * 15 for each, and scales and places it on the main thread. For a 15000 ms video the frames
     * sit at 0, 1000, up to 14000 ms; multiplying before dividing keeps the spacing even when the
     * duration does not divide by 15. An error ends the stream quietly and the remaining views
     * keep their placeholder.
     */
    private void getVideoThumbnail() {
        Disposable thumbSubscription = Observable.range(0, PIC_THUMB_NUM)
                .map(new Function<Integer, FrameThumb>() {
                    @Override
                    public FrameThumb apply(Integer i) throws Exception {
                        Bitmap bitmap = setSelectFrame(i * mVideoDuration / PIC_THUMB_NUM);
                        return new FrameThumb(bitmap, i);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FrameThumb>() {
                    @Override
                    public void accept(FrameThumb thumb) throws Exception {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                thumb.bitmap, THUMB_IMAGE_WIDTH, THUMB_IMAGE_HEIGHT, true);
                        mImgFrames.get(thumb.index).setImageBitmap(scaledBitmap);
                    }
                }, Functions.emptyConsumer());

        mDisposable.add(thumbSubscription);
    }

    /**
     * Weight 1 with matching sizes lets the 15 views share the strip evenly; each shows the
     * placeholder drawable until its thumbnail arrives.
     */
    private void addImageView(int position) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        ImageView imgView = mImgFrames.get(position);
        imgView.setLayoutParams(lp);
        imgView.setImageResource(R.drawable.stiker_default_icon);

        mFramesLayout.addView(imgView);
    }

    /**
     * Builds the seek knob: the cover scaled to a 50 dp box, center-cropped to a square and drawn
     * inside a white 2 dp border on every side. Example at 3x density: a 150 by 200 scaled image
     * is cropped at y = 25 to 150 by 150, and the result is 162 by 162 with the image at offset 6.
     */
    private Bitmap createSeekThumb() {
        int dimen = DimenUtils.dip2px(this, 50);
        int boundWidth = DimenUtils.dip2px(this, 2);

        Bitmap scaledBitmap = BitmapUtils.scaleBitmap(mCoverBitmap, dimen, dimen);
        int side = Math.min(dimen, scaledBitmap.getWidth());

        Bitmap cutMap = null;
        // The crop keeps the shorter side and centers it along the longer one.
        if (scaledBitmap.getHeight() >= scaledBitmap.getWidth()) {
            cutMap = Bitmap.createBitmap(scaledBitmap, 0,
                    (scaledBitmap.getHeight() - scaledBitmap.getWidth()) / 2,
                    scaledBitmap.getWidth(), scaledBitmap.getWidth());
        } else {
            cutMap = Bitmap.createBitmap(scaledBitmap,
                    (scaledBitmap.getWidth() - scaledBitmap.getHeight()) / 2, 0,
                    scaledBitmap.getHeight(), scaledBitmap.getHeight());
        }

        Bitmap result = Bitmap.createBitmap(side + boundWidth * 2, side + boundWidth * 2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(new Rect(0, 0, side + boundWidth * 2, side + boundWidth * 2), paint);
        canvas.drawBitmap(cutMap, boundWidth, boundWidth, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Recycled only after cutMap has been drawn into result.
        scaledBitmap.recycle();

        return result;
    }

    /**
     * Posts ResetStickerEvent on the app bus; called after a finished publish or share.
     */
    private void resetSticker() {
        ResetStickerEvent event = new ResetStickerEvent();
        RxBus.getInstance().post(event);
    }

    /**
     * Creates the prompt and its LoginManager once; the manager is kept in mLoginManager so
     * onActivityResult can forward results to it. The listener is replaced on every show.
     */
    private void showLoginDialog() {
        if (mLoginDialog == null) {
            mLoginDialog = new LoginPromptDialog(MVVideoShareActivity.this);

            WeakReference<MVVideoShareActivity> mWeakReference =
                    new WeakReference<MVVideoShareActivity>(MVVideoShareActivity.this);

            mLoginManager = new LoginManager(mWeakReference.get());
            mLoginDialog.setShareLoginClient(mLoginManager);
        }

        mLoginDialog.setListener(new LoginPromptDialog.LoginListener() {
            @Override
            public void onPhoneLogin() {
                // Phone login runs in LoginActivity under request code 42; onActivityResult
                // decides whether to go on to the profile screen or to share.
                Intent intent = new Intent(MVVideoShareActivity.this, LoginActivity.class);
                intent.putExtra("direct_back", 1);
                startActivityForResult(intent, 42);
            }

            @Override
            public void onLoginSucceeded() {
                afterLogin();
            }

            @Override
            public void onFirstLogin() {
                goToImprovedProfile();
            }

            // 关闭登录提示: the prompt is optional, the share goes on without sign-in
            @Override
            public void onLoginCancel() {
                afterLogin();
            }
        });
        TrackManager.traceShareMvLoginShow(this);

        mLoginDialog.show();
    }

    /**
     * Asks whether to delete the draft before publishing; the parameter, which hides the field of
     * the same name, only picks the tip text. Both answers store the choice in mIsDeleteDraft and
     * publish, so later publishes from this screen skip the dialog.
     */
    private void showDeleteDraftDialog(Boolean mIsPrivate) {
        if (mDeleteDraftDialog == null) {
            mDeleteDraftDialog = new DeleteDraftDialog(this, R.style.dialogstyle);
        }
        mDeleteDraftDialog.setDeleteDraftListener(new DeleteDraftDialog.DeleteDraftListener() {
            @Override
            public void onDeleteConfirmed() {
                mIsDeleteDraft = 1;
                goToPublish();
            }

            @Override
            public void onDeleteCancelled() {
                mIsDeleteDraft = 0;
                goToPublish();
            }
        });
        if (mIsPrivate) {
            mDeleteDraftDialog.setTip(getString(R.string.dialog_delete_draft_tip2));
        } else {
            mDeleteDraftDialog.setTip(getString(R.string.dialog_delete_draft_tip));
        }
        mDeleteDraftDialog.show();
    }

    /**
     * Ends a login detour by closing the prompt and starting the share for the channel stored
     * earlier in mShareType.
     */
    private void afterLogin() {
        if (mLoginDialog != null) mLoginDialog.dismiss();
        traceShare(mShareType, ContentType.WEBPAGE);
        goToShare();
    }

    /**
     * Opens the profile screen for a first login under request code 43; its return, with any
     * result, leads to afterLogin.
     */
    private void goToImprovedProfile() {
        Intent intent = new Intent(MVVideoShareActivity.this, ModifyProfileActivity.class);
        intent.putExtra("is_first_login", true);
        startActivityForResult(intent, 43);
    }

    /**
     * Hides the outer share row and grows the inner one horizontally from zero to full width
     * around the middle of the screen over 300 ms.
     */
    private void showShareInnerLayoutAnimation() {
        float mExternalLeft = mShareExternalLayout.getLeft();
        float mDisplayWidth = DimenUtils.getDisplayWidth(this) / 2f;
        mShareInnerLayout.setPivotX(mDisplayWidth);
        mShareInnerLayout.setPivotY(PIVOT_Y_POS);
        mShareExternalLayout.setVisibility(View.GONE);
        mShareInnerLayout.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(mShareInnerLayout, "scaleX", 0f, 1.0f);
        animator.setDuration(SHARE_LAYOUT_ANIMATOR_TIME);
        animator.start();
    }

    /**
     * Shrinks the inner row to zero width and swaps the outer row back only when the animation
     * ends; does nothing if the inner row is not shown.
     */
    private void hideShareInnerLayoutAnimation() {
        if (mShareInnerLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mShareInnerLayout, "scaleX", 1.0f, 0.0f);
            animator.setDuration(SHARE_LAYOUT_ANIMATOR_TIME);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mShareExternalLayout.setVisibility(View.VISIBLE);
                    mShareInnerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Carries an extracted frame together with its strip index, so the main-thread consumer knows
     * which of the 15 views it belongs to.
     */
    private class FrameThumb {
        Bitmap bitmap;
        int    index;

        FrameThumb(Bitmap bitmap, int index) {
            this.bitmap = bitmap;
            this.index = index;
        }
    }
}
