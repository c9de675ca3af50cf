/*
 * Shows one video from a list item passed in the fragment arguments and plays it on a
 * FullScreenVideoView through the app's caching HTTP proxy. Around the video it shows the author,
 * like and comment counts, a rotating strip of comments, a spinning music disc with a delayed
 * flip, a topic link and a share menu. Playback is gated by three flags: pageActive, pageShown and
 * userVisible. They are set from the pause/resume, hidden-state and visibility-hint callbacks, and
 * the prepared, tap and resume paths check them before the video starts. Videos with a scid first
 * have their real play addresses resolved into urlList, and the error listener rotates through
 * that list on retry. Event-bus registrations, timers and most network subscriptions are collected
 * in disposables, which onDestroyView disposes.
 */
package com.lorleria.muse.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.danikula.videocache.HttpProxyCacheServer;
import com.jakewharton.rxbinding2.view.RxView;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.solvebex.common.downloadlibrary.utils.Md5Util;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.R;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.activity.ActiveWebActivity;
import com.lorleria.muse.activity.HomeActivity;
import com.lorleria.muse.activity.HotTopicActivity;
import com.lorleria.muse.activity.LoginActivity;
import com.lorleria.muse.activity.VideoCommentActivity;
import com.lorleria.muse.activity.VideoPlayerActivity;
import com.lorleria.muse.business.ShareHelper;
import com.lorleria.muse.business.StyleKitName;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.DownloadCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.UploadShareManager;
import com.lorleria.muse.data.CameraInPutType;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.VideoEditParams;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.dialog.NetworkDialog;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.dialog.VideoShareDialog;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.FollowParam;
import com.lorleria.muse.net.data.FollowRes;
import com.lorleria.muse.net.data.LinkCardParam;
import com.lorleria.muse.net.data.LinkCardRes;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.ScidParam;
import com.lorleria.muse.net.data.ShareTempParam;
import com.lorleria.muse.net.data.ShareTemplateRes;
import com.lorleria.muse.net.data.ShortLinkParam;
import com.lorleria.muse.net.data.ShortLinkRes;
import com.lorleria.muse.net.data.TopicInfo;
import com.lorleria.muse.net.data.UserInfo;
import com.lorleria.muse.net.data.VideoCommentItemInfo;
import com.lorleria.muse.net.data.VideoCommentParam;
import com.lorleria.muse.net.data.VideoCommentRes;
import com.lorleria.muse.net.data.VideoCommentSubmitParam;
import com.lorleria.muse.net.data.VideoCommentSubmitRes;
import com.lorleria.muse.net.data.VideoGetParam;
import com.lorleria.muse.net.data.VideoGetRes;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.net.data.VideoLikeParam;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoOperParam;
import com.lorleria.muse.net.data.VideoReportParam;
import com.lorleria.muse.net.data.VideoReportRes;
import com.lorleria.muse.net.data.VideoUrlRes;
import com.lorleria.muse.net.data.YixiaVideoRes;
import com.lorleria.muse.presenter.VideoDownloadPresenter;
import com.lorleria.muse.rxbus.AttentionInfoEvent;
import com.lorleria.muse.rxbus.CommentEvent;
import com.lorleria.muse.rxbus.RetryWithDelay;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.rxbus.UserLoginStateEvent;
import com.lorleria.muse.rxbus.VideoIsPublicEvent;
import com.lorleria.muse.utils.NumberFormatter;
import com.lorleria.muse.utils.ViewUtils;
import com.lorleria.muse.view.FullScreenVideoView;
import com.lorleria.muse.view.MaterialProgressBar;
import com.lorleria.muse.view.ToastCommom;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 显示视频内容的fragment
 */
public class VideoPlayerFragment extends BaseFragment implements ShareCallback {

    private static final String TAG                     = VideoPlayerFragment.class.getSimpleName();
    /**
     * Cleared in onPause and while the fragment is hidden, and set again in onResume and when it
     * is unhidden. Most play decisions require it together with pageShown and userVisible.
     */
    private              boolean pageActive             = true;
    /**
     * Changed only by onHiddenChanged. startPlayback does nothing while it is false, so a hidden
     * page cannot resume even if the other flags hold.
     */
    private              boolean pageShown              = true;
    /**
     * Mirrors the last value given to setUserVisibleHint. It starts false, so nothing plays until
     * the page is marked visible to the user.
     */
    private              boolean userVisible            = false;
    /**
     * Set once the error listener has used up its retries. The next single tap then clears it and
     * reloads the video through playVideo instead of toggling pause.
     */
    private              boolean errorShown;
    /**
     * Counts retries made by the error listener. When an error arrives with the count already at
     * 3, the failure state is shown instead of another retry.
     */
    private              int     errorRetryCount;
    /**
     * Receives the player position in onPause and is zeroed when the page stops being visible.
     */
    private              int     lastPosition;
    /**
     * Share mode picked in the share dialog: true shares the generated poster image, false shares
     * a web link. The value held before a channel is tapped also decides the tracking origin flag.
     */
    private              boolean shareAsImage           = true;
    /**
     * True once generateShareImage has written the poster, and also set when the link option is
     * chosen. Image sharing in shareTo does nothing while it is false.
     */
    private              boolean shareAsImageReady;
    /**
     * Set on the first completion of the looping video. From then on buffering starts no longer
     * show the spinner, and preview-end tracking always reports the top length bucket. It is
     * cleared when the page stops being visible.
     */
    private              boolean playbackCompleted;
    /**
     * 用户屏幕是否有被键盘遮挡
     */
    private              Boolean keyboardVisible        = false;
    /**
     * 是否唱片旋转180度
     */
    private              Boolean flipped                = false;

    //videoview
    @BindView (R.id.video_view)
    FullScreenVideoView mVideoView;
    /**
     * Pause indicator. It is shown when the user pauses, when retries are used up and when the
     * playback dialog appears, and hidden when play starts.
     */
    @BindView (R.id.videoitem_video_pausepic)
    ImageView           mPauseImage;
    @BindView (R.id.video_preview)
    View                mPreview;
    /**
     * Spinner shown from setVideoPath until onPrepared, and again between buffering-start and
     * buffering-end infos.
     */
    @BindView (R.id.fl_player_loading)
    MaterialProgressBar mLoadingView;
    /**
     * Content block hidden together with the side icons while the soft keyboard covers the screen.
     */
    @BindView (R.id.fl_videoplayer_content_layout)
    View                mContentLayout;
    /**
     * Large like animation shown after a double tap and hidden 1.5 s later. While it is visible,
     * further double taps are ignored.
     */
    @BindView (R.id.btn_videolike)
    ShineButton         mBtnLike;

    //musicplayeritem
    @BindView (R.id.video_musicicon_item1)
    ImageView mMusicIcon;
    @BindView (R.id.video_centermusic_iamge)
    ImageView mMusicCenterIcon;
    @BindView (R.id.fl_videoplayer_musicblock)
    RelativeLayout mMusicLayout;
    /**
     * Image whose drawable must be an AnimationDrawable, because startMusicAnimation casts it to
     * one.
     */
    @BindView (R.id.fl_videoplayer_music_animation_layout)
    ImageView mMusicAnimation;
    /**
     * Captured on the first startMusicAnimation call. stopMusicAnimation does nothing until it is
     * set, so the bars stay as laid out before the first play.
     */
    private AnimationDrawable musicAnimationDrawable;

    /**
     * Back face of the disc flip. flip_in animates it while flip_out animates mMusicLayout, and
     * resetFlip returns its alpha to 0.
     */
    @BindView (R.id.fl_videoplayer_sharepage_layout)
    View     mMusicRecopy;
    @BindView (R.id.btn_videoplayer_finish)
    View     mBtnMore;
    @BindView (R.id.tv_videoplayer_sharepage_topicname)
    TextView mTopicText;
    /**
     * Side column of icons, hidden while the keyboard is shown.
     */
    @BindView (R.id.fl_videoplayer_sidelayout)
    LinearLayout mRightIconLayout;

    //item
    @BindView (R.id.btn_user_focus_layout)
    View          mUserPraise;
    @BindView (R.id.img_playeritem_usericon)
    ImageView     mUsericon;
    @BindView (R.id.img_playeritem_userviplevel)
    ImageView     mImgUserType;
    /**
     * Like toggle. It is made non-clickable in initViews, and presses are handled instead by the
     * throttled clicks on mUserPraise.
     */
    @BindView (R.id.btn_playeritem_zan_layout)
    ShineButton   mPraisePic;
    @BindView (R.id.txt_user_praise_number)
    TextView      mPraiseNum;
    @BindView (R.id.btn_show_user_comment)
    View          mUserComment;
    /**
     * Switcher whose TextViews come from the factory set in initViews. loadComments feeds it one
     * comment every 1.5 s.
     */
    @BindView (R.id.switch_comment_topic_textview)
    TextSwitcher  mUserCommentSwitcher;
    @BindView (R.id.txt_videoplayer_commentnum)
    TextView      mCommentNum;
    @BindView (R.id.txt_videoplayeritem_focus_text)
    TextView      mUserName;
    @BindView (R.id.img_txt_video_topdesc)
    TextView      mUserTopicDesc;
    /**
     * Text shown in place of the author and comment controls when the video is not public.
     */
    @BindView (R.id.txt_videoplayeritem_secret)
    TextView      mSecretTxtLayout;//私密内容文本描述
    //player关注
    @BindView (R.id.btn_user_focus)
    ImageView     mUserIsFocus;
    /**
     * Comment input. It is always hidden inside HomeActivity, and an IME send action elsewhere
     * posts its text as a comment.
     */
    @BindView (R.id.txt_playeritem_name)
    EditText      mEtComment;

    //封面淡出动画
    private Animation fadeOutAnimation;
    //视频封面
    @BindView (R.id.img_videoplayeritem_loading)
    ImageView mVideoIcon;
    //唱片旋转180
    private AnimatorSet flipOutAnimator;
    /**
     * Flip animators loaded in initVariables only when videoInfo exists; their targets are set
     * each time startFlipAnimation runs.
     */
    private AnimatorSet flipInAnimator;
    //唱片旋转动画
    private Animation rotateAnimation;
    @BindView (R.id.layout_vice_avatar)
    RelativeLayout     mIconLayout;
    //vip层级
    @BindView (R.id.ll_level_bg)
    View           mUserLevelBg;
    @BindView (R.id.img_level_head)
    ImageView      mViewLevelHead;
    //关注容器
    @BindView (R.id.follow_bg)
    LinearLayout   mfollowLayout;

    /**
     * Created in initViews with menuClickListener, which routes every option tapped in the dialog.
     */
    private VideoShareDialog shareDialog;
    //下载时显示的进度
    private RoundProgressDialog downloadProgressDialog;
    /**
     * Candidate real play addresses returned by the resolve request. urlIndex selects the one in
     * playUrl, and the error listener advances it.
     */
    private List<String>        urlList;
    private int                 urlIndex;
    /**
     * 获取视频来源类型，用于埋点分析
     */
    private int                 videoType;
    /**
     * Messages rotated through the switcher. It is replaced by the first page from the server when
     * that page is non-empty, and CommentEvents whose video id matches this video append to it.
     */
    private List<VideoCommentItemInfo> comments;
    /**
     * Collects bus registrations, timers and requests so onDestroyView can dispose them at once;
     * it is null after that.
     */
    private CompositeDisposable        disposables;
    //视频数据
    private VideoInfo  videoInfo;
    //音频数据
    private MusicListItem musicInfo;
    //话题封装类
    private TopicInfo  topicInfo;
    /**
     * Holds the timestamp that refreshVideoInfoIfStale compares against and refreshVideoInfo
     * renews.
     */
    private VideoListData videoListData;

    /**
     * Built in initViews and replaced by the short link once prepareShareLink succeeds. It is
     * drawn into the poster, shared as the web page and copied to the clipboard.
     */
    private String shareUrl;
    /**
     * Local path of the cached video cover, used as the poster's main image.
     */
    private String shareIconUrl;
    /**
     * Local path of the share template icon, replaced by the cached topic poster when the topic
     * has one. It is also part of the poster file name.
     */
    private String shareThumbUrl;
    /**
     * Poster file under AppConfig.SHARE_TMP_DIR, set by generateShareImage.
     */
    private String shareImagePath;
    //播放地址
    private String playUrl;
    /**
     * Created lazily by showPlaybackDialog; its listener resumes playback through startPlayback.
     */
    private NetworkDialog        playbackDialog;
    private ShareHelper          shareHelper;
    /**
     * Created on the first save request, and its downloads are cancelled in onDestroyView.
     */
    private VideoDownloadPresenter videoDownloader;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_videoplayer_layout;
    }

    /**
     * Reads the video, music and topic from the arguments and wires the keyboard detector, bus
     * listeners and comment input. With no VideoListData in the arguments, videoInfo stays null
     * and every later setup step here, in initViews and in loadData is skipped.
     */
    @Override
    @SuppressLint("ResourceType")
    protected void initVariables() {
        /**
         * 在首页中不显示评论输入框
         */
        if (getActivity() instanceof HomeActivity) {
            // The keyboard detector below is installed only outside HomeActivity, because the
            // comment input is hidden there.
            mEtComment.setVisibility(View.GONE);
        } else {
            //添加有被输入法遮挡的处理
            getActivity().getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    boolean isKeyboardShown;
                    // Exceptions are caught and printed so that a layout pass can never crash the
                    // screen.
                    try {
                        View decorView = getActivity().getWindow().getDecorView();
                        Rect rect = new Rect();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        // Treats the keyboard as shown when the visible frame covers less than 80%
                        // of the decor height. For example, 1200 of 2000 px gives 0.6, so it is
                        // shown; 1900 of 2000 px gives 0.95, so it is hidden.
                        double displayRatio = (double)(rect.bottom - rect.top) / decorView.getHeight();
                        isKeyboardShown = displayRatio < 0.8;
                        // keyboardVisible makes the hide and show calls run only on a change of
                        // state, not on every layout pass.
                        if (isKeyboardShown) {
                            // keyboard shown, hide the side controls
                            if (!keyboardVisible) {
                                hideCommentLayout();
                                keyboardVisible = true;
                            }
                        } else {
                            // keyboard hidden, show the side controls again
                            if (keyboardVisible) {
                                showCommentLayout();
                                keyboardVisible = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Keys "video_list_item" and "get_video_type" must match what the code that builds this
        // fragment puts in the arguments.
        Bundle arg = getArguments();
        if (arg != null) {
            videoListData = arg.getParcelable("video_list_item");
            videoType = arg.getInt("get_video_type");
            if (videoListData != null) {
                videoInfo = videoListData.getVideoinfo();
                musicInfo = videoListData.getMusicinfo();
                topicInfo = videoListData.getTopicinfo();
            }
        }
        urlList = new ArrayList<>();
        comments = new ArrayList<>();
        disposables = new CompositeDisposable();
        if (videoInfo != null) {
            // CommentEvents for this video, including the one sendComment posts after a successful
            // submit, append the comment to the rotation list and raise the shown count by one.
            Disposable commentDisposable = RxBus.getInstance().register(CommentEvent.class, new Consumer<CommentEvent>() {
                @Override
                public void accept(CommentEvent commentEvent) throws Exception {
                    if (videoInfo != null) {
                        if (videoInfo.getVideoid() == commentEvent.videoId) {
                            VideoCommentItemInfo oneComment = commentEvent.commentItemInfo;
                            comments.add(oneComment);
                            videoInfo.setCommentnum(videoInfo.getCommentnum()
                                    + 1);
                            mCommentNum.setText(NumberFormatter.formatCount(videoInfo.getCommentnum()));
                        }
                    }
                }
            });
            disposables.add(commentDisposable);
            //关注状态
            Disposable dispAttion = RxBus.getInstance().register(AttentionInfoEvent.class, new Consumer<AttentionInfoEvent>() {
                @Override
                public void accept(AttentionInfoEvent rxBusInfo) throws Exception {
                    // Events with fromWhere 2 are skipped; followUser posts its own events with
                    // that value, so this instance does not react to its own follow.
                    if (rxBusInfo.getFromWhere() != 2 && videoInfo != null && videoInfo.getUserinfo().getUserid() == rxBusInfo.getUserId()) {
                        if (rxBusInfo.getIsFocus() == 1) {
                            mUserIsFocus.setVisibility(View.INVISIBLE);
                            mUserIsFocus.setClickable(false);
                            videoInfo.getUserinfo().setIsfocus(1);
                        } else {
                            mUserIsFocus.setImageResource(R.drawable.play_pay_icon);
                            mUserIsFocus.setVisibility(View.VISIBLE);
                            mUserIsFocus.setClickable(true);
                            videoInfo.getUserinfo().setIsfocus(0);
                        }
                    }
                }
            });
            disposables.add(dispAttion);
            // Without a scid the stored video URL is played directly. With one, playUrl stays
            // empty until loadRealUrl or the error rotation sets it.
            if (videoInfo != null && TextUtils.isEmpty(videoInfo.getScid())) {
                playUrl = videoInfo.getVideourl();
            }
            // Shows or hides the author and comment controls when another screen changes whether
            // this video is public.
            Disposable dispOper = RxBus.getInstance().register(VideoIsPublicEvent.class, new Consumer<VideoIsPublicEvent>() {
                @Override
                public void accept(VideoIsPublicEvent videoIsPublicEvent) throws Exception {
                    if (videoInfo != null && videoIsPublicEvent != null) {
                        if (videoIsPublicEvent.getIvideoid() == videoInfo.getVideoid()) {
                            if (videoIsPublicEvent.getIspublic() == 1) {
                                setControlsVisible(true);
                            } else {
                                setControlsVisible(false);
                            }
                        }
                    }
                }
            });
            disposables.add(dispOper);
            mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the send action is handled. Returning false leaves the default editor
                    // handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (UserSession.getInstance().isLoggedIn()) {
                            String commentText = mEtComment.getText().toString();
                            if (!TextUtils.isEmpty(commentText)) {
                                sendComment(commentText, 0);
                            }
                            hideKeyboard();
                        } else {
                            // The login result comes back through onActivityResult, which forwards
                            // only to the share helper; this screen refreshes from the login bus
                            // event instead.
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 42);
                            hideKeyboard();
                        }
                    }
                    return false;
                }
            });
            // Targets are not bound here; startFlipAnimation attaches them before each run.
            flipOutAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.anim.flip_out);
            flipInAnimator = (AnimatorSet)AnimatorInflater.loadAnimator(getActivity(), R.anim.flip_in);
            setupCameraDistance();
        }
    }

    /**
     * Consumes the static autoShare flag once. The simulated tap on mBtnMore goes through the
     * throttled click subscription to showShareDialog, and the flag is reset so other pages do not
     * open the dialog too. Videos with a scid then start resolving their real address.
     */
    @Override
    protected void loadData() {
        if (videoInfo != null) {
            if (VideoPlayerActivity.autoShare) {
                mBtnMore.performClick();
                VideoPlayerActivity.autoShare = false;
            }
            if (!TextUtils.isEmpty(videoInfo.getScid())) {
                loadRealUrl();
            }
        }
    }

    /**
     * Builds the share state, animations, comment rotation, dialog and all player listeners and
     * gesture streams for the loaded video, and starts playback at once if the page is already
     * active and visible.
     */
    @Override
    protected void initViews() {
        if (videoInfo != null) {
            // Without a scid the share link carries the URL-encoded video and cover addresses.
            // With a scid it carries the scid, the author id and the current user id instead.
            if (TextUtils.isEmpty(videoInfo.getScid())) {
                shareUrl = String.format("https://share.example/website/appmodule_gcw/h5share/index.html?a=muse&vid=%1$s&u=%2$s&p=%3$s", videoInfo.getVideoid(),
                                         AppConfig.urlEncode(videoInfo.getVideourl()), AppConfig.urlEncode(videoInfo.getIconurl()));
            } else {
                shareUrl = String.format("https://share.example/website/appmodule_gcw/h5share/index.html?a=muse&vid=%1$s&scid=%2$s&uid=%3$d&suid=%4$d", videoInfo
                        .getVideoid(), videoInfo.getScid(), videoInfo.getUserinfo().getUserid(), UserSession.getInstance().getUserId());
            }
            // Share paths are cleared so the poster is rebuilt from fresh template, cover and
            // short-link data.
            shareIconUrl = "";
            shareImagePath = "";
            shareThumbUrl = "";
            shareAsImageReady = false;
            fetchShareTemplate();
            bindPraiseClicks();
            shareHelper = new ShareHelper(getActivity(), this);
            // 加载动画
            rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotatecenter);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeoutduration500);
            //获取评论列表
            loadComments();
            shareDialog = new VideoShareDialog();
            shareDialog.setVideoInfo(videoInfo);
            shareDialog.setListener(menuClickListener);
            //绑定数据进行初始化
            bindVideoInfo();
            // Without music the disc shows a placeholder image and hides its centre icon.
            if (musicInfo != null) {
                ImageLoader.getInstance()
                           .displayImageWithPlaceholder(getActivity(), musicInfo.getIconurl(), mMusicIcon, R.drawable.music_load_icon);
                mMusicCenterIcon.setVisibility(View.VISIBLE);
            } else {
                mMusicIcon.setImageResource(R.drawable.music_solo_icon);
                mMusicCenterIcon.setVisibility(View.GONE);
            }
            if (topicInfo != null) {
                // A topic id of -1 hides the topic label; a null topicInfo leaves the label as
                // laid out.
                if (topicInfo.getTopicid() == -1) {
                    mTopicText.setVisibility(View.GONE);
                } else {
                    mTopicText.setText(topicInfo.getTopictitle());
                }
            }
            mUserCommentSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    // Each switcher line is white, shadowed, single-line and ellipsized at the
                    // end, so long comments never wrap.
                    TextView oneComment = new TextView(getActivity());
                    oneComment.setTextSize(14f);
                    oneComment.setTextColor(0xFFFFFFFF);
                    oneComment.setShadowLayer(2.0f, 2.0f, 4f, getResources().getColor(R.color.transparent_20));
                    oneComment.setSingleLine(true);
                    oneComment.setEllipsize(TextUtils.TruncateAt.END);
                    return oneComment;
                }
            });
            if (pageActive && userVisible) {
                // Videos taken offline only show a toast and are never loaded.
                if (videoInfo.getIsillegaloffline() == 1) {
                    ToastCommom.createToastConfig().ToastShowNetWork(getContext(), getString(R.string.video_illegal));
                } else {
                    if (getParentFragment() instanceof RecommendVideoFragment) {
                        TrackManager.traceRecommendVideoPreview(getContext(), videoInfo.getVideoid(), topicInfo.getTopicid(), videoType);
                    }
                    //播放视频
                    playVideo(false);
                }
            }
            //播放器封装
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                //加载完成
                @Override
                public void onPrepared(IMediaPlayer arg0) {
                    //播放视频
                    if (pageShown && pageActive && userVisible) {
                        //隐藏封面
                        mVideoIcon.setVisibility(View.GONE);
                        // Reached only when all three page flags still hold at prepare time;
                        // otherwise the else branch pauses right away and keeps the cover, so a
                        // page swiped away mid-load stays silent.
                        mVideoIcon.startAnimation(fadeOutAnimation);
                        //播放
                        mVideoView.start();
                        // Schedules the disc flip 5 s after play starts.
                        postFlipDelayed();
                        //启动音频旋转动画
                        mMusicIcon.startAnimation(rotateAnimation);
                        startMusicAnimation();
                        //暂停按钮
                        mPauseImage.setVisibility(View.GONE);
                    } else {
                        //停止播放
                        mVideoView.pause();
                        //停止唱片旋转
                        mMusicIcon.clearAnimation();
                        //停止音乐动画
                        stopMusicAnimation();
                        //显示封面
                        mVideoIcon.setVisibility(View.VISIBLE);
                    }
                    //隐藏加载进度
                    mLoadingView.setVisibility(View.GONE);
                }
            });
            mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                //信息变化监听
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    // Rendering start removes the cover. Buffering start and end toggle the
                    // spinner, but after the first completion buffering starts are ignored.
                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            mVideoIcon.setVisibility(View.GONE);
                            mVideoIcon.startAnimation(fadeOutAnimation);
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (!playbackCompleted) {
                                mLoadingView.setVisibility(View.VISIBLE);
                            }
                            break;
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            mLoadingView.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    // Completion marks the video as watched in full, records a preview end and
                    // restarts it, so the video loops and a preview end is recorded at each loop.
                    playbackCompleted = true;
                    traceVideoPreviewEnd();
                    mVideoView.start();
                }
            });
            /**
             * 点击分享
             */
            RxView.clicks(mBtnMore).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    // throttleFirst lets only the first tap in each second open the dialog.
                    showShareDialog();
                }
            });
            /**
             * 点击评论
             */
            RxView.clicks(mUserComment).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    //打开评论页面
                    openComments();
                }
            });
            /**
             * 点击编辑框
             */
            RxView.clicks(mEtComment).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                }
            });
            mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Retries up to three times. With a scid each retry moves to the next resolved
                    // address, wrapping around: with 3 addresses the index goes 0, 1, 2, 0.
                    if (errorRetryCount < 3) {
                        errorRetryCount++;
                        if (!TextUtils.isEmpty(videoInfo.getScid()) && urlList.size() > 0) {
                            urlIndex = (urlIndex + 1) % urlList.size();
                            playUrl = urlList.get(urlIndex);
                            videoInfo.setVideoRealUrl(playUrl);
                        }
                        playVideo(true);
                    } else {
                        // Once the retries are used up, playback is paused, the pause image shows,
                        // and errorShown makes the next tap reload the video.
                        pauseVideo();
                        mLoadingView.setVisibility(View.GONE);
                        mPauseImage.setVisibility(View.VISIBLE);
                        errorShown = true;
                        if (pageActive && userVisible) {
                            ToastCommom.createToastConfig().ToastShowNetWork(getContext(), "视频加载失败，请重试");
                        }
                    }
                    // Returning true reports the error as handled by this listener.
                    return true;
                }
            });
            /**
             * 点击关注
             */
            RxView.clicks(mUserIsFocus).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object obj) throws Exception {
                    // Clicks are throttled to one per 300 ms so a quick double tap sends one
                    // follow request.
                    followUser(videoInfo.getUserinfo());
                }
            });
            // SINGLE CLICK - toggle playback state; DOUBLE CLICK - like video
            Observable<Object> preview = RxView.clicks(mPreview).share();
            // share() lets the buffer and its debounce boundary watch the same click stream.
            // Clicks gather until 200 ms pass without a new one, so two taps 150 ms apart arrive
            // as one list of 2 and count as a double tap.
            preview.buffer(preview.debounce(200, TimeUnit.MILLISECONDS))
                   .observeOn(AndroidSchedulers.mainThread())
                   .filter(new Predicate<List<Object>>() {
                       @Override
                       public boolean test(List<Object> objects) throws Exception {
                           // Gestures made while the page is inactive, hidden or not visible to
                           // the user are dropped.
                           return pageActive && pageShown && userVisible;
                       }
                   })
                   .subscribe(new Consumer<List<Object>>() {
                       @Override
                       public void accept(List<Object> objects) throws Exception {
                           // While the keyboard is up, any tap only closes it and does not touch
                           // playback or likes.
                           if (keyboardVisible) {
                               hideKeyboard();
                           } else {
                               if (objects.size() == 1) {
                                   // SINGLE CLICK
                                   togglePlayback();
                               } else {
                                   // DOUBLE CLICK
                                   likeWithHint();
                               }
                           }
                       }
                   });
            mPraisePic.setClickable(false);
            // After a login, counts and flags are fetched again so the like and follow state match
            // the new user.
            Disposable dispLogin = RxBus.getInstance().register(UserLoginStateEvent.class, new Consumer<UserLoginStateEvent>() {
                @Override
                public void accept(UserLoginStateEvent userLoginStateEvent) throws Exception {
                    if (UserSession.getInstance().isLoggedIn()) {
                        refreshVideoInfo();
                    }
                }
            });
            disposables.add(dispLogin);
            // Refreshes only when the list item data is at least 3 s old.
            refreshVideoInfoIfStale();
            if (videoInfo != null) {
                if (videoInfo.getIspublic() == 1) {
                    setControlsVisible(true);
                } else {
                    setControlsVisible(false);
                }
            }
        }
    }

    /**
     * 设置页面元素是否显示
     */
    private void setControlsVisible(Boolean b) {
        // A true argument shows the author, comment, follow and input controls and hides the
        // private-content note; false does the reverse. The input stays hidden in HomeActivity
        // either way.
        if (b) {
            mIconLayout.setVisibility(View.VISIBLE);
            mUserComment.setVisibility(View.VISIBLE);
            mfollowLayout.setVisibility(View.VISIBLE);
            mEtComment.setVisibility(View.VISIBLE);
            mUserCommentSwitcher.setVisibility(View.VISIBLE);
            mSecretTxtLayout.setVisibility(View.INVISIBLE);
        } else {
            mIconLayout.setVisibility(View.INVISIBLE);
            mUserComment.setVisibility(View.INVISIBLE);
            mfollowLayout.setVisibility(View.INVISIBLE);
            mEtComment.setVisibility(View.INVISIBLE);
            mUserCommentSwitcher.setVisibility(View.GONE);
            mSecretTxtLayout.setVisibility(View.VISIBLE);
        }
        if (getActivity() instanceof HomeActivity) {
            mEtComment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The preference flag is cleared before the dialog opens, so it opens only once per
        // setting of the flag.
        if ((boolean)PreferenceUtils.getValue(getContext(), "show_share_dialog", false)) {
            PreferenceUtils.putValue(getContext(), "show_share_dialog", false);
            showShareDialog();
        }
    }

    /**
     * markDes:开始音乐动画
     */
    private void startMusicAnimation() {
        mMusicAnimation.setVisibility(View.VISIBLE);
        // The reference is stored so stopMusicAnimation can halt the same drawable later.
        musicAnimationDrawable = (AnimationDrawable)mMusicAnimation.getDrawable();
        musicAnimationDrawable.start();
    }

    /**
     * markDes:停止音乐动画
     */
    private void stopMusicAnimation() {
        if (musicAnimationDrawable != null) {
            musicAnimationDrawable.stop();
            mMusicAnimation.setVisibility(View.GONE);
        }
    }

    /**
     * markDes:用户关注操作
     */
    private void followUser(final UserInfo user) {
        // Own videos and null users are ignored, and a user who is not logged in is sent to login.
        // The operation is 2 when the author is already followed and 1 otherwise, and only
        // operation 1 is tracked.
        if (user != null && user.getUserid() != UserSession.getInstance().getUserId()) {
            if (!UserSession.getInstance().isLoggedIn()) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 42);
            } else {
                FollowParam param = new FollowParam();
                param.setOper(user.getIsfocus() == 1 ? 2 : 1);
                param.setFocus_userid(user.getUserid());
                if (param.getOper() == 1) {
                    String videoId = videoInfo != null ? String.valueOf(videoInfo.getVideoid()) : "-1";
                    String topicId = topicInfo != null ? String.valueOf(topicInfo.getTopicid()) : "-1";
                    TrackManager
                            .traceFollowClick(VideoApplication.getAppContext(), String.valueOf(UserSession.getInstance().getUserId()), videoId,
                                              topicId);
                }
                // The followed icon is shown before the server answers. Only a code of 1 with
                // return code 1 updates the user and posts the follow event.
                ViewUtils.setImageAnimated(mUserIsFocus, R.drawable.play_followed_icon, 4);
                Disposable disp = ApiManager.getInstance().followUser(param)
                                            .subscribe(new Consumer<FollowRes>() {
                                                @Override
                                                public void accept(FollowRes res) throws Exception {
                                                    if (res.getCode() == 1) {
                                                        if (res.getData().getReturncode() == 1) {
                                                            user.setIsfocus(1);
                                                            AttentionInfoEvent rxBusInfo = new AttentionInfoEvent();
                                                            // fromWhere 2 tags the event as coming from this
                                                            // fragment, so its own AttentionInfoEvent listener
                                                            // skips it while other listeners see it.
                                                            rxBusInfo.setFromWhere(2);
                                                            rxBusInfo.setUserId(user.getUserid());
                                                            rxBusInfo.setIsFocus(1);
                                                            RxBus.getInstance().post(rxBusInfo);
                                                        } else if (res.getData().getReturncode() == 2) {
                                                        }
                                                    }
                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(Throwable t) throws Exception {
                                                }
                                            });
                disposables.add(disp);
            }
        }
    }

    /**
     * Copies only the like count, comment count, like flag and follow flag from the server copy,
     * stamps the list item with the current time and rebinds the views. Request errors are
     * ignored.
     */
    private void refreshVideoInfo() {
        VideoGetParam param = new VideoGetParam();
        param.setVideoid(videoInfo.getVideoid());
        Disposable disp = ApiManager.getInstance().getVideo(param).subscribe(new Consumer<VideoGetRes>() {
            @Override
            public void accept(VideoGetRes res) throws Exception {
                VideoInfo newInfo = res.getData();
                videoInfo.setLikesnum(newInfo.getLikesnum());
                videoInfo.setCommentnum(newInfo.getCommentnum());
                videoInfo.setIslike(newInfo.getIslike());
                videoInfo.getUserinfo().setIsfocus(newInfo.getUserinfo().getIsfocus());
                videoListData.setTimeStamp(System.currentTimeMillis());
                bindVideoInfo();
            }
        }, Functions.emptyConsumer());
        disposables.add(disp);
    }

    // 数据超过3秒未刷新时重新获取
    private void refreshVideoInfoIfStale() {
        // Example: stamped at 10,000 ms and checked at 12,500 ms, the age is 2,500 and nothing is
        // fetched; checked at 13,000 ms or later, the data is fetched again.
        if (System.currentTimeMillis() - videoListData.getTimeStamp() >= 3000L) {
            refreshVideoInfo();
        }
    }

    private void bindVideoInfo() {
        // Binds author, counts, description and like state from videoInfo. It is called at setup
        // and after each refresh, so it must tolerate being run again on the same views.
        if (videoInfo.getUserinfo() != null) {
            ImageLoader.getInstance().displayRoundedImageWithPlaceholder(getActivity(), videoInfo.getUserinfo().getUser_icon(), mUsericon,
                                                                         videoInfo.getUserinfo().getGender() == 1 ? R.drawable.via_boy_icon : R
                                                                                 .drawable.via_girl_icon);

            mUserName.setText("@" + videoInfo.getUserinfo().getNickname());
            ImageLoader.getInstance().displayOriginalImage(getActivity(), videoInfo.getIconurl(), mVideoIcon);
            mImgUserType.setVisibility(View.GONE);
            // Usertype 0 and 1 use the first level background with the crown hidden, and 1 also
            // shows the type badge. 10 and 11 show a crown on the second or third background.
            // Other values keep the current background and crown.
            switch (videoInfo.getUserinfo().getUsertype()) {
                case 0:
                    mUserLevelBg.setBackgroundResource(R.drawable.level_1_bg_color_raius49);
                    mViewLevelHead.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    //官方人员
                    mImgUserType.setVisibility(View.VISIBLE);
                    mViewLevelHead.setVisibility(View.INVISIBLE);
                    //改背景
                    mUserLevelBg.setBackgroundResource(R.drawable.level_1_bg_color_raius49);
                    mViewLevelHead.setImageResource(R.drawable.official_icon);
                    break;
                case 10:
                    //显示皇冠
                    mViewLevelHead.setVisibility(View.VISIBLE);
                    //改背景
                    mUserLevelBg.setBackgroundResource(R.drawable.level_2_bg_color_raius49);
                    //用户角像上的皇冠
                    mViewLevelHead.setImageResource(R.drawable.lv2_crown_big_icon);
                    break;
                case 11:
                    //显示皇冠
                    mViewLevelHead.setVisibility(View.VISIBLE);
                    //改背景
                    mUserLevelBg.setBackgroundResource(R.drawable.level_3_bg_color_raius49);
                    mViewLevelHead.setImageResource(R.drawable.lv3_crown_big_icon);
                    break;
                default:
                    break;
            }
            //判断能够关注
            if (videoInfo.getUserinfo().getIsfocus() == 1 || videoInfo.getUserinfo().getUserid() == UserSession.getInstance().getUserId()) {
                mUserIsFocus.setVisibility(View.INVISIBLE);
                mUserIsFocus.setClickable(false);
            } else {
                mUserIsFocus.setImageResource(R.drawable.play_pay_icon);
                mUserIsFocus.setVisibility(View.VISIBLE);
                mUserIsFocus.setClickable(true);
            }
        } else {
            mUsericon.setImageResource(R.drawable.log_default_btn);
            mPraisePic.setChecked(false);
        }
        // Negative counts are shown as "0".
        if (videoInfo.getLikesnum() < 0) {
            mPraiseNum.setText("0");
        } else {
            mPraiseNum.setText(String.valueOf(videoInfo.getLikesnum()));
        }
        if (videoInfo.getCommentnum() < 0) {
            mCommentNum.setText("0");
        } else {
            mCommentNum.setText(NumberFormatter.formatCount(videoInfo.getCommentnum()));
        }

        if (TextUtils.isEmpty(videoInfo.getVideodesc())) {
            mUserTopicDesc.setVisibility(View.GONE);
        } else {
            mUserTopicDesc.setVisibility(View.VISIBLE);
            mUserTopicDesc.setText(videoInfo.getVideodesc().trim());
        }
        // Like values other than 0 and 1 leave the toggle as it was.
        if (videoInfo.getIslike() == 0) {
            mPraisePic.setChecked(false);
        } else if (videoInfo.getIslike() == 1) {
            mPraisePic.setChecked(true);
        }
    }

    /**
     * markDes:告诉键盘隐藏
     */
    private void hideKeyboard() {
        // Uses the comment input's window token, so the views must already be bound when this is
        // called.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtComment.getWindowToken(), 0);
    }

    /**
     *显示评论内容布局
     */
    private void showCommentLayout() {
        // Called by the keyboard detector when the keyboard closes, to restore the content and
        // side icons.
        mEtComment.setCursorVisible(false);// 隐藏光标
        mRightIconLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏评论内容布局
     */
    private void hideCommentLayout() {
        // Called when the keyboard opens: the side icons and content block are removed so the
        // input stays in view.
        mEtComment.setCursorVisible(true);
        mRightIconLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * The double-tap path only ever likes, never unlikes, and only when the user is logged in and
     * the video is not yet liked. The big animation stays for 1.5 s, and the timer is held in
     * disposables so it is cancelled with the view.
     */
    private void likeWithHint() {
        if (mBtnLike.getVisibility() != View.VISIBLE) {
            if (UserSession.getInstance().isLoggedIn()) {
                if (videoInfo.getIslike() == 0) {
                    updateLike(1);
                    mBtnLike.setVisibility(View.VISIBLE);
                    mBtnLike.showAnim();
                    Disposable dispTimer = Observable.timer(1500, TimeUnit.MILLISECONDS)
                                                     .observeOn(AndroidSchedulers.mainThread())
                                                     .subscribe(new Consumer<Long>() {
                                                         @Override
                                                         public void accept(Long aLong) throws Exception {
                                                             mBtnLike.setVisibility(View.GONE);
                                                         }
                                                     });
                    disposables.add(dispTimer);
                }
            } else {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 42);
            }
        }
    }

    // 单击，播放和暂停
    private void togglePlayback() {
        // Taps on offline videos do nothing. After a final load error the tap reloads the video;
        // otherwise it flips between pause and play and updates the pause image.
        if (videoInfo.getIsillegaloffline() == 0) {
            if (mVideoView != null) {
                if (errorShown) {
                    errorShown = false;
                    mPauseImage.setVisibility(View.GONE);
                    playVideo(true);
                } else {
                    // 单击，播放和暂停
                    if (mVideoView.isPlaying()) {
                        mPauseImage.setVisibility(View.VISIBLE);
                        pauseVideo();
                    } else {
                        mPauseImage.setVisibility(View.GONE);
                        startPlayback();
                    }
                }
            }
        }
    }

    /**
     * 获取分享模板,并预先下载分享icon
     */
    private void fetchShareTemplate() {
        // Fetches the share template and caches its icon on an io thread. The local path becomes
        // the default poster thumbnail, and failures are ignored, which leaves shareThumbUrl
        // empty.
        ShareTempParam shareTempParam = new ShareTempParam(getActivity());
        ApiManager.getInstance().getShareTemplate(shareTempParam).flatMap(new Function<ShareTemplateRes, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ShareTemplateRes shareTemplateRes) throws Exception {
                return ImageLoader.getInstance().getCachedImagePath(getActivity(), shareTemplateRes.getData().getIconurl());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                shareThumbUrl = s;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });

    }

    /**
     * 获取短链接，并预先下载封面
     */
    private void prepareShareLink() {
        // Chains three steps: the short link replaces shareUrl, the cover is cached into
        // shareIconUrl, and then either the topic poster or the current template thumbnail is
        // chosen. The result is applied on the main thread and the poster is generated; any
        // failure tells the dialog the image could not be made.
        ShortLinkParam params = new ShortLinkParam();
        params.setUrl(shareUrl);
        ApiManager.getInstance().getShortLink(params).flatMap(new Function<ShortLinkRes, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(ShortLinkRes response) throws Exception {
                shareUrl = response.getUrl();
                return ImageLoader.getInstance().getCachedImagePath(getActivity(), videoInfo.getIconurl());

            }
        }).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                shareIconUrl = s;
                // The topic poster is used only for a real topic, one whose id is not -1, with a
                // non-empty poster address.
                if (topicInfo.getTopicid() != -1 && topicInfo.getPosticonurl() != null && !TextUtils.isEmpty(topicInfo.getPosticonurl())) {
                    return ImageLoader.getInstance().getCachedImagePath(getActivity(), topicInfo.getPosticonurl());
                } else {
                    return Observable.just(shareThumbUrl);
                }

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                shareThumbUrl = s;
                generateShareImage();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                shareDialog.onShareImageFailed();
            }
        });
    }

    private void generateShareImage() {
        // The file name is the MD5 of thumbnail path, "0" and video id concatenated, for example
        // "/t.png", "0", "7" gives MD5("/t.png07"). An existing file is reused instead of redrawn.
        shareImagePath = AppConfig.SHARE_TMP_DIR + Md5Util.md5(shareThumbUrl + 0 + videoInfo.getVideoid());
        if (!new File(shareImagePath).exists()) {
            // Draws a 720 by 720 poster from the cover, thumbnail and link, then saves it to disk.
            Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
            StyleKitName.drawPoster(new Canvas(bitmap), VideoApplication.getAppContext(), shareIconUrl, shareThumbUrl, shareUrl);
            FileUtils2.saveBitmap(shareImagePath, bitmap);
        }
        String shareDescription;
        // The share text is prefixed with the music name when there is music.
        if (musicInfo != null) {
            shareDescription = musicInfo.getMusicname() + getString(R.string.share_description);
        } else {
            shareDescription = getString(R.string.share_description);
        }
        // The flag is set only after the poster file exists, so image sharing in shareTo never
        // sends a path that has not been written.
        shareAsImageReady = true;
        shareDialog.setShareContent(getActivity(), shareDescription, shareImagePath);
    }

    /**
     * 播放视频
     */
    private void playVideo(boolean refresh) {
        // Does nothing while playUrl is empty. When AppConfigManager reports isActive, or
        // isAutoPlay is false, the proxied address is loaded and the spinner shown; otherwise the
        // playback dialog asks first.
        if (!TextUtils.isEmpty(playUrl)) {
            if (AppConfigManager.getInstance().isActive() || !AppConfigManager.getInstance().isAutoPlay()) {
                HttpProxyCacheServer proxyCacheServer = VideoApplication.getVideoCache(VideoApplication.getAppContext());
                // Routing through HttpProxyCacheServer lets the proxy serve and cache the stream
                // instead of the player reading the remote address directly.
                mVideoView.setVideoPath(proxyCacheServer.getProxyUrl(playUrl));
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                showPlaybackDialog();
            }
        }
    }

    /**
     * 获取视频真实播放地址
     */
    private void loadRealUrl() {
        // Resolves real play addresses for a scid video once and stores the first on videoInfo, so
        // later calls reuse it without a request. The request is retried through RetryWithDelay(3,
        // 3000), the answer is dropped if the video went offline, and only status 200 fills
        // urlList.
        if (TextUtils.isEmpty(videoInfo.getVideoRealUrl())) {
            ApiManager.getInstance()
                      .getYixiaVideo(videoInfo.getVideourl())
                      .retryWhen(new RetryWithDelay(3, 3000))
                      .filter(new Predicate<YixiaVideoRes>() {
                          @Override
                          public boolean test(YixiaVideoRes yixiaVideoRes) throws Exception {
                              return videoInfo.getIsillegaloffline() == 0;
                          }
                      })
                      .subscribe(new Consumer<YixiaVideoRes>() {
                          @Override
                          public void accept(YixiaVideoRes yixiaVideoRes) throws Exception {
                              if (yixiaVideoRes.getStatus() == 200) {
                                  urlList.clear();
                                  for (YixiaVideoRes.ResultBean bean : yixiaVideoRes.getResult()) {
                                      urlList.add(bean.getRealPath());
                                  }
                                  urlIndex = 0;
                                  playUrl = urlList.get(urlIndex);
                                  videoInfo.setVideoRealUrl(playUrl);
                                  // Resolution can finish after the user has swiped away, so play
                                  // starts only if the page is still active, visible and online.
                                  if (pageActive && userVisible && videoInfo.getIsillegaloffline() == 0) {
                                      playVideo(false);
                                  }
                              }
                          }
                      }, new Consumer<Throwable>() {
                          @Override
                          public void accept(Throwable throwable) throws Exception {
                              Log.e("getYixiaVideo", throwable.toString());
                          }
                      });
        } else {
            playUrl = videoInfo.getVideoRealUrl();
            if (pageActive && userVisible && videoInfo.getIsillegaloffline() == 0) {
                playVideo(false);
            }
        }
    }

    /**
     * Passes an incoming intent on to the share helper, if it exists yet.
     */
    public void forwardIntent(Intent intent) {
        if (shareHelper != null) {
            shareHelper.handleIntent(intent);
        }
    }

    /**
     * Called by a pager as the page gains or loses focus. Leaving records a preview end. Gaining
     * records a preview and refreshes a scid address close to expiry, then starts playback.
     * Leaving also stops the player completely and resets the cover, disc and completion state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the views are bound, so keyboard hiding is wrapped to keep
        // that from crashing.
        try {
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userVisible && !isVisibleToUser) {
            traceVideoPreviewEnd();
        }
        userVisible = isVisibleToUser;
        if (mVideoView != null) {
            if (isVisibleToUser) {
                TrackManager.traceSquareVideoPreview(getContext(), videoInfo.getVideoid(), topicInfo.getTopicid(), videoType);
                if (getParentFragment() instanceof RecommendVideoFragment) {
                    TrackManager.traceRecommendVideoPreview(getContext(), videoInfo.getVideoid(), topicInfo.getTopicid(), videoType);
                }
                // fetchScidVideo runs asynchronously, so the playVideo call below still uses the
                // current playUrl; a refreshed address is used only by a later load.
                if (!TextUtils.isEmpty(videoInfo.getScid())) {
                    fetchScidVideo(videoInfo.getVideourl());
                }
            }
            if (userVisible && videoInfo.getIsillegaloffline() == 1) {
                ToastCommom.createToastConfig().ToastShowNetWork(getContext(), getString(R.string.video_illegal));
            } else {
                if (pageActive && userVisible) {
                    playVideo(false);
                } else {
                    // stopPlayback releases the stream, so returning to this page prepares the
                    // video again from the start.
                    playbackCompleted = false;
                    lastPosition = 0;
                    mVideoView.stopPlayback();
                    mMusicIcon.clearAnimation();
                    stopMusicAnimation();
                    mPauseImage.setVisibility(View.GONE);
                    mVideoIcon.setVisibility(View.VISIBLE);
                    resetFlip();
                }
            }
        }
    }

    /**
     * Hidden and shown pages update both page flags. Playback resumes only if the page is visible
     * to the user, has an address and is not offline; otherwise a visible page records a preview
     * end before pausing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        //true 不显示
        pageActive = !hidden;
        pageShown = !hidden;
        if (pageActive && userVisible && !TextUtils.isEmpty(playUrl) && videoInfo.getIsillegaloffline() == 0) {
            startPlayback();
        } else {
            if (userVisible) {
                traceVideoPreviewEnd();
            }
            pauseVideo();
        }
    }

    /**
     * markDes:打开评论界面
     */
    private void openComments() {
        // Passes the whole VideoInfo and the topic id to the comment screen and slides it in from
        // the top.
        Intent i = new Intent(getActivity(), VideoCommentActivity.class);
        i.putExtra("videoiteminfo", videoInfo);
        i.putExtra("topicid", topicInfo.getTopicid());
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }

    /**
     * 特定来源类型时直接返回上一页，否则打开用户主页
     */
    @OnClick (R.id.fl_videoplayer_usericonlayout)
    void goToPersonalClick() {
        // Source types 3 and 5 close the activity instead of opening the author page. The tracked
        // value isLogin is "1" when the author is followed, "0" when logged in without following
        // and "2" when logged out.
        if (videoType == 3 || videoType == 5) {
            //返回上一页
            getActivity().finish();
        } else {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity)getActivity()).showUserPage(videoInfo.getUserinfo());
            } else if (getActivity() instanceof VideoPlayerActivity) {
                ((VideoPlayerActivity)getActivity()).showUserPage(videoInfo.getUserinfo());
            }
        }
        String isLogin = "0";
        if (UserSession.getInstance().isLoggedIn()) {
            if (videoInfo.getUserinfo().getIsfocus() == 1) {
                isLogin = "1";
            } else {
                isLogin = "0";
            }
        } else {
            isLogin = "2";
        }
        TrackManager.traceSquarePersonalPageshow(getActivity(), "0", isLogin, videoInfo.getUserinfo().getUserid() + "");
    }

    //显示分享面板
    private void showShareDialog() {
        // Offline videos only show a toast. Otherwise the dialog opens and poster preparation
        // starts, so the image option becomes ready a moment later.
        if (videoInfo.getIsillegaloffline() == 1) {
            ToastCommom.createToastConfig().ToastShowNetWork(getContext(), getString(R.string.video_illegal));
        } else {
            shareDialog.show(getFragmentManager(), "sharedialog");
            prepareShareLink();
        }
    }

    /**
     * markDes:使用该音频进行拍摄
     */
    @OnClick (R.id.rl_videoplayer_music)
    void processMusicClick() {
        // Recording from this music is blocked while an upload is running. Otherwise two music-tip
        // preferences are cleared before handing over the music.
        if (UploadShareManager.getInstance(getActivity()).isUploading()) {
            Toast.makeText(getActivity(), getString(R.string.video_is_publishing), Toast.LENGTH_LONG).show();
        } else {
            PreferenceUtils.putValue(getContext(), "rec_is_first_toast_music_tip", false);
            PreferenceUtils.putValue(getContext(), "rec_toast_music_tip_is_showing", false);
            useMusicForRecord(musicInfo);
        }
    }

    /**
     * markDes:使用该音乐进行拍摄
     */
    public void useMusicForRecord(MusicListItem musicList) {
        // Reuses the project name stored for this music id; otherwise it builds name_millis, for
        // example "Rain" at 123456 gives "Rain_123456". HomeActivity opens the camera directly.
        // Any other host returns the file info and theme with result 37 and finishes.
        if (musicList != null) {
            String fileId = String.valueOf(musicList.getMusicid());
            List<FileInfo> arrFileInfos = DatabaseManager.getInstance().queryFileInfos(fileId, "music");
            String projName = "";
            if (arrFileInfos.size() > 0) {
                FileInfo fileinfoDB = arrFileInfos.get(0);
                projName = fileinfoDB.getProjectName();
            }
            String srcFileName = musicList.getMusicname();
            if (projName.isEmpty()) {
                srcFileName = srcFileName + "_" + System.currentTimeMillis();
                projName = srcFileName;
            }
            MusicFileInfo fileInfo = new MusicFileInfo();
            fileInfo.setProjectName(projName);
            fileInfo.setMusicjson(GsonUtil.getGson().toJson(musicList));
            if (getActivity() instanceof HomeActivity) {
                HomeActivity activity = (HomeActivity)getActivity();
                VideoEditParams editParams = new VideoEditParams(CameraInPutType.VideoPlayMusicFrom, -1, fileInfo, -1, "", false);
                //参数从这里传
                editParams.setThemeItem(videoInfo.getTheme_info());
                activity.openCamera(editParams);
            } else {
                Intent fileToIntent = new Intent(getActivity(), HomeActivity.class);
                fileToIntent.putExtra("fileinfoparam", fileInfo);
                fileToIntent.putExtra("home_tag", 1);
                fileToIntent.putExtra("video_themem_info", videoInfo.getTheme_info());
                getActivity().setResult(37, fileToIntent);
                getActivity().finish();
            }
            TrackManager.traceSquareMusicToRecord(String.valueOf(videoInfo.getVideoid()), String.valueOf(topicInfo.getTopicid()), String.valueOf(musicInfo
                                                                                                                                                        .getMusicid()));
        }
    }

    @OnClick (R.id.ll_videoplayeritem_focusleft)
    void clickProcessTopic() {
        // Needs network first. Status 1 opens the topic, status 0 shows an error toast, and any
        // other status does nothing.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.networkerror));
        } else {
            if (topicInfo.getStatus() == 1) {
                openTopic();
            } else if (topicInfo.getStatus() == 0) {
                ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.videototopic_error));
            }
        }
    }

    /**
     * Type 0 topics open the native topic page; every other type opens the topic URL in the web
     * activity.
     */
    private void openTopic() {
        if (topicInfo != null) {
            if (topicInfo.getType() == 0) {
                openTopicPage(topicInfo);
            } else {
                openActiveWeb(topicInfo.getTopicurl(), topicInfo.getTopictitle());
            }
            TrackManager.traceSquareTopicPageShow("1", String.valueOf(topicInfo.getTopicid()));
        }
    }

    private void openTopicPage(TopicInfo topicInfo) {
        Intent intent = new Intent(getActivity(), HotTopicActivity.class);
        intent.putExtra("topicid", topicInfo.getTopicid());
        getActivity().startActivity(intent);
    }

    private void openActiveWeb(String url, String title) {
        Intent intent = new Intent(getActivity(), ActiveWebActivity.class);
        intent.putExtra("INPUTTYPE", url);
        intent.putExtra("TITLE", title);
        getActivity().startActivity(intent);
    }

    /**
     * A preview end is recorded only if the page was fully on screen. The page is then marked
     * inactive, the position captured and playback paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pageActive && pageShown && userVisible) {
            traceVideoPreviewEnd();
        }
        pageActive = false;
        lastPosition = mVideoView.getCurrentPosition();
        pauseVideo();
    }

    /**
     * The page is marked active again, and the video resumes with a new preview record only if it
     * is shown, visible and not offline.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageActive = true;
        if (pageShown && userVisible && videoInfo.getIsillegaloffline() == 0) {
            startPreview();
        }
    }

    /**
     * Disposing here stops the comment ticker, bus listeners and pending requests that would
     * otherwise touch views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        if (videoDownloader != null) {
            videoDownloader.cancelDownloads();
        }
    }

    /**
     * markDes:保存当前视频到sd卡
     */
    private void saveVideo() {
        // The downloader is created once and reused. Each callback runs its UI work on the main
        // thread through runOnUiThread.
        if (videoDownloader == null) {
            videoDownloader = new VideoDownloadPresenter(getActivity());
        }
        videoDownloader.downloadVideoInfo(videoInfo, new DownloadCallback() {
            @Override
            public void onDownloadStart(final DownloadParam param) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareDialog.dismiss();
                            if (downloadProgressDialog == null) {
                                downloadProgressDialog = new RoundProgressDialog(getActivity(), R.style.dialogstyleDimEnabled);
                            }
                            downloadProgressDialog.show();
                            downloadProgressDialog.setMessage(getString(R.string.downloadVideo));
                            downloadProgressDialog.setCloseListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing the progress dialog cancels the running download
                                    // through DownloadManager2 before dismissing it.
                                    if (param != null) {
                                        DownloadManager2.getInstance().cancel(param);
                                    }
                                    downloadProgressDialog.dismiss();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onDownloadSuccess(String filePath, String fileName) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareDialog.dismiss();
                        if (downloadProgressDialog != null) {
                            downloadProgressDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), getString(R.string.save_to_album_success), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onDownloadFailed(String msg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareDialog.dismiss();
                            if (downloadProgressDialog != null) {
                                downloadProgressDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), getString(R.string.save_to_album_fail), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onDownloadProgress(final long downloadLength, final long fileDataLength, String serverFileName) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is scaled by 1000 to fit an int: 5,000,000 of 20,000,000
                            // bytes shows as 5000 of 20000. Updates stop once the downloaded
                            // length reaches the file length.
                            if (downloadLength < fileDataLength && downloadProgressDialog != null) {
                                downloadProgressDialog.setMaxProgress((int)(fileDataLength / 1000));
                                downloadProgressDialog.setProgress((int)(downloadLength / 1000));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the opposite of the current public state and ignores the reply; this screen's
     * controls change only when a VideoIsPublicEvent arrives.
     */
    private void toggleVideoPublic() {
        VideoOperParam param = new VideoOperParam();
        param.setVideoid(videoInfo.getVideoid());
        param.setOper(videoInfo.getIspublic() == 1 ? 0 : 1);
        ApiManager.getInstance().operateVideo(param).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * The whole-second division happens before widening to double, so 9,800 ms counts as 9 s.
     * Under 5 s reports "0", under 10 s reports "1", and 10 s or more reports "2"; a video that
     * has completed once always reports "2".
     */
    private void traceVideoPreviewEnd() {
        if (mVideoView != null) {
            int currentPosition = mVideoView.getCurrentPosition();
            double previewLength = (double)(currentPosition / 1000);
            String previewLengthRate;
            if (previewLength < 5) {
                previewLengthRate = "0";
            } else if (previewLength < 10) {
                previewLengthRate = "1";
            } else {
                previewLengthRate = "2";
            }
            //视频是否播放完毕
            if (playbackCompleted) {
                previewLengthRate = "2";
            }
            TrackManager.traceSquareVideoPreviewEnd(getActivity(), String.valueOf(videoInfo.getVideoid())
                    , String.valueOf(topicInfo.getTopicid()), String.valueOf(videoType), previewLengthRate);
        }
    }

    /**
     * Pauses the player and stops both disc animations; the pause image is left to the caller.
     */
    private void pauseVideo() {
        if (mVideoView != null) {
            mVideoView.pause();
            mMusicIcon.clearAnimation();
            stopMusicAnimation();
        }
    }

    /**
     * Resumes playback and records the preview in one step; used when the screen returns from
     * pause.
     */
    private void startPreview() {
        startPlayback();
        TrackManager.traceSquareVideoPreview(getContext(), videoInfo.getVideoid(), topicInfo.getTopicid(), videoType);
    }

    /**
     * Requires the view and pageShown, and uses the same config gate as playVideo. A player with
     * no valid media is loaded again from playUrl; otherwise it resumes and schedules the flip.
     * The disc animations start in both cases.
     */
    private void startPlayback() {
        if (mVideoView != null && pageShown) {
            if (AppConfigManager.getInstance().isActive() || !AppConfigManager.getInstance().isAutoPlay()) {
                if (mVideoView.isMediaPlayerInvalid()) {
                    playVideo(false);
                } else {
                    mVideoView.start();
                    postFlipDelayed();
                }
                // 启动音频旋转动画
                mMusicIcon.startAnimation(rotateAnimation);
                startMusicAnimation();
                if (mPauseImage.getVisibility() == View.VISIBLE) {
                    mPauseImage.setVisibility(View.GONE);
                }
            } else {
                showPlaybackDialog();
            }
        }
    }

    /**
     * Reports the video and toasts success only when the return code is 1. Request errors are
     * ignored.
     */
    private void reportVideo() {
        VideoReportParam param = new VideoReportParam();
        param.setVideoid(videoInfo.getVideoid());
        ApiManager.getInstance().reportVideo(param).subscribe(new Consumer<VideoReportRes>() {
            @Override
            public void accept(VideoReportRes res) throws Exception {
                if (res.getData().getReturncode() == 1) {
                    ToastCommom.createToastConfig().ToastShowSave(getActivity(), null, getString(R.string.videoreport_success));
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.videoreport_failure));
                }
            }
        }, Functions.emptyConsumer());
    }

    /**
     * Copies shareUrl, which is the short link only after prepareShareLink has replaced it.
     */
    private void copyVideoUrl() {
        ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(shareUrl);
        ToastCommom.createToastConfig().ToastShowSave(getActivity(), null, getString(R.string.videourl_copy));
    }

    /**
     * The WEIBO type with a scid first tries a link card and stops if that request was sent. In
     * image mode QZONE and an unready poster do nothing. Otherwise the dialog closes and the
     * poster is shared and also copied to the gallery. Link mode shares the web page with the
     * cover and music name.
     */
    private void shareTo(ShareType type, boolean asImage) {
        if (shareHelper == null) {
            return;
        }
        if (type == ShareType.WEIBO && !TextUtils.isEmpty(videoInfo.getScid()) && sendWeiboLinkCard()) {
            return;
        }
        if (asImage) {
            if (type != ShareType.QZONE && shareAsImageReady) {
                if (shareDialog.isVisible()) {
                    shareDialog.dismiss();
                }
                shareHelper.shareImageByPath(type, shareImagePath);
                saveShareImage(shareImagePath);
            }
        } else {
            if (shareDialog.isVisible()) {
                shareDialog.dismiss();
            }
            shareHelper.shareWebPage(type, shareUrl, videoInfo.getIconurl(), musicInfo == null ? null : musicInfo.getMusicname());
        }
    }

    /**
     * Fills missing width, height or duration from the video view. It returns false if any is
     * still 0, letting shareTo fall back to a normal share. It returns true as soon as the request
     * is sent, and a request failure only shows a network toast.
     */
    private boolean sendWeiboLinkCard() {
        boolean success;
        LinkCardParam param = new LinkCardParam();
        int videoWidth = videoInfo.getPix_width();
        int videoHeight = videoInfo.getPix_height();
        int videolen = videoInfo.getDuration();
        if (videoWidth == 0) {
            videoWidth = mVideoView.getWidth();
        }
        if (videoHeight == 0) {
            videoHeight = mVideoView.getHeight();
        }
        if (videolen == 0) {
            videolen = mVideoView.getDuration();
        }
        if (videoHeight == 0 || videoWidth == 0 || videolen == 0) {
            success = false;
        } else {
            param.setVideo_height(videoHeight);
            param.setVideo_width(videoWidth);
            param.setIcon_height(videoHeight);
            param.setIcon_width(videoWidth);
            param.setSummary("");
            param.setVideolen(videolen);
            param.setDisplay_name(getString(R.string.weibo_display_name));
            param.setScid(videoInfo.getScid());
            Disposable disposable = ApiManager.getInstance().getLinkCard(param).subscribe(new Consumer<LinkCardRes>() {
                @Override
                public void accept(LinkCardRes linkCardRes) throws Exception {
                    if (shareDialog.isVisible()) {
                        shareDialog.dismiss();
                    }
                    shareHelper.shareTextToWeibo(linkCardRes.getData().getUrl_sinablog_linkcard(), videoInfo.getUserinfo().getUserid() == UserSession
                            .getInstance().getUserId());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastCommom.createToastConfig().normalToast(getContext(), getString(R.string.networkerror));
                }
            });
            disposables.add(disposable);
            success = true;
        }
        return success;
    }

    private void saveShareImage(String tmpImagePath) {
        // Copies to the camera folder if it exists, else to DCIM, as Muse_ plus a
        // yyyy-MM-dd_HHmmss stamp. The scan broadcast makes the gallery pick up the new file.
        SimpleDateFormat imageSdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String savePath;
        if (new File(AppConfig.CAMERA_DIR).isDirectory()) {
            savePath = AppConfig.CAMERA_DIR + "Muse_" + imageSdf.format(new Date(System.currentTimeMillis())) + ".jpg";
        } else {
            savePath = AppConfig.DCIM_DIR + "Muse_" + imageSdf.format(new Date(System.currentTimeMillis())) + ".jpg";
        }
        FileUtils2.copyFile(tmpImagePath, savePath);
        getActivity().getApplicationContext()
                     .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savePath))));
    }

    /**
     * Checks network first. originFlag captures the mode before this tap, so "0" means image mode
     * and "1" link mode. The link and image options only switch the mode; channel options share
     * and report their own channel code, except QZONE, which always reports "1".
     */
    private VideoShareDialog.ShareListener menuClickListener = new VideoShareDialog.ShareListener() {
        @Override
        public void onShareOptionClicked(int which) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.networkerror));
            } else {
                String originFlag = "0";
                if (!shareAsImage) {
                    originFlag = "1";
                }
                switch (which) {
                    //分享链接
                    case R.id.rl_videoplager_share_url:
                        shareAsImage = false;
                        // Choosing link mode also marks sharing ready, so the image-mode guard in
                        // shareTo does not apply to it.
                        shareAsImageReady = true;
                        break;
                    //图片分享
                    case R.id.ll_videoplager_share_image:
                        shareAsImage = true;
                        break;
                    case R.id.ibv_dialogvideoplayer_more_pyq:
                        shareTo(ShareType.FRIENDS_CIRCLE, shareAsImage);
                        TrackManager.traceActivityShareVideo(getActivity(), originFlag, topicInfo.getTopicid() + "", videoInfo.getVideoid() + "", "2");
                        break;
                    case R.id.ibv_dialogvideoplayer_more_qqzone:
                        shareTo(ShareType.QZONE, shareAsImage);
                        TrackManager.traceActivityShareVideo(getActivity(), "1", topicInfo.getTopicid() + "", videoInfo.getVideoid() + "", "4");
                        break;
                    case R.id.ibv_dialogvideoplayer_more_weichat:
                        shareTo(ShareType.WECHAT_FRIEND, shareAsImage);
                        TrackManager.traceActivityShareVideo(getActivity(), originFlag, topicInfo.getTopicid() + "", videoInfo.getVideoid() + "", "1");
                        break;
                    case R.id.ibv_dialogvideoplayer_more_qq:
                        shareTo(ShareType.QQ_FRIEND, shareAsImage);
                        TrackManager.traceActivityShareVideo(getActivity(), originFlag, topicInfo.getTopicid() + "", videoInfo.getVideoid() + "", "3");
                        break;
                    case R.id.ibv_dialogvideoplayer_more_weibo:
                        shareTo(ShareType.WEIBO, shareAsImage);
                        TrackManager.traceActivityShareVideo(getActivity(), originFlag, topicInfo.getTopicid() + "", videoInfo.getVideoid() + "", "5");
                        break;
                    case R.id.ibv_dialogvideoplayer_more_link:
                        copyVideoUrl();
                        break;
                    case R.id.ibv_dialogvideoplayer_more_report:
                        //举报
                        reportVideo();
                        break;
                    //公开或私密
                    case R.id.tv_oper_self_video:
                        toggleVideoPublic();
                        break;
                    case R.id.tv_save_video:
                        saveVideo();
                        TrackManager.traceSquareShareSave(getContext());
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private NetworkDialog.NetworkListener playbackListener = new NetworkDialog.NetworkListener() {
        @Override
        public void onPlayClick() {
            // The dialog's play choice goes through startPlayback, so the config gate runs again.
            startPlayback();
        }
    };

    /**
     * Taps are throttled to one per 200 ms, need network and a login, and toggle the like: state 0
     * sends operation 1, state 1 sends operation 2.
     */
    private void bindPraiseClicks() {
        RxView.clicks(mUserPraise).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.networkerror));
                } else {
                    if (UserSession.getInstance().isLoggedIn()) {
                        if (videoInfo != null) {
                            if (videoInfo.getIslike() == 0) {
                                updateLike(1);
                            } else if (videoInfo.getIslike() == 1) {
                                updateLike(2);
                            }
                        }
                    } else {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 42);
                    }
                }
            }
        });
    }

    /**
     * Updates the toggle, flag and count locally before the request, and ignores the reply.
     * Operation 1 animates the check and is tracked; operation 2 unchecks it.
     */
    private void updateLike(int oper) {
        if (oper == 1) {
            mPraisePic.setChecked(true, true);
            videoInfo.setIslike(1);
            videoInfo.setLikesnum(videoInfo.getLikesnum() + 1);
            TrackManager.traceSquareVideoLike(String.valueOf(videoInfo.getVideoid()), String.valueOf(topicInfo.getTopicid()));
        } else if (oper == 2) {
            mPraisePic.setChecked(false);
            videoInfo.setIslike(0);
            videoInfo.setLikesnum(videoInfo.getLikesnum() - 1);
        }
        mPraiseNum.setText(String.valueOf(videoInfo.getLikesnum()));
        VideoLikeParam param = new VideoLikeParam();
        param.setVideoid(videoInfo.getVideoid());
        param.setVideo_userid(videoInfo.getUserinfo().getUserid());
        param.setOper(oper);
        ApiManager.getInstance().likeVideo(param).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * Forwards results to the share helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Share success shows a toast, and a share error shows a failure toast.
     */
    @Override
    public void onShareSuc() {
        ToastCommom.createToastConfig().ToastShowSave(getActivity(), null, getString(R.string.share_success));

    }

    /**
     * Cancelled shares show nothing.
     */
    @Override
    public void onShareCancel() {

    }

    @Override
    public void onShareError(Exception e) {
        ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.share_fail));
    }

    /**
     * 获取评论列表并轮播显示
     */
    private void loadComments() {
        // Loads 20 comments starting from context "0". A non-empty page replaces the list, and
        // then a 1.5 s main-thread ticker begins. Each tick picks tick modulo the current size, so
        // with 3 comments ticks 0 to 4 show 0, 1, 2, 0, 1. The switcher hides while the list is
        // empty.
        VideoCommentParam param = new VideoCommentParam();
        param.setVideoid(videoInfo.getVideoid());
        param.setPagesize(20);
        param.setContext("0");
        Disposable disp = ApiManager.getInstance().getVideoComments(param).flatMap(new Function<VideoCommentRes, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(VideoCommentRes res) throws Exception {
                if (res.getData().size() != 0) {
                    comments = res.getData();
                }
                return Observable.interval(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) throws Exception {
                if (comments.isEmpty()) {
                    mUserCommentSwitcher.setVisibility(View.GONE);
                } else {
                    mUserCommentSwitcher.setVisibility(View.VISIBLE);
                    int n = (int)(tick % comments.size());
                    VideoCommentItemInfo oneComment = comments.get(n);
                    mUserCommentSwitcher.setText(buildCommentSpan(oneComment));
                }
            }
        }, Functions.emptyConsumer());
        disposables.add(disp);
    }

    /**
     * Builds "@" plus nickname, the separator string and the content. The first span covers the
     * "@" and nickname, for "Lee" the range 0 to 4, in 60% white; the rest is solid white.
     */
    private SpannableStringBuilder buildCommentSpan(VideoCommentItemInfo oneComment) {
        StringBuilder commentSb = new StringBuilder();
        commentSb.append("@").append(oneComment.getUserinfo().getNickname()).append(getString(R.string.videocomment_space)).append(oneComment
                                                                                                                                            .getCommentcontent());
        String comment = commentSb.toString();
        ForegroundColorSpan userNameColor = new ForegroundColorSpan(getResources().getColor(R.color.white_60));
        ForegroundColorSpan commentColor = new ForegroundColorSpan(0xFFFFFFFF);
        SpannableStringBuilder sb = new SpannableStringBuilder(comment);
        sb.setSpan(userNameColor, 0, oneComment.getUserinfo().getNickname().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(commentColor, oneComment.getUserinfo().getNickname().length() + 1, comment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Reads time_stamp from the address's ampersand-separated parameters and compares it with the
     * current time in milliseconds. The address is refreshed if it expires within 5 minutes: a
     * stamp 200,000 ms ahead refreshes, 600,000 ms ahead does not. A missing stamp stays 0 and
     * always refreshes.
     */
    private void fetchScidVideo(String videoUrl) {
        String[] params = videoUrl.split("&");
        long timeLine = 0;
        for (String p : params) {
            if (p.startsWith("time_stamp=")) {
                p = p.replace("time_stamp=", "");
                timeLine = Long.valueOf(p);
                break;
            }
        }
        //地址即将过期时刷新视频地址
        if (timeLine - Calendar.getInstance().getTimeInMillis() <= 1000 * 60 * 5) {
            ScidParam scidParam = new ScidParam();
            scidParam.setScid(videoInfo.getScid());
            // A fresh address is stored on videoInfo and resolved again. On status 200 the
            // candidate list and playUrl are replaced, but nothing is played here.
            ApiManager.getInstance().getVideoUrl(scidParam).flatMap(new Function<VideoUrlRes, ObservableSource<YixiaVideoRes>>() {
                @Override
                public ObservableSource<YixiaVideoRes> apply(VideoUrlRes res) throws Exception {
                    videoInfo.setVideourl(res.getData());
                    return ApiManager.getInstance().getYixiaVideo(res.getData());
                }
            }).subscribe(new Consumer<YixiaVideoRes>() {
                @Override
                public void accept(YixiaVideoRes yixiaVideoRes) throws Exception {
                    if (yixiaVideoRes.getStatus() == 200) {
                        urlList.clear();
                        for (YixiaVideoRes.ResultBean bean : yixiaVideoRes.getResult()) {
                            urlList.add(bean.getRealPath());
                        }
                        urlIndex = 0;
                        playUrl = urlList.get(urlIndex);
                        videoInfo.setVideoRealUrl(playUrl);
                    }
                }
            }, Functions.emptyConsumer());
        }
    }

    /**
     * Builds a local comment stamped with the current GMT time as a 12-digit yyMMddHHmmss number,
     * then clears the input before the request. Only a code of 1 posts the CommentEvent that adds
     * it to the rotation and count. type is sent as the comment id, and tracking runs whatever the
     * outcome.
     */
    private void sendComment(String content, final int type) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getString(R.string.networkerror));
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
            String date = formatter.format(new Date());
            final VideoCommentItemInfo comment = new VideoCommentItemInfo();
            comment.setCommentcontent(content);
            comment.setAdddate(Long.valueOf(date));
            comment.setUserinfo(UserSession.getInstance().loadUserInfo());
            final CommentEvent commentEvent = new CommentEvent(comment, videoInfo.getVideoid());
            mEtComment.setText("");
            VideoCommentSubmitParam param = new VideoCommentSubmitParam();
            param.setVideoid(videoInfo.getVideoid());
            param.setVideocommentid(type);
            param.setVideo_userid(videoInfo.getUserinfo().getUserid());
            param.setCommentcontent(content);
            ApiManager.getInstance().submitVideoComment(param).subscribe(new Consumer<VideoCommentSubmitRes>() {
                @Override
                public void accept(VideoCommentSubmitRes result) throws Exception {
                    if (result.getCode() == 1) {
                        //添加回复
                        RxBus.getInstance().post(commentEvent);
                        Toast.makeText(getContext(), getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable err) throws Exception {
                    Toast.makeText(getContext(), getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
                }
            });
            TrackManager.traceSquareVideoComment(String.valueOf(videoInfo.getVideoid()), String.valueOf(topicInfo.getTopicid()));
        }
    }

    /**
     * Only with network: playback is paused, the pause image shown and the dialog opened. The
     * dialog is created once and reused.
     */
    private void showPlaybackDialog() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (playbackDialog == null) {
                playbackDialog = new NetworkDialog(getActivity());
            }
            pauseVideo();
            mPauseImage.setVisibility(View.VISIBLE);
            playbackDialog.setListener(playbackListener);
            playbackDialog.show();
        }
    }

    /**
     * 设置唱片翻转动画的相机距离
     */
    private void setupCameraDistance() {
        // Camera distance grows with screen density, e.g. 16000 × 3.0 = 48000, so the 3D flip
        // keeps its look across screens and the disc is not clipped by perspective during
        // rotation.
        float scale = 16000 * getResources().getDisplayMetrics().density;
        mMusicLayout.setCameraDistance(scale);
        mMusicRecopy.setCameraDistance(scale);
    }

    /**
     * 开始音乐翻转动画
     */
    private void startFlipAnimation() {
        // Flips the disc once per play session, and only while the video is actually playing and
        // has music. The music bars stop as the back face comes in; resetFlip re-arms the flip.
        if (!flipped && mVideoView != null && mVideoView.isPlaying()) {
            if (musicInfo == null) {
                return;
            }
            flipOutAnimator.setTarget(mMusicLayout);
            flipInAnimator.setTarget(mMusicRecopy);
            flipOutAnimator.start();
            flipInAnimator.start();
            stopMusicAnimation();
            this.flipped = true;
        }
    }

    /**
     * 重置唱片翻转状态
     */
    private void resetFlip() {
        // Restores the front face to full opacity and hides the back face so the next session
        // starts unflipped.
        flipped = false;
        if (mMusicRecopy != null) {
            mMusicLayout.setAlpha(1f);
        }
        if (mMusicRecopy != null) {
            mMusicRecopy.setAlpha(0f);
        }
    }

    /**
     * 延迟执行音乐唱片翻转
     */
    private void postFlipDelayed() {
        // Each call posts a new delayed run on the calling thread's looper. Repeated calls are
        // harmless because startFlipAnimation skips once flipped is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startFlipAnimation();
            }
        }, 5000L);
    }
}
