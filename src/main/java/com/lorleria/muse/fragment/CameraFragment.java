/*
 * Drives the camera screen. The user picks background music from a carousel, adjusts filters,
 * beauty and stickers, then records, merges and hands off the clip. Server data comes in through
 * presenter callbacks: music list, sticker groups and items, new-sticker count, filters. Choosing
 * music downloads its package and switches the MVECameraPreview work model between an
 * original-audio model and a music model. A tap or long press on the centre button goes through
 * dealRecordVideo and recordChangeStatus, and the engine reports segment ends to
 * recordOnStopListener. The done button merges the segments, and onVideoMergeEnd or a ReachEnd
 * result calls nextActivity, which saves the record and opens the editor or returns a result.
 * Shared state holds the flow together: mCurrentMode marks an idle session versus one with
 * segments, mCurrentType is "music" or "audio", and mRecordAgain selects a re-record layout
 * without the carousel.
 */
package com.lorleria.muse.fragment;

import android.animation.Animator;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.adpater.MusicListAdapter;
import com.lorleria.muse.business.TempProjectCache;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.callback.SimpleCallback;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.dialog.CountDownDialog;
import com.lorleria.muse.dialog.LoadingProgressDialog;
import com.lorleria.muse.dialog.PermissionDialog;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.lrcview.impl.LrcView;
import com.lorleria.muse.net.data.CostumeGroupInfo;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.presenter2.HomePresenter;
import com.lorleria.muse.presenter2.TopicPresenter;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.GalleryLayoutManager;
import com.lorleria.muse.view.HomeMusicRecyclerView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.RoundProgressBar;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.scenearwrapperlibrary.beauty.BeautyParams;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.os.Handler;
import android.text.TextUtils;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.muse.business.CostumeCache;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.CostumeGroupCallback;
import com.lorleria.muse.callback.CostumeItemCallback;
import com.lorleria.muse.callback.NewStickerCallback;
import com.lorleria.muse.callback.VideoFilterCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.data.NewStickerRes;
import com.lorleria.mvpowerlibrary.wrapper.MVEMaterialApplyListener;
import com.yixia.upload.util.DebugConfig;
import java.util.Collections;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.animation.AnimationUtils;
import com.google.gson.Gson;
import com.lorleria.muse.activity.VideoCutActivity;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.utils.SeekBarLinker;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import java.io.File;
import java.util.HashMap;
import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;
import powermobia.veenginev4.veutils.MUtils;
import butterknife.OnClick;
import com.adhoc.adhocsdk.AdhocTracker;
import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.sensetime.sensear.SenseArClient;
import com.sensetime.sensear.SenseArShortVideoClient;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.DateFormatUtil;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.MusicLogValue;
import com.lorleria.muse.net.data.RecLogParam;
import com.lorleria.muse.rxbus.PopupStickerWindowsEvent;
import com.lorleria.muse.rxbus.ResetStickerEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.scenearwrapperlibrary.beauty.SenseArSticker;
import com.yxcommon.tracecommonlib.TrackItem;
import com.yxcommon.tracecommonlib.TrackLogInfo;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import java.util.Calendar;
import android.app.Activity;
import android.net.Uri;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorleria.muse.activity.MusicLibActivity;
import com.lorleria.muse.common.DeviceCheck;
import com.lorleria.muse.common.FilePathResolver;
import com.lorleria.muse.data.CameraInPutType;
import com.lorleria.muse.data.VideoEditParams;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.concurrent.TimeUnit;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.rxbus.RxGalleryLayout;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.lrcview.impl.LrcTags;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.muse.callback.ActionCallback;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.lrcview.LrcParser;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import com.lorleria.muse.activity.EditVideoActivity;
import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.muse.db.RecordFileInfo;
import com.lorleria.muse.lrcview.impl.DefaultLrcParser;
import com.lorleria.muse.lrcview.impl.LrcRow;
import com.lorleria.muse.lrcview.impl.LrcState;
import com.lorleria.muse.net.data.StarVideoInfo;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.animation.ObjectAnimator;
import com.lorleria.muse.common.TipsImages;

/**
 * As the touch listener of the main layout it feeds gestures to the focus, panel-hiding and
 * filter-swipe logic. It also takes filter adapter clicks and loading callbacks, sticker adapter
 * callbacks, audio play progress from the preview engine, and the merge-finished callback.
 */
public class CameraFragment extends BaseFragment implements View.OnTouchListener, FilterAdapter.ItemClickListener, FilterAdapter.LoadingStateListener,
        MaskAdapter.MaskItemListener, MVEAudioPlayListener, MVEVideoMergeListener {
    /**
     * Matches the filter index that initViews selects by default, and the branch in onItemClick
     * where index 1 maps to the root filter scene file.
     */
    public static final int FILTER_CLEARNESS_POSITION = 1;
    private static final int DEFAULT_NUM = 0;
    /**
     * The beauty level seek bar snaps to these three progress values: level 0 to 5 (written as 50
     * / 10), level 100 to 100, and level 200 to 195. Both seekBarChangeListener and onItemClick
     * use the same numbers as literals.
     */
    private static final int SEEK_BAR_START = 5;
    private static final int SEEK_BAR_BETWEEN = 100;
    private static final int SEEK_BAR_END = 195;
    /**
     * Equal to the fling thresholds written as literals in onFling: a horizontal travel over 100
     * px and a velocity magnitude over 200.
     */
    private static final int VELOCITY = 200;
    private static final int DISTANCE = 100;
    /**
     * onPause uses the same 1000 ms as a literal to decide whether a running segment is stopped at
     * once or one second later.
     */
    private static final int RECORDING_MIN_TIME = 1000;
    /**
     * The recording speed factors passed to startRecordVideo. listenerSpeedGroupClick assigns the
     * same values as literals: very slow 3, slow 2, standard 1, fast 0.5 and very fast one third.
     */
    private static final float SPEED_FAST = 0.5f, SPEED_SLOW = 2f, SPEED_VERY_SLOW = 3f, SPEED_STANDARD = 1.0f, SPEED_VERY_FAST = 1.0f / 3;
    private static final float SPEED_ICON_NO_TRANSPARENT = 1f, SPEED_ICON_HALF_TRANSPARENT = 0.5f;
    private static final int SPEED_LAYOUT_ANIMATOR_TIME = 300;
    /**
     * Tracking codes for the speed choice; mSpeedTypeStr takes these same strings in
     * listenerSpeedGroupClick and is sent with the speed click and record start events.
     */
    private static final String TYPE_SPEED_STANDARD = "0";
    private static final String TYPE_SPEED_FAST = "1";
    private static final String TYPE_SPEED_VERY_FAST = "2";
    private static final String TYPE_SPEED_SLOW = "3";
    private static final String TYPE_SPEED_VERY_SLOW = "4";
    /**
     * Group ids of the "new" and "hot" sticker tabs; onCostumeGroupReady looks for -1 and -2 to
     * remember which tab index holds each.
     */
    private static final int STICKER_GROUP_NEW = -1;
    private static final int STICKER_GROUP_HOT = -2;
    /**
     * The same -5 is written into mFailureGroupId when the sticker group request fails, and
     * listenerCostumeListAgain re-requests the groups when it sees it.
     */
    public static final int STICKER_GROUP_FAILURE = -5;//网络失败
    private static final int PIVOT_Y_POS = 0;
    /**
     * Throttle windows for repeated clicks; the Rx click streams use 1 second and 300 ms as
     * literals.
     */
    private static final int CLICK_RESPONSE_SECOND = 1;
    private static final int CLICK_RESPONSE_MILLISECOND = 300;
    private static final String TAG = CameraFragment.class.getSimpleName();

    @BindView(R.id.rv_activity_camera_filter_recycelerview)
    RecyclerView mCameraFilterRecycler;
    //歌曲列表
    @BindView(R.id.rv_fragment_sarperview_music_recyclerview)
    HomeMusicRecyclerView mMusicRecyclerView;
    /**
     * Despite its name this is a plain LinearLayout; createCostumeTab adds one ImageView per
     * sticker group to it, and those views act as the tabs.
     */
    @BindView(R.id.ll_sticker_group_tag)
    LinearLayout mCostumeRadioGroup;
    @BindView(R.id.rl_fragment_sarpreview_sticker_recyclerview)
    RecyclerView mCostumeRecycler;
    @BindView(R.id.btn_view_reload)
    Button mBtnCostumeReload;
    /**
     * Guide overlay shown in initVariables when the "sarcameramove" preference and the remote
     * "entrance" flag are both true; recording, music and panel actions hide it and clear the
     * preference.
     */
    @BindView(R.id.ll_fragment_sarpreview_guide_layout)
    View mCameraTips;
    @BindView(R.id.tv_fragment_preview_filtername)
    TextView mFilterName;
    @BindView(R.id.ll_preview_speed_layout)
    RelativeLayout mPreviewSpeedLayout;

    @BindView(R.id.gl_fragment_sarpreview_surfaceview)
    GLSurfaceView mGlSurfaceView;

    @BindView(R.id.rl_activity_camera_layout)
    RelativeLayout mAllMainLayout;

    @BindView(R.id.rg_list_tag)
    RadioGroup mRadioGroup;
    //new sticker tips hint
    @BindView(R.id.ll_fragment_preview_newsticker_tips)
    LinearLayout mNewStickerTips;
    @BindView(R.id.tv_fragment_sarpreview_sticker_newnum)
    TextView mNewStickerNum;//最新贴纸数量显示
    @BindView(R.id.iv_fragment_sarpreview_activion_imageview)
    ImageView mStickerActionTips;
    @BindView(R.id.seek_filter)
    SeekBar mFilterSeekBar;
    @BindView(R.id.seekBarEyes)
    SeekBar mSeekBarEyes;
    /**
     * Ring image that replaces the centre button while a long-press recording runs;
     * mLongPressAnimator targets it and is cancelled wherever the long press ends.
     */
    @BindView(R.id.iv_activity_camera_ring)
    ImageView mLongAnimation;

    @BindView(R.id.seekBarThin)
    SeekBar mSeekBarThin;
    @BindView(R.id.layout_filter_seek)
    View mLayoutFilterSeek;
    @BindView(R.id.fl_eyesLayout)
    FrameLayout mLayoutEyes;
    @BindView(R.id.fl_thinLayout)
    FrameLayout mLayoutThin;
    /**
     * Large centred filter name shown while a filter loads with the panel closed;
     * HideFilterCenterTask fades it out 400 ms after loading finishes.
     */
    @BindView(R.id.tv_fragment_preview_filter_center)
    TextView mFilterCenter;
    @BindView(R.id.tv_fragment_guide_close)
    TextView mCameraTipsClose;

    @BindView(R.id.probar_fragment_preview_filter_center_loading)
    ProgressBar mFilterCenterLoading;
    @BindView(R.id.view_loading_relativelayout)
    View mViewCostumeLoading;
    @BindView(R.id.view_reload_layout)
    View mViewCostumeReLoad;
    @BindView(R.id.fragment_sarpreview_filter_reload_layout)
    View mFilterReloadView;
    @BindView(R.id.fragment_sarpreview_filter_btn_reload)
    Button mFilterReloadBtn;
    @BindView(R.id.ll_fragment_preview_newfilter_tips)
    LinearLayout mNewFilterTips;
    @BindView(R.id.ll_fragment_preview_new_music_tips)
    LinearLayout mNewMusicTips;
    @BindView(R.id.tv_fragment_preview_music_tips)
    TextView mMusicTips;
    /**
     * Hidden when the applied sticker carries its own beauty values in extend_info, shown again
     * when the user's level slider should apply.
     */
    @BindView(R.id.preview_sticker_seekbar_layout)
    LinearLayout mStickerBeautySeekBarLayout;//seekBar外层布局
    @BindView(R.id.rl_fragment_sarpreview_mask_layout)
    RelativeLayout mStickerLayout;//贴纸布局
    @BindView(R.id.lv_fragment_preview_lrcview)
    LrcView mLrcView;//歌词
    @BindView(R.id.ll_fragment_sarpreview_allmusic_layout)
    LinearLayout mMusicAll;//全部音乐布局

    //录制显示组件
    @BindView(R.id.ll_fragment_sarpreview_right_layout)
    RelativeLayout mLlRightLayout;//确定，删除，返回按钮的父布局
    @BindView(R.id.ll_sarfragment_music_center)
    RelativeLayout mMusicCenterCamera;//长按拍摄按钮布局
    @BindView(R.id.iv_sarfragment_musicimage_center)
    ImageView mMusicCenterImage;//长按拍摄按钮图片
    @BindView(R.id.rl_sarfragment_music_center_record)
    RelativeLayout mMusicCenterRecordImage;
    @BindView(R.id.pv_fragment_surfaceview_record)
    ProgressbarView mRecordProgress;//录制进度条
    @BindView(R.id.iv_fragment_record_again_back)
    ImageView mRecordBack;//返回按钮
    @BindView(R.id.iv_sarfragment_record_del)
    ImageView mRecordDelFragment;//删除按钮
    @BindView(R.id.iv_sarfragment_record_done)
    ImageView mRecordDone;//确定合成按钮
    @BindView(R.id.tv_fragment_preview_music)
    TextView mMusicPreview;//预览合成后的短视频
    @BindView(R.id.preview_speed_txt)
    TextView mSpeedTxt;//合成视频速度提示
    @BindView(R.id.iv_fragment_sarpreview_change_speed)
    ImageView mImageChangeSpeed;//合成视频速度改变按钮
    @BindView(R.id.activity_preview_rangebar_imageview)
    ImageView mImageRangeBar;//合成视频速度调整seekBar中间背景
    @BindView(R.id.ll_speed_play_layout)
    LinearLayout mSpeedPlayLayout;//合成视频速度seekBar布局
    @BindView(R.id.rg_preview_speed_layout)
    RadioGroup mRgSpeed;//合成视频速度选择
    @BindView(R.id.rb_preview_speed_slow)
    RadioButton mRbSpeedSlow;
    @BindView(R.id.rb_preview_speed_veryslow)
    RadioButton mRbSpeedVerySlow;
    @BindView(R.id.rb_preview_speed_standard)
    RadioButton mRbSpeedStandard;
    @BindView(R.id.rb_preview_speed_fast)
    RadioButton mRbSpeedFast;
    @BindView(R.id.rb_preview_speed_veryfast)
    RadioButton mRbSpeedVeryFast;
    @BindView(R.id.rl_fragment_sarpreview_change_speed)
    RelativeLayout mChangeSpeed;//视频速度调整布局

    //美颜组件
    @BindView(R.id.ll_beauty_skin)
    LinearLayout mBeautySkinLayout;

    @BindView(R.id.sb_fragment_sarpreview_seekbar)
    SeekBar mSeekBar;//美颜滚动条
    @BindView(R.id.ll_sarfragment_beauty_effect_layout)
    View mBeautyEffectLayout;
    /**
     * Show/hide animator for the filter and beauty panel; its isShow() decides whether taps focus
     * the camera, where filter loading text appears and whether lyrics stay visible.
     */
    private BarAnimation mBeautyEffectBar;

    @BindView(R.id.tv_fragment_sarpreview_select_level_one)
    TextView mLevelOne;
    @BindView(R.id.tv_fragment_sarpreview_select_level_two)
    TextView mLevelTwo;
    @BindView(R.id.tv_fragment_sarpreview_select_level_three)
    TextView mLevelThree;

    @BindView(R.id.tv_skin_beauty_open)
    TextView mSkinBeautyOpen;//打开美颜按钮
    @BindView(R.id.tv_skin_beauty_close)
    TextView mSkinBeautyClose;//关闭美颜按钮
    @BindView(R.id.rl_fragment_sarpreview_change_camera_oper)
    RelativeLayout mChangeCamera;//统计切换摄像头按钮
    //十秒拍摄
    @BindView(R.id.ll_fragment_ten_second_layout)
    LinearLayout mTenSecond;//10秒视频的字符
    @BindView(R.id.rpb_sarfragment_music_download_progressbar)
    RoundProgressBar mMusicDownloadProBar;//主页音乐下载圆形进度条
    @BindView(R.id.ll_thin_and_eyes)
    LinearLayout mThinAndEyesLayout;

    //录制失败组件
    @BindView(R.id.rl_activity_home_checklic_failure_layout)
    View mFailureLayout;//网络失败的原始布局
    @BindView(R.id.tv_home_activity_network_try_again)
    TextView mTryAgain;//重试按钮

    @BindView(R.id.rl_fragment_sarpreview_beauty)
    RelativeLayout mFaceBeauty;
    @BindView(R.id.rl_fragment_sarpreview_sticker)
    RelativeLayout mFaceSticker;

    @BindView(R.id.iv_fragment_sarpreview_fcous_image)
    ImageView mAutoFocus;


    @BindView(R.id.iv_fragment_sarpreview_sticker)
    ImageView mFaceStickerImage;//打开隐藏表情贴纸布局icon

    @BindView(R.id.iv_fragment_preview_filter_move_tips)
    ImageView mFilterMoveTips;
    @BindView(R.id.tv_fragment_preview_filter_tips)
    TextView mFilterTips;

    @BindView(R.id.tv_open_ablum)
    View mViewOpenAlbum;

    /**
     * Remembers that the new-music tip was visible, so resetUIView and showOthersView can bring it
     * back after hiding it for recording or a panel.
     */
    private boolean bMusicTipsShow;

    /**
     * Same as bMusicTipsShow, for the new-filter tip.
     */
    private boolean bFilterTipsShow;

    /**
     * When true a preset level or sticker owns the face-shape values, so changeEyesStatus and
     * changeThinStatus only persist the user's values and leave the preview untouched.
     */
    private boolean bSeekBarShow;
    /**
     * Whether the fragment is on screen; set in onResume (only if it was visible at the last
     * pause) and in onHiddenChanged. It gates preview resume/pause, preview music, toasts and
     * tracking.
     */
    private boolean bIsShow;
    private FilterAdapter mFilterAdapter;
    /**
     * initViews sets it to 0; setMusicInfo compares the list size against it and drops the last
     * item before appending an outside song.
     */
    private int mMusicMaxNUM;//当前选择音乐的最大时长
    private VideoThemeItem mVideoThemeItem;//压缩后用来显示的视频的Item
    private GalleryLayoutManager galleryLayoutManager;
    private List<MusicListItem> mMusicList;
    private MusicListItem mMusicItemInfo;//新entry音乐
    private MusicListAdapter mMusicAdapter;
    private GestureDetector mGestureDetector;
    /**
     * Carousel index the user last touched, -1 until then; taps and long presses act only when it
     * equals the gallery's centred position, otherwise they scroll to it.
     */
    private int mMusicSelectPos;
    /**
     * Pending fade of the centred filter name; onLoadingStart cancels it together with
     * delayerTimer so only the hide for the latest load runs.
     */
    private HideFilterCenterTask delayedTimerTask;
    /**
     * Set when a start is requested (before any countdown) and cleared on stop or in nextActivity;
     * a long press is ignored while it is true.
     */
    private boolean mIsRecording;
    /**
     * True from nextActivity until onResume or a failed hand-off; while set, centre button touches
     * are swallowed and carousel touches only undo the long-press UI.
     */
    private boolean mIsLoadingNextActivity;

    /**
     * Set in recordChangeStatus at each segment start; used for the paused-seconds tracking value
     * and for onPause's one-second rule.
     */
    private long mLRecordStartTime;
    TextView mTopicActivity;
    TextView mUserActivity;
    private Animator mLongPressAnimator;//长按旋转动画
    /**
     * First delete tap only highlights the last segment and sets this; the second tap removes it.
     * Starting a new segment clears it.
     */
    private boolean mFlagDel = false;
    //定时器
    private Timer delayerTimer;
    /**
     * Snapshot of bIsShow taken in onPause; onResume sets bIsShow back to true only when the
     * fragment was visible when it paused.
     */
    private boolean mChangeShow;
    private String strLrcPath;
    private String strAudioPath;
    private String strFramePath;
    private String strRecordPath;
    private GestureDetector mAllMainGestureDetector;
    /**
     * Sent with the next screen's intent in nextActivity; comes from VideoEditParams.isComposed()
     * and is cleared by resetUIView.
     */
    private boolean mDownloadStarVideo;
    //是否为再次录制
    private boolean mRecordAgain;
    /**
     * startPreviewMusic does nothing while this is true, so callbacks arriving after onPause
     * cannot restart audio.
     */
    private boolean mIsPause = false;
    //是否长按松开的标志
    private boolean bLongPressUp;
    private Animation mCameraAnimation;
    //录制的段数
    private int mRecordFileNum = 0;
    /***********************************权限*************************************************/
    private PermissionDialog permissionDialog;
    private boolean mSetMusicStatus;
    /**
     * One-off timers and the carousel selection subscription; all are disposed in onDestroyView.
     * RxBus registrations go to mDisposables instead.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    private CompositeDisposable mDisposables;
    private MusicFileInfo mFileInfo;//旧entry音乐
    private ArrayList<VideoFilterItem> mFilterList;
    /**
     * 用于对焦的点击视图
     **/
    private View mClickView;
    /**
     * Countdown shown before a tapped (not long-pressed) recording when the "countdowntimeparam"
     * preference is on; onPause cancels it and restores the controls.
     */
    private CountDownDialog mCountDownDialog;

    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * True while a saved, unfinished project is being restored; the next music or no-music
     * selection then runs mTempRecordVideoListener instead of rebuilding the work model.
     */
    private boolean mTempRecordVideo;//goto finish未保存
    private SimpleCallback mTempRecordVideoListener;
    private Disposable mOriginalCountDown;

    /**
     * Serves music feeds, sticker groups, sticker items and the new-sticker count; released and
     * nulled in onDestroyView.
     */
    HomePresenter mCameraPresenter;
    TopicPresenter mFilterPresenter;
    ImageView mCameraActivity;
    private boolean mHaveCameraRight;
    private boolean mHaveMicroRight;
    /**
     * Id of the recommended sticker read from AppConfigManager; dealRecordVideo compares it with
     * the current sticker for the userMask tracking value.
     */
    private String mStickerLocalId = "";//首页表情贴纸的ID
    private BeautyParams mBeautyParams;
    BarAnimation mFilterAdjustAnimation;
    /**
     * 贴纸选择框的显示/隐藏动画
     **/
    private BarAnimation mStickerAnimation;
    private Animation mFilterTextScaleStart;
    private Animation mFilterTextScaleFinish;
    /**
     * Sticker id taken from the selected song's costumesyncid, or empty when the song has none.
     */
    private String mMusicStickerId = "";//音乐选择时设置的贴纸ID
    private String mSelectSticker;
    /**
     * When true, a finished download or fetch of the recommended sticker also opens the sticker
     * panel on its group via selectAppointSticker.
     */
    private boolean mAutoPopupSticker = false;//下载完成后是否自动选中指定贴纸
    /**
     * Set by loadAppointSticker; stops the next carousel selection from replacing the recommended
     * sticker with the song's own, then is cleared after that one selection.
     */
    private boolean mIsHaveRecommendSticker = false;//是否有推荐贴纸
    /**
     * Current filter; setFilterProgress replaces it with a strength of (100 - progress) / 100, and
     * insertDb stores 100 minus that strength in percent.
     */
    private MVEFilter mFilter;
    private List<CostumeGroupInfo> mCostumeTabList;
    //当前显示的素材列表
    private List<CostumeItemInfo> mCurrentCostumeList;
    /**
     * Cleared in nextActivity after each hand-off.
     */
    private List<String> mVideoJointList;//拼接视频list

    /**
     * Despite its name, a five-column vertical grid used by the sticker list.
     */
    private GridLayoutManager linearLayoutManager;
    private boolean mIsEventSticker = false;//是否是活动贴纸
    /**
     * User's eye enlarge and face thin ratios, read from "eyesfacenew" and "thinfacenew" (defaults
     * 0.08 and 0.07). Their seek bars show ratio × 500, so 0.07 appears as 35.
     */
    private float mFBigEyes;
    private float mFThin;
    private MaskAdapter mStickerAdapter;

    //录制速度
    private float mRecordSpeed = 1f;
    //录制速度类型
    private String mSpeedTypeStr = "0";// 视频拍摄时的速度
    //上一个点击的贴纸组id
    private int mSelectNewStickerTab;//最新贴纸tab的位置
    private int mSelectHotStickerTab;//热门贴纸tab的位置
    /**
     * Group id of the recommended sticker; selectAppointSticker finds the tab holding this group.
     */
    private int mCostumeGroupId;
    /**
     * 下载完成后是否应用素材
     **/
    private boolean mShowCostume;//是否显示服装界面，默认不显示
    /**
     * Tab views parallel to mCostumeTabList, index for index; index 0 is always the "my" group
     * with id 0 that createCostumeTab prepends.
     */
    private ImageView[] imageCostumeTab;//服装分类TAB
    /**
     * mCurrentGroupId is the group of the last clicked tab. mFailureGroupId is the group whose
     * request last failed, or -5 when the group list itself failed; the reload button retries it.
     */
    private int mCurrentGroupId, mFailureGroupId;
    /**
     * Index into mFilterList; swipes move it by one and wrap at both ends.
     */
    private int mSelectFilterPos;//当前滤镜下标，默认原味
    private boolean mShowStickerTips;
    /**
     * Id of the sticker last applied by onItemClick; tracking calls skip null and "0".
     */
    private String mOldStickerId = "0";//原来贴纸id
    /**
     * Item lists per group id; costumeListDataListener stores only the first response per group
     * and tab clicks reuse it.
     */
    private Map<Integer, List<CostumeItemInfo>> mMaterialMap = null;
    //默认为第一个tab
    private int mCostumeTag = 0;//当前所选tab的tag
    /**
     * Filter item whose percent holds the strength; saved with the project and into the database.
     */
    private VideoFilterItem mSelectFilterItem;//当前选中滤镜对象

    /**
     * Read from the code: true while no segment belongs to the current session. recordChangeStatus
     * sets it false on the first segment; resetUIView and nextActivity set it back to true.
     */
    private boolean mCurrentMode;// 拍摄模式 true 单次拍摄 false 连续拍摄
    /**
     * "music" when a song drives recording, "audio" for the no-music item with musicid 0; it
     * decides the record button checks and the project type saved.
     */
    private String mCurrentType;

    /**
     * Used as the tab index to click in selectStickerTab and selectAppointSticker; -1 means no tab
     * has been resolved.
     */
    private int mSelectedPos = -1;//前一个选中的位置，用于取消选中
    private boolean mLocalCostume;//是否预设
    private int mEventId;
    private RoundProgressDialog costumeRoundProgressDialog;
    private int mTopicId;
    //sticker
    //sticker---根据贴纸id加载贴纸(指定贴纸id)
    private String mTempCostumeId;//临时 贴纸Id
    /**
     * Last stored "allparams" level (0, 1 or 2), read when a sticker without its own beauty values
     * is applied.
     */
    private int mFaceThinAndEyes;
    /**
     * Skin smoothing switch, 1 on and 0 off; persisted as "beautyface".
     */
    private int mIsSkin = 1;
    /**
     * 当前选择的速度
     **/
    private String mSelectSpeed;
    /**
     * MVEWorkModelOriginal(15000) for no-music recording, or MVEWorkModelMusic for a song; its
     * type decides the workType saved with an unfinished project.
     */
    private MVEWorkModel mWorkModel;
    private MusicFileInfo mTempMusicInfo;//临时 音频Info类
    private int mTempEventId;//临时
    private int mTempTopicId;//临时 话题Id
    /**
     * Progress left after removing the last segment, as returned by the progress bar.
     */
    private int mPreViewProgress;
    /**
     * Raw Y of the finger when the album handle was pressed; drag distances are measured from it.
     */
    private float mOpenAlbumMoveY = 0f;
    /**
     * Created in initVariables with the GL surface; most recording, audio, filter and beauty calls
     * go through it.
     */
    private MVECameraPreview mvVideoPreview;
    /**
     * Time the current sticker was applied; onItemClick reports how long it stayed, in tenths of a
     * second.
     */
    private long mStickerStartTemp;

    /**
     * Runs on a java.util.Timer thread, so it posts the fade to the UI thread; if the fragment is
     * detached nothing is done.
     */
    private class HideFilterCenterTask extends TimerTask {
        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilterCenter.startAnimation(mFilterTextScaleFinish);
                        mFilterCenter.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Called by the progress bar when every segment has been deleted. It drops any saved
     * unfinished project (passing true) and returns the screen to the idle layout.
     */
    private ProgressbarView.OnDelProgressListener recordListener = new ProgressbarView.OnDelProgressListener() {
        @Override
        public void onDelProgress() {
            if (TempProjectCache.getInstance(getActivity()).loadProjectInfo() != null) {
                TempProjectCache.getInstance(getActivity()).clearProjectInfo(true);
            }
            resetUIView();
        }
    };

    /**
     * Receives the engine's result each time a segment ends. It updates the progress bar from the
     * last segment and then branches on too-short, stopped or reached-the-end.
     */
    private MVEVideoRecordListener recordOnStopListener = new MVEVideoRecordListener() {

        @Override
        public void onVideoRecordEnd(MVEVideoRecordListener.VideoRecordResult result, MVERecordVideoInfo info, int maxRecordDurationMS) {
            // workType defaults to 2 and stays 2 unless the work model is an
            // MVEWorkModelOriginal; it is only read on the Stopped branch, where it goes into the
            // saved project info.
            int workType = 2;
            int recordedMs = 0;
            // The recorded length is the end of the last segment. With segments 0–2000 ms and
            // 2000–3500 ms this gives 2000 + 1500 = 3500. With no segments, segment is -1 and the
            // length stays 0.
            int num = info.getVideoSegmentCount();
            int segment = num - 1;
            if (segment > -1) {
                MVERecordVideoSegment videoSegment = info.getVideoSegmentAtIndex(segment);
                recordedMs = videoSegment.getStartTimeMS() + videoSegment.getDurationMS();
            }
            mRecordProgress.setProgress(recordedMs);
            // The segment was too short and the engine kept nothing of it.
            if (result.equals(MVEVideoRecordListener.VideoRecordResult.DurationTooShort)) {
                if (info.getVideoSegmentCount() == 0) {//录制第一段视频太短的处理方式
                    resetUIView();
                } else {
                    // Earlier segments remain, so the delete and done buttons stay available.
                    mLlRightLayout.setVisibility(View.VISIBLE);
                    mRecordDelFragment.setVisibility(View.VISIBLE);
                    mRecordDone.setVisibility(View.VISIBLE);
                    mMusicCenterCamera.setBackgroundResource(R.drawable.theme_bg_color_select_radius44);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                }
                // The finger may still be down from a long press; restore the centre button and
                // stop the ring so the next press starts cleanly.
                if (bLongPressUp) {
                    mMusicCenterCamera.setVisibility(View.VISIBLE);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                    mLongAnimation.setVisibility(View.GONE);
                    bLongPressUp = false;
                    mLongPressAnimator.cancel();
                }
                ToastCommom.createToastConfig().ToastShowNetWork(getString(R.string.recordtimeerror));
            } else if (result.equals(MVEVideoRecordListener.VideoRecordResult.Stopped)) {
                // A normal stop: show the session controls and freeze the progress count.
                mLlRightLayout.setVisibility(View.VISIBLE);
                mRecordDelFragment.setVisibility(View.VISIBLE);
                mRecordDone.setVisibility(View.VISIBLE);
                mMusicCenterCamera.setBackgroundResource(R.drawable.theme_bg_color_select_radius44);
                mMusicCenterImage.setVisibility(View.VISIBLE);
                mRecordProgress.onCountPause();
                // If the done button was pressed while recording, listenerClickVideoDone showed
                // this dialog and only stopped recording. Merging therefore starts here, once the
                // stop has completed.
                if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
                    mvVideoPreview.startMergeVideoSegments(CameraFragment.this);
                }
                if (mWorkModel instanceof MVEWorkModelOriginal) {
                    workType = 1;
                } else if (mWorkModel instanceof MVEWorkModelMusic) {
                    workType = 2;
                }
                // Saves the session so it can be restored later through the TempVideoRecordFrom
                // path of setResLoadSequence: music, camera side, filter, sticker group, sticker
                // id, song, work type and segments.
                TempProjectCache.getInstance(getActivity()).saveProjectInfo(mFileInfo, mvVideoPreview.isCurrentFrontCamera(), mSelectFilterItem, mCurrentGroupId, mOldStickerId, mMusicItemInfo, workType, info);
            } else if (result.equals(MVEVideoRecordListener.VideoRecordResult.ReachEnd)) {
                nextActivity(info,"1");

            }
        }
    };

    /**
     * Gesture handling for touches on the centre button and carousel items; both touch listeners
     * forward their events here.
     */
    private GestureDetector.OnGestureListener mCameraGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        // A tap on the centred song presses the record button, but only while the carousel is
        // visible and the button enabled. A tap on another song scrolls it to the centre.
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mMusicSelectPos > -1) {
                if (galleryLayoutManager.getCurSelectedPosition() == mMusicSelectPos) {
                    if (mMusicCenterCamera.isEnabled() && mMusicRecyclerView.getVisibility() == View.VISIBLE) {
                        mMusicCenterCamera.callOnClick();
                    }
                } else {
                    mMusicRecyclerView.smoothScrollToPosition(mMusicSelectPos);
                }
                TrackManager.traceMainMusicClick(getContext(), String.valueOf(mMusicSelectPos));
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        // Starts a long-press recording when nothing is recording. In the normal layout the
        // pressed song must be centred and the button enabled. In re-record mode there is no
        // carousel, so only the button state matters.
        @Override
        public void onLongPress(MotionEvent e) {
            if ((mvVideoPreview == null || !mvVideoPreview.isVideoRecording()) && !mIsRecording) {
                mCameraTips.setVisibility(View.GONE);
                mStickerActionTips.setVisibility(View.GONE);
                if (mMusicSelectPos > -1 && !mRecordAgain) {
                    if (galleryLayoutManager.getCurSelectedPosition() == mMusicSelectPos) {
                        if (mMusicCenterCamera.isEnabled()) {
                            bLongPressUp = true;
                            mMusicRecyclerView.setVisibility(View.GONE);
                            mMusicCenterCamera.setVisibility(View.GONE);
                            mMusicCenterImage.setVisibility(View.GONE);
                            galleryLayoutManager.setScrollEnable(false);
                            mLongAnimation.setVisibility(View.VISIBLE);
                            mLongPressAnimator.start();
                            // bLongPressUp is already true here, so dealRecordVideo skips the
                            // countdown dialog.
                            dealRecordVideo(false);
                            mMusicCenterCamera.setBackgroundResource(R.drawable.theme_50_bg_color_raius44);
                        }
                    } else {
                        mMusicRecyclerView.smoothScrollToPosition(mMusicSelectPos);
                    }
                } else if (mRecordAgain) {
                    // Re-record variant of the long-press start, without hiding or locking the
                    // carousel.
                    if (mMusicCenterCamera.isEnabled()) {
                        bLongPressUp = true;
                        mMusicCenterCamera.setVisibility(View.GONE);
                        mMusicCenterImage.setVisibility(View.GONE);
                        mLongAnimation.setVisibility(View.VISIBLE);
                        mLongPressAnimator.start();
                        dealRecordVideo(false);
                    }
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };


    /**
     * Feed callback: code 10002 delivers a list to musicNewDataDeal; failure codes -10001 and
     * -10002 reveal the retry layout.
     */
    private MusicListCallback musicListDataListener = new MusicListCallback() {
        @Override
        public void onMusicListReady(List<MusicListItem> musicItemInfos, int requestType) {
            if (requestType == 10002) {
                musicNewDataDeal(musicItemInfos);
            }
        }

        @Override
        public void onRequestStart() {
            mFailureLayout.setVisibility(View.GONE);
        }

        @Override
        public void onRequestComplete(int requestType) {
            //数据没有获取成功的时候
            if (requestType == -10001 || requestType == -10002) {
                mFailureLayout.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * One click listener shared by all sticker tabs. createCostumeTab sets each tab's view id to
     * its group id, so the clicked id is the group id. The loop restyles every tab: the match gets
     * its selected icon and its items, the rest their normal icons.
     */
    private View.OnClickListener mCostumerClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            mCurrentGroupId = id;
            mCostumeTag = id;

            // mCostumeTabList must already hold the tabs; createCostumeTab assigns it before any
            // tab exists.
            int groupCount = mCostumeTabList.size();
            // 统计贴纸页面点击
            TrackManager.traceStickCate(getActivity(),String.valueOf(mCostumeTag));
            if (groupCount > 0) {
                mViewCostumeReLoad.setVisibility(View.GONE);
            }
            for (int i = 0; i < groupCount; i++) {
                CostumeGroupInfo item = mCostumeTabList.get(i);
                if (item.getCostumegroupid() == id) {
                    List<CostumeItemInfo> materialItemList = mMaterialMap.get(id);

                    // 我的：使用已下载的素材列表
                    if (id == 0) {
                        // Group 0 is the "my" tab, built from the cache of downloaded stickers in
                        // reversed cache order rather than from the map.
                        materialItemList = CostumeCache.getInstance(getActivity()).loadCostumes();
                        Collections.reverse(materialItemList);
                        CostumeItemInfo costumeItemInfo = new CostumeItemInfo();
                        costumeItemInfo.setId("");
                        // Prepends an empty-id "no sticker" item unless the cached list already
                        // contains one somewhere.
                        boolean needAppendEmpty = true;
                        for (CostumeItemInfo itemInfo : materialItemList) {
                            if (TextUtils.isEmpty(itemInfo.getId())) {
                                needAppendEmpty = false;
                            }
                        }

                        // 存储的素材列表中没有空id的无素材项，手动追加一个
                        if (needAppendEmpty) {
                            materialItemList.add(0, costumeItemInfo);
                        }
                    }

                    // Becomes the list that download callbacks and tracking refer to.
                    mCurrentCostumeList = materialItemList;
                    // 更新选中贴纸
                    updateSelectSticker(materialItemList);

                    // A non-empty cached or local list is shown at once; otherwise the group is
                    // fetched and costumeListDataListener fills the map. An empty "my" list
                    // therefore requests group 0.
                    if (null != materialItemList && materialItemList.size() > 0) {
                        // 本地有数据，直接显示
                        mStickerAdapter.setItems(materialItemList);
                    } else {
                        mCameraPresenter.requestSelectVideos(id, costumeListDataListener);
                    }

                    //选中的图标显示选中状态
                    if (item.getCostumegroupid() == 0) {
                        ImageLoader.getInstance().displayResourceWithSize(getActivity(), R.drawable.sticker_my_btn_highlight, imageCostumeTab[i], R.drawable.sticker_no_tab);
                    } else {
                        ImageLoader.getInstance().displayBlurredImage(getActivity(), item.getIconurl_select(), imageCostumeTab[i], R.drawable.sticker_no_tab);
                    }

                    //其余的图标显示普通状态
                } else {
                    if (null != imageCostumeTab && imageCostumeTab.length > 0) {
                        if (item.getCostumegroupid() == 0) {
                            ImageLoader.getInstance().displayResourceWithSize(getActivity(), R.drawable.sticker_my_btn_normal, imageCostumeTab[i], R.drawable.sticker_no_tab);
                        } else {
                            ImageLoader.getInstance().displayBlurredImage(getActivity(), item.getIconurl(), imageCostumeTab[i], R.drawable.sticker_no_tab);
                        }
                    }
                }
            }
        }
    };

    private CostumeGroupCallback costumeGroupDataListener = new CostumeGroupCallback() {

        // On success it builds the tabs and records where the "hot" and "new" groups sit.
        // createCostumeTab prepends the "my" group to this same list, so the indexes found here
        // already count it.
        @Override
        public void onCostumeGroupReady(List<CostumeGroupInfo> data, int code) {
            if (code == 10002) {
                createCostumeTab(data);
                // 获取最新、最热贴纸tab的位置
                for (int tabCount = 0; tabCount < data.size(); tabCount++) {
                    CostumeGroupInfo groupInfo = data.get(tabCount);
                    // 最热
                    if (groupInfo.getCostumegroupid() == -2) {
                        mSelectHotStickerTab = tabCount;
                    }
                    // 最新
                    if (groupInfo.getCostumegroupid() == -1) {
                        mSelectNewStickerTab = tabCount;
                    }
                }

                // Opens the hot tab by default. An index of 0 means no hot group was found (the
                // field keeps its default), so nothing is clicked.
                if (null != imageCostumeTab && imageCostumeTab.length > 0 && mSelectHotStickerTab > 0) {
                    imageCostumeTab[mSelectHotStickerTab].performClick();
                }
            }
        }

        @Override
        public void onRequestStart() {
            mViewCostumeReLoad.setVisibility(View.GONE);
        }

        @Override
        public void onRequestComplete(int code) {
            if (code == -10001 || code == -10002) {
                mViewCostumeReLoad.setVisibility(View.VISIBLE);
                mViewCostumeLoading.setVisibility(View.GONE);
                mFailureGroupId = -5;
            }
        }
    };

    private CostumeItemCallback costumeListDataListener = new CostumeItemCallback() {
        @Override
        public void onCostumeItemsReady(int costumeGroupId, List<CostumeItemInfo> costumeItemInfoList, int code) {
            // Marks items present in the download cache as downloaded and unselected, so the grid
            // shows them ready to use.
            if (code == 10002) {

                // 更新已下载状态
                List<CostumeItemInfo> costumeList = CostumeCache.getInstance(getActivity()).loadCostumes();
                for (CostumeItemInfo item : costumeItemInfoList) {
                    for (CostumeItemInfo downloadItem : costumeList) {
                        if (downloadItem.getId().equals(item.getId())) {
                            item.setbDownload(true);
                            item.setbSelected(false);
                        }
                    }
                }

                // Only the first successful list per group is stored and shown; a later response
                // for the same group is ignored.
                if (mMaterialMap.get(costumeGroupId) == null) {
                    mMaterialMap.put(costumeGroupId, costumeItemInfoList);
                    mCurrentCostumeList = costumeItemInfoList;
                    updateSelectSticker(costumeItemInfoList);
                    mStickerAdapter.setItems(costumeItemInfoList);
                }
            }
        }

        @Override
        public void onRequestStart() {
            mViewCostumeReLoad.setVisibility(View.GONE);
            mViewCostumeLoading.setVisibility(View.VISIBLE);
            // 清空数据源
            mStickerAdapter.setItems(new ArrayList<CostumeItemInfo>());
        }

        @Override
        public void onRequestComplete(int code) {
            // Code 0 ends the loading state without a list change.
            if (code == 0) {
                mViewCostumeLoading.setVisibility(View.GONE);
                mViewCostumeReLoad.setVisibility(View.GONE);
            }
            if (code == -10001 || code == -10002) {
                mViewCostumeReLoad.setVisibility(View.VISIBLE);
                mViewCostumeLoading.setVisibility(View.GONE);
                mCostumeRecycler.setVisibility(View.GONE);
            }
        }

        // A failed item request records the group for the reload button and empties the grid.
        @Override
        public void onCostumeItemCountReady(int errorCode, int costumeGroupId) {
            if (errorCode == -10001 || errorCode == -10002) {
                mViewCostumeReLoad.setVisibility(View.VISIBLE);
                mViewCostumeLoading.setVisibility(View.GONE);
                // 清空数据源
                mStickerAdapter.setItems(new ArrayList<CostumeItemInfo>());
                mFailureGroupId = costumeGroupId;
            }
        }
    };

    /**
     * Shows the count of new stickers as a badge on success and hides it when the count is 0.
     */
    private NewStickerCallback costumeNewNumListener = new NewStickerCallback() {
        @Override
        public void onNewStickerReady(NewStickerRes newStickerRes, int code) {
            if (code == 10002) {
                int count = newStickerRes.getData().getCount();
                if (count > 0) {
                    mNewStickerNum.setVisibility(View.VISIBLE);
                    mNewStickerNum.setText(String.valueOf(count));
                } else {
                    mNewStickerNum.setText("");
                    mNewStickerNum.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onRequestStart() {
        }

        @Override
        public void onRequestComplete(int code) {
        }
    };

    /**
     * SeekBar的滑动和点击事件
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Snaps the beauty level on release and applies it. The level is the progress rounded to
        // the nearest hundred: 40 gives 0, 120 gives 100 and 170 gives 200. The chosen level is
        // stored as "allparams" 0, 1 or 2, which onItemClick later replays.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mLevelOne.setVisibility(View.INVISIBLE);
            mLevelTwo.setVisibility(View.INVISIBLE);
            mLevelThree.setVisibility(View.INVISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            int level = Math.round((float) (seekBar.getProgress() / 100.0)) * 100;
            switch (level) {
                case 0:
                    bSeekBarShow = false;
                    // Level 0 hands control back to the user's own eye, thin and skin values,
                    // which are re-applied below.
                    seekBar.setProgress(50 / 10);
                    mLevelOne.setVisibility(View.VISIBLE);
                    mLevelTwo.setVisibility(View.GONE);
                    mLevelThree.setVisibility(View.GONE);
                    changeEyesStatus(mFBigEyes);
                    changeThinStatus(mFThin);
                    changeBeautyStatus(mIsSkin);
                    PreferenceUtils.putValue(getActivity(), "allparams", 0);
                    break;
                // Levels 100 and 200 set fixed shrink and eye ratios and set bSeekBarShow, so the
                // separate eye and thin sliders stop overriding them.
                case 100:
                    bSeekBarShow = true;
                    seekBar.setProgress(level);
                    mLevelOne.setVisibility(View.GONE);
                    mLevelTwo.setVisibility(View.VISIBLE);
                    mLevelThree.setVisibility(View.GONE);

                    if (mvVideoPreview != null) {
                        // The BeautyParams with-methods return a new instance, hence the
                        // reassignment before passing it to the preview.
                        mBeautyParams = mBeautyParams.withShrinkRatios(0.09f, 0.04f);

                        // 大眼
                        mBeautyParams = mBeautyParams.withEnlargeEyeRatio(0.04f);

                        // 设置美颜参数
                        mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
                    }

                    PreferenceUtils.putValue(getActivity(), "allparams", 1);

                    break;
                case 200:
                    bSeekBarShow = true;
                    // Level 200 snaps to 195 rather than the end of the bar.
                    seekBar.setProgress(195);
                    mLevelOne.setVisibility(View.GONE);
                    mLevelTwo.setVisibility(View.GONE);
                    mLevelThree.setVisibility(View.VISIBLE);

                    if (mvVideoPreview != null) {
                        mBeautyParams = mBeautyParams.withShrinkRatios(0.11f, 0.1f);

                        // 大眼
                        mBeautyParams = mBeautyParams.withEnlargeEyeRatio(0.18f);

                        // 设置美颜参数
                        mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
                    }

                    PreferenceUtils.putValue(getActivity(), "allparams", 2);

                    break;
                default:

                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * Toasts when a sticker cannot be applied because it is missing or the device does not support
     * it; an unknown failure is silent.
     */
    private MVEMaterialApplyListener mSetMaterialCallback = new MVEMaterialApplyListener() {
        @Override
        public void onMaterialApplyFailed(FailType type) {
            if (type.equals(FailType.NotExist)) {
                //贴纸不存在
                ToastCommom.createToastConfig().ToastShowNetWork(getString(R.string.costume_no_exist));
            } else if (type.equals(FailType.NotSupport)) {
                //当前机型不支持
                ToastCommom.createToastConfig().ToastShowNetWork(getString(R.string.costume_no_support));
            } else if (type.equals(FailType.Unknown)) {
                //未知
            }
        }
    };

    private com.sensetime.sensear.SenseArMaterialService.DownloadMaterialListener mDownloadListener = new SenseArMaterialService.DownloadMaterialListener() {
        // Marks the downloaded sticker in a copy of the current list. The copy holds the same item
        // objects, so the flags also change in mCurrentCostumeList. The item is then added to the
        // download cache.
        @Override
        public void onSuccess(final com.sensetime.sensear.SenseArMaterial arMaterial) {
            //下载成功，直接更新素材状态
            if (mCurrentCostumeList != null && mCurrentCostumeList.size() > 0) {
                // 在列表副本中查找下载完成的素材
                List<CostumeItemInfo> updatedList = new ArrayList<CostumeItemInfo>();
                updatedList.addAll(mCurrentCostumeList);
                for (CostumeItemInfo costumeItemInfo : updatedList) {
                    if (arMaterial.id.equals(costumeItemInfo.getId())) {
                        costumeItemInfo.setbDownload(true);
                        costumeItemInfo.setbSelected(false);

                        // 存储已下载数据
                        CostumeCache.getInstance(getActivity()).addCostume(costumeItemInfo);
                        break;
                    }
                }
            }

            // Dialog and view updates have to run on the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (costumeRoundProgressDialog != null && costumeRoundProgressDialog.isShowing()) {
                            costumeRoundProgressDialog.dismiss();
                        }

                        // mShowCostume is false only when the user closed the progress dialog, and
                        // then the sticker is not applied. It is reset to true afterwards so the
                        // next download applies normally.
                        if (mShowCostume) {
                            onItemClick(arMaterial);

                            if (bIsShow && mAutoPopupSticker) {
                                ToastCommom.createToastConfig().ToastShowSave(getString(R.string.costume_have_done_toast));
                                selectAppointSticker();
                            }
                            animatorNewStickerTips();
                        }

                        mShowCostume = true;

                        mStickerAdapter.notifyDataSetChanged();
                        DebugConfig.logEvent("CameraDisplay", String.valueOf("onDownload"));
                        mTempCostumeId = "";
                    }
                });
            }
        }

        @Override
        public void onFailure(com.sensetime.sensear.SenseArMaterial arMaterial, int i, String s) {
            if (costumeRoundProgressDialog != null && costumeRoundProgressDialog.isShowing()) {
                costumeRoundProgressDialog.dismiss();
            }

            mShowCostume = true;
        }

        // v is the downloaded fraction, shown in percent: 0.37 becomes 37. The maximum is set to
        // 100 whenever i is non-zero.
        @Override
        public void onProgress(com.sensetime.sensear.SenseArMaterial arMaterial, float v, int i) {
            if (costumeRoundProgressDialog != null && costumeRoundProgressDialog.isShowing()) {
                if (i != 0) {
                    costumeRoundProgressDialog.setMaxProgress(100);
                }
                costumeRoundProgressDialog.setProgress((int) (v * 100));
            }
        }
    };

    private VideoFilterCallback filterListDataListener = new VideoFilterCallback() {

        // Code 10002 installs the filter list. The cast needs the presenter to deliver an
        // ArrayList, because mFilterList and the adapter take that type.
        @Override
        public void onVideoFilterReady(List<VideoFilterItem> data, int code) {
            if (code == 10002) {
                // Kept for swipes, selection and the delayed strength sync in setResLoadSequence.
                mFilterList = (ArrayList<VideoFilterItem>) data;
                mFilterAdapter.setFilters((ArrayList<VideoFilterItem>) data, mCameraFilterRecycler);
                mFilterName.setText(getString(R.string.filter_clearness));
            }
        }

        @Override
        public void onRequestStart() {

        }

        @Override
        public void onRequestComplete(int code) {

        }
    };

    private GestureDetector.OnGestureListener mAllMainGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        // Reads the panel tops and tap Y now, because the motion event may be reused. After 300 ms
        // it closes whichever panel lies below the tap and folds the speed panel. The tap also
        // focuses the camera.
        @Override
        public boolean onSingleTapUp(final MotionEvent motionEvent) {
            final int top = mBeautyEffectLayout.getTop();
            final int stickerTop = mStickerLayout.getTop();
            final int y = (int) motionEvent.getY();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBeautyEffectBar.isShow() && top > y) {
                        mBeautyEffectBar.hide();
                        mFilterMoveTips.setVisibility(View.GONE);
                        showOthersView();
                    }
                    //点击位置在贴纸选择框上方时隐藏
                    if (y < stickerTop && mStickerAnimation.isShow()) {
                        mStickerAnimation.hide();//隐藏
                        showOthersView();
                    }
                    hideSpeedLayoutAnimation(mSelectSpeed);
                }
            }, 300);

            if (mClickView != null) {
                processCameraFocus(mClickView, motionEvent);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        // A horizontal swipe steps through filters. It needs a network connection and a loaded
        // filter list; otherwise a network error toast is shown. Vertical swipes are ignored. The
        // first accepted swipe clears the swipe hint and its preference.
        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float v, float v2) {
            if (NetworkUtils.isNetworkAvailable(getActivity()) && mFilterList != null && mFilterList.size() != 0) {
                // 仅处理水平方向的滑动
                if (!(Math.abs(downEvent.getY() - upEvent.getY()) > Math.abs(downEvent.getX() - upEvent.getX()))) {
                    if (mFilterMoveTips.getVisibility() == View.VISIBLE) {
                        PreferenceUtils.putValue(getActivity(), "filterfirstshow", false);
                        mFilterMoveTips.setVisibility(View.GONE);
                    }
                    // 左滑
                    if (downEvent.getX() - upEvent.getX() > 100 && Math.abs(v) > 200) {
                        // For example, down at x = 500 and up at x = 350 is 150 px of leftward
                        // travel; with a velocity above 200 this selects the next filter.
                        onLeftFling();
                    }
                    // 右滑
                    if (upEvent.getX() - downEvent.getX() > 100 && Math.abs(v) > 200) {
                        onRightFling();
                    }
                }
            } else {
                ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), getString(R.string.networkerror));
            }
            return false;
        }
    };

    /**
     * Prepares fields, lists, panels and listeners for one of two layouts: the normal carousel, or
     * re-record mode with a fixed song. createMusicList must run before initListener, because
     * listenerSelectItem subscribes only when the gallery manager exists.
     */
    @Override
    protected void initViews() {
        SeekBarLinker.link(mLayoutThin, mSeekBarThin);
        SeekBarLinker.link(mLayoutEyes, mSeekBarEyes);
        SeekBarLinker.link(mLayoutFilterSeek, mFilterSeekBar);
        // The file info from fragment arguments replaces the one from the activity intent; without
        // either, an empty one is created.
        mFileInfo = (MusicFileInfo) getActivity().getIntent().getSerializableExtra("fileinfoparam");
        if (getArguments() != null) {
            mFileInfo = (MusicFileInfo) getArguments().getSerializable("fileinfoparam");
        }
        if (mFileInfo == null) {
            mFileInfo = new MusicFileInfo();
        }
        // A fresh timestamp names this session's segment files in recordChangeStatus.
        mFileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
        mRecordAgain = getActivity().getIntent().getBooleanExtra("tryagain", false);
        mCurrentType = "music";
        mMusicMaxNUM = 0;
        mSelectFilterPos = 1;
        mTopicId = -1;
        mMusicSelectPos = -1;
        mTempRecordVideo = false;
        mIsRecording = false;
        bLongPressUp = false;
        mShowCostume = true;
        mChangeShow = true;
        mLocalCostume = true;
        mIsLoadingNextActivity = false;
        disposableList = new ArrayList<>();
        mCurrentMode = true;
        mFlagDel = false;
        mSetMusicStatus = true;
        bMusicTipsShow = bSeekBarShow = false;
        bFilterTipsShow = false;
        mSelectSticker = "";
        mShowStickerTips = false;
        mMusicList = new ArrayList<>();
        mFilterList = new ArrayList<>();
        mCostumeTabList = new ArrayList<>();
        mVideoJointList = new ArrayList<>();
        mCurrentCostumeList = new ArrayList<>();

        initCostume();
        initFilter();
        mSpeedPlayLayout.setVisibility(View.GONE);
        // Normal mode looks up the activity's camera, topic and user views, which many visibility
        // changes use later. Re-record mode never sets them and guards each use with mRecordAgain.
        if (!mRecordAgain) {
            mCameraActivity = (ImageView) getActivity().findViewById(R.id.iv_fragment_camera);
            mTopicActivity = (TextView) getActivity().findViewById(R.id.tv_fragment_home_topic);
            mUserActivity = (TextView) getActivity().findViewById(R.id.tv_fragment_home_user);
            listenerTryAgain();
            createMusicList();
        } else {
            mSpeedPlayLayout.setVisibility(View.VISIBLE);
            mRecordBack.setVisibility(View.VISIBLE);
            mMusicAll.setVisibility(View.GONE);
            mNewMusicTips.setVisibility(View.INVISIBLE);
            mMusicRecyclerView.setVisibility(View.GONE);
            mCurrentType = mFileInfo.getmProType();
            // Re-record mode restores the song from the saved JSON; a project of another type
            // records without music.
            mMusicItemInfo = new Gson().fromJson(mFileInfo.getMusicjson(), MusicListItem.class);
            if (mFileInfo.getmProType().equals("music")) {
                updateMusicLrcAndAudio(mMusicItemInfo);
            } else {
                noMusicChangeUI();
            }
            mMusicCenterCamera.setVisibility(View.VISIBLE);
            mMusicCenterRecordImage.setVisibility(View.VISIBLE);
            mMusicCenterCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_50_bg_color_raius44));
            mMusicCenterImage.setImageResource(R.drawable.shoot_play_icon);
        }
        initAnimator();
        initListener();
        initViewOpenAlbumListener();
        // The filter strength bar acts only on user drags. setFilterProgress sets the bar itself,
        // and that call arrives with fromUser false, so it does not loop.
        mFilterAdjustAnimation = new BarAnimation(mLayoutFilterSeek, 1, false);
        mFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Keeps the current filter file and changes only its strength.
                    setFilterProgress(mFilter.getFilterFilePath(), progress);
                }
            }
        });
        initChangeSpeedModel();
    }

    /**
     * Restores the speed radio from the stored label text; a label matching no choice selects
     * standard. initListener has already registered the group listener, so the check also sets
     * mRecordSpeed and mSpeedTypeStr.
     */
    private void initChangeSpeedModel() {
        String speedType = (String) PreferenceUtils.getValue(getActivity(),
                "save_preview_speed_type", getString(R.string.preview_change_speed));
        mSpeedTxt.setText(speedType);
        if (speedType.equals(getString(R.string.preview_speed_veryslow))) {
            mRgSpeed.check(R.id.rb_preview_speed_veryslow);
        } else if (speedType.equals(getString(R.string.preview_speed_slow))) {
            mRgSpeed.check(R.id.rb_preview_speed_slow);
        } else if (speedType.equals(getString(R.string.preview_speed_fast))) {
            mRgSpeed.check(R.id.rb_preview_speed_fast);
        } else if (speedType.equals(getString(R.string.preview_speed_veryfast))) {
            mRgSpeed.check(R.id.rb_preview_speed_veryfast);
        } else {
            mRgSpeed.check(R.id.rb_preview_speed_standard);
        }
    }

    /**
     * The bar runs opposite to the strength: progress 30 gives strength (100 - 30) / 100 = 0.7,
     * and the item's percent becomes 70. The bar position is stored per filter path; an empty path
     * is not stored.
     */
    private void setFilterProgress(String path, int progress) {
        mFilter = new MVEFilter(path, (100 - progress) / 100f);
        if (mSelectFilterItem != null) {
            mSelectFilterItem.setPercent(100 - progress);
        }
        this.mvVideoPreview.setFilter(mFilter);
        mFilterSeekBar.setProgress(progress);
        if (!TextUtils.isEmpty(path))
            AppConfigManager.getInstance().putFilterPercent(path, progress);
    }

    /**
     * Opens the system picker for a video; request 256 is answered in onActivityResult, which
     * passes the path to goToCropVideo.
     */
    private void goToImportVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, 256);
        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        TrackManager.traceMainImportAction(getActivity(), "0");
    }


    /**
     * Sends an imported video to the cutter after checking it. The file must exist, last at least
     * 3 whole seconds (2900 ms gives 2 and is rejected) and be editable by the engine.
     */
    private void goToCropVideo(String videoPath) {
        boolean bNoMoreSecond = false;

        if (videoPath == null || !(new File(videoPath)).exists()) {
            ToastCommom.createToastConfig().ToastShowNetWork(getActivity(),
                    getString(R.string.no_file_video));
        } else {
            try {
                FFmpegMediaMetadataRetriever api = new FFmpegMediaMetadataRetriever();

                api.setDataSource(videoPath);

                String duration = api
                        .extractMetadata("duration");

                // A missing duration makes Integer.valueOf throw; the catch treats that like a
                // too-short file.
                int msec = Integer.valueOf(duration);
                int second = msec / 1000;
                if (second < 3) {
                    bNoMoreSecond = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bNoMoreSecond = true;
            }

            if (bNoMoreSecond) {
                ToastCommom.createToastConfig().ToastShowNetWork(getActivity(),
                        getString(R.string.no_file_time));
            } else {
                // The engine has to accept the file for editing before the cutter is opened with
                // request code 29.
                boolean bSupport = MUtils.isFileEditable(
                        AMVEEnigne.GetInstance().GetVEEngine(), videoPath, 65536);
                if (bSupport) {
                    Intent intent = new Intent(getActivity(), VideoCutActivity.class);
                    intent.putExtra("VIDEOPATH", videoPath);
                    intent.putExtra("cutvideotype", 0);
                    getActivity().startActivityForResult(intent, 29);
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(getActivity(),
                            getString(R.string.no_support_video));
                }
            }
        }
    }

    /**
     * Sets up the sticker grid (five columns, 6 dp spacing) and its adapter. It also creates the
     * show/hide animators for the sticker and beauty panels and attaches the beauty level
     * listener.
     */
    private void initCostume() {
        mMaterialMap = new HashMap<Integer, List<CostumeItemInfo>>();
        int space = DimenUtils.dip2px(getActivity(), 6);
        mCostumeRecycler.addItemDecoration(new SpaceItemDecoration(space));
        linearLayoutManager = new GridLayoutManager(getActivity(), 5);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCostumeRecycler.setLayoutManager(linearLayoutManager);

        mStickerAdapter = new MaskAdapter(getActivity(), this,
                linearLayoutManager, mCostumeRecycler,SenseArMaterialService.shareInstance());
        mCostumeRecycler.setAdapter(mStickerAdapter);
        // Only creates the sticker panel animator once.
        if (mStickerAnimation == null) {
            mStickerAnimation = new BarAnimation(mStickerLayout, 1, false);
        }
        mBeautyEffectBar = new BarAnimation(mBeautyEffectLayout, 1, false);
        mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * The filter list is a one-row horizontal grid. The local manager shadows the sticker grid
     * field of the same name.
     */
    private void initFilter() {

        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 1);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCameraFilterRecycler.setLayoutManager(linearLayoutManager);
        mFilterAdapter = new FilterAdapter(getActivity(), this, linearLayoutManager,
                mCameraFilterRecycler);
        mFilterAdapter.setLoadingListener(this);
        mCameraFilterRecycler.setAdapter(mFilterAdapter);
    }

    /**
     * Loads the long-press ring animator and binds it to the ring view, plus the filter name
     * scale-in, its fade-out and the fade used when hiding the camera icon.
     */
    private void initAnimator() {
        mLongPressAnimator = AnimatorInflater.loadAnimator(getActivity(),
                R.animator.long_press_ring_animator);
        mLongPressAnimator.setTarget(mLongAnimation);
        mFilterTextScaleStart = AnimationUtils.loadAnimation(getActivity(), R.anim.filter_text_scale_loading_start);
        mFilterTextScaleFinish = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        mCameraAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
    }

    /**
     * Registers the Rx click streams and both gesture detectors. The centre button gets a raw
     * touch listener so long presses can be detected alongside normal clicks.
     */
    private void initListener() {
        mRecordProgress.setDelAllListener(recordListener);
        mAllMainLayout.setOnTouchListener(this);
        listenerClickRecordVideo();
        listenerClickChangeCamera();
        listenerClickChangeSpeed();
        listenerSpeedGroupClick();
        listenerClickAllMusic();
        listenerClickVideoDone();
        listenerClickRecordBack();
        listenerClickBeautyEffect();
        listenerClickSticker();
        listenerSelectItem();
        listenerFilterTryAgain();
        listenerTips();
        listenerClick();
        listenerCostumeListAgain();
        mGestureDetector = new GestureDetector(getActivity(), mCameraGestureListener);
        mAllMainGestureDetector = new GestureDetector(getActivity(), mAllMainGestureListener);
        mMusicCenterCamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // While the next screen is loading, every touch on the centre button is consumed
                // and ignored.
                if (mIsLoadingNextActivity) {
                    return true;
                }
                mGestureDetector.onTouchEvent(event);
                // Lifting the finger after a long press restores the button. performClick then
                // goes through the same click stream as a tap, which sees the running recording
                // and stops it.
                if (MotionEvent.ACTION_UP == event.getAction() && bLongPressUp) {
                    mMusicCenterCamera.setVisibility(View.VISIBLE);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                    mLongAnimation.setVisibility(View.GONE);
                    bLongPressUp = false;
                    mLongPressAnimator.cancel();
                    mMusicCenterCamera.performClick();
                }
                // Returns false so the view's own click handling still receives the events.
                return false;
            }
        });
    }

    // Dragging the album handle upward far enough opens the video import.
    private void initViewOpenAlbumListener() {
        // The handle follows the finger upward by at most 30 dp. Release opens the import once the
        // finger has risen at least half that. At a density of 3, limit is -90 px and release at
        // -50 px qualifies, because -50 ≤ -45. The handle springs back either way.
        final int limit = -DimenUtils.dip2px(getContext(),30);
        if (!mRecordAgain){
            mViewOpenAlbum.setVisibility(View.VISIBLE);
            mViewOpenAlbum.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mOpenAlbumMoveY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float distance = event.getRawY()-mOpenAlbumMoveY;
                            if (distance<=0&&distance>=limit){
                                mViewOpenAlbum.setTranslationY(distance);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (event.getRawY()-mOpenAlbumMoveY<=limit/2){
                                goToImportVideo();
                            }
                            mViewOpenAlbum.setTranslationY(0f);
                            break;
                    }
                    // All touches on the handle are consumed, so they do not reach views behind
                    // it.
                    return true;
                }
            });
        }else {
            mViewOpenAlbum.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the SenseAR material service, builds the camera preview and its default no-music
     * work model, and wires the beauty controls from stored preferences. It also registers the
     * RxBus events that reset a sticker or pop up the recommended one.
     */
    @Override
    protected void initVariables() {
        SenseArShortVideoClient client = new SenseArShortVideoClient(getActivity());
        SenseArMaterialService.shareInstance().configureClientWithType(SenseArClient.Type.ShortVideo, client);
        SenseArMaterialService.shareInstance().setMaterialCacheSize(getActivity(), 104857600);
        mBeautyParams = new BeautyParams(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        strRecordPath = String.valueOf(System.currentTimeMillis());
        strFramePath = String.valueOf(System.currentTimeMillis());
        mLoadingProgressDialog = new LoadingProgressDialog(getActivity(), R.style.dialogstyleDimEnabled);
        costumeRoundProgressDialog = new RoundProgressDialog(getActivity(), R.style.dialogstyleDimEnabled);
        // The preview is built with a 540 by 960 setting and starts with the original-audio model;
        // the same 15000 appears as the timeline length in noMusicChangeUI. A failure is printed
        // and setup continues.
        try {
            MVECameraSetting setting = new MVECameraSetting(1, 540, 960);
            mvVideoPreview = new MVECameraPreview(getActivity(), mGlSurfaceView, setting);
            mWorkModel = new MVEWorkModelOriginal(15000);
            mFilter = new MVEFilter(AppConfig.ROOT_DIR + "filter/scene.xml", 0.0F);
            mvVideoPreview.init(mWorkModel);
        } catch (MVEException e1) {
            e1.printStackTrace();
        }
        // The three tabs of the beauty panel switch between filter list, face shape sliders and
        // skin toggle; the filter tab is selected first.
        RxRadioGroup.checkedChanges(mRadioGroup).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                switch (integer) {
                    case R.id.rb_filter:
                        CameraFragment.this.showFilterLayout();
                        break;
                    case R.id.rb_thin_and_eyes:
                        CameraFragment.this.showThinAndEyesLayout();
                        break;
                    case R.id.rb_skin_beauty:
                        CameraFragment.this.showSkinBeautyLayout();
                        break;
                    default:
                        break;
                }
            }
        });
        mRadioGroup.check(R.id.rb_filter);
        mFThin = (Float) PreferenceUtils.getValue(getActivity(), "thinfacenew", 0.07F);
        mFBigEyes = (Float) PreferenceUtils.getValue(getActivity(), "eyesfacenew", 0.08F);
        mIsSkin = (Integer) PreferenceUtils.getValue(getActivity(), "beautyface", 1);
        // Slider progress is the ratio × 500 and the listeners below divide back: 0.07 becomes 35,
        // and 35 / 100 / 5 = 0.07.
        mSeekBarThin.setProgress((int) (mFThin * 100.0F * 5.0F));
        mSeekBarEyes.setProgress((int) (mFBigEyes * 100.0F * 5.0F));
        changeThinStatus(mFThin);
        changeEyesStatus(mFBigEyes);
        RxSeekBar.changes(mSeekBarThin).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                float thinRatio = integer.intValue() / 100.0F / 5.0F;
                CameraFragment.this.changeThinStatus(thinRatio);
            }
        });
        RxSeekBar.changes(mSeekBarEyes).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                float eyesRatio = integer.intValue() / 100.0F / 5.0F;
                CameraFragment.this.changeEyesStatus(eyesRatio);
            }
        });
        // Sets the skin toggle to the stored state before the click listeners are attached.
        if (mIsSkin == 1) {
            mSkinBeautyOpen.setSelected(true);
            mSkinBeautyClose.setSelected(false);
        } else {
            mSkinBeautyOpen.setSelected(false);
            mSkinBeautyClose.setSelected(true);
        }
        mSkinBeautyOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraFragment.this.mSkinBeautyOpen.setSelected(true);
                CameraFragment.this.mSkinBeautyClose.setSelected(false);
                CameraFragment.this.changeBeautyStatus(1);
            }
        });
        mSkinBeautyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraFragment.this.mSkinBeautyOpen.setSelected(false);
                CameraFragment.this.mSkinBeautyClose.setSelected(true);
                CameraFragment.this.changeBeautyStatus(0);
            }
        });
        // Re-applies all three stored values so the preview starts with the user's beauty
        // settings.
        changeEyesStatus(mFBigEyes);
        changeBeautyStatus(mIsSkin);
        changeThinStatus(mFThin);
        if ((Boolean) PreferenceUtils.getValue(getActivity(), "sarcameramove", true) && AdhocTracker.getFlag("entrance", true).booleanValue()) {
            mCameraTips.setVisibility(View.VISIBLE);
        }
        mDisposables = new CompositeDisposable();
        // A reset event clears the sticker with an empty SenseArSticker and forgets the selection.
        // A popup event loads the recommended sticker.
        Disposable resetStickerDisposable = RxBus.getInstance().register(ResetStickerEvent.class, new Consumer<ResetStickerEvent>() {
            @Override
            public void accept(ResetStickerEvent event) throws Exception {
                SenseArSticker sticker = new SenseArSticker(null);
                if (CameraFragment.this.mvVideoPreview != null) {
                    CameraFragment.this.mvVideoPreview.setSticker(sticker, CameraFragment.this.mSetMaterialCallback);
                    CameraFragment.this.mSelectSticker = "";
                    CameraFragment.this.mSelectedPos = -1;
                    CameraFragment.this.selectStickerTab(false);
                }
            }
        });
        Disposable popupStickerDisposable = RxBus.getInstance().register(PopupStickerWindowsEvent.class, new Consumer<PopupStickerWindowsEvent>() {
            @Override
            public void accept(PopupStickerWindowsEvent event) throws Exception {
                CameraFragment.this.loadAppointSticker();
            }
        });
        // Both RxBus registrations are disposed in onDestroyView.
        mDisposables.add(resetStickerDisposable);
        mDisposables.add(popupStickerDisposable);
    }

    /**
     * Hides the guide for good by clearing the preference that initVariables checks.
     */
    @OnClick(R.id.tv_fragment_guide_close)
    public void clickCameraTipsClose() {
        mCameraTips.setVisibility(View.GONE);
        PreferenceUtils.putValue(getActivity(), "sarcameramove", false);
    }

    /**
     * Starts the server requests: sticker groups, the new-sticker count (through requestBanners)
     * and the filter list (through requestTopics). The music feed is requested elsewhere.
     */
    @Override
    protected void loadData() {
        processFailureLayout(true);
        mCameraPresenter = new HomePresenter(getActivity());
        mCameraPresenter.requestChannels(costumeGroupDataListener);
        mCameraPresenter.requestBanners(costumeNewNumListener);
        mFilterPresenter = new TopicPresenter(getActivity());
        mFilterPresenter.requestTopics(filterListDataListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sarpreview_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;
        // bIsShow returns to true only when the fragment was visible at the last pause; a hidden
        // fragment stays hidden.
        if (mChangeShow) {
            bIsShow = true;
        }
        // Both rights start out false, so the first resume always re-checks them; the dialog
        // appears only if one is still missing.
        if (!mHaveCameraRight || !mHaveMicroRight) {
            permissionDialog();
        }
        mIsLoadingNextActivity = false;
        if (mvVideoPreview != null && bIsShow) {
            mvVideoPreview.onResume();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.setCameraText(getString(R.string.permissioncamera));
            permissionDialog.setAudioText(getString(R.string.permissionaudio));
        }
        // Each return to no-music mode gets a new time-based project name.
        if (mCurrentType.equals("audio") && !mRecordAgain) {
            String time = DateFormatUtil.formatTime(System.currentTimeMillis());
            mFileInfo.setProjectName(time + "_" + System.currentTimeMillis());
        }
    }

    /**
     * Freezes the screen when it leaves the foreground. It pauses the preview, closes dialogs,
     * stops preview audio, ends any running segment, cancels a pending countdown and hides the
     * current toast.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
        // mChangeShow remembers visibility for the next onResume.
        if (!bIsShow) {
            mChangeShow = false;
        } else {
            mChangeShow = true;
        }
        if (mvVideoPreview != null && bIsShow) {
            mvVideoPreview.onPause();
        }
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
        if (mvVideoPreview.isAudioPlaying()) {
            mvVideoPreview.stopPlayAudio();
        }
        // A segment running under one second is stopped one second later; one started 400 ms ago
        // ends about 1400 ms after its start. A longer one also restores a long-press layout
        // before stopping.
        if (mvVideoPreview != null && mvVideoPreview.isVideoRecording()) {
            // A recording shorter than one second is stopped a little later
            if (System.currentTimeMillis() - mLRecordStartTime < 1000L) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraFragment.this.dealRecordVideo(false);
                    }
                }, 1000L);
            } else {
                if (mLongAnimation.getVisibility() == View.VISIBLE) {
                    if (galleryLayoutManager != null) {
                        galleryLayoutManager.setScrollEnable(true);
                    }
                    mMusicCenterCamera.setVisibility(View.VISIBLE);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                    mLongAnimation.setVisibility(View.GONE);
                    bLongPressUp = false;
                    mLongPressAnimator.cancel();
                }
                dealRecordVideo(false);
            }
        }
        stopPreviewMusic();
        // A countdown that never reached recording is cancelled. Existing segments keep the
        // session controls; with none the idle layout returns.
        if (mCountDownDialog != null && mCountDownDialog.isShowing()) {
            mCountDownDialog.cancelTimer();
            mCountDownDialog.dismiss();
            if (mRecordProgress.getPauseListSize() > 0) {
                mRecordDone.setVisibility(View.VISIBLE);
                mRecordDelFragment.setVisibility(View.VISIBLE);
                mMusicCenterCamera.setBackgroundResource(R.drawable.theme_bg_color_select_radius44);
                mMusicCenterImage.setVisibility(View.VISIBLE);
            } else {
                resetUIView();
            }
        }
        if (ToastCommom.createToastConfig().getToast() != null) {
            ToastCommom.createToastConfig().getToast().cancel();
        }
    }

    /**
     * Uploads a "music_exposure" log listing the music ids in the carousel, the prepended no-music
     * item included. Both the result and any error of the upload are ignored.
     */
    private void logMusicRec() {
        TrackLogInfo info = new TrackLogInfo();
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        info.setType("music_exposure");
        info.setAdddate(timeInMillis);
        List<MusicLogValue.ParamMusicInfoBean> list = new ArrayList<>();
        for (MusicListItem item : mMusicList) {
            MusicLogValue.ParamMusicInfoBean bean = new MusicLogValue.ParamMusicInfoBean();
            bean.setMusicid(item.getMusicid());
            list.add(bean);
        }
        TrackItem item = new TrackItem();
        item.setValue(GsonUtil.getGson().toJson(list));
        item.setKey("param_music_info");
        ArrayList<TrackItem> list1 = new ArrayList<>();
        list1.add(item);
        info.setKeylist(list1);
        RecLogParam param = new RecLogParam();
        ArrayList<TrackLogInfo> list2 = new ArrayList<>();
        list2.add(info);
        param.setList(list2);
        ApiManager.getInstance().uploadRecLog(param).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * The argument hidden is true when the fragment becomes hidden. The preview and preview music
     * follow visibility, and the adapter is told about the change.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing resumes the preview and its music; hiding stops the music before pausing the
        // preview and cancels any toast.
        bIsShow = !hidden;
        if (!hidden) {
            if (mvVideoPreview != null) {
                mvVideoPreview.onResume();
                startPreviewMusic();
            }
        } else {
            if (mvVideoPreview != null) {
                stopPreviewMusic();
                mvVideoPreview.onPause();
            }
            if (ToastCommom.createToastConfig().getToast() != null) {
                ToastCommom.createToastConfig().getToast().cancel();
            }
        }
        // The music adapter is enabled only while the fragment is visible.
        if (mMusicAdapter != null) {
            mMusicAdapter.setEnabled(!hidden);
        }
    }

    /**
     * Releases the presenter and disposes every subscription. It also logs which songs were shown,
     * in the normal layout only and when the list is not empty.
     */
    @Override
    public void onDestroyView() {
        if (mCameraPresenter != null) {
            mCameraPresenter.release();
            mCameraPresenter = null;
        }
        if (mFilterPresenter != null) {
            mFilterPresenter = null;
        }
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        if (!mRecordAgain && !mMusicList.isEmpty()) {
            logMusicRec();
        }
        if (mDisposables != null) {
            mDisposables.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Applies a sticker from the grid or a fetch, or clears it when material is null. It first
     * reports how long the previous sticker was used. A sticker whose extend_info carries a mode
     * can override the beauty settings; otherwise the user's stored level is replayed.
     */
    @Override
    public void onItemClick(SenseArMaterial material) {
        if (mvVideoPreview != null) {
            if (mOldStickerId != null && !mOldStickerId.equals("0")) {
                // Milliseconds divided by 100 give tenths of a second: 4500 ms is reported as
                // "45".
                String duration = String.valueOf((System.currentTimeMillis() - mStickerStartTemp) / 100L);
                TrackManager.traceRecordStickSwift(getActivity(), mOldStickerId, duration);
            }
            if (material == null) {
                SenseArSticker sticker = new SenseArSticker(material);
                mvVideoPreview.setSticker(sticker, mSetMaterialCallback);
                mSelectSticker = "";
            } else {
                mStickerStartTemp = System.currentTimeMillis();
                mOldStickerId = material.id;
                // A missing id is stored as "0" so later string comparisons work; mOldStickerId
                // has already taken the original value.
                if (material.id == null) {
                    material.id = "0";
                }
                showStickerTip(material);
                mSelectSticker = material.id;
                SenseArSticker sticker = new SenseArSticker(material);
                mvVideoPreview.setSticker(sticker, mSetMaterialCallback);
                // extend_info is a comma separated list: a mode flag followed by beauty values
                String leadingField = !material.extend_info.equals("null") && !material.extend_info.isEmpty()
                        && material.extend_info.length() > 1
                        ? material.extend_info.substring(0, material.extend_info.indexOf(",")) : "";
                // The leading field is the text before the first comma. A value of "0", an empty
                // text or the literal "null" means no override, and the user's level slider is
                // shown instead.
                if (!material.extend_info.equals("null") && !material.extend_info.isEmpty() && !leadingField.equals("0")) {
                    mStickerBeautySeekBarLayout.setVisibility(View.GONE);
                    String extend_info = material.extend_info;
                    String mode;
                    // Text longer than two characters is cut at the first comma; a short value
                    // such as "2" is taken whole.
                    if (extend_info.length() > 2) {
                        mode = extend_info.substring(0, extend_info.indexOf(","));
                    } else {
                        mode = extend_info.substring(0);
                    }
                    // Mode "1" reads six comma-terminated percentages: smooth, redden, whiten, eye
                    // enlarge, face shrink and jaw shrink. "1,50,30,20,10,8,5," gives 0.5, 0.3,
                    // 0.2, 0.1, 0.08 and 0.05. bSeekBarShow keeps the user's sliders from
                    // overriding them.
                    if (mode.equals("1")) {
                        bSeekBarShow = true;
                        String rest = extend_info.substring(extend_info.indexOf(",") + 1);
                        float smoothStrength = Float.valueOf(rest.substring(0, rest.indexOf(","))) / 100.0F;
                        rest = rest.substring(rest.indexOf(",") + 1);
                        float reddenStrength = Float.valueOf(rest.substring(0, rest.indexOf(","))) / 100.0F;
                        rest = rest.substring(rest.indexOf(",") + 1);
                        float whitenStrength = Float.valueOf(rest.substring(0, rest.indexOf(","))) / 100.0F;
                        rest = rest.substring(rest.indexOf(",") + 1);
                        float enlargeEyeRatio = Float.valueOf(rest.substring(0, rest.indexOf(","))) / 100.0F;
                        rest = rest.substring(rest.indexOf(",") + 1);
                        float shrinkFaceRatio = Float.valueOf(rest.substring(0, rest.indexOf(","))) / 100.0F;
                        rest = rest.substring(rest.indexOf(",") + 1);
                        float shrinkJawRatio = Float.valueOf(rest.substring(0, rest.indexOf(","))) / 100.0F;
                        // The first two parsed values are passed to BeautyParams in swapped order:
                        // the first is the smooth strength, the second the redden strength.
                        mBeautyParams = new BeautyParams(reddenStrength, smoothStrength, whitenStrength, enlargeEyeRatio, shrinkFaceRatio, shrinkJawRatio);
                        mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
                    } else if (mode.equals("2")) {
                        // Mode "2" drops sticker values and re-applies the user's own skin, thin
                        // and eye settings.
                        bSeekBarShow = false;
                        changeBeautyStatus(mIsSkin);
                        changeThinStatus(mFThin);
                        changeEyesStatus(mFBigEyes);
                    }
                } else {
                    mStickerBeautySeekBarLayout.setVisibility(View.VISIBLE);
                    // Replays the stored level 0, 1 or 2 by setting the slider and calling the
                    // release handler directly, which also re-applies the preset or user values.
                    mFaceThinAndEyes = (Integer) PreferenceUtils.getValue(getActivity(), "allparams", 0);
                    switch (mFaceThinAndEyes) {
                        case 0:
                            bSeekBarShow = false;
                            mSeekBar.setProgress(5);
                            seekBarChangeListener.onStopTrackingTouch(mSeekBar);
                            break;
                        case 1:
                            bSeekBarShow = false;
                            mSeekBar.setProgress(100);
                            seekBarChangeListener.onStopTrackingTouch(mSeekBar);
                            break;
                        case 2:
                            bSeekBarShow = true;
                            mSeekBar.setProgress(195);
                            seekBarChangeListener.onStopTrackingTouch(mSeekBar);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Feeds every touch on the main layout to the gesture detector and remembers the view for
     * focus placement. Returning false lets the layout's click stream in listenerClick still see
     * the taps.
     */
    @Override
    public boolean onTouch(View mClickView, MotionEvent event) {
        mAllMainGestureDetector.onTouchEvent(event);
        this.mClickView = mClickView;
        return false;
    }

    /**
     * Reports the clicked sticker if the index is within the current list. It also shows the
     * new-filter tip while its preference is still true.
     */
    @Override
    public void onPreViewClick(int index) {
        String subGroupId = String.valueOf(mCurrentGroupId);
        if (index < mCurrentCostumeList.size()) {
            TrackManager.traceRecordStickClick(getActivity(), subGroupId, String.valueOf(mCurrentCostumeList.get(index).getId()));
        }
        if((boolean)PreferenceUtils.getValue(getActivity(), "filterinconparam", true)){
            mNewFilterTips.setVisibility(View.VISIBLE);
            bFilterTipsShow = true;
        }else{
            mNewFilterTips.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the sticker as the user's own choice, so later song selections stop replacing it with
     * the song's sticker.
     */
    @Override
    public void onHandChoose() {
        mIsEventSticker = true;
    }

    /**
     * Result 25 for request 24 comes from the music library: the returned topic, file info,
     * sticker id and composed flag go through setResLoadSequence as a music store entry. Request
     * 256 returns the imported video's URI, which is turned into a file path and checked for
     * cutting.
     */
    @Override
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == 25) && (requestCode == 24)) {
            VideoEditParams videoEditParams =
                    new VideoEditParams(CameraInPutType.MusicStoreFrom,
                            data.getIntExtra("topicid", -1),
                            (MusicFileInfo) data.getSerializableExtra("fileinfoparam"),
                            -1,
                            data.getStringExtra("scheme_costume_id"),
                            data.getBooleanExtra("downloadstarvideo", false));
            setResLoadSequence(videoEditParams);
        }else if(requestCode == 256 && resultCode == Activity.RESULT_OK){
            Uri uri = data.getData();
            String path = FilePathResolver.getFilePath(getActivity(), uri);
            goToCropVideo(path);
        }
    }

    /**
     * Toggles preview music based on the label currently shown on the button, and tracks play or
     * pause.
     */
    @OnClick(R.id.tv_fragment_preview_music)
    public void onClickPreviewMusic(){
        if (mvVideoPreview == null) return;
            String playState = mMusicPreview.getText().toString();
            if (playState.equals(getString(R.string.previewmusic_stop))) {
                stopPreviewMusic();
                /**背景音乐播放暂停**/
                TrackManager.traceMainMusicPlaypause(getActivity(), "1");
            } else if(playState.equals(getString(R.string.previewmusic_start))){
                startPreviewMusic();
                /**背景音乐播放**/
                TrackManager.traceMainMusicPlaypause(getActivity(), "0");
            }
    }

    /**
     * Deletes in two taps through delRecordVideo; every tap is tracked.
     */
    @OnClick(R.id.iv_sarfragment_record_del)
    public void onClickDelRecordVideo(){
        delRecordVideo();
        TrackManager.traceRecordClipDelete(getActivity());
    }

    /**
     * Switches between front and back camera at most once per second.
     */
    public void listenerClickChangeCamera(){
            RxView.clicks(mChangeCamera).throttleFirst(1, TimeUnit.SECONDS).
                    subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (mvVideoPreview != null) {
                                mvVideoPreview.switchCamera();
                                /*录相屏幕前后camera切换*/
                                TrackManager.traceMainCameraRotate(getActivity());
                            }
                        }
                    });
    }

    /**
     * Opens or folds the speed panel, at most every 300 ms. Each click stores the standard label
     * under "save_preview_speed_type".
     */
    public void listenerClickChangeSpeed(){
        RxView.clicks(mChangeSpeed).throttleFirst(300, TimeUnit.MILLISECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        /**保存倍速调整**/
                        PreferenceUtils.putValue(getActivity(), "save_preview_speed_type",
                                getString(R.string.preview_standard));
                        if (mPreviewSpeedLayout.getVisibility() != View.VISIBLE) {
                            showSpeedLayoutAnimation();
                        }else{
                            hideSpeedLayoutAnimation(mSelectSpeed);
                        }
                    }
                });
    }

    /**
     * Maps each choice to a speed factor and tracking code. The chosen label is written to the
     * speed text once the panel has folded.
     */
    public void listenerSpeedGroupClick(){
        mRgSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_preview_speed_veryslow) {
                    hideSpeedLayoutAnimation(getResources().getString(R.string.preview_speed_veryslow));
                    mRecordSpeed = 3.0f;
                    mSpeedTypeStr = "4";
                } else if (checkedId == R.id.rb_preview_speed_slow) {
                    hideSpeedLayoutAnimation(getResources().getString(R.string.preview_speed_slow));
                    mRecordSpeed = 2.0f;
                    mSpeedTypeStr = "3";
                } else if (checkedId == R.id.rb_preview_speed_standard) {
                    hideSpeedLayoutAnimation(getResources().getString(R.string.preview_speed_standard));
                    mRecordSpeed = 1.0f;
                    mSpeedTypeStr = "0";
                } else if (checkedId == R.id.rb_preview_speed_fast) {
                    hideSpeedLayoutAnimation(getResources().getString(R.string.preview_speed_fast));
                    mRecordSpeed = 0.5f;
                    mSpeedTypeStr = "1";
                } else if (checkedId == R.id.rb_preview_speed_veryfast) {
                    hideSpeedLayoutAnimation(getResources().getString(R.string.preview_speed_veryfast));
                    mRecordSpeed = 1.0f/3.0f;
                    mSpeedTypeStr = "2";
                }
                /**录相调速级别**/
                TrackManager.traceSpeedClick(getContext(), mSpeedTypeStr);
            }
        });
    }

    /**
     * The record button toggles recording at most once per second. In no-music mode it needs a
     * working microphone unless a recording is being stopped. In music mode the song's audio file
     * must exist; with no audio path at all, nothing happens.
     */
    public void listenerClickRecordVideo(){
        RxView.clicks(mMusicCenterCamera).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCameraTips.setVisibility(View.GONE);
                        mStickerActionTips.setVisibility(View.GONE);
                        PreferenceUtils.putValue(getActivity(), "sarcameramove", false);
                        if(mCurrentType.equals("audio")) {
                            if(!DeviceCheck.isMicrophoneAvailable()&&!mvVideoPreview.isVideoRecording()) {
                                permissionDialog();
                            }else{
                                dealRecordVideo(false);
                            }
                        } else if (!TextUtils.isEmpty(strAudioPath)){
                            File file = new File(strAudioPath);
                            if(file.exists()) {
                                dealRecordVideo(false);
                            } else {
                                ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), getActivity().getString(R.string.no_music_aac));
                            }
                        }
                    }
                });
    }

    /**
     * Opens the music library with the current event and topic ids when they are set (above -1),
     * using request code 24. Opening it dismisses the new-music tip for good.
     */
    public void listenerClickAllMusic(){
        RxView.clicks(mMusicAll).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCameraTips.setVisibility(View.GONE);
                        bMusicTipsShow = false;
                        mNewMusicTips.setVisibility(View.GONE);
                        PreferenceUtils.putValue(getActivity(), "musiciconparam", false);
                        TrackManager.traceMainMusiclibClick(getActivity());
                        Intent intent = new Intent(getActivity(), MusicLibActivity.class);
                        if (mEventId > -1) {
                            intent.putExtra("EVENTID", mEventId);
                        }
                        if(mTopicId > -1){
                            intent.putExtra("topicid", mTopicId);
                        }
                        getActivity().startActivityForResult(intent, 24);
                        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
                    }
                });
    }

    /**
     * Shows the loading dialog and merges the segments. If still recording it only stops; the
     * Stopped branch of recordOnStopListener sees the dialog and starts the merge itself.
     */
    public void listenerClickVideoDone(){
        RxView.clicks(mRecordDone).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (mLoadingProgressDialog!=null) {
                            mLoadingProgressDialog.show();
                            mLoadingProgressDialog.setMessage(getString(R.string.iconloadingtitle));
                        }

                        if (mvVideoPreview != null) {
                            if(mvVideoPreview.isVideoRecording()){
                                dealRecordVideo(true);
                            }else{
                                mvVideoPreview.startMergeVideoSegments(CameraFragment.this);
                            }
                        }
                    }
                });
    }

    /**
     * Stops any running segment, then finishes the activity 200 ms later. The timer is kept in
     * disposableList so onDestroyView can cancel it.
     */
    public void listenerClickRecordBack(){
        RxView.clicks(mRecordBack).throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (mvVideoPreview != null && mvVideoPreview.isVideoRecording()) {
                            dealRecordVideo(false);
                        }
                        Disposable disposable = Observable.timer(200, TimeUnit.MILLISECONDS).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        getActivity().finish();
                                    }
                                });
                        disposableList.add(disposable);
                    }
                });
    }

    /**
     * Opens the filter/beauty panel and hides the recording controls; a click while it is open
     * does nothing. A missing filter list is requested again, and the swipe hint shows until the
     * first swipe.
     */
    public void listenerClickBeautyEffect(){
        RxView.clicks(mFaceBeauty).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(mFilterList==null||mFilterList.size()==0)
                            mFilterPresenter.requestTopics(filterListDataListener);
                        if((boolean)PreferenceUtils.getValue(getActivity(), "filterfirstshow", true)){
                            mFilterMoveTips.setVisibility(View.VISIBLE);
                        }else{
                            mFilterMoveTips.setVisibility(View.GONE);
                        }
                        mCameraTips.setVisibility(View.GONE);
                        bFilterTipsShow = false;
                        PreferenceUtils.putValue(getActivity(), "filterinconparam", false);
                        mNewFilterTips.setVisibility(View.GONE);
                        TrackManager.traceMainFilterClick(getActivity());
                        mFilterCenter.setVisibility(View.GONE);
                        mFilterCenterLoading.setVisibility(View.GONE);
                        if (!mBeautyEffectBar.isShow()) {
                            if (mSelectFilterPos > -1) {
                                // Only indexes beyond 3 need scrolling for the selected filter to
                                // be visible.
                                if (mSelectFilterPos > 3) {
                                    mCameraFilterRecycler.scrollToPosition(mSelectFilterPos);
                                }
                                if (mFilterAdapter != null) {
                                    mFilterAdapter.setSelectedPosition(mSelectFilterPos);
                                    mFilterAdapter.notifyDataSetChanged();
                                }
                            }
                            mRadioGroup.check(R.id.rb_filter);
                            mBeautyEffectBar.show();
                            mMusicCenterImage.setVisibility(View.INVISIBLE);
                            if (!mRecordAgain) {
                                mTopicActivity.setVisibility(View.INVISIBLE);
                                mUserActivity.setVisibility(View.INVISIBLE);
                                mMusicRecyclerView.setVisibility(View.INVISIBLE);
                                mMusicAll.setVisibility(View.INVISIBLE);
                                mNewMusicTips.setVisibility(View.INVISIBLE);
                                mViewOpenAlbum.setVisibility(View.GONE);
                                hideSpeedLayoutAnimation(mSelectSpeed);
                            }
                            mMusicCenterCamera.setVisibility(View.INVISIBLE);
                            mMusicCenterRecordImage.setVisibility(View.INVISIBLE);
                            mLlRightLayout.setVisibility(View.INVISIBLE);
                            mFilterName.setVisibility(View.VISIBLE);
                            mLrcView.setVisibility(View.INVISIBLE);
                            mSpeedPlayLayout.setVisibility(View.INVISIBLE);
                            // The delete and done buttons are hidden only while a session has
                            // segments.
                            if (!mCurrentMode) {
                                mRecordDelFragment.setVisibility(View.INVISIBLE);
                                mRecordDone.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Opens the sticker panel on the tab chosen by selectStickerTab and hides the controls the
     * same way as the beauty panel. It also records the click time and dismisses the new-sticker
     * badge and tip.
     */
    public void listenerClickSticker(){
        RxView.clicks(mFaceSticker).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCameraTips.setVisibility(View.GONE);
                        PreferenceUtils.putValue(getActivity(), "stickerclicktime", String.valueOf(System.currentTimeMillis()));
                        TrackManager.traceStickIconClick(getActivity(), "1");
                        selectStickerTab(true);
                        mNewStickerNum.setVisibility(View.GONE);
                        mNewStickerTips.setVisibility(View.GONE);
                        if (!mStickerAnimation.isShow()) {
                            mStickerAnimation.show();
                            mMusicCenterImage.setVisibility(View.INVISIBLE);
                            if (!mRecordAgain) {
                                mTopicActivity.setVisibility(View.INVISIBLE);
                                mUserActivity.setVisibility(View.INVISIBLE);
                                mMusicRecyclerView.setVisibility(View.INVISIBLE);
                                mMusicAll.setVisibility(View.INVISIBLE);
                                mNewMusicTips.setVisibility(View.INVISIBLE);
                                mViewOpenAlbum.setVisibility(View.GONE);
                                hideSpeedLayoutAnimation(mSelectSpeed);
                            }
                            mMusicCenterCamera.setVisibility(View.INVISIBLE);
                            mMusicCenterRecordImage.setVisibility(View.INVISIBLE);
                            mLlRightLayout.setVisibility(View.INVISIBLE);
                            mFilterName.setVisibility(View.INVISIBLE);
                            mLrcView.setVisibility(View.INVISIBLE);
                            mSpeedPlayLayout.setVisibility(View.INVISIBLE);
                            if (!mCurrentMode) {
                                mRecordDelFragment.setVisibility(View.INVISIBLE);
                                mRecordDone.setVisibility(View.INVISIBLE);
                            }
                            // Refreshes the selected and downloaded marks of the visible sticker
                            // list.
                            updateSelectSticker(mCurrentCostumeList);
                        }
                    }
                });
    }

    /**
     * Reacts to the centred song 500 ms after the carousel stops changing, so passing items are
     * skipped. A real song is downloaded and becomes the music work model. The no-music item
     * (musicid 0) switches to original-audio recording. The song's sticker is applied unless a
     * recommended or user-chosen sticker is active.
     */
    public void listenerSelectItem() {
        if (galleryLayoutManager == null)
            return;
        Disposable disposable = new RxGalleryLayout(galleryLayoutManager)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer position) throws Exception {
                        // Positions outside the list are ignored, which also covers callbacks
                        // before the list arrives.
                        if (mMusicList.size() == 0 || position >= mMusicList.size())
                            return;
                        // From position 11 on, the new-music tip appears while its preference
                        // allows.
                        if (position > 10) {
                            boolean bMusic = (boolean) PreferenceUtils.getValue(getActivity(), "musiciconparam", true);
                            if (bMusic) {
                                mNewMusicTips.setVisibility(View.VISIBLE);
                                bMusicTipsShow = true;
                            } else {
                                mNewMusicTips.setVisibility(View.GONE);
                            }
                        }

                        mMusicItemInfo = mMusicList.get(position);

                        if (mMusicItemInfo.getMusicid() != 0) {
                            mCurrentType = "music";
                            mFileInfo.setMusicid(String.valueOf(mMusicItemInfo.getMusicid()));
                            mFileInfo.setMusicjson(new Gson().toJson(mMusicItemInfo));
                            // Reuses the project name of an earlier recording with this song, if
                            // the database has one.
                            List<FileInfo> mFileInfoList = DatabaseManager.getInstance().queryFileInfo(mFileInfo.getMusicid(), "music");
                            if (mFileInfoList.size() > 0) {
                                mFileInfo.setProjectName(mFileInfoList.get(0).getProjectName());
                            } else {
                                mFileInfo.setProjectName(mMusicItemInfo.getMusicname() + "_" + System.currentTimeMillis());
                            }
                            downloadMusicPackage(position);
                        } else {
                            // The no-music item gets a timestamp id and name, since no song id
                            // exists.
                            mCurrentType = "audio";
                            mFileInfo.setMusicid(String.valueOf(System.currentTimeMillis()));
                            String dateString = DateFormatUtil.formatDate(System.currentTimeMillis());
                            mFileInfo.setProjectName(dateString + "_" + System.currentTimeMillis());
                            mMusicCenterCamera.setVisibility(View.VISIBLE);
                            mMusicCenterRecordImage.setVisibility(View.VISIBLE);
                            mMusicCenterCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_50_bg_color_raius44));
                            mMusicCenterImage.setImageResource(R.drawable.shoot_play_icon);
                            // When restoring a saved project the saved model stays; the restore
                            // listener switches to the mid-session layout instead.
                            if (mTempRecordVideo) {
                                mTempRecordVideo = false;
                                if (mTempRecordVideoListener != null) {
                                    mTempRecordVideoListener.onDone();
                                }
                            } else {
                                noMusicChangeUI();
                                mWorkModel = new MVEWorkModelOriginal(15000);
                                mvVideoPreview.setWorkModel(mWorkModel);
                            }
                        }
                        if (!mRecordAgain && bIsShow) {
                            mCameraActivity.setVisibility(View.GONE);
                            mCameraActivity.startAnimation(mCameraAnimation);
                        }

                        // Resets the download ring and dims the song icons until the new package
                        // is ready.
                        mMusicDownloadProBar.setProgress(0);
                        changeMusicIconAlpha(125);
                        // A song with a linked sticker fetches and applies it without opening the
                        // panel. Without one, the sticker is cleared and the song's tag only
                        // decides the tab the panel opens on.
                        if (!mIsHaveRecommendSticker && !mIsEventSticker) {
                            if (!TextUtils.isEmpty(mMusicItemInfo.getCostumesyncid())) {
                                mMusicStickerId = mMusicItemInfo.getCostumesyncid();
                                mCostumeTag = mMusicItemInfo.getCostumetag();
                                mAutoPopupSticker = false;
                                getFetchMaterial(mMusicStickerId, false, true);
                            } else {
                                mMusicStickerId = "";
                                if (mMusicItemInfo.getCostumetag() != 0) {
                                    mCostumeTag = mMusicItemInfo.getCostumetag();
                                } else {
                                    mCostumeTag = 0;
                                }
                                mSelectedPos = -1;
                                onItemClick(null);
                            }
                        }
                        // The recommended-sticker guard covers one selection only.
                        mIsHaveRecommendSticker = false;
                        if (bIsShow) {
                            TrackManager.traceMainMusicPreview(getActivity(), String.valueOf(position), String.valueOf(mMusicItemInfo.getMusicid()));
                        }
                    }
                });
        disposableList.add(disposable);
    }

    /**
     * Opens the sticker panel on the recommended sticker's group: it clicks that group's tab, then
     * the sticker button, and clears the auto-popup flag.
     */
    private void selectAppointSticker() {
        if (mCostumeTabList.size() > 0) {
            for (int i = 0; i < mCostumeTabList.size(); i++) {
                CostumeGroupInfo Info = mCostumeTabList.get(i);
                if (mCostumeGroupId == Info.getCostumegroupid()) {
                    mSelectedPos = i;
                    break;
                }
            }
            // If no tab matches, mSelectedPos keeps its previous value and is used when it is in
            // range.
            if (mSelectedPos >= 0 && mSelectedPos < mCostumeTabList.size()) {
                imageCostumeTab[mSelectedPos].performClick();
            }
        }
        // Goes through the throttled click stream of the sticker button, which also runs
        // selectStickerTab.
        mFaceSticker.performClick();
        mAutoPopupSticker = false;
    }

    /**
     * Chooses which tab to show when the sticker panel opens. It needs loaded items and a song.
     * With nothing chosen yet it first opens "new" (isEvent) or "hot". Then it clicks the tab
     * whose group id equals mCostumeTag, falling back to "new" or "hot" when none matches.
     */
    private void selectStickerTab(boolean isEvent) {
        if (mMaterialMap == null || mMaterialMap.size() <= 0 || mMusicItemInfo == null)
            return;
        if (mSelectedPos == -1 && mCostumeTag == 0) {
            if (isEvent) {
                imageCostumeTab[mSelectNewStickerTab].performClick();
            } else if (mSelectHotStickerTab > 0) {
                imageCostumeTab[mSelectHotStickerTab].performClick();
            }
        }

        for (int i = 0; i < mCostumeTabList.size(); i++) {
            CostumeGroupInfo Info = mCostumeTabList.get(i);
            if (mCostumeTag == Info.getCostumegroupid()) {
                mSelectedPos = i;
                break;
            }
        }
        if (mSelectedPos >= 0 && mCostumeTabList.size() > 0 && mSelectedPos < mCostumeTabList.size()) {
            imageCostumeTab[mSelectedPos].performClick();
        } else {
            if (isEvent) {
                imageCostumeTab[mSelectNewStickerTab].performClick();
            } else if (mSelectHotStickerTab > 0) {
                imageCostumeTab[mSelectHotStickerTab].performClick();
            }
        }
        mStickerAdapter.notifyDataSetChanged();
    }

    /**
     * Retries a failed music feed for the current event and asks the parent HomeFragment to
     * reload; the cast assumes that parent.
     */
    public void listenerTryAgain() {
        RxView.clicks(mTryAgain).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mCameraPresenter != null) {
                    mCameraPresenter.requestFeed(mEventId, 0, musicListDataListener);
                    HomeFragment homeFragment = (HomeFragment) getParentFragment();
                    homeFragment.loadData();
                }
            }
        });
    }

    /**
     * Tapping either tip hides it for good by clearing its preference.
     */
    public void listenerTips() {
        RxView.clicks(mMusicTips).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                PreferenceUtils.putValue(getActivity(), "musiciconparam", false);
                mNewMusicTips.setVisibility(View.GONE);
                bMusicTipsShow = false;
            }
        });
        RxView.clicks(mFilterTips).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                PreferenceUtils.putValue(getActivity(), "filterinconparam", false);
                mNewFilterTips.setVisibility(View.GONE);
                bFilterTipsShow = false;
            }
        });
    }

    /**
     * Not used in re-record mode. The failure layout is hidden only when the device is connected
     * and the caller reports ready.
     */
    private void processFailureLayout(boolean isReady) {
        if (mRecordAgain) {
            return;
        }
        if (NetworkUtils.isNetworkConnected(getActivity()) && isReady) {
            mFailureLayout.setVisibility(View.GONE);
        } else {
            mFailureLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows an animated focus ring at the tap, except while a panel is open or the front camera is
     * active.
     */
    private void processCameraFocus(View view, MotionEvent event) {
        if (mBeautyEffectBar.isShow() || mStickerAnimation.isShow() || mvVideoPreview.isCurrentFrontCamera()) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAutoFocus.getLayoutParams();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Offsets the ring's top-left corner by 35 dp up and left of the tap point.
        params.setMargins(x - DimenUtils.dip2px(getActivity(), 35.0f),
                y - DimenUtils.dip2px(getActivity(), 35.0f), 0, 0);
        mAutoFocus.setLayoutParams(params);
        mAutoFocus.setVisibility(View.VISIBLE);

        // The ring shrinks from 1 to 0.9 around its centre over 500 ms and is hidden when the
        // animation ends.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f,
                0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        mAutoFocus.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mAutoFocus.setVisibility(View.GONE);
            }
        });
        float scaleX = event.getX() / view.getWidth();
        float scaleY = event.getY() / view.getHeight();
    }

    /**
     * Returns to the idle layout after a session ends, is deleted or was too short. Progress and
     * session buttons are hidden, the record button gets its idle look, and mCurrentMode becomes
     * true with progress 0.
     */
    private void resetUIView() {
        mTenSecond.setVisibility(View.INVISIBLE);
        mRecordProgress.setVisibility(View.INVISIBLE);
        mRecordDone.setVisibility(View.GONE);
        mRecordDelFragment.setVisibility(View.GONE);
        // In music mode the preview button is reset to "start", and the play control is shown
        // again.
        if (mMusicPreview != null && mCurrentType.equals("music")) {
            mSpeedPlayLayout.setVisibility(View.VISIBLE);
            mMusicPreview.setText(getString(R.string.previewmusic_start));
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.music_pause_btn);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mMusicPreview.setCompoundDrawables(drawable, null, null, null);
        }
        // 返回主页，打开左右和音乐滚动栏
        if (!mRecordAgain) {
            // The normal layout unlocks the carousel and restores the top views, album handle and
            // tips.
            galleryLayoutManager.setScrollEnable(true);
            mTopicActivity.setVisibility(View.VISIBLE);
            mUserActivity.setVisibility(View.VISIBLE);
            mMusicRecyclerView.setVisibility(View.VISIBLE);
            mMusicAll.setVisibility(View.VISIBLE);
            mRecordBack.setVisibility(View.GONE);
            mViewOpenAlbum.setVisibility(View.VISIBLE);
            if (bMusicTipsShow) {
                mNewMusicTips.setVisibility(View.VISIBLE);
            }
            if (bFilterTipsShow) {
                mNewFilterTips.setVisibility(View.VISIBLE);
            }
        }

        mLlRightLayout.setVisibility(View.VISIBLE);
        mMusicCenterCamera.setVisibility(View.VISIBLE);
        mMusicCenterImage.setVisibility(View.VISIBLE);
        mMusicCenterCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_50_bg_color_raius44));
        mMusicCenterImage.setImageResource(R.drawable.shoot_play_icon);

        mCurrentMode = true;
        mDownloadStarVideo = false;
        mRecordProgress.setProgress(0);
    }

    /**
     * Fetches the music feed before applying an entry's music. Once the list arrives and is
     * installed, the requested song is applied through setMusicInfo.
     */
    private void setMusicParams(VideoEditParams mEditParams) {
        mCameraPresenter.requestFeed(0, 0, new MusicListCallback() {
            @Override
            public void onRequestStart() {
                mFailureLayout.setVisibility(View.GONE);
            }

            @Override
            public void onMusicListReady(List<MusicListItem> musicListItemList, int step) {
                if (step == 10002) {
                    musicNewDataDeal(musicListItemList);
                    setMusicInfo(mEditParams.getIndex(), mEditParams.getMusicInfo(), mEditParams.getProjectPath(), mEditParams.getExtraFlag());
                }
            }

            @Override
            public void onRequestComplete(int step) {

            }
        });
    }

	/**
	 * Applies an entry request in an order that depends on its source. Scheme links set music
	 * directly or after the feed. A saved unfinished project restores model, filter, segments,
	 * camera side and sticker. Music store and video entries set music once the list exists. Any
	 * other entry loads the feed and the default filter and sticker.
	 */
	public void setResLoadSequence(VideoEditParams videoEditParams){
		mDownloadStarVideo = videoEditParams.isComposed();
		mVideoThemeItem = videoEditParams.getThemeItem();
		if(CameraInPutType.SchemeFrom == videoEditParams.getFromType()){
			// A positive clip count is passed as the event id argument of setMusicInfo, which
			// fetches that event's feed.
			if(videoEditParams.getClipCount() > 0)
				setMusicInfo(videoEditParams.getIndex(), videoEditParams.getClipCount(), videoEditParams.getProjectPath(), videoEditParams.getExtraFlag());
			else
				setMusicParams(videoEditParams);
		}else {
			if(CameraInPutType.TempVideoRecordFrom == videoEditParams.getFromType()) {
				mTempRecordVideo = true;
				// Saved work type 1 rebuilds the original-audio model. Type 2 rebuilds the music
				// model from the song's package folder, and loads its lyrics. Other values keep
				// the current model.
				switch (videoEditParams.getTempProject().getWorkModel()) {
					case 1:
						mWorkModel = new MVEWorkModelOriginal(15000);
						break;
					case 2:
						final String music200 = AppConfig.BGM_DIR + videoEditParams.getTempProject().getMusicSelectItem().getPackagemd5() + "/music.aac";
						strLrcPath = AppConfig.BGM_DIR + videoEditParams.getTempProject().getMusicSelectItem().getPackagemd5() + "/music.lrc";
						setLrcView();

						strAudioPath = music200;
						mWorkModel = new MVEWorkModelMusic(music200, 0, getMediaDuration(music200), null);
						break;
				}
				// A saved filter is rebuilt with its stored percent as strength; without one, the
				// camera scene is used at strength 0.
				MVEFilter filter = null;
				mSelectFilterItem = videoEditParams.getTempProject().getVideoFilterItem();
				if (mSelectFilterItem != null) {
					String filterPath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
					// The stored percent is the strength itself: a saved percent of 70 gives
					// 70/100 = 0.7.
					filter = new MVEFilter(filterPath, mSelectFilterItem.getPercent() / 100.0f);
				} else
					filter = new MVEFilter(AppConfig.CAMERA_SCENE_FILE, 0f);
				// Restores the engine with the saved segments so recording can continue where it
				// stopped.
				try {
					if (mvVideoPreview != null) {
						mvVideoPreview.init(mWorkModel, null, videoEditParams.getTempProject().getRecordVideoInfo());
						if (filter != null) {
							mvVideoPreview.setFilter(filter);
						}
					}
				} catch (MVEException e) {
					e.printStackTrace();
				}

				// The music feed still has to load so the carousel can show the song.
				setMusicParams(videoEditParams);
				MVERecordVideoInfo recordVideoInfo = videoEditParams.getTempProject().getRecordVideoInfo();
				//每段录制的结束时间点
				List<Integer> list = new ArrayList<>();
				// Collects the end time of each segment for the progress marks: segments 0–2000
				// and 2000–3500 give 2000 and 3500.
				for (int i = 0; i < recordVideoInfo.getVideoSegmentCount(); i++) {
					list.add((int) (recordVideoInfo.getVideoSegmentAtIndex(i).getStartTimeMS() + recordVideoInfo.getVideoSegmentAtIndex(i).getDurationMS()));
				}
				mTenSecond.setVisibility(View.VISIBLE);
				mRecordProgress.setVisibility(View.VISIBLE);
				setTenSecondLayout(mWorkModel.getMaxRecordDurationMS());
				mRecordProgress.setAllProgress(list);
				// Run by the first music or no-music selection after restore. It puts the screen
				// in the mid-session layout, with the carousel hidden and delete and done shown.
				mTempRecordVideoListener = new SimpleCallback() {
					@Override
					public void onDone() {
						mMusicCenterImage.setVisibility(View.INVISIBLE);
						if(!mRecordAgain) {
							mTopicActivity.setVisibility(View.INVISIBLE);
							mUserActivity.setVisibility(View.INVISIBLE);
							mMusicRecyclerView.setVisibility(View.INVISIBLE);
							mMusicAll.setVisibility(View.INVISIBLE);
							mNewMusicTips.setVisibility(View.INVISIBLE);
							mViewOpenAlbum.setVisibility(View.GONE);
							mMusicPreview.setVisibility(View.GONE);
						}
						mCurrentMode = false;
						mSpeedPlayLayout.setVisibility(View.INVISIBLE);
						mLlRightLayout.setVisibility(View.VISIBLE);
						mRecordDelFragment.setVisibility(View.VISIBLE);
						mRecordDone.setVisibility(View.VISIBLE);
						mMusicCenterCamera.setBackgroundResource(R.drawable.theme_bg_color_select_radius44);
						mMusicCenterImage.setVisibility(View.VISIBLE);
					}
				};
				//恢复前后置摄像头
				if(videoEditParams.getTempProject().isCameraIsFront()){
					// Switches cameras only when the current side differs from the saved one.
					if(!mvVideoPreview.isCurrentFrontCamera())
						mvVideoPreview.switchCamera();
				}else{
					if(mvVideoPreview.isCurrentFrontCamera())
						mvVideoPreview.switchCamera();
				}


				//延迟同步滤镜列表中的强度
				final MVEFilter seekBarFilt = filter;
				// Copies the restored strength into the filter list entry 500 ms later: opacity
				// 0.7 becomes percent 70. The item is matched by filter id.
				Disposable dispable = Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						if (mvVideoPreview == null || mSelectFilterItem == null)
							return;
						int selectPos = -1;
						for (int i = 0; i < mFilterList.size(); i++) {
							if (mSelectFilterItem.getFilterid() == mFilterList.get(i).getFilterid()) {
								selectPos = i;
								break;
							}
						}
						if(selectPos > -1) {
							((VideoFilterItem) mFilterList.get(selectPos)).setPercent((int) (seekBarFilt.getOpacity() * 100));
							mFilterAdapter.notifyItemChanged(selectPos);
						}
					}
				});
				disposableList.add(dispable);


				// Without a saved sticker the restore ends here.
				if(TextUtils.isEmpty(videoEditParams.getTempProject().getCostumeId()) || videoEditParams.getTempProject().getCostumeId().isEmpty())
					return;
				getFetchMaterial(videoEditParams.getTempProject().getCostumeId(),false,false);
				mCostumeTag = videoEditParams.getExtraFlag();
				mAutoPopupSticker = false;
			}else {
				if(CameraInPutType.VideoPlayMusicFrom == videoEditParams.getFromType()){
					if(!(mMusicList == null || mMusicList.size() <= 0))
						setMusicInfo(videoEditParams.getIndex(), videoEditParams.getMusicInfo(), videoEditParams.getProjectPath(), videoEditParams.getExtraFlag());
					else
						setMusicParams(videoEditParams);
				} else if(CameraInPutType.MusicStoreFrom == videoEditParams.getFromType()){
					if(!(mMusicList == null || mMusicList.size() <= 0))
						setMusicInfo(videoEditParams.getIndex(), videoEditParams.getMusicInfo(), videoEditParams.getProjectPath(), videoEditParams.getExtraFlag());
					else
						setMusicParams(videoEditParams);
				} else{
					// The feed is requested only outside re-record mode and while no songs are
					// loaded.
					if(!(mRecordAgain || !(mMusicList == null || mMusicList.size() == 0)))
					mCameraPresenter.requestFeed(0, 0, musicListDataListener);
					// Applies the stored strength of the default filter when index 1 is selected.
					if(mvVideoPreview != null && mSelectFilterPos == 1){
						String rootFilterPath = AppConfig.ROOT_DIR + "filter/scene.xml";
						int percent = AppConfigManager.getInstance().getFilterPercent(rootFilterPath,mSelectFilterItem);
						setFilterProgress(rootFilterPath, percent);
					}
					loadAppointSticker();
					// Both dialog flags are cleared after loadAppointSticker has read them, so
					// they affect only later calls.
					PreferenceUtils.putValue(getContext(), "level1_dialog_is_show", false);
					PreferenceUtils.putValue(getContext(), "level2_dialog_is_show", false);
				}
			}
		}
	}

	/**
	 * Fetches and applies the recommended sticker from AppConfigManager. It stops when there is
	 * none, when it was already applied before, or when either dialog flag is set. Saving its id
	 * on success stops the same sticker being pushed again.
	 */
	private void loadAppointSticker(){
		if(getActivity() == null)
			return;

		String lastSystemTempCostumeId = (String) PreferenceUtils.getValue(getActivity(),"last_system_costumeinfo","");
		CostumeItemInfo costumeItemInfo = AppConfigManager.getInstance().getCostumeItemInfo();
		if(costumeItemInfo != null) {
			mStickerLocalId = costumeItemInfo.getId();
			mCostumeGroupId = costumeItemInfo.getCostumegroupid();
		}
		if(TextUtils.isEmpty(mStickerLocalId))
			return;

		if(mStickerLocalId.equals(lastSystemTempCostumeId))
			return;

		// These flags are set before the dialog check, so they stay set even when the fetch is
		// skipped.
		mIsEventSticker = true;
		mAutoPopupSticker = true;
		mIsHaveRecommendSticker = true;
		boolean hasShow1 =(boolean) PreferenceUtils.getValue(VideoApplication.getAppContext(), "level1_dialog_is_show",false);
		if(hasShow1 || (boolean) PreferenceUtils.getValue(VideoApplication.getAppContext(), "level2_dialog_is_show",false))
			return;

		getFetchMaterial(mStickerLocalId,true,true);
	}

	/**
	 * Entry that carries an event id instead of a song. It applies an optional sticker, keeps a
	 * valid topic, fetches the event's feed and clears the temporary input fields.
	 */
	public void setMusicInfo(int topicId, int eventId, String stickerId, int costumeTag) {
		if(!TextUtils.isEmpty(stickerId)) {
			mLocalCostume = false;
			mIsEventSticker = true;
			mCostumeTag = costumeTag;
			getFetchMaterial(stickerId, false, true);
		}
		if(topicId > -1)
			mTopicId = topicId;

		mEventId = eventId;
		if(mEventId > -1 && mCameraPresenter != null)
			mCameraPresenter.requestFeed(mEventId, 0, musicListDataListener);
		resetInputMusicV();
	}

	/**
	 * Clears temporary entry values so a later entry starts from empty state.
	 */
	private void resetInputMusicV() {
		mTempTopicId = -1;
		mTempMusicInfo = null;
		mTempEventId = -1;
		mTempCostumeId = "";
	}

	//旧入口-直接加载音乐
	public void setMusicInfo(int topicId, MusicFileInfo fileInfo, String stickerId, int costumeTag) {
		// Older entry that carries the song inside a MusicFileInfo. It applies an optional sticker
		// and topic, then names the project and centres the song, adding it to the carousel when
		// absent.
		if(!TextUtils.isEmpty(stickerId)) {
			mLocalCostume = false;
			mIsEventSticker = true;
			mCostumeTag = costumeTag;
			getFetchMaterial(stickerId, false, true);
		}
		if(topicId > -1)
			mTopicId = topicId;

		mFileInfo = fileInfo;
		// A project recorded earlier with this song gives its name; otherwise a timestamped name
		// is built.
		mMusicItemInfo = new Gson().fromJson(mFileInfo.getMusicjson(), MusicListItem.class);
		if(mMusicItemInfo != null) {
			List<FileInfo> fileList = DatabaseManager.getInstance().queryFileInfos(String.valueOf(mMusicItemInfo.getMusicid()), "music");
			if(fileList.size() > 0) {
				mFileInfo.setProjectName(fileList.get(0).getProjectName());
			} else {
				mFileInfo.setProjectName(mMusicItemInfo.getMusicname() + "_" + System.currentTimeMillis());
			}
			mFileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
		}
		// indexOf relies on MusicListItem equality; a no-music project always maps to position 0,
		// the no-music item.
		int selectPos = mMusicList.indexOf(mMusicItemInfo);
		if(!TextUtils.isEmpty(mFileInfo.getmProType()) && mFileInfo.getmProType().equals("audio")){
			selectPos = 0;
		}
		if(selectPos >= 0){
			mMusicSelectPos = selectPos;
			mMusicRecyclerView.smoothScrollToPosition(selectPos);
		}else {
			// A song not in the list is appended. When the list is longer than mMusicMaxNUM its
			// last item is dropped first. With 20 items this leaves 20, and the new song sits at
			// 19.
			if (mMusicList.size() > mMusicMaxNUM) {
				mMusicList.remove(mMusicList.size() - 1);
			}
			mMusicList.add(mMusicItemInfo);
			mMusicAdapter.notifyDataSetChanged();
			mMusicRecyclerView.smoothScrollToPosition(mMusicList.size());
			mMusicSelectPos = mMusicList.size() - 1;
		}
		resetInputMusicV();
	}

	/**
	 * A filter in the list was chosen. It closes the strength bar, resolves the filter's scene
	 * file and applies its stored strength. Index 0 uses the camera scene, index 1 the root filter
	 * scene, and others the downloaded folder named after the filter's md5.
	 */
	@Override
	public void onItemClick(View itemView, int itemPosition) {
		if (mFilterAdjustAnimation.isShow()){
			mFilterAdjustAnimation.hide();
			mFilterSeekBar.setProgress(100);
		}

		String filterPath;
		if (itemPosition == 0) {
			// 原味
			filterPath = AppConfig.CAMERA_SCENE_FILE;
		} else if(itemPosition == 1) {
			filterPath = AppConfig.ROOT_DIR + "filter/scene.xml";
		} else {
			filterPath = AppConfig.FILTER_DIR + mFilterList.get(itemPosition).getFiltermd5() + "/scene.xml";
		}
		// Selection is stored even when the preview is missing.
		mSelectFilterPos = itemPosition;
		mSelectFilterItem = mFilterList.get(itemPosition);
		mFilterName.setText(mSelectFilterItem.getName());
		if (mvVideoPreview == null)
			return;
		int percent = AppConfigManager.getInstance().getFilterPercent(filterPath,mSelectFilterItem);
		setFilterProgress(filterPath, percent);
	}

	/**
	 * Toggles the filter strength bar.
	 */
	@Override
	public void onAdjustClick() {
		if (mFilterAdjustAnimation.isShow()){
			mFilterAdjustAnimation.hide();
		} else {
			mFilterAdjustAnimation.show();
		}
	}

	/**
	 * Selects a filter once its package has downloaded and applies its stored strength.
	 */
	@Override
	public void onDownloadSuccess(View itemView, int itemPosition) {
		mSelectFilterPos = itemPosition;
		mSelectFilterItem = mFilterList.get(itemPosition);
		String filterPath = AppConfig.FILTER_DIR + mFilterList.get(itemPosition).getFiltermd5() + "/scene.xml";
		mFilterName.setText(mSelectFilterItem.getName());
		if (mvVideoPreview != null) {
			int percent = AppConfigManager.getInstance().getFilterPercent(filterPath,mSelectFilterItem);
			setFilterProgress(filterPath, percent);
		}
		if (mFilterAdjustAnimation.isShow()){
			mFilterAdjustAnimation.hide();
		}
	}

	/**
	 * Shows the filter name while a filter loads. With the panel closed, the large centred label
	 * with a spinner appears, and any pending hide is cancelled. With the panel open, only the
	 * small label is updated.
	 */
	@Override
	public void onLoadingStart() {
		if (!mBeautyEffectBar.isShow()){
			if (mFilterList != null && mSelectFilterPos > -1 && mFilterList.size() > 0 && mSelectFilterPos < mFilterList.size()) {
				mFilterCenter.setVisibility(View.VISIBLE);
				mFilterCenter.setText(mFilterList.get(mSelectFilterPos).getName());
				mFilterCenterLoading.setVisibility(View.VISIBLE);
				mFilterCenter.startAnimation(mFilterTextScaleStart);
				// Cancelling both timer and task makes sure an earlier load's hide cannot fade
				// this label.
				if (delayerTimer != null) {
					delayerTimer.cancel();
					delayerTimer = null;
				}
				if (delayedTimerTask != null) {
					delayedTimerTask.cancel();
					delayedTimerTask = null;
				}
			}
		} else {
			if (mFilterList != null && mSelectFilterPos > -1 && mFilterList.size() > 0 && mSelectFilterPos < mFilterList.size())
				mFilterName.setText(mFilterList.get(mSelectFilterPos).getName());
		}
	}

	/**
	 * With the panel closed, it hides the spinner and fades the label 400 ms later on a new Timer.
	 */
	@Override
	public void onLoadingFinish() {
		if (!mBeautyEffectBar.isShow()){
			mFilterCenterLoading.setVisibility(View.GONE);
			delayerTimer = new Timer();
			delayedTimerTask = new HideFilterCenterTask();
			delayerTimer.schedule(delayedTimerTask,400);
		}
	}

	/**
	 * Resets the preview button to "start" when a song plays to its end while no session is
	 * running. A stop that did not finish is ignored.
	 */
	@Override
	public void onAudioPlayStopped(boolean finished) {
		if(!finished)
			return;
	   if(mvVideoPreview == null || !mCurrentMode)
		   return;
		mMusicPreview.setText(getString(R.string.previewmusic_start));
		Drawable drawable= getActivity().getResources().getDrawable(R.drawable.music_pause_btn);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mMusicPreview.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onAudioPlayProgress(int progress, int secProgress, int subBufferProgress, int subSecondProgress){
		// The lyric time is the play position plus the lyric offset.
		long offset = LrcTags.offset;
		if(mLrcView == null || mvVideoPreview == null)
			return;

		mLrcView.updateTime(progress + offset);
		// During a session the progress bar follows audio progress while recording.
		if(!mCurrentMode && mvVideoPreview.isVideoRecording())
			mRecordProgress.setProgress(progress);

		//录制超过5秒后显示完成按钮
		if(progress - offset > 5000 && mvVideoPreview.isVideoRecording() && !bLongPressUp) {
			// The done button appears once progress minus offset passes 5000 ms during a tapped
			// recording: 5200 with offset 0 qualifies.
			mRecordDone.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Restores the controls after a panel closes. It shows the carousel views, then hides them
     * again if a session has segments. Lyrics and the play control appear in music mode, and the
     * record button returns when there are songs or in re-record mode.
     */
    private void showOthersView() {
        if (!mRecordAgain) {
            mTopicActivity.setVisibility(View.VISIBLE);
            mUserActivity.setVisibility(View.VISIBLE);
            mMusicRecyclerView.setVisibility(View.VISIBLE);
            mMusicAll.setVisibility(View.VISIBLE);
            mViewOpenAlbum.setVisibility(View.VISIBLE);
            if (bMusicTipsShow) {
                mNewMusicTips.setVisibility(View.VISIBLE);
            }
            if (bFilterTipsShow) {
                mNewFilterTips.setVisibility(View.VISIBLE);
            }
        }
        if (!mCurrentMode) {
            if (!mRecordAgain) {
                mTopicActivity.setVisibility(View.GONE);
                mUserActivity.setVisibility(View.GONE);
                mMusicRecyclerView.setVisibility(View.GONE);
                mMusicAll.setVisibility(View.GONE);
                mNewMusicTips.setVisibility(View.GONE);
                mViewOpenAlbum.setVisibility(View.GONE);
                hideSpeedLayoutAnimation(mSelectSpeed);
            }
            mRecordDelFragment.setVisibility(View.VISIBLE);
            mRecordDone.setVisibility(View.VISIBLE);
        }
        if (mCurrentType.equals("music")) {
            mLrcView.setVisibility(View.VISIBLE);
            if (mMusicList.size() > 0) {
                mSpeedPlayLayout.setVisibility(View.VISIBLE);
            }
            if (mRecordAgain) {
                mSpeedPlayLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mMusicList.size() > 0 && !mRecordAgain) {
            mMusicCenterImage.setVisibility(View.VISIBLE);
            mMusicCenterCamera.setVisibility(View.VISIBLE);
            mMusicCenterRecordImage.setVisibility(View.VISIBLE);
        } else if (mRecordAgain) {
            mMusicCenterImage.setVisibility(View.VISIBLE);
            mMusicCenterCamera.setVisibility(View.VISIBLE);
            mMusicCenterRecordImage.setVisibility(View.VISIBLE);
        }
        mFilterName.setVisibility(View.INVISIBLE);
        mLlRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dims (125) or restores (255) the icons of the visible songs; dimming also hides their names.
     * The loop walks as many children as the visible range spans, starting at child 0.
     */
    private void changeMusicIconAlpha(int num) {
        if (mMusicRecyclerView != null) {
            int firstItemPos = galleryLayoutManager.findFirstVisiblePosition();
            int itemNum = galleryLayoutManager.findLastVisiblePos()
                    - firstItemPos + 1;
            for (int i = 0; i < itemNum; i++) {
                View view = mMusicRecyclerView.getChildAt(i);
                if (view != null) {
                    if (mMusicRecyclerView.getChildViewHolder(view) != null) {
                        MusicListAdapter.MusicViewHolder holder = (MusicListAdapter.MusicViewHolder) mMusicRecyclerView
                                .getChildViewHolder(view);
                        holder.icon.setImageAlpha(num);
                        holder.recIcon.setImageAlpha(num);
                        if (num == 125) {
                            holder.nameText.setVisibility(View.INVISIBLE);
                        } else {
                            holder.nameText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the music carousel, its scroll and touch handling, and spacing for five 50 dp items
     * per screen width.
     */
    private void createMusicList() {
        galleryLayoutManager = new GalleryLayoutManager(0);
        galleryLayoutManager.setOnScorllStateListener(new GalleryLayoutManager.OnScorllStateListener() {
            @Override
            public void onScorllState(int state) {
                if (bLongPressUp) {
                    return;
                }
                // State 0 (idle) dims the icons and shows the download ring. Any other state shows
                // the camera icon, hides the record button, stops preview music and shows the
                // icons at full alpha.
                if (state == 0) {
                    changeMusicIconAlpha(125);
                    if (mMusicDownloadProBar != null) {
                        mMusicDownloadProBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (bIsShow) {
                        mCameraActivity.setVisibility(View.VISIBLE);
                        mCameraActivity.setImageResource(R.drawable.shoot_choice_btn);
                    }
                    mMusicCenterCamera.setVisibility(View.GONE);
                    mMusicCenterRecordImage.setVisibility(View.GONE);
                    if (mMusicDownloadProBar != null) {
                        mMusicDownloadProBar.setVisibility(View.INVISIBLE);
                    }
                    stopPreviewMusic();
                    changeMusicIconAlpha(255);
                }
            }
        });
        mMusicAdapter = new MusicListAdapter(getActivity(), mMusicList);
        // Each touch first records which song it hit. Lifting after a long press stops recording;
        // moves during a long press are dropped. Other touches reach the gesture detector.
        mMusicAdapter.setTouchListener(new MusicListAdapter.ItemTouchListener() {
            @Override
            public void onItemTouch(int pos, MotionEvent event) {
                if (mIsLoadingNextActivity) {
                    galleryLayoutManager.setScrollEnable(true);
                    mMusicCenterCamera.setVisibility(View.VISIBLE);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                    mLongAnimation.setVisibility(View.GONE);
                    bLongPressUp = false;
                    mLongPressAnimator.cancel();
                    return;
                }
                mMusicSelectPos = pos;
                if (event.getAction() == MotionEvent.ACTION_UP
                        && bLongPressUp) {
                    galleryLayoutManager.setScrollEnable(true);
                    mMusicCenterCamera.setVisibility(View.VISIBLE);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                    mLongAnimation.setVisibility(View.GONE);
                    bLongPressUp = false;
                    mLongPressAnimator.cancel();
                    dealRecordVideo(false);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE
                        && bLongPressUp) {
                    return;
                }
                mGestureDetector.onTouchEvent(event);
            }

        });
        // Spacing is (width - 5 × 50 dp) / 10 on each side. At width 1080 px and density 3 that is
        // (1080 - 750) / 10 = 33 px. The topic and user views are inset by 9 dp plus this spacing.
        int padding = (int) ((DimenUtils.getDisplayWidth(getActivity()) - DimenUtils.dip2px(getActivity(), 50) * 5) / 10f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopicActivity.getLayoutParams();
        layoutParams.leftMargin = DimenUtils.dip2px(getActivity(), 9) + padding;
        mTopicActivity.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mUserActivity.getLayoutParams();
        layoutParams1.rightMargin = DimenUtils.dip2px(getActivity(), 9) + padding;
        mUserActivity.setLayoutParams(layoutParams1);
        mMusicRecyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        mMusicRecyclerView.setAdapter(mMusicAdapter);
    }

    /**
     * Prepares the chosen song. An existing audio file is used at once. Otherwise, when online,
     * the package folder is deleted, the record button disabled and the zip downloaded and
     * unzipped into the md5 folder. Download callbacks switch to the UI thread and are dropped
     * after detach.
     */
    private void downloadMusicPackage(final int pos) {

        mMusicCenterCamera.setVisibility(View.VISIBLE);
        mMusicCenterRecordImage.setVisibility(View.VISIBLE);
        if (mMusicDownloadProBar != null) {
            mMusicDownloadProBar.setVisibility(View.VISIBLE);
        }
        mMusicCenterCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_80_bg_color_raius44));
        final MusicListItem item = mMusicList.get(pos);

        final String musicPath = AppConfig.BGM_DIR + item.getPackagemd5() + "/" + "music.aac";
        if (new File(musicPath).exists()) {
            mMusicCenterCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_50_bg_color_raius44));
            mMusicCenterImage.setVisibility(View.VISIBLE);
            mMusicCenterImage.setImageResource(R.drawable.shoot_play_icon);
            updateMusicLrcAndAudio(item);
        } else {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                FileUtils2.deleteRecursively(new File(AppConfig.BGM_DIR + item.getPackagemd5()));
                mMusicCenterCamera.setEnabled(false);
                DownloadManager2.getInstance().setAutoUnzip(true);
                DownloadManager2.getInstance().download(item.getPackageurl(), item.getPackagemd5(), item.getPackagemd5() + ".zip", new DownloadListener2() {
                    @Override
                    public void onSuccess(final String url, String filePath) {
                        if (getActivity() == null || mMusicDownloadProBar == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMusicCenterCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_50_bg_color_raius44));
                                mMusicCenterImage.setImageResource(R.drawable.shoot_play_icon);
                                mMusicCenterImage.setVisibility(View.VISIBLE);
                                mMusicDownloadProBar.setVisibility(View.INVISIBLE);
                                mMusicCenterCamera.setEnabled(true);
                                // The result is applied only if it belongs to this song and the
                                // audio file is present.
                                if (item.getPackageurl().equals(url) && new File(musicPath).exists()) {
                                    updateMusicLrcAndAudio(item);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String url) {
                        if (getActivity() == null || mMusicDownloadProBar == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMusicCenterCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_80_bg_color_raius44));
                                mMusicCenterImage.setImageResource(R.drawable.shoot_fault_icon);
                                ToastCommom.createToastConfig().ToastShowNetWork(getContext(), "音乐加载失败，请重试");
                                mMusicCenterImage.setVisibility(View.VISIBLE);
                                mMusicDownloadProBar.setVisibility(View.INVISIBLE);
                                mMusicCenterCamera.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onProgress(final long current, final long total, final String url) {
                        if (getActivity() == null || mMusicDownloadProBar == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is drawn only for the currently selected song and only
                                // with a known total.
                                if (total > 0 && !TextUtils.isEmpty(mMusicItemInfo.getPackageurl()) && mMusicItemInfo.getPackageurl().equals(url)) {
                                    mMusicDownloadProBar.setMax((int) total);
                                    mMusicDownloadProBar.setProgress((int) current);
                                }
                            }
                        });
                    }
                });
            } else {
                ToastCommom.createToastConfig().ToastShowNetWork(getActivity(), null, getActivity().getString(R.string.networkerror));
            }
        }
    }

    /**
     * Sets up recording without music. The timeline is 15000, speed is forced to standard and
     * disabled, the saved song JSON is cleared, and the lyric view shows the solo tip.
     */
    private void noMusicChangeUI() {
        setTenSecondLayout(15000);
        mSpeedPlayLayout.setVisibility(View.GONE);
        unableSpeed();
        mFileInfo.setMusicjson("");
        LrcParser lrcParser = new DefaultLrcParser();
        mLrcView.setLrc(lrcParser.parse(""));
        mLrcView.setLrcTextSize(DimenUtils.dip2px(getActivity(), 17));
        mLrcView.setTextLineSpace(DimenUtils.dip2px(getActivity(), 12));

        mLrcView.setmLoadingLrcTip(getString(R.string.camera_solo_record));
    }

    /**
     * 速度切不可以点击
     */
    public void unableSpeed() {
        // Checking standard fires the speed listener, so mRecordSpeed returns to 1.
        mRgSpeed.check(R.id.rb_preview_speed_standard);
        String str = (String) PreferenceUtils.getValue(getActivity(), "save_preview_speed_type", getString(R.string.preview_change_speed));
        mSpeedTxt.setText(str);
        mSpeedTxt.setAlpha(0.5f);
        mImageChangeSpeed.setAlpha(0.5f);
        mChangeSpeed.setEnabled(false);
    }

    /**
     * 速度切换可以点击
     */
    public void enableSpeed() {
        mChangeSpeed.setEnabled(true);
        mImageChangeSpeed.setAlpha(1f);
        mSpeedTxt.setAlpha(1f);
    }

    /**
     * 是否正在录制
     */
    public boolean isRecording() {
        if (mvVideoPreview != null) {
            return mvVideoPreview.isVideoRecording();
        }
        return false;
    }

    /**
     * 点击录制按钮响应
     */
    public void dealRecordVideo(boolean isLongClick) {
        // Toggles recording. A running segment is stopped and its length tracked. Otherwise
        // preview music stops, the recording layout replaces the controls, and recording starts
        // directly or after a countdown, with the setup sent to tracking.
        if (mvVideoPreview == null) {
            return;
        }
        if (mvVideoPreview.isVideoRecording()) {
            // Tracked in whole seconds: 3700 ms is sent as "3".
            long recordLength = System.currentTimeMillis() - mLRecordStartTime;
            mvVideoPreview.stopRecordVideo();
            mIsRecording = false;
            TrackManager.traceRecordPause(getActivity(), String.valueOf(recordLength / 1000));
        } else {
            if (mvVideoPreview.isAudioPlaying()) {
                mvVideoPreview.stopPlayAudio();
            }
            // Start branch: the recording look replaces every control.
            mMusicCenterCamera.setBackgroundResource(R.drawable.shoot_play_btn);
            mRecordProgress.setVisibility(View.VISIBLE);
            mTenSecond.setVisibility(View.VISIBLE);
            mMusicCenterImage.setVisibility(View.INVISIBLE);

            if (!mRecordAgain) {
                mTopicActivity.setVisibility(View.INVISIBLE);
                mUserActivity.setVisibility(View.INVISIBLE);
                mMusicRecyclerView.setVisibility(View.INVISIBLE);
                mMusicAll.setVisibility(View.INVISIBLE);
                mNewMusicTips.setVisibility(View.INVISIBLE);
                mViewOpenAlbum.setVisibility(View.GONE);
            }
            hideSpeedLayoutAnimation(mSelectSpeed);
            mLlRightLayout.setVisibility(View.INVISIBLE);
            mSpeedPlayLayout.setVisibility(View.INVISIBLE);
            mRecordDone.setVisibility(View.GONE);
            mRecordDelFragment.setVisibility(View.GONE);
            // A new segment cancels a pending delete.
            mFlagDel = false;
            mIsRecording = true;
            // The countdown is skipped for long presses. When it ends, recording starts only if
            // the fragment is still visible.
            if ((Boolean) PreferenceUtils.getValue(getActivity(), "countdowntimeparam", true) && !bLongPressUp) {
                mCountDownDialog = new CountDownDialog(getActivity(), R.style.dialogstyle);
                mCountDownDialog.show();
                mCountDownDialog.setCountdownListener(new ActionCallback() {
                    @Override
                    public void onAction() {
                        if (!isVisible()) {
                            return;
                        }
                        recordChangeStatus();
                    }
                });
            } else {
                recordChangeStatus();
            }

            // Tracking codes: camera "1" for back and "0" for front, plus music and filter ids,
            // with "0" when none.
            String cameraStr = "0";
            if (!mvVideoPreview.isCurrentFrontCamera()) {
                cameraStr = "1";
            }
            String musicIdStr = "0";
            if (mMusicItemInfo != null) {
                musicIdStr = String.valueOf(mMusicItemInfo.getMusicid());
            }
            String filterStr = "0";
            if (mSelectFilterItem != null) {
                filterStr = String.valueOf(mSelectFilterItem.getFilteridid());
            }
            String pressLong = "0";
            if (bLongPressUp) {
                pressLong = "1";
            }
            TrackManager.trackABTest("record_start");
            TrackManager.traceRecordStart(getActivity(), mOldStickerId, String.valueOf(mIsSkin),
                    String.valueOf(mFThin), String.valueOf(mFBigEyes), cameraStr,
                    musicIdStr, filterStr, AppConfig.getNewUserFlag(getActivity()),
                    AppConfig.getUserFlag(), pressLong, mSpeedTypeStr);
            TrackManager.traceRecordStartNew(getActivity(), mOldStickerId, String.valueOf(mIsSkin),
                    String.valueOf(mFThin), String.valueOf(mFBigEyes), cameraStr,
                    musicIdStr, filterStr, AppConfig.getNewUserFlag(getActivity()),
                    AppConfig.getUserFlag(), pressLong, mSpeedTypeStr);
            //开始拍摄
            if (mOldStickerId != null && !mOldStickerId.equals("0")) {
                // A user mask of "0" means the sticker in use is the recommended one.
                String userMask = "-1";
                if (!TextUtils.isEmpty(mStickerLocalId) && mStickerLocalId.equals(mOldStickerId)) {
                    userMask = "0";
                }
                TrackManager.traceStartWithStick(getActivity(), mOldStickerId, String.valueOf(mCurrentGroupId), userMask);
            }
        }
    }

    /**
     * Starts one segment at mRecordSpeed and names its video and cover files from the session
     * timestamp and mRecordFileNum. The first segment of a session shows the timeline and clears
     * old pause marks when the engine has none. Later segments resume the progress count.
     */
    private void recordChangeStatus() {
        mLRecordStartTime = System.currentTimeMillis();
        mFileInfo.setmProType(mCurrentType);
        String filename = "recodevideo/" + mFileInfo.getFragmentName() + "_" + String.valueOf(mRecordFileNum) + ".mp4";
        String imgfilename = "recodevideo/" + mFileInfo.getFragmentName() + "_" + String.valueOf(mRecordFileNum) + ".jpg";
        if (mCurrentMode) {
            mRecordProgress.setVisibility(View.VISIBLE);
            mTenSecond.setVisibility(View.VISIBLE);
            mCurrentMode = false;
            if (mvVideoPreview.getCurRecordVideoInfo().getVideoSegmentCount() == 0) {
                mRecordProgress.setPauseListClear();
            }
        } else {
            // 继续拍摄
            mRecordProgress.onCountResume();
        }
        mvVideoPreview.startRecordVideo(mRecordSpeed, recordOnStopListener, this);
        mFileInfo.setFilename(filename);
        mFileInfo.setStrframeimg(imgfilename);
    }

    //删除视频
    private void delRecordVideo() {
        // First tap highlights the last segment, second tap removes it from the bar and the
        // engine.
        if (!mFlagDel) {
            mRecordProgress.setbLastColor(true);
            mFlagDel = true;
        } else {
            mPreViewProgress = mRecordProgress.removeProgress();
            mRecordProgress.setProgress(mPreViewProgress);
            mvVideoPreview.removeLastRecordSegment(true);
            mFlagDel = false;
        }
    }

    /**
     * Finishes a merged session. It clears the saved unfinished project, stores the clip in the
     * database and resets the session state. A clip of at least 500 ms opens the editor (normal
     * layout) or is returned with result 23 (re-record). Shorter or unreadable clips show a
     * failure toast.
     */
    private void nextActivity(MVERecordVideoInfo videoInfo,String recoreMode) {
        TempProjectCache.getInstance(getActivity()).clearProjectInfo(false);
        mIsRecording = false;
        mIsLoadingNextActivity = true;
        mLongAnimation.setVisibility(View.GONE);
        mMusicCenterCamera.setEnabled(false);

        // A path inside ROOT_DIR is stored from the last character of ROOT_DIR on: with a root
        // "/r/" and "/r/x.mp4", substring(2) gives "/x.mp4". The filename is replaced by the full
        // merged path further down.
        String strVideoPath = videoInfo.getMergedVideoPath();
        if (strVideoPath.indexOf(AppConfig.ROOT_DIR) > -1) {
            String strFile = strVideoPath.substring(AppConfig.ROOT_DIR.length() - 1);
            mFileInfo.setFilename(strFile);
        }
        String frameImgPath = videoInfo.getFirstFrameThumbPath();
        if (frameImgPath.indexOf(AppConfig.ROOT_DIR) > -1) {
            String strImg = frameImgPath.substring(AppConfig.ROOT_DIR.length() - 1);
            mFileInfo.setStrframeimg(strImg);
        }

        // Inserted before the fragment name changes, so the record keeps this session's name.
        insertDb(videoInfo);
        mVideoJointList.clear();

        mRecordProgress.setPauseListClear();

        mRecordProgress.setProgress(0);
        // A new timestamp names the next session's segment files.
        mFileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
        mCurrentMode = true;

        mRecordFileNum = 0;
        //发送埋点数据
        String strMusicId = "0";
        if (mCurrentType.equals("music")) {
            strMusicId = String.valueOf(mMusicItemInfo.getMusicid());
        }
        int nResult = 0;
        int nTime = 0;

        String path = videoInfo.getMergedVideoPath();
        mFileInfo.setFilename(path);

        try {
            nTime = getMediaDuration(path);
            // Below 500 ms, or when the duration cannot be read, the clip counts as failed.
            if (nTime < 500) {
                nResult = 0;
            } else {
                nResult = 1;
            }
        } catch (Exception e) {
            File file = new File(path);
            TrackManager.traceCrashError("CameraFragment_getMediaDuration", e.toString() + (file.exists() ? "    file size = " + file.length() : ""));
            nResult = 0;
            nTime = 0;
        }

        TrackManager.trackABTest("record_done");
        TrackManager.traceRecordDone(getActivity(),recoreMode,  strMusicId, String.valueOf(nTime / 1000));

        if (!mRecordAgain) {
            if (nResult != 0) {
                Intent projectIntent = new Intent(getActivity(), EditVideoActivity.class);
                projectIntent.putExtra("fileinfoparam", mFileInfo);
                projectIntent.putExtra("video_themem_info", mVideoThemeItem);
                projectIntent.putExtra("topicid", mTopicId);
                projectIntent.putExtra("downloadstarvideo",mDownloadStarVideo);
                projectIntent.putExtra("camerabackparam", 26);
                // The editor gets request code 26; the engine then starts a new session for the
                // next recording.
                getActivity().startActivityForResult(projectIntent, 26);
                mvVideoPreview.completeAndCreateNewRecordSession();
                TrackManager.traceProjectPageShow(getActivity(), "0");
            } else {
                ToastCommom.createToastConfig().ToastShowNetWork(getContext(), getString(R.string.record_fail));
                mLoadingProgressDialog.dismiss();
                mIsLoadingNextActivity = false;
            }
            mCameraTips.setVisibility(View.GONE);
            PreferenceUtils.putValue(getActivity(), "sarcameramove", false);
            if (bFilterTipsShow) {
                mNewFilterTips.setVisibility(View.GONE);
                PreferenceUtils.putValue(getActivity(), "filterinconparam", false);
            }
            if (bMusicTipsShow) {
                mNewMusicTips.setVisibility(View.GONE);
                PreferenceUtils.putValue(getActivity(), "musiciconparam", false);
            }
        } else {
            if (nResult != 0) {
                Intent intent = new Intent();
                intent.putExtra("fileinfoparam", mFileInfo);
                intent.putExtra("topicid", mTopicId);
                intent.putExtra("downloadstarvideo",mDownloadStarVideo);
                intent.putExtra("camerabackparam", 26);
                if (getActivity() != null) {
                    mvVideoPreview.completeAndCreateNewRecordSession();
                    getActivity().setResult(23, intent);
                    getActivity().finish();
                }
            } else {
                ToastCommom.createToastConfig().ToastShowNetWork(getContext(), getString(R.string.record_fail));
                mLoadingProgressDialog.dismiss();
                mIsLoadingNextActivity = false;
            }
        }
        // Every branch ends in the idle layout with the buttons enabled again.
        resetUIView();
        mRecordDone.setEnabled(true);
        mMusicCenterCamera.setEnabled(true);
    }

    // Deletes the given temporary files on a background thread.
    private void deleteVideoTempFile(List<String> fileList) {
        // Runs off the UI thread; each path is deleted in turn.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String filePath : fileList) {
                    FileUtils.deleteFile(new File(filePath));
                }
            }
        }).start();
    }

    private void insertDb(MVERecordVideoInfo videoInfo) {
        //插入视频记录数据库
        if (videoInfo != null) {
            // Saves the clip with a timestamp id and the session's music, project, fragment, file,
            // cover and type. A selected filter adds its JSON and a strength stored inverted:
            // opacity 0.7 is saved as "30".
            RecordFileInfo fileInfo = new RecordFileInfo();
            fileInfo.setId(Long.valueOf(System.currentTimeMillis()));
            fileInfo.setMusicId(String.valueOf(mFileInfo.getMusicid()));
            fileInfo.setProjectName(mFileInfo.getProjectName());
            fileInfo.setFragmentName(mFileInfo.getFragmentName());
            fileInfo.setFilename(mFileInfo.getFilename());
            fileInfo.setBComposition(Boolean.valueOf(false));
            fileInfo.setStrFrameImg(mFileInfo.getStrframeimg());
            fileInfo.setFaceDetection("");
            fileInfo.setMusicJson(mFileInfo.getMusicjson());
            fileInfo.setMProType(mCurrentType);

            if (mSelectFilterItem != null) {
                fileInfo.setMFliterJson(new Gson().toJson(mSelectFilterItem));
                fileInfo.setMFliterOpacity(String.valueOf(100 - (int) (mFilter.getOpacity() * 100.0F)));
            }

            DatabaseManager.getInstance().insert(fileInfo);
        }
    }

    // Returns the media duration in milliseconds.
    private int getMediaDuration(String path) throws IllegalArgumentException {
        // An empty path throws IllegalArgumentException. Open or read errors are also rethrown as
        // IllegalArgumentException, which nextActivity catches.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is empty");
        } else {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();

            // try-with-resources closes the stream once the retriever has taken its descriptor.
            try (FileInputStream file = new FileInputStream(path)) {
                retr.setDataSource(file.getFD(), 0L, 576460752303423487L);
            } catch (FileNotFoundException e) {
                throw new IllegalArgumentException("File Not Found Exception");
            } catch (IOException e) {
                throw new IllegalArgumentException("IO Exception");
            }

            String d = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration becomes 0.
            int duration = (d == null || d.equals("null")) ? 0 : Integer.valueOf(d).intValue();
            try {
                retr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return duration;
        }
    }

    /**
     * Detects quick repeated taps on the main layout. share() gives one click subscription for
     * both the buffer and its debounce trigger. A burst ends after 200 ms without a click, so two
     * taps 150 ms apart form one list of two and switch cameras; a single tap does nothing.
     */
    private void listenerClick() {
        Observable<Object> clickObservable = RxView.clicks(mAllMainLayout).share();
        clickObservable
                .buffer(clickObservable.debounce(200L, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> list) throws Exception {
                        // a burst of more than one click switches the camera
                        if (list.size() != 1) {
                            if (mvVideoPreview != null){
                                mvVideoPreview.switchCamera();
                                TrackManager.traceMainCameraRotate(getActivity());
                            }
                        }
                    }
                });
    }

    /**
     * Installs a freshly loaded music list with a no-music item (musicid 0) at index 0. The
     * gallery is attached starting at index 1, so the first real song is centred.
     */
    private void musicNewDataDeal(List<MusicListItem> mMusicList) {
        mFailureLayout.setVisibility(View.GONE);
        // The parameter shadows the field; the field now refers to the callback's list, which is
        // then modified.
        this.mMusicList = mMusicList;
        MusicListItem item = new MusicListItem();
        item.setMusicid(0);
        this.mMusicList.add(0, item);
        mMusicAdapter.setItems(this.mMusicList);
        galleryLayoutManager.attach(mMusicRecyclerView, 1);
        mMusicRecyclerView.smoothScrollToPosition(1);
    }

    // Places the ten second marker on the progress bar for the given total duration in ms.
    private void setTenSecondLayout(int duration) {
        // The bar's maximum is the total duration. The marker left margin is 9900 / duration ×
        // width minus 18 dp. With 15000 ms, 1080 px and density 3: (int) 712.8 = 712, minus 54
        // gives 658. Durations under 11000 with no right margin pin it to width minus 36 dp, 972
        // px.
        mRecordProgress.setMwidth(DimenUtils.getDisplayWidth(getActivity()));
        mRecordProgress.setMax(duration);
        mRecordProgress.setProgress(0);
        int tenSecondMargin = (int) (9900.0 / (duration * 1.0) * DimenUtils.getDisplayWidth(getActivity()))
                - DimenUtils.dip2px(getActivity(), 18.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTenSecond.getLayoutParams();
        if (layoutParams.rightMargin == 0 && duration < 11000) {
            layoutParams.leftMargin = DimenUtils.getDisplayWidth(getActivity())
                    - DimenUtils.dip2px(getActivity(), 18.0F) * 2;
        } else {
            layoutParams.leftMargin = tenSecondMargin;
        }
        mTenSecond.setLayoutParams(layoutParams);
    }

    /**
     * Loads the lyrics file into the lyric view and enables the speed controls. The view is
     * cleared first so old lyrics do not remain if reading fails. On an IOException the speed
     * layout is still shown.
     */
    private void setLrcView() {
        enableSpeed();
        mLrcView.setLrcTextSize(DimenUtils.dip2px(getActivity(), 17.0F));
        mLrcView.setTextLineSpace(DimenUtils.dip2px(getActivity(), 12.0F));
        try {
            LrcParser parser = new DefaultLrcParser();
            mLrcView.setLrc(parser.parse(""));
            List<LrcRow> lrcRows = new DefaultLrcParser()
                    .parse(FileUtils.readFile(strLrcPath));
            mLrcView.setLrc(lrcRows);
            mSpeedPlayLayout.setVisibility(View.VISIBLE);
            mLrcView.setLrcState(LrcState.NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            mSpeedPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a ready song. After a restore it only runs the restore listener. Otherwise it sets
     * audio and lyric paths, sizes the timeline to the song and installs a music work model.
     */
    private void updateMusicLrcAndAudio(MusicListItem item) {
        if (mTempRecordVideo) {
            mTempRecordVideo = false;
            if (mTempRecordVideoListener != null) {
                mTempRecordVideoListener.onDone();
            }
        } else {
            strAudioPath = AppConfig.BGM_DIR + item.getPackagemd5() + "/music.aac";
            strLrcPath = AppConfig.BGM_DIR + item.getPackagemd5() + "/music.lrc";
            mLrcView.setmLoadingLrcTip(item.getMusicname());
            setLrcView();
            // Lyrics and play control stay hidden while the beauty panel is open.
            if (mBeautyEffectBar.isShow()) {
                mLrcView.setVisibility(View.GONE);
                mSpeedPlayLayout.setVisibility(View.GONE);
            } else {
                mLrcView.setVisibility(View.VISIBLE);
            }
            // getMediaDuration throws IllegalArgumentException if the file is missing, and it is
            // not caught here.
            int mediaDuration = getMediaDuration(strAudioPath);
            setTenSecondLayout(mediaDuration);
            if (mvVideoPreview != null) {
                mWorkModel = new MVEWorkModelMusic(strAudioPath, 0, mediaDuration, null);
                mvVideoPreview.setWorkModel(mWorkModel);
                if (bIsShow) {
                    // While visible, the label decides the action: "stop" stops the playing
                    // preview, "start" starts it. Songs with star videos also get a toast naming
                    // the first one.
                    String previewText = mMusicPreview.getText().toString();
                    if (previewText.equals(getString(R.string.previewmusic_stop))) {
                        stopPreviewMusic();
                    } else if (previewText.equals(getString(R.string.previewmusic_start))) {
                        startPreviewMusic();
                        if (item.getStarvideo_list() != null) {
                            ToastCommom.createToastConfig()
                                    .normalToast(getString(R.string.camera_can_star_toast)
                                    + ((StarVideoInfo) item.getStarvideo_list().get(0)).getName()
                                    + getString(R.string.camera_can_star_toast_after));
                        }
                    }
                }
                TrackManager.traceMainMusicPreview2(String.valueOf(mMusicItemInfo.getMusicid()), "99",
                        AppConfig.getNewUserFlag(getActivity()), AppConfig.getUserFlag());
            }
            // The record button stays hidden while either panel is open.
            if (mBeautyEffectBar.isShow() || mStickerAnimation.isShow()) {
                mMusicCenterCamera.setVisibility(View.INVISIBLE);
                mMusicCenterRecordImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stops preview audio if it is playing and resets the button to "start".
     */
    private void stopPreviewMusic() {
        if (mvVideoPreview.isAudioPlaying()) {
            mvVideoPreview.stopPlayAudio();
        }
        mMusicPreview.setText(getString(R.string.previewmusic_start));
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.music_pause_btn);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mMusicPreview.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Starts preview audio with this fragment as listener and sets the button to "stop"; nothing
     * happens while paused.
     */
    private void startPreviewMusic() {
        if (!mIsPause) {
            mvVideoPreview.startPlayAudio(this);
            mMusicPreview.setText(getString(R.string.previewmusic_stop));
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.music_paly_btn);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mMusicPreview.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Builds one tab per group after prepending the "my" group (id 0) to the caller's list. Each
     * tab's view id is its group id, which mCostumerClick reads back. Tabs share the row with
     * equal weight and are 44 dp high.
     */
    private void createCostumeTab(List<CostumeGroupInfo> mCostumeTabList) {
        if (mCostumeTabList != null && mCostumeTabList.size() > 0) {
            CostumeGroupInfo myGroup = new CostumeGroupInfo();
            myGroup.setCostumegroupid(0);
            mCostumeTabList.add(0, myGroup);
            this.mCostumeTabList = mCostumeTabList;
            int size = mCostumeTabList.size();
            imageCostumeTab = new ImageView[size];
            for (int index = 0; index < size; index++) {
                CostumeGroupInfo groupInfo = mCostumeTabList.get(index);
                imageCostumeTab[index] = new ImageView(getContext());
                imageCostumeTab[index].setId(groupInfo.getCostumegroupid());
                imageCostumeTab[index].setFocusable(true);
                imageCostumeTab[index].setClickable(true);
                imageCostumeTab[index].setMinimumWidth(DimenUtils.dip2px(getContext(), 44.0F));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DimenUtils.dip2px(getContext(), 44.0F), 17.0F);
                params.gravity = Gravity.CENTER;
                params.weight = 1.0F;
                imageCostumeTab[index].setLayoutParams(params);
                imageCostumeTab[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageCostumeTab[index].setOnClickListener(mCostumerClick);
                if (groupInfo.getCostumegroupid() == 0) {
                    ImageLoader.getInstance().displayResource(getContext(), R.drawable.sticker_my_btn_normal, imageCostumeTab[index]);
                } else {
                    ImageLoader.getInstance()
                            .displayImageWithPlaceholder(getContext(), groupInfo.getIconurl(), imageCostumeTab[index], R.drawable.sticker_my_btn_normal);
                }
                mCostumeRadioGroup.addView(imageCostumeTab[index]);
            }
        }
    }

    /**
     * The merge finished; hands off with record mode "0".
     */
    @Override
    public void onVideoMergeEnd(MVERecordVideoInfo recordVideoInfo) {
        if (mvVideoPreview != null) {
            nextActivity(recordVideoInfo, "0");
        }
    }

 //desc:图片贴纸
    private void listenerCostumeListAgain() {
        // The reload button, at most every 300 ms: a failed group id above -3 requests that
        // group's items again; -5 requests the group list again.
        RxView.clicks(mBtnCostumeReload)
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //重试加载分组图片
                        if (mFailureGroupId > -3) {
                            if (mCameraPresenter != null) {
                                mCameraPresenter.requestSelectVideos(mFailureGroupId,costumeListDataListener);
                            }
                        }
                        //重试加载贴纸分组
                        if (mFailureGroupId == -5) {
                            mCameraPresenter.requestChannels(costumeGroupDataListener);
                        }
                    }
                });
    }


    /**
     * Shows the trigger-action hint image for the sticker's first trigger action. It is hidden
     * when the sticker has no actions or the action has no image.
     */
    private void showStickerTip(SenseArMaterial sticker) {
        mStickerActionTips.setVisibility(View.VISIBLE);
        if (sticker == null || sticker.triggerActions == null) {
            mStickerActionTips.setVisibility(View.GONE);
            mShowStickerTips = false;
            return;
        }
        Integer resourceId = TipsImages.tipImageMap.get(sticker.triggerActions[0].actionId);
        if (resourceId != null && resourceId > 0) {
            mStickerActionTips.setImageResource(resourceId);
            mShowStickerTips = true;
        } else {
            mStickerActionTips.setVisibility(View.GONE);
            mShowStickerTips = false;
        }
    }

    /**
     * Two seconds after a sticker is applied the new-sticker tip appears, if its preference
     * allows. Two seconds later it collapses toward its right edge over 300 ms and the preference
     * is cleared, so it is shown once.
     */
    private void animatorNewStickerTips() {
        Disposable disposable = Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        boolean stickerTips = (Boolean) PreferenceUtils.getValue(getActivity(), "stickertip", true);
                        if (stickerTips) {
                            mNewStickerTips.setVisibility(View.VISIBLE);
                            Disposable disposable = Observable.timer(2L, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            int width = mNewStickerTips.getWidth();
                                            mNewStickerTips.setPivotX(width);
                                            mNewStickerTips.setPivotY(0);
                                            ObjectAnimator oa = ObjectAnimator.ofFloat(mNewStickerTips, "scaleX", 1, 0);
                                            oa.setDuration(300L);
                                            oa.start();
                                            PreferenceUtils.putValue(getActivity(), "stickertip", false);
                                        }
                                    });
                            disposableList.add(disposable);
                        }
                    }
                });
        disposableList.add(disposable);
    }

 //desc:
    private void getFetchMaterial(final String id, final boolean isSave, final boolean showPopup) {
        // Fetches a sticker by id and applies it if downloaded, otherwise downloads it with a
        // progress dialog. isSave stores the id as the last recommended sticker; showPopup allows
        // opening the sticker panel. Failures toast only while visible.
        if (!id.isEmpty()) {
            TrackManager.traceRecordStickClick(getActivity(), "-100", id);
            SenseArMaterialService.shareInstance().fetchMaterialById("", id,
                    new SenseArMaterialService.FetchMaterialListener() {
                        @Override
                        public void onSuccess(List<SenseArMaterial> materials) {
                            if (materials != null && materials.size() > 0) {
                                final SenseArMaterial sticker = materials.get(0);
                                if (isSave) {
                                    PreferenceUtils.putValue(getActivity(), "last_system_costumeinfo", sticker.id);
                                }
                                boolean isDownload = SenseArMaterialService.shareInstance().isMaterialDownloaded(getActivity(), sticker);
                                if (isDownload) {
                                    //下载过跳到该分类该贴纸上
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onItemClick(sticker);
                                            if (bIsShow && showPopup && mAutoPopupSticker) {
                                                ToastCommom.createToastConfig().ToastShowSave(getString(R.string.costume_have_done_toast));
                                                selectAppointSticker();
                                            }
                                            animatorNewStickerTips();
                                            mTempCostumeId = "";
                                        }
                                    });
                                } else {
                                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                        ToastCommom.createToastConfig().ToastShowNetWork(getString(R.string.networkerror));
                                        return;
                                    }
                                    //如果没有下载，直接下载该贴纸---新资源
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A download starts only when the dialog is not
                                            // already showing, so one runs at a time.
                                            if (!costumeRoundProgressDialog.isShowing()) {
                                                costumeRoundProgressDialog.setProgress(0);
                                                costumeRoundProgressDialog.show();
                                                costumeRoundProgressDialog.setMessage(getString(R.string.coastume_download_ing));
                                                costumeRoundProgressDialog.setCloseListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (costumeRoundProgressDialog != null && costumeRoundProgressDialog.isShowing()) {
                                                            costumeRoundProgressDialog.dismiss();
                                                        }
                                                        // Closing the dialog lets the download continue but
                                                        // keeps mDownloadListener from applying the result.
                                                        mShowCostume = false;
                                                    }
                                                });
                                                SenseArMaterialService.shareInstance().downloadMaterial(getActivity(), sticker, mDownloadListener);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bIsShow) {
                                            ToastCommom.createToastConfig().normalToast(getString(R.string.stickerloaderror));
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Marks which items in the list are downloaded and which one is selected. The selected
     * sticker, unless empty or "0", is cached as downloaded. With no sticker selected, the first
     * item is marked.
     */
    private void updateSelectSticker(List<CostumeItemInfo> itemList) {
        if (itemList != null && itemList.size() > 0) {
            //标记已下载的贴纸
            List<CostumeItemInfo> costumeList = CostumeCache.getInstance(getActivity())
                                                .loadCostumes();
            for (CostumeItemInfo item : itemList) {
                for (CostumeItemInfo downloadItem : costumeList) {
                    if (downloadItem.getId().equals(item.getId())) {
                        item.setbDownload(true);
                        item.setbSelected(false);
                    }
                }
            }

            boolean defaultSelected = true;
            for (CostumeItemInfo item : itemList) {
                if (item.getId().equals(mSelectSticker)) {
                    item.setbSelected(true);
                    if (!TextUtils.isEmpty(mSelectSticker) && !"0".equals(mSelectSticker)) {
                        //保存贴纸
                        CostumeCache.getInstance(getActivity()).addCostume(item);
                    }
                    defaultSelected = false;
                } else {
                    item.setbSelected(false);
                }
            }

            if (defaultSelected && TextUtils.isEmpty(mSelectSticker)) {
                itemList.get(0).setbSelected(true);
            }
            mStickerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the filter list and requests it again, at most every 300 ms.
     */
    public void listenerFilterTryAgain(){
        RxView.clicks(mFilterReloadBtn)
                .throttleFirst(300L,TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mFilterList.clear();
                        if (mFilterPresenter!=null) { //请求服务器，加载滤镜的数据
                            mFilterPresenter.requestTopics(filterListDataListener);
                        }
                    }
                });
    }

    /**
     * Exactly one of the three beauty sub-panels is visible. Leaving the filter tab also closes
     * the strength bar.
     */
    private void showFilterLayout() {
        mCameraFilterRecycler.setVisibility(View.VISIBLE);
        mThinAndEyesLayout.setVisibility(View.GONE);
        mBeautySkinLayout.setVisibility(View.GONE);
    }

    private void showThinAndEyesLayout() {
        if (mFilterAdjustAnimation.isShow()) {
            mFilterAdjustAnimation.hide();
        }
        mCameraFilterRecycler.setVisibility(View.GONE);
        mThinAndEyesLayout.setVisibility(View.VISIBLE);
        mBeautySkinLayout.setVisibility(View.GONE);
    }

    private void showSkinBeautyLayout(){
        if (mFilterAdjustAnimation.isShow()) {
            mFilterAdjustAnimation.hide();
        }
        mCameraFilterRecycler.setVisibility(View.GONE);
        mThinAndEyesLayout.setVisibility(View.GONE);
        mBeautySkinLayout.setVisibility(View.VISIBLE);
    }

    // 美颜的界面参数调节，效果调节
    private void changeEyesStatus(float eyesProgress){
        // Pushes the eye ratio to the preview unless a preset owns it; the value is always
        // persisted.
        if (!bSeekBarShow) {
            mBeautyParams = mBeautyParams.withEnlargeEyeRatio(eyesProgress);
            mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
        }
        PreferenceUtils.putValue(getActivity(),"eyesfacenew", eyesProgress);
    }

    private void changeThinStatus(float thinProgress){
        // Sets the face shrink to the value and the second shrink ratio to 0; skipped while a
        // preset owns them.
        if (!bSeekBarShow) {
            mBeautyParams = mBeautyParams.withShrinkRatios(thinProgress,0);
            mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
        }
        PreferenceUtils.putValue(getActivity(),"thinfacenew", thinProgress);
    }
  // 美颜效果
    private void changeBeautyStatus(int status){
        // 0 turns skin smoothing off. 1 sets the second skin strength to 0.65. Other values leave
        // the preview and mIsSkin unchanged, but are still stored.
        switch (status) {
            case 0:
                mBeautyParams = mBeautyParams.withSkinStrengths(0,0,0);
                mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
                mIsSkin = 0;
                break;
            case 1:
                mBeautyParams = mBeautyParams.withSkinStrengths(0,0.65F,0);
                mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
                mIsSkin = 1;
                break;
            default:
                break;
        }
        PreferenceUtils.putValue(getActivity(),"beautyface", status);
    }


    /*****  界面交互事件的处理---实现之间的交互  *****/
    //左滑滤镜列表，选下一个滤镜
    private void onLeftFling() {
        // Selects the next filter and keeps it two places from the edge in view. With 10 filters:
        // from 7 it scrolls to 9 and selects 8; from 8 it scrolls to 9 and selects 9; from 9 it
        // wraps to 0.
        if (mFilterAdapter != null && mSelectFilterPos > -1){
            int spare = mSelectFilterPos + 2;
            //如果可以继续选择，就滑动列表
            if (spare < mFilterList.size()) {
                mCameraFilterRecycler.smoothScrollToPosition(spare);
            }
            if (spare == mFilterList.size()) {
                mCameraFilterRecycler.smoothScrollToPosition(mFilterList.size() - 1);
            }
            //如果没有超出最后一个滤镜，则执行选择操作
            if (++mSelectFilterPos < mFilterList.size()) {
                filterChosen();
            }
            //如果超出最后一个滤镜，则选择第1个滤镜
            else {
                mSelectFilterPos = 0;
                mCameraFilterRecycler.scrollToPosition(mSelectFilterPos);
                filterChosen();
            }
        }
    }

    //右滑滤镜列表，选上一个滤镜
    private void onRightFling() {
        // Selects the previous filter. From 1 it scrolls to 0 and selects 0. From 0 the index
        // becomes -1 and wraps to the last filter.
        if (mFilterAdapter != null && mSelectFilterPos > -1 && mSelectFilterPos < mFilterList.size()){
            int spare = mSelectFilterPos - 2;
            //如果可以继续选择，就滑动列表
            if (spare > -1) {
                mCameraFilterRecycler.smoothScrollToPosition(spare);
            }
            if (spare == -1){
                mCameraFilterRecycler.smoothScrollToPosition(0);
            }
            //如果没有超出第一个滤镜，则执行选择操作
            if (--mSelectFilterPos > -1) {
                filterChosen();
            }
            //如果超出第一个滤镜，则选择最后一个滤镜
            else {
                mSelectFilterPos = mFilterList.size()-1;
                mCameraFilterRecycler.scrollToPosition(mSelectFilterPos);
                filterChosen();
            }
        }
    }

    //延迟选中当前滤镜
    private void filterChosen() {
        // Applies the swiped filter index through the adapter after 200 ms; the timer is disposed
        // in onDestroyView.
        Disposable disposable = Observable.timer(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The same selection runs whether or not the beauty effect bar is open.
                        if (mBeautyEffectBar.isShow()){
                            mFilterAdapter.selectFilter(mSelectFilterPos);
                        }else {
                            mFilterAdapter.selectFilter(mSelectFilterPos);
                        }
                    }
                });
        disposableList.add(disposable);
    }

    /**
     * Folds the speed panel toward its pivot over 300 ms, only if it is showing. When the
     * animation ends the label shows the given text, and the play control returns in music mode.
     */
    private void hideSpeedLayoutAnimation(final String progressText) {
        //隐藏变速面板
        if (mPreviewSpeedLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(mPreviewSpeedLayout, "scaleX", 1, 0);
            oa.setDuration(300L);
            oa.start();
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPreviewSpeedLayout.setVisibility(View.GONE);
                    mSpeedTxt.setText(progressText);
                    if (mMusicPreview != null) {
                        if (mCurrentType.equals("music")) {
                            mSpeedPlayLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    mImageChangeSpeed.setBackgroundResource(R.drawable.selector_preview_right_click);
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

  //desc:显示变速面板
    private void showSpeedLayoutAnimation() {
        mImageChangeSpeed.setBackgroundResource(0);
        // Remembers the current label so folding without a choice restores it. The placeholder
        // label counts as standard.
        mSelectSpeed = mSpeedTxt.getText().toString();
        if (mSelectSpeed.equals(getString(R.string.preview_change_speed))) {
            mSelectSpeed = getString(R.string.preview_speed_standard);
        }
        //动画显示
        int width = mPreviewSpeedLayout.getRight();
        // Pivots on the panel's right edge so it unfolds leftward from the speed button.
        mPreviewSpeedLayout.setPivotX(width);
        mPreviewSpeedLayout.setPivotY(0);
        mPreviewSpeedLayout.setVisibility(View.VISIBLE);
        mSpeedTxt.setText("");
        ObjectAnimator oa = ObjectAnimator.ofFloat(mPreviewSpeedLayout, "scaleX", 0, 1);
        oa.setDuration(300L);
        oa.start();

        mSpeedPlayLayout.setVisibility(View.GONE);
    }
 //desc:展示权限dialog窗口
    private void permissionDialog() {
        // Re-checks camera and microphone and shows the permission dialog when either is missing.
        // Granting the camera resumes the preview. The dialog closes once both are granted.
        mHaveCameraRight = DeviceCheck.isCameraAvailable();
        mHaveMicroRight = DeviceCheck.isMicrophoneAvailable();
        if (!mHaveCameraRight || !mHaveMicroRight) {
            permissionDialog = new PermissionDialog(getActivity());
            permissionDialog.setListener(new PermissionDialog.PermissionListener() {
                @Override
                public void onCameraClick() {
                    if (DeviceCheck.isCameraAvailable()) {
                        mHaveCameraRight = true;
                        if (mvVideoPreview != null) {
                            mvVideoPreview.onResume();
                        }
                        permissionDialog.setCameraText(getString(R.string.permissioncameraopen));
                        if (mHaveMicroRight) {
                            permissionDialog.dismiss();
                        }
                    } else {
                        permissionDialog.setCameraText(getString(R.string.permissionfailure));
                    }
                }

                @Override
                public void onAudioClick() {
                    if (DeviceCheck.isMicrophoneAvailable()) {
                        mHaveMicroRight = true;
                        permissionDialog.setAudioText(getString(R.string.permissionaudioopen));
                        if (mHaveCameraRight) {
                            permissionDialog.dismiss();
                        }
                    } else {
                        permissionDialog.setAudioText(getString(R.string.permissionfailure));
                    }
                }

                @Override
                public void onCloseClick() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        permissionDialog.dismiss();
                    }
                }

                @Override
                public void onBackKey() {

                }
            });
            permissionDialog.show();
            // The camera button is disabled again when the camera is already available.
            permissionDialog.enableCamera();
            if (!mHaveCameraRight) {
                permissionDialog.setCameraText(getString(R.string.permissioncamera));
            } else {
                permissionDialog.setCameraText(getString(R.string.permissioncameraopen));
                permissionDialog.disableCamera();
            }
            if (!mHaveMicroRight) {
                permissionDialog.setAudioText(getString(R.string.permissionaudio));
            } else {
                permissionDialog.setAudioText(getString(R.string.permissionaudioopen));
            }
        }
    }
}
