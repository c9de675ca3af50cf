/*
 * Drives a clip-editing screen that turns selected recorded clips into one video, shown in an
 * MVVideoPlayer preview and exported with PowerMvProducer. initVariables and loadData gather
 * intent data, clips and a beat list; the theme and music lists then arrive through the
 * ResourceCallback methods. onRightSelectItem rebuilds the chosen clips, cuts them into random
 * segments and picks a scene through setThemeMethod. The shared fields mListType, mSelectThemePos,
 * mSelectFilterPos and mSelectFilterItem decide which scene file both the preview and the export
 * use. Most preview changes set the scene or music, then call releasePlayer, createPlayer and
 * setMvStoryboard, and finally handleClick.
 */
package com.lorleria.muse.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.commom.shareloginlib.login.LoginManager;
import com.lorleria.muse.R;
import com.lorleria.muse.callback.MultiActionCallback;
import com.lorleria.muse.callback.ResourceCallback;
import com.lorleria.muse.adpater.EditMusicAdapter;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.SelectVideoAdapter;
import com.lorleria.muse.adpater.ThemeAdapter;
import com.lorleria.muse.dialog.AbandonVideoDialog;
import com.lorleria.muse.dialog.LoginPromptDialog;
import com.lorleria.muse.dialog.RemoveWaterDialog;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.business.VideoThemeCache;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.DateFormatUtil;
import com.lorleria.muse.common.FilePathResolver;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.ClickUtils;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.DownloadUtils;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.VideoModel;
import com.lorleria.muse.data.MusicItemDetail;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.UserLevelInfo;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.presenter2.MusicVideoContract;
import com.lorleria.muse.presenter2.MusicVideoPresenter;
import com.lorleria.muse.share.MVVideoShareActivity;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ThemeSurfaceView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.muse.view.multiview.MultiColorInfo;
import com.lorleria.muse.view.multiview.MultiColorProgressView;
import com.lorleria.mvpowerlibrary.Interface.OnProducerProgressListener;
import com.lorleria.mvpowerlibrary.Interface.ProducerListener;
import com.lorleria.mvpowerlibrary.Interface.SurfaceViewChangeListener;
import com.lorleria.mvpowerlibrary.Interface.VideoPlayerListener;
import com.lorleria.mvpowerlibrary.MVVideoPlayer;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.media.PowerMvProducer;
import com.lorleria.mvpowerlibrary.media.PowerMvRecord;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutRandomSelector;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutResultSegment;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutSrcInfo;
import com.lorleria.mvpowerlibrary.videosplice.VideoSplice;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;
import powermobia.veenginev4.veutils.MUtils;

/**
 * Implements the callbacks of the presenter (ResourceCallback), the tab RadioGroup and the clip,
 * theme and filter adapters. List taps, downloads and network results all arrive here and work on
 * the same fields.
 */
public class EditVideoActivity extends ButterKnifeBaseActivity implements RadioGroup.OnCheckedChangeListener,
        ResourceCallback, FilterAdapter.ItemClickListener,
        SelectVideoAdapter.LongClickListener,
        SelectVideoAdapter.SelectListener, ThemeAdapter.ThemeItemListener {
    private static final String TAG = EditVideoActivity.class.getSimpleName();
    /**
     * Values of mListType. With THEMELIST the scene comes from mThemeList[mSelectThemePos], with
     * FILTERLIST from mFilterList[mSelectFilterPos], and with OTHERS from the first selected
     * clip's own filter or the camera scene.
     */
    private static final int THEMELIST = 1;
    private static final int FILTERLIST = 2;
    private static final int OTHERS = -1;
    /**
     * Start index for theme and filter selections, and the slot where the colourless filter entry
     * is inserted.
     */
    private static final int DEFAULT_NUM = 0;
    @BindView(R.id.video_replay_more)
    TextView mFreshVideo;
    @BindView(R.id.fl_activity_themeplayer_surfaceview_framelayout)
    FrameLayout mLoadingLayout;
    @BindView(R.id.videoplay_surfaceview)
    ThemeSurfaceView mVideoPlayerSurfaceView;
    @BindView(R.id.videoproduce_surfaceview)
    SurfaceView mVideoProduceSurfaceView;
    @BindView(R.id.ibtn_video_play_btn)
    ImageButtonView mVideoPlayBtn;
    @BindView(R.id.rl_activity_videoplay_pause_layout)
    RelativeLayout mVideoPauseLayout;
    @BindView(R.id.radiogroup_activity_themeplayer_bottom_radiogroup)
    RadioGroup mBottomGroup;
    @BindView(R.id.recyclerview_activity_themeplayer_selectvideo_recycelerview)
    RecyclerView mSelectVideoRecycler;
    @BindView(R.id.recyclerview_activity_themeplayer_selecttheme_recycelerview)
    RecyclerView mSelectThemeRecycler;
    @BindView(R.id.recyclerview_activity_themeplayer_selectfilter_recycelerview)
    RecyclerView mSelectFilterRecycler;
    @BindView(R.id.lv_music_layout)
    View mLayoutAdjust;
    @BindView(R.id.seekbar_adjust)
    SeekBar mSeekAdjust;
    @BindView(R.id.seekbar_filter)
    SeekBar mFilterSeekBar;
    @BindView(R.id.rl_activity_editvideo_seekbar_layout)
    View mLayoutFilterSeek;
    @BindView(R.id.rb_activity_themeplayer_video_radiobutton)
    RadioButton mVideoRadioBtn;
    @BindView(R.id.tv_activity_videoplay_playvideo)
    TextView mPlayVideo;
    @BindView(R.id.rb_activity_themeplayer_theme_radiobutton)
    RadioButton mThemeRadioBtn;
    @BindView(R.id.btn_topic_music_lib_reload)
    Button mMusicReloadBtn;
    @BindView(R.id.rl_topic_music_lib_reload)
    View mMusicReloadView;
    @BindView(R.id.ll_activity_themeplayer_bottom_menulayout)
    View mMusicLayout;
    @BindView(R.id.rl_music_layout_change)
    TextView mNoChangeMusic;
    @BindView(R.id.btn_editvideo_theme_lib_reload)
    Button mThemeReloadBtn;
    @BindView(R.id.rl_editvideo_theme_lib_reload)
    View mThemeReloadView;
    @BindView(R.id.ll_editvideo_theme_layout)
    View mThemeLayout;
    @BindView(R.id.multi_color_pro)
    MultiColorProgressView mMultiColorPro;
    @BindView(R.id.led_close_pause_imagelayout)
    FrameLayout mGuideOpenCamera;
    @BindView(R.id.fl_activity_next_clip)
    RelativeLayout mGuideNextLayout;
    @BindView(R.id.iv_activity_videoplay_exsit)
    ImageView mExistImageView;
    @BindView(R.id.ll_activity_editvideo_guide_layout)
    LinearLayout mGuideLayout;
    @BindView(R.id.ll_editvideo_adjust_layout)
    LinearLayout mFilterLayout;
    @BindView(R.id.iv_editvideo_filter_back)
    ImageView mFilterBack;
    @BindView(R.id.ibtn_activity_editvideo_deletewatermark)
    ImageView mDelWaterMark;
    @BindView(R.id.ibtn_activity_editvideo_close)
    ImageView mLeftBtn;
    @BindView(R.id.ibtn_activity_editvideo_export)
    ImageButtonView mRightBtn;

    /**
     * True until the preview first reports onPlaying. While it is true, the offline branch of
     * setThemeMethod only toggles playback and does not rebuild the player.
     */
    private boolean bFlagReadyFirst;

    /**
     * 待导出的视频及特效滤镜选择
     */
    private List<MusicItemDetail> mVideoList;
    private SelectVideoAdapter mSelectVideoAdapter;
    private ThemeAdapter mThemeAdapter;
    private FilterAdapter mFilterAdapter;
    /**
     * Clips currently chosen for the video, rebuilt by onRightSelectItem in ascending list order.
     * Its size decides the single-clip UI, the default music and the background volume rule.
     */
    private ArrayList<VideoModel> mSelectVideoList;

    private MVVideoPlayer mvVideoPlayer;

    private MusicVideoContract mEditVideoPresenter;

    /**
     * mSelectThemePos indexes mThemeList and mSelectFilterPos indexes mFilterList. Both start at 0
     * and are read by setThemeMethod, processExportVideo and processRefreshSplit.
     */
    private int mSelectThemePos;
    private int mSelectFilterPos;
    //OTHERS代表无主题 THEMELIST代表主题列表中的主题 FILTERLIST代表滤镜列表中的滤镜
    private int mListType = OTHERS;
    private ArrayList<VideoFilterItem> mFilterList;
    private ArrayList<VideoThemeItem> mThemeList;
    /**
     * Maps a filter theme's musicthemeid to the index of the filter last chosen in its list. The
     * index counts the colourless entry at 0.
     */
    private Map<Integer, Integer> selectFilter;

    private MusicFileInfo mFileInfo;
    /**
     * Ids reported to the share screen. Both are reset to 0 at the start of each export and are
     * set only when a theme or filter list entry supplies the scene.
     */
    private int mThemeId = 0;
    private int mFilterId = 0;
    private int mTopicId;

    private Animation mVideoAnimator;
    private BarAnimation mVolAdjustAnimation;
    private BarAnimation mFilterAdjustAnimation;

    private VideoThemeItem mThemeInfo;
    private PowerMvProducer producer;
    private String strRecordPath;

    /**
     * Posts afterLogin's work to the main thread's queue, so it runs after the current callback
     * returns.
     */
    private Handler mHandler = new Handler();
    /**
     * Target item and pending flag for smoothMoveToPosition. When the target lies past the last
     * visible item, the theme list's scroll listener calls that method again on the next scroll
     * state change.
     */
    private int mToPosition;
    /**
     * Set in initVariables when the theme bound to this project has isversupport 0, or islock 2
     * without the theme_share_lock preference. setThemeMethod then swaps in a fallback scene once
     * and clears the flag.
     */
    private boolean mNeedUpdateOrUnlock = false;
    /**
     * 音乐类型
     */
    private String mCurrentType;

    @BindView(R.id.recyclerview_activity_themeplayer_selectmusic_recycelerview)
    RecyclerView mRecycleMusicList;
    /**
     * Recommended music. Index 0 holds a relatetype-1 entry that onMusicSelected treats as the
     * clips' original sound, so the first real track sits at index 1.
     */
    private List<MusicListItem> mMusicList;
    private EditMusicAdapter mMusicAdapter;
    private MusicListItem mMusicItemInfo;

    /**
     * Beat times read from the music's music.cmb file. The list is empty when there is no music,
     * and is handed to VideoSplice either way.
     */
    private ArrayList<Integer> musicSpliceTimeList;
    /**
     * Segments chosen by selector.randomSelect(). The preview player and the producer both take
     * this list, and the last element's endPos gives the tracked duration.
     */
    private ArrayList<VideoSmartCutResultSegment> mSpliceTimeList;
    private VideoSmartCutRandomSelector selector;
    /**
     * mRemoveWaterIcon is passed to the producer and hides the watermark button once set.
     * mRequestRemove, filled by onUserLevelReady, lets that button remove the watermark without
     * showing the dialog.
     */
    private boolean mRemoveWaterIcon;
    private boolean mRequestRemove;
    /**
     * Set by setThemeMethod while a filter theme is in use. Together with FILTERLIST and a playing
     * or paused player, it lets a filter change update the scene path without rebuilding the
     * player.
     */
    private Boolean mBeforeFilter;
    private VideoFilterItem mSelectFilterItem;
    /**
     * Index in mThemeList of the filter theme found by onThemeListReady, or -1. onClickFliterBack
     * reselects that entry in the theme adapter only when the value is positive.
     */
    private int mFilterPos;
    /**
     * Opacity stored with the first selected clip, or 100 when that clip has none. It is applied
     * when the scene comes from the clip's own filter.
     */
    private int mOriginalFilterProgress;
    private AbandonVideoDialog mDeleteDialog;

    private int mInputType;

    private RoundProgressDialog mDownloadDialog;
    /**
     * True when the filter panel was last showing, so returning to the effects tab opens the
     * filter panel instead of the theme list.
     */
    private boolean mFilterIsShowBefore;
    /**
     * True when the screen was opened with the videofromguide extra. Closing then opens
     * HomeActivity, and once themes load the effects tab and the camera prompt are shown.
     */
    private boolean mBoolFromGuide;
    /**
     * Scene path and opacity last given to setFilterOpacity. mFilterProgress sets the export's
     * opacity and is reused by the refresh path.
     */
    private String mFilterPath;
    private int mFilterProgress;

    private LoginManager mLoginManager;
    private LoginPromptDialog mLoginDialog;
    private RoundProgressDialog roundProgressDialog;
    /**
     * Set from the downloadstarvideo extra. It starts the presenter's star video download in
     * loadData, and the export tracks the source as 1 instead of 2.
     */
    private boolean mAutoDownloadStarVideo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_editvideo_layout;
    }

    /**
     * Reads intent extras and builds the lists, adapters and presenter before any data arrives.
     * mFileInfo must be present, because its music JSON is read at once. Gson returns null for a
     * null JSON string, which leaves mMusicItemInfo null and the project without music.
     */
    @Override
    protected void initVariables() {
        mVolAdjustAnimation = new BarAnimation(mLayoutAdjust, 1, false);
        mFilterAdjustAnimation = new BarAnimation(mLayoutFilterSeek, 1, false);
        mVideoAnimator = AnimationUtils.loadAnimation(this, R.anim.costume_item_scale);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mFileInfo = (MusicFileInfo) getIntent().getSerializableExtra("fileinfoparam");
        mThemeInfo = (VideoThemeItem) getIntent().getSerializableExtra("video_themem_info");
        mTopicId = getIntent().getIntExtra("topicid", -1);
        mAutoDownloadStarVideo = getIntent().getBooleanExtra("downloadstarvideo", false);
        mInputType = getIntent().getIntExtra("camerabackparam", 0);
        mMusicItemInfo = new Gson().fromJson(mFileInfo.getMusicjson(), MusicListItem.class);
        mCurrentType = mFileInfo.getmProType();
        // The presenter gets the file info and the parsed music, and reports back through this
        // activity's ResourceCallback methods.
        mEditVideoPresenter = new MusicVideoPresenter(this, mFileInfo, mMusicItemInfo, this);

        mBoolFromGuide = getIntent().getBooleanExtra("videofromguide", false);

        calculateFreshBtnLayout();
        mSelectThemePos = DEFAULT_NUM;
        mSelectFilterPos = DEFAULT_NUM;
        mFilterPos = -1;
        strRecordPath = "";
        mRemoveWaterIcon = false;
        mRequestRemove = false;
        mBeforeFilter = false;
        mFilterIsShowBefore = false;
        bFlagReadyFirst = true;

        mSelectVideoList = new ArrayList<>();
        mVideoList = new ArrayList<>();
        mThemeList = new ArrayList<>();
        mMusicList = new ArrayList<>();
        mFilterList = new ArrayList<>();
        selectFilter = new HashMap<>();

        // Places the preview surface above the window's other content.
        mVideoPlayerSurfaceView.setZOrderOnTop(true);
        mVideoPlayerSurfaceView.setZOrderMediaOverlay(true);

        //选择视频列表
        GridLayoutManager videoListLayout = new GridLayoutManager(this, 1);
        videoListLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectVideoRecycler.setLayoutManager(videoListLayout);

        mBottomGroup.setOnCheckedChangeListener(this);

        //主题列表
        GridLayoutManager themeListLayout = new GridLayoutManager(this, 1);
        themeListLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectThemeRecycler.setLayoutManager(themeListLayout);
        mThemeAdapter = new ThemeAdapter(this, this, themeListLayout, mSelectThemeRecycler);
        // A theme passed in the intent takes priority; otherwise the music's bound theme is used.
        // Either one is given relatetype 102, which setThemeMethod checks before applying its
        // fallback.
        if (mMusicItemInfo != null && mThemeInfo == null) {
            mThemeInfo = mMusicItemInfo.getTheme_info();
        }
        if (mThemeInfo != null) {
            mThemeInfo.setRelatetype(102);
            mThemeAdapter.setLockedTheme(mThemeInfo);
            if (mThemeInfo.getIsversupport() == 0 || (mThemeInfo.getIslock() == 2 && !(boolean) PreferenceUtils.getValue(EditVideoActivity.this, "theme_share_lock", false))) {
                //主题需要更新或解锁
                mNeedUpdateOrUnlock = true;
            } else {
                mNeedUpdateOrUnlock = false;
            }
        }
        mSelectThemeRecycler.setAdapter(mThemeAdapter);
        // Second half of smoothMoveToPosition. After a scroll toward a target beyond the visible
        // range, this listener calls it once more on the next scroll state change.
        mSelectThemeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mSelectThemeRecycler, mToPosition);
                }
            }
        });

        //滤镜列表
        GridLayoutManager filterListLayout = new GridLayoutManager(this, 1);
        filterListLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectFilterRecycler.setLayoutManager(filterListLayout);
        mFilterAdapter = new FilterAdapter(this, this, filterListLayout, mSelectFilterRecycler);
        // The filter list starts empty and hidden. It is filled when a filter theme is tapped in
        // onItemClick.
        mFilterAdapter.setSelectedPosition(0);
        mSelectFilterRecycler.setAdapter(mFilterAdapter);
        mSelectFilterRecycler.setVisibility(View.INVISIBLE);

        // Beats must be read before processSpliceVideoList below, which hands musicSpliceTimeList
        // to VideoSplice. An empty path leaves the list empty.
        if (mMusicItemInfo != null) {
            readFileToArray(AppConfig.BGM_DIR + "/" + mMusicItemInfo.getPackagemd5() + "/music.cmb");
        } else {
            readFileToArray("");
        }

        LinearLayoutManager musicListLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecycleMusicList.setLayoutManager(musicListLayout);

        mMusicAdapter = new EditMusicAdapter(this, musicListLayout, mRecycleMusicList);
        mMusicAdapter.setListener(musiclistner);
        mRecycleMusicList.setAdapter(mMusicAdapter);

        // Order matters: loadLocalVideo fills mSelectVideoList, which processSpliceVideoList then
        // measures and cuts into mSpliceTimeList.
        loadLocalVideo(true);
        processSpliceVideoList();
        listenerProducerVideo();
        listenerVideoFresh();
        listenerReloadRequest();
        listenerRemoveWater();
        // Input type 26 opens on the effects tab. Checking a button also fires onCheckedChanged,
        // which lays out the matching panels.
        if (mInputType == 26) {
            mBottomGroup.check(R.id.rb_activity_themeplayer_theme_radiobutton);
        } else {
            mBottomGroup.check(R.id.rb_activity_themeplayer_video_radiobutton);
        }
    }

    private void originalAudio() {
        // Clearing mMusicItemInfo also makes processExportVideo pass no audio path or cover. The
        // preview is rebuilt with an empty BGM path and started again by handleClick.
        mMusicItemInfo = null;
        mvVideoPlayer.SetBMG("");
        mvVideoPlayer.releasePlayer();
        mvVideoPlayer.createPlayer();
        mvVideoPlayer.setMvStoryboard();
        handleClick();
    }

    /**
     * Reacts to the music list. A type-1 entry restores original sound, a type-2 entry opens the
     * music library, and any other entry becomes the background track. Selecting an entry also
     * hides the volume bar and resets it to 50, an even split.
     */
    private EditMusicAdapter.OnMusicActionListener musiclistner = new EditMusicAdapter.OnMusicActionListener() {
        @Override
        public void onMusicSelected(int position) {
            // Any tap in the music list sets the export's song type to 1; it stays 0 otherwise.
            mParamSongType = "1";
            switch (mMusicList.get(position).getRelatetype()) {
                case 1:
                    if (mVolAdjustAnimation.isShow()) {
                        mVolAdjustAnimation.hide();
                        mSeekAdjust.setProgress(50);
                    }
                    originalAudio();
                    break;
                case 2:
                    goToMusicLib();
                    break;
                default:
                    if (mVolAdjustAnimation.isShow()) {
                        mVolAdjustAnimation.hide();
                        mSeekAdjust.setProgress(50);
                    }
                    changeMusic(position, "", false);
                    TrackManager.traceEditMusicPreview(String.valueOf(mMusicList.get(position).getMusicid()));
                    break;
            }
        }

        // Once a track's package finishes downloading it is applied at once. The empty path keeps
        // the current scene.
        @Override
        public void onMusicDownloaded(int position) {
            changeMusic(position, "", false);
        }

        @Override
        public void onAdjustClick() {
            if (mVolAdjustAnimation.isShow()) {
                mVolAdjustAnimation.hide();
            } else {
                mVolAdjustAnimation.show();
            }
        }
    };

    private void goToMusicLib() {
        Intent intent = new Intent(EditVideoActivity.this, MusicLibActivity.class);
        intent.putExtra("selecttype", 1);
        startActivityForResult(intent, 30);
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        TrackManager.traceEditMusiclibClick(this);
    }

    //切换配乐
    private void changeMusic(int position, String path, boolean isShowAndroidScene) {
        // Applies the music at position and rebuilds the preview. The audio is music.aac under the
        // package's md5 folder in BGM_DIR. An empty path keeps the current scene; otherwise path
        // and isShowAndroidScene replace it. The preview is paused before the swap, and
        // handleClick then starts the new storyboard.
        mMusicItemInfo = mMusicList.get(position);
        String mAudioPath = AppConfig.BGM_DIR + mMusicItemInfo.getPackagemd5() + "/music.aac";
        mvVideoPlayer.doPlayerPause();
        mvVideoPlayer.SetBMG(mAudioPath);
        if (!path.isEmpty()) {
            mvVideoPlayer.setScenePath(path, isShowAndroidScene);
        }
        mvVideoPlayer.releasePlayer();
        mvVideoPlayer.createPlayer();
        mvVideoPlayer.setMvStoryboard();
        handleClick();
    }

    /**
     * Creates the preview player. For music projects mMusicItemInfo must be non-null, because its
     * cover and package md5 build the cover scene path and the background audio path.
     * strRecordPath is empty at this point.
     */
    @Override
    protected void initViews() {
        mvVideoPlayer = new MVVideoPlayer();

        if (mCurrentType.equals("music")) {
            String mSceneInfoPath = AppConfig.COVER_DIR + "/" + mMusicItemInfo.getCovermd5() + "/cover.xml";
            mvVideoPlayer.Init(mVideoPlayerSurfaceView, this, mSpliceTimeList, strRecordPath, mSceneInfoPath, false);
            String mAudioPath = AppConfig.BGM_DIR + "/" + mMusicItemInfo.getPackagemd5() + "/music.aac";
            mvVideoPlayer.setBMG(mAudioPath);
        } else {
            mvVideoPlayer.Init(mVideoPlayerSurfaceView, this, mSpliceTimeList, strRecordPath, "", false);
        }

        //滑动播放背景音乐及原声切换   100-mSeekAdjust.getProgress()是原声
        RxSeekBar.changes(mSeekAdjust).subscribe(new Consumer<Integer>() {

            // Each seek bar change splits volume between the tracks. The progress value goes to
            // the background music and the rest to the original sound, so 70 gives 70 and 30.
            @Override
            public void accept(Integer integer) throws Exception {
                applyVolume(integer);
            }

            public void applyVolume(Integer integer) throws Exception {
                int progress = integer / 100;
                mvVideoPlayer.setVolume(MVVideoPlayer.TRACE_BACKGROUND_AUDIO, integer);
                mvVideoPlayer.setVolume(MVVideoPlayer.TRACE_ORIGINAL_AUDIO, (100 - integer));
            }
        });

        //滤镜滑动条
        mFilterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled. setFilterOpacity itself calls setProgress, and that
                // call reports fromUser false, so the update does not loop.
                if (fromUser) {
                    setFilterOpacity(mFilterPath, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Applies a filter opacity from 0 to 100 to the preview and records it as the current path and
     * progress. It also moves the seek bar to match and, unless the path is empty, stores the
     * value per scene path through AppConfigManager.
     */
    private void setFilterOpacity(String filterPath, int progress) {
        mFilterPath = filterPath;
        mFilterProgress = progress;
        mvVideoPlayer.setFilterOpacity(progress);
        mFilterSeekBar.setProgress(progress);
        if (!TextUtils.isEmpty(filterPath)) {
            AppConfigManager.getInstance().putFilterPercent(filterPath, progress);
        }
    }

    @Override
    protected void loadData() {
        if (!mCurrentType.equals("importvideo") && (boolean) PreferenceUtils.getValue(this, "edit_guide", true)) {
        }

        // The player listener is registered before any list request.
        mvVideoPlayer.setPlayerListener(mVideoPlayerListener);
        // Without a network no theme list arrives, so onThemeListReady never calls
        // onRightSelectItem. It is therefore called here, and the loading cover is removed.
        if (NetworkUtils.isNetworkAvailable(this)) {
            requestThemeList();
            requestRecommendMusicList();
        } else {
            onRightSelectItem();
            mLoadingLayout.setVisibility(View.GONE);
        }
        requestLevel();
        downloadStarVideo();
        TrackManager.trackABTest("project_page_show");
    }

    /**
     * The reload buttons retry the theme or music request when online and show a network toast
     * otherwise. throttleFirst drops further taps within 300 ms.
     */
    private void listenerReloadRequest() {
        RxView.clicks(mThemeReloadBtn).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (NetworkUtils.isNetworkAvailable(EditVideoActivity.this)) {
                    requestThemeList();
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(EditVideoActivity.this, getString(R.string.networkerror));
                }
            }
        });
        RxView.clicks(mMusicReloadBtn).throttleFirst(300, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (NetworkUtils.isNetworkAvailable(EditVideoActivity.this)) {
                    requestRecommendMusicList();
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(EditVideoActivity.this, getString(R.string.networkerror));
                }
            }
        });
    }

    /**
     * Preview callbacks. Readiness reapplies the track volumes and playing hides the overlays.
     * Stop or pause brings back the pause layout and the watermark button unless the watermark was
     * removed. The segment bar and refresh button return only when more than one clip is selected.
     */
    private VideoPlayerListener mVideoPlayerListener = new VideoPlayerListener() {
        @Override
        public void onReady() {
            setTrackVolume();
            if (mMusicItemInfo != null && mThemeInfo != null) {
            }
        }

        @Override
        public void onPlaying() {
            mFreshVideo.setVisibility(View.GONE);
            mVideoPauseLayout.setVisibility(View.GONE);
            mVideoPlayBtn.setVisibility(View.GONE);
            // The first playback clears the first-ready flag; after that, setThemeMethod's offline
            // branch rebuilds the player.
            if (bFlagReadyFirst) {
                bFlagReadyFirst = false;
                if (mMusicItemInfo != null && mThemeInfo == null) {
                }
            }
        }

        @Override
        public void onPlayStop() {
            mVideoPauseLayout.setVisibility(View.VISIBLE);
            if (!mRemoveWaterIcon) {
                mDelWaterMark.setVisibility(View.VISIBLE);
            }
            if (mSelectVideoList.size() == 1) {
                mFreshVideo.setVisibility(View.GONE);
                mMultiColorPro.setVisibility(View.GONE);
            } else {
                mFreshVideo.setVisibility(View.VISIBLE);
                mMultiColorPro.setVisibility(View.VISIBLE);
            }
            changePauseIcon();
        }

        @Override
        public void onPause() {
            mVideoPauseLayout.setVisibility(View.VISIBLE);
            if (!mRemoveWaterIcon) {
                mDelWaterMark.setVisibility(View.VISIBLE);
            }
            if (mSelectVideoList.size() == 1) {
                mFreshVideo.setVisibility(View.GONE);
                mMultiColorPro.setVisibility(View.GONE);
            } else {
                mFreshVideo.setVisibility(View.VISIBLE);
                mMultiColorPro.setVisibility(View.VISIBLE);
            }
            changePauseIcon();
        }
    };

    @Override
    public void onSelectItem(int position) {
        // Tapping clip 0 starts a new capture or import. Any other clip opens a full preview, with
        // the project's background audio only for music projects.
        mDelWaterMark.setVisibility(View.GONE);
        if (position == 0) {
            processShootAgain();
        } else {
            String mAudioPath = "";

            if (mCurrentType.equals("music")) {
                mAudioPath = AppConfig.BGM_DIR + mMusicItemInfo.getPackagemd5() + "/" + "music.aac";
            }

            jump2DetailShow(mAudioPath, position);
        }
    }

    /**
     * 转跳到播放界面
     *
     * @param mAudioPath bgm
     * @param position   选择索引
     */
    private void jump2DetailShow(String mAudioPath, int position) {
        // Opens MakeVideoPlayActivity for one clip. getCoverUrl gives the clip path and getDetail
        // its filter opacity. getSummary holds the filter as JSON, which is attached only when it
        // parses to an item.
        Intent mIntent = new Intent(EditVideoActivity.this, MakeVideoPlayActivity.class);
        mIntent.putExtra("VIDEOPATH", mVideoList.get(position).getCoverUrl());
        mIntent.putExtra("AUDIOPATH", mAudioPath);
        mIntent.putExtra("filter_progress", mVideoList.get(position).getDetail());
        VideoFilterItem mIterm = new Gson().fromJson(mVideoList.get(position).getSummary(), VideoFilterItem.class);
        if (mIterm != null) {
            mIntent.putExtra("filteritem", mIterm);
        }
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        TrackManager.traceProjectClipPreview(this);
    }

    //添加视频到选择列表
    @Override
    public void onRightSelectItem() {
        // Rebuilds the export selection from the adapter and reapplies the scene and music.
        // Selection changes pass through here: themes arriving, a selected clip deleted, a capture
        // returning or the offline start.
        mSelectVideoList.clear();

        ArrayList<Integer> selectList = mSelectVideoAdapter.getSelectedPositions();
        // Sorting keeps clip order equal to list order. Selections 4, 1, 3 become clips 1, 3 and
        // 4, with indices 0, 1 and 2.
        Collections.sort(selectList);

        ArrayList<MusicItemDetail> selectItem = new ArrayList<MusicItemDetail>();
        for (int i : selectList) {
            selectItem.add(mVideoList.get(i));
        }

        for (int i = 0, size = selectItem.size(); i < size; i++) {
            VideoModel temp = new VideoModel();
            temp.setIndex(i);
            temp.setStrmusicjson(mFileInfo.getMusicjson());
            temp.setVideoPath(selectItem.get(i).getCoverUrl());
            temp.setStrFilterjson(selectItem.get(i).getSummary());
            temp.setmFilterOpacity(selectItem.get(i).getDetail());
            // Hidden clips are marked type 1, and the export counts them as private in its
            // tracking flag.
            if (selectItem.get(i).isHidden()) {
                temp.setVideoType(1);
            } else {
                temp.setVideoType(0);
            }
            mSelectVideoList.add(temp);
        }

        // The first selected clip's filter JSON defines mSelectFilterItem. That item is used
        // whenever no theme or filter list entry decides the scene.
        if (mSelectVideoList.size() > 0) {
            mSelectFilterItem = new Gson().fromJson(mSelectVideoList.get(0).getStrFilterjson(), VideoFilterItem.class);
        }

        // Default music is picked only for non-music projects with two or more clips and no music
        // yet. initSelectMusic then applies the scene as well, through changeMusic.
        boolean musicIsShow = !mCurrentType.equals("music") && mSelectVideoList.size() >= 2 && mMusicItemInfo == null;

        // Colours must be bound before changeProgressStatus draws the segments. The clips must
        // also be cut again for the new selection before the player receives the segments.
        bindingVideoColor();
        processSpliceVideoList();
        mvVideoPlayer.setSplicetimelist(mSpliceTimeList);
        changeProgressStatus();
        // One clip selects the original-sound entry with an even volume split; more clips select
        // the first real track.
        if (mSelectVideoList.size() == 1) {
            mMusicAdapter.setSelectedPosition(0);
            mMusicAdapter.notifyDataSetChanged();
            mSeekAdjust.setProgress(50);
        } else if (mSelectVideoList.size() > 1) {
            mMusicAdapter.setSelectedPosition(1);
            mMusicAdapter.notifyDataSetChanged();
        }
        if (mListType == THEMELIST) {
            VideoThemeItem mThemeIterm = mThemeList.get(mSelectThemePos);
            String mSceneInfoPath = AppConfig.THEME_DIR + mThemeIterm.getThememd5() + "/scene.xml";
            if (musicIsShow) {
                initSelectMusic(mSceneInfoPath, false);
            } else {
                // A theme that needs an update, or is share-locked without the preference, cannot
                // be shown. The camera scene at position 0 is used instead.
                if (mThemeIterm.getIsversupport() == 0 || (mThemeIterm.getIslock() == 2 && !(boolean) PreferenceUtils.getValue(EditVideoActivity.this, "theme_share_lock", false))) {
                    mSceneInfoPath = AppConfig.ROOT_DIR + "camerascene.xml";
                    mSelectThemePos = 0;
                }
                setThemeMethod(mSelectThemePos, mSceneInfoPath);
            }
        } else if (mListType == FILTERLIST) {
            // With a filter list active, the current filter's scene is reapplied, or the default
            // music is applied together with the filter scene.
            VideoFilterItem mFilterItem = mFilterList.get(mSelectFilterPos);
            String mSceneInfoPath = AppConfig.FILTER_DIR + mFilterItem.getFiltermd5() + "/scene.xml";
            if (musicIsShow) {
                initSelectMusic(mSceneInfoPath, true);
            } else {
                setThemeMethod(mSelectFilterPos, mSceneInfoPath);
            }
        } else {
            // Without a list choice, the scene comes from the first clip's own filter, but only
            // when the project lacks music or a bound theme. No filter gives the camera scene, md5
            // 9999 gives the colourless scene under ROOT_DIR, and any other md5 gives that
            // filter's folder. downloadBindTheme then runs in every OTHERS case but returns early
            // unless both music and theme are set.
            if (mMusicItemInfo == null || mThemeInfo == null) {
                //普通导出界面 判断是否带滤镜
                String scenepath;
                if (mSelectFilterItem == null || TextUtils.isEmpty(mSelectFilterItem.getFiltermd5())) {
                    //不带滤镜
                    scenepath = AppConfig.ROOT_DIR + "camerascene.xml";
                } else {
                    //带滤镜  判断是否是无色滤镜
                    if (mSelectFilterItem.getFiltermd5().equals("9999")) {
                        scenepath = AppConfig.ROOT_DIR + "filter/scene.xml";
                    } else {
                        scenepath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
                    }
                }
                // Without default music, the preview is reset to position 0 with the chosen scene,
                // and the first theme entry is highlighted.
                if (musicIsShow) {
                    initSelectMusic(scenepath, !(mSelectFilterItem == null));
                } else {
                    //还原到原始状态
                    setThemeMethod(0, scenepath);
                    mThemeAdapter.setSelectedPosition(0);
                }
            }
            //绑定情况
            downloadBindTheme();
        }


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows the panel for the checked tab: clips, effects or music. A reload view appears only
        // when the matching list is empty, and both adjust bars are hidden on every switch.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_activity_themeplayer_video_radiobutton:
                //视频列表
                mSelectVideoRecycler.setVisibility(View.VISIBLE);
                mThemeLayout.setVisibility(View.GONE);
                mFilterLayout.setVisibility(View.GONE);
                mMusicLayout.setVisibility(View.GONE);
                mNoChangeMusic.setVisibility(View.GONE);
                mGuideLayout.setVisibility(View.GONE);
                mThemeReloadView.setVisibility(View.GONE);
                mMusicReloadView.setVisibility(View.GONE);
                mNoChangeMusic.setVisibility(View.GONE);
                mVideoRadioBtn.clearAnimation();
                TrackManager.traceEditVideoTab(this);
                break;

            case R.id.rb_activity_themeplayer_theme_radiobutton:
                //主题列表(picker)
                mSelectVideoRecycler.setVisibility(View.GONE);
                //特效列表布局控制
                mMusicLayout.setVisibility(View.GONE);
                mNoChangeMusic.setVisibility(View.GONE);
                // Reopens whichever of the theme list or the filter panel was showing when the tab
                // was left.
                if (mFilterIsShowBefore) {
                    mThemeLayout.setVisibility(View.GONE);
                    mFilterLayout.setVisibility(View.VISIBLE);
                    mSelectFilterRecycler.setVisibility(View.VISIBLE);
                } else {
                    mThemeLayout.setVisibility(View.VISIBLE);
                    mFilterLayout.setVisibility(View.GONE);
                    mSelectFilterRecycler.setVisibility(View.GONE);
                }
                if (mThemeList.size() == 0) {
                    mThemeReloadView.setVisibility(View.VISIBLE);
                    mMusicReloadView.setVisibility(View.GONE);
                }
                TrackManager.traceEditEffectTab(this);
                break;

            // Music projects keep their own track, so a notice is shown here instead of the reload
            // view.
            case R.id.rb_music:
                //音乐资源列表
                mSelectVideoRecycler.setVisibility(View.GONE);
                mThemeLayout.setVisibility(View.GONE);
                mFilterLayout.setVisibility(View.GONE);
                mMusicLayout.setVisibility(View.VISIBLE);
                mThemeReloadView.setVisibility(View.GONE);
                if (mCurrentType.equals("music")) {
                    mNoChangeMusic.setVisibility(View.VISIBLE);
                } else {
                    mNoChangeMusic.setVisibility(View.GONE);
                    if (mMusicList.size() == 0) {
                        mThemeReloadView.setVisibility(View.GONE);
                        mMusicReloadView.setVisibility(View.VISIBLE);
                        mNoChangeMusic.setVisibility(View.GONE);
                    }
                }
                TrackManager.traceEditMusicTab(this);
                break;

            default:
                break;

        }
        if (mVolAdjustAnimation.isShow()) {
            mVolAdjustAnimation.hide();
        }
        if (mFilterAdjustAnimation.isShow()) {
            mFilterAdjustAnimation.hide();
        }

    }

    //主题和滤镜选中
    @Override
    public void onItemClick(View view, int position) {

        // Handles taps in the theme and filter lists. A theme tap opens the store, enters a filter
        // theme's panel, clears to the clip's own filter, or applies a theme. A filter tap applies
        // the filter and remembers it for its theme.
        switch (view.getId()) {
            case R.id.rv_activity_themeplayer_selecttheme_recycelerview:
                VideoThemeItem mThemeIterm = mThemeList.get(position);
                // Relatetype 100 is the store entry; its result comes back through request 41.
                if (mThemeIterm.getRelatetype() == 100) {
                    TrackManager.traceEditEffectLib(this);
                    Intent mThemeIntent = new Intent(this, ThemeStoreActivity.class);
                    startActivityForResult(mThemeIntent, 41);
                    overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
                } else {
                    TrackManager.trackABTest("edit_effect_click");
                    TrackManager.traceEditMVSaveClick(this, String.valueOf(mThemeList.get(position).getMusicthemeid()), AppConfig.getNewUserFlag(EditVideoActivity.this), AppConfig.getUserFlag());
                    // Choosing a new theme resets the filter choice to the first entry.
                    mSelectThemePos = position;
                    mSelectFilterPos = DEFAULT_NUM;

                    String mSceneInfoPath;
                    //选择滤镜主题
                    if (mThemeIterm.getRelatetype() == 1) {
                        // The theme's filter list is cloned before the colourless entry is added.
                        // Because the clone is a separate ArrayList, the entry is not inserted
                        // into the theme's own list each time the panel opens.
                        mFilterList.clear();
                        mFilterList = (ArrayList<VideoFilterItem>) mThemeIterm.getFilterList().clone();
                        //添加无色滤镜
                        VideoFilterItem mVideoFilterItem = new VideoFilterItem();
                        // The colourless entry uses md5 and id 9999, the value that
                        // onRightSelectItem maps to the filter scene under ROOT_DIR.
                        mVideoFilterItem.setFiltermd5("9999");
                        mVideoFilterItem.setIconurl("");
                        mVideoFilterItem.setFilterid(9999);
                        mVideoFilterItem.setIsversupport(1);
                        mVideoFilterItem.setName(getString(R.string.filter_clearness));
                        mFilterList.add(DEFAULT_NUM, mVideoFilterItem);
                        mFilterAdapter.setFilters(mFilterList, mSelectFilterRecycler);
                        // The panel grows from the tapped item's left edge. If that item is not
                        // laid out, the holder is null and nothing else happens, including the
                        // scene change.
                        final RecyclerView.ViewHolder viewHolder = mSelectThemeRecycler.findViewHolderForAdapterPosition(position);
                        if (viewHolder != null && viewHolder.itemView != null) {
                            float itemXLocation = viewHolder.itemView.getLeft();
                            mFilterLayout.setPivotX(itemXLocation);
                            mFilterLayout.setPivotY(0);
                            mFilterLayout.setVisibility(View.VISIBLE);
                            mSelectFilterRecycler.setVisibility(View.VISIBLE);
                            mThemeLayout.setVisibility(View.INVISIBLE);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout, "scaleX", 0f, 1f);
                            animator.setDuration(300);
                            animator.start();
                            // The filter list is made the scene source before the saved filter is
                            // applied.
                            mListType = FILTERLIST;
                            // The saved filter index for this theme is read from selectFilter,
                            // which onThemeListReady fills with 0 for the filter themes it gets;
                            // a theme without an entry starts at 0 as well. The list was just
                            // rebuilt with the colourless entry at index 0, so saved indices count
                            // that entry.
                            Integer savedFilterPosition = selectFilter.get(mThemeIterm.getMusicthemeid());
                            int filterPosition = savedFilterPosition != null ? savedFilterPosition : 0;
                            mFilterAdapter.setSelectedPosition(filterPosition);
                            mSelectFilterRecycler.scrollToPosition(filterPosition);
                            mSelectFilterRecycler.setVisibility(View.VISIBLE);
                            mSceneInfoPath = AppConfig.FILTER_DIR + mFilterList.get(filterPosition).getFiltermd5();
                            final boolean needDownload;
                            // A filter whose folder exists is applied now. Otherwise nothing is
                            // applied, and the item is rebound through notifyItemChanged when the
                            // grow animation ends.
                            if (new File(mSceneInfoPath).isDirectory()) {
                                setThemeMethod(filterPosition, mSceneInfoPath + "/scene.xml");
                                needDownload = false;
                            } else {
                                needDownload = true;
                            }
                            final int finalPosition = filterPosition;
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (needDownload) {
                                        mFilterAdapter.notifyItemChanged(finalPosition);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                    } else {
                        // Relatetype 101 is the first entry added by requestThemeList. It clears
                        // any theme and falls back to the clip's own filter or the camera scene.
                        if (mThemeIterm.getRelatetype() == 101) {
                            //选中滤镜图标选项
                            mListType = OTHERS;
                            mSceneInfoPath = AppConfig.ROOT_DIR + "camerascene.xml";
                            if (mSelectFilterItem != null) {
                                if (!TextUtils.isEmpty(mSelectFilterItem.getFiltermd5())) {

                                    mSceneInfoPath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
                                }
                            }
                        } else {
                            // Any other entry is a theme whose scene.xml lies under THEME_DIR, in
                            // the folder named by its md5.
                            mSceneInfoPath = AppConfig.THEME_DIR + mThemeIterm.getThememd5() + "/scene.xml";
                            mListType = THEMELIST;
                        }
                        mVideoPauseLayout.setVisibility(View.VISIBLE);
                        setThemeMethod(mSelectThemePos, mSceneInfoPath);
                    }
                }
                break;
            // A filter tap. Index 0 is the colourless entry, whose scene lives under ROOT_DIR
            // rather than FILTER_DIR.
            case R.id.rv_activity_themeplayer_selectfilter_recycelerview:
                if (mFilterAdjustAnimation.isShow()) {
                    mFilterAdjustAnimation.hide();
                }
                mSelectFilterPos = position;
                mListType = FILTERLIST;
                String mSceneInfoPath;
                VideoFilterItem mFilterItem = mFilterList.get(position);
                if (position == 0) {
                    mSceneInfoPath = AppConfig.ROOT_DIR + "filter/scene.xml";
                } else {
                    mSceneInfoPath = AppConfig.FILTER_DIR + mFilterItem.getFiltermd5() + "/scene.xml";
                }
                setThemeMethod(position, mSceneInfoPath);
                // The choice is saved for the current filter theme and copied into that theme's
                // md5 and url. mSelectThemePos is then set to 0, so later reads of
                // mThemeList.get(mSelectThemePos) see the first entry.
                selectFilter.put(mThemeList.get(mSelectThemePos).getMusicthemeid(), position);
                mThemeList.get(mSelectThemePos).setThememd5(mFilterItem.getFiltermd5());
                mThemeList.get(mSelectThemePos).setThemeurl(mFilterItem.getFilterurl());
                TrackManager.trackABTest("edit_effect_click");
                TrackManager.traceEditMVSaveClick(this, "f_" + String.valueOf(mFilterItem.getFilteridid()), AppConfig.getNewUserFlag(EditVideoActivity.this), AppConfig.getUserFlag());
                mSelectThemePos = 0;
                break;
            default:
                break;
        }

    }

    //滤镜透明度调节栏显示/隐藏
    @Override
    public void onAdjustClick() {
        // Shows or hides the filter opacity bar; setThemeMethod hides it again on every scene
        // change.
        if (mFilterAdjustAnimation.isShow()) {
            mFilterAdjustAnimation.hide();
        } else {
            mFilterAdjustAnimation.show();
        }
    }

    //主题或滤镜下载完成后应用
    @Override
    public void onDownloadSuccess(View view, int position) {
        // Applies a theme or filter when its download finishes, but only while the preview surface
        // is visible. onPause hides that surface and onResume shows it again.
        if (mVideoPlayerSurfaceView.getVisibility() == View.VISIBLE) {
            switch (view.getId()) {
                case R.id.rv_activity_themeplayer_selecttheme_recycelerview: {
                    mSelectThemePos = position;
                    mSelectFilterPos = DEFAULT_NUM;
                    mListType = THEMELIST;
                    VideoThemeItem themeItem = mThemeList.get(position);
                    String scenePath = AppConfig.THEME_DIR + themeItem.getThememd5() + "/scene.xml";
                    mVideoPauseLayout.setVisibility(View.VISIBLE);
                    setThemeMethod(position, scenePath);
                    TrackManager.traceEditMVSaveClick(this, String.valueOf(themeItem.getMusicthemeid()), AppConfig.getNewUserFlag(EditVideoActivity.this), AppConfig.getUserFlag());
                    break;
                }
                // Same bookkeeping as a filter tap: the index is saved for the current theme and
                // copied into its md5 and url, and mSelectThemePos returns to 0.
                case R.id.rv_activity_themeplayer_selectfilter_recycelerview: {
                    mListType = FILTERLIST;
                    mSelectFilterPos = position;
                    VideoFilterItem filterItem = mFilterList.get(position);
                    setThemeMethod(position, AppConfig.FILTER_DIR + filterItem.getFiltermd5() + "/scene.xml");
                    selectFilter.put(mThemeList.get(mSelectThemePos).getMusicthemeid(), position);
                    mThemeList.get(mSelectThemePos).setThememd5(filterItem.getFiltermd5());
                    mThemeList.get(mSelectThemePos).setThemeurl(filterItem.getFilterurl());
                    mSelectThemePos = 0;
                    TrackManager.traceEditMVSaveClick(this, "f_" + String.valueOf(filterItem.getFilteridid()), AppConfig.getNewUserFlag(EditVideoActivity.this), AppConfig.getUserFlag());
                    break;
                }
                default:
                    break;
            }
        }
    }

    //播放暂停
    @OnClick(R.id.videoplay_surfaceview)
    public void onClickSurfaceView() {
        handleClick();
    }

    @OnClick(R.id.iv_activity_editvideo_nextclip)
    public void onClickNextLayout() {
        mGuideNextLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_editvideo_filter_back)
    public void onClickFliterBack() {
        // Shrinks the filter panel back to the theme list and clears mFilterIsShowBefore. The
        // panel is hidden only when the shrink ends, so the animation stays visible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout, "scaleX", 1f, 0f);
        animator.setDuration(300);
        animator.start();
        mFilterIsShowBefore = false;
        mThemeLayout.setVisibility(View.VISIBLE);
        // mFilterPos stays -1 until onThemeListReady finds a filter theme, so nothing is
        // reselected before that.
        if (mFilterPos > 0) {
            mThemeAdapter.setSelectedPosition(mFilterPos);
        }
        if (mFilterAdjustAnimation.isShow()) {
            mFilterAdjustAnimation.hide();
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mFilterLayout.setVisibility(View.GONE);
                mSelectFilterRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @OnClick(R.id.ibtn_activity_editvideo_close)
    public void onClickLeftBtn() {
        mGuideOpenCamera.setVisibility(View.GONE);
        // After a guide launch, HomeActivity is opened before the screen finishes; otherwise the
        // screen just finishes.
        if (mBoolFromGuide) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            mDelWaterMark.setVisibility(View.GONE);
        }
        finish();
    }

    @OnClick(R.id.ibtn_activity_editvideo_miguang)
    public void onClickNoShoot() {
    }

    /**
     * 跳转到主题页面
     */
    @OnClick(R.id.tv_activity_editvideo_theme_store)
    public void onClickThemeStore() {
        TrackManager.traceEditEffectLib(this);
        Intent mThemeIntent = new Intent(this, ThemeStoreActivity.class);
        startActivityForResult(mThemeIntent, 41);
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
    }

    /**
     * 跳转到音乐界面
     */
    @OnClick(R.id.tv_activity_editvideo_music_store)
    public void onClickMusicStore() {
        goToMusicLib();
    }

    @Override
    public void onLongClick(final int position) {
        // The delete dialog is built once and reused. The sure listener is replaced on each long
        // press, so it acts on the current position.
        if (mDeleteDialog == null) {
            mDeleteDialog = new AbandonVideoDialog(this, R.style.dialogstyle);
            mDeleteDialog.show();
            mDeleteDialog.setTitle(getString(R.string.abandonvideo));
            mDeleteDialog.setContent(getString(R.string.abandonvideocontent));
            mDeleteDialog.setSureText(getString(R.string.dialogsure));
            mDeleteDialog.setCancelText(getString(R.string.dialogcancel));

        } else {
            mDeleteDialog.show();
        }

        mDeleteDialog.setSureListener(new AbandonVideoDialog.OnSureListener() {
            @Override
            public void onSure() {
                // Removes the clip's database row by file path and the clip itself, then restores
                // the adapter's selection at the shifted indices.
                MusicItemDetail abandonData = mVideoList.get(position);
                DatabaseManager.getInstance().deleteByPath(abandonData.getFilePath());
                mVideoList.remove(abandonData);

                mSelectVideoAdapter.deselectPosition(position);

                mSelectVideoAdapter.notifyDataSetChanged();
                mDeleteDialog.dismiss();
                TrackManager.traceProjectClipDelete(EditVideoActivity.this);

                // Indices above the removed one move down by one. Deleting 2 with {1, 2, 4}
                // selected leaves {1, 4} after the deselect, and then {1, 3}. A copy is taken
                // because the adapter's selection is cleared next.
                ArrayList<Integer> selectedPositions = (ArrayList<Integer>) mSelectVideoAdapter.getSelectedPositions().clone();
                for (int i = 0; i < selectedPositions.size(); i++) {
                    if (selectedPositions.get(i) > position) {
                        selectedPositions.set(i, selectedPositions.get(i) - 1);
                    }
                }

                mSelectVideoAdapter.clearSelection();
                for (Integer integer : selectedPositions) {
                    mSelectVideoAdapter.selectPosition(integer);
                }

                // A clip at index 1 or later counts as usable when it is visible, or when it is
                // hidden and locked. When none is usable, including when only index 0 remains, the
                // screen closes through the close button.
                boolean allHidden = true;
                for (int i = 1; i < mVideoList.size(); i++) {
                    MusicItemDetail musicItemDetail = mVideoList.get(i);
                    if (!musicItemDetail.isHidden()
                            || musicItemDetail.isHidden() && musicItemDetail.isLocked()) {
                        allHidden = false;
                    }
                }
                if (allHidden) {
                    mLeftBtn.callOnClick();
                } else {
                    // Only deleting a selected clip changes the export. Its model is removed, clip
                    // 1 is selected when nothing remains, and onRightSelectItem rebuilds
                    // everything.
                    if (abandonData.isSelected()) {
                        //同步视频为选中状态，需要重新更新
                        for (VideoModel videoModel : mSelectVideoList) {
                            if (videoModel.getVideoPath().equals(abandonData.getCoverUrl())) {
                                mSelectVideoList.remove(videoModel);
                                break;
                            }
                        }
                        if (mSelectVideoList.size() == 0) {
                            mSelectVideoAdapter.selectPosition(1);
                        }
                        onRightSelectItem();
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // An export in progress is cancelled and its dialog closed when the screen leaves the
        // foreground.
        if (roundProgressDialog != null && roundProgressDialog.isShowing()) {
            mVideoPauseLayout.setVisibility(View.VISIBLE);
            producer.cancelProducer(new ProducerListener() {
                @Override
                public void onCancel() {
                }
            });
            if (!(this == null || this.isFinishing())) {
                roundProgressDialog.dismiss();
            }
        }
        // The preview player is released and its surface hidden here, and onResume shows the
        // surface again. Results from other screens therefore wait for the player's surface
        // callback before using the player.
        if (mvVideoPlayer != null) {
            if (mVideoPauseLayout.getVisibility() != View.VISIBLE) {
                changePauseIcon();
            }
            mVideoPlayerSurfaceView.setVisibility(View.GONE);
            mDelWaterMark.setVisibility(View.GONE);
            mvVideoPlayer.releasePlayer();
        }
        if (mBoolFromGuide) {
            mGuideOpenCamera.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the surface and the watermark button again after onPause hid them.
        if (mvVideoPlayer != null) {
            mVideoPlayerSurfaceView.setVisibility(View.VISIBLE);
            mDelWaterMark.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any launched screen ends the clip tab guide animation.
        if (mGuideLayout.getVisibility() == View.VISIBLE) {
            mGuideLayout.setVisibility(View.GONE);
            mVideoRadioBtn.clearAnimation();
        }

        // Results go to the login manager, which exists only after showLoginDialog has run.
        if (mLoginManager!=null){
            mLoginManager.onActivityResult(requestCode,resultCode,data);
        }
        if (mBoolFromGuide && resultCode == 37) {
            // the first run's editor has no opener to hand 37 on to: the home opens, as on close
            startActivity(new Intent(this, HomeActivity.class));
        }

        if (mvVideoPlayer != null) {
            mVideoPlayerSurfaceView.setVisibility(View.VISIBLE);
        }
        // Request 28 (ShootAgainActivity) returning 23, or request 29 (VideoCutActivity) returning
        // 33, reloads the clips and reselects them.
        if (requestCode == 28 && resultCode == 23
                || requestCode == 29 && resultCode == 33) {
            ArrayList<Integer> selectedList = (ArrayList<Integer>) mSelectVideoAdapter.getSelectedPositions();
            // More than three selections drop the highest index first: with {1, 2, 4, 5} selected,
            // 5 is deselected. remove(mPosition) removes by value because mPosition is an Integer.
            if (selectedList.size() > 3) {
                Integer mPosition = 0;
                for (Integer integer : selectedList) {
                    if (integer > mPosition) {
                        mPosition = integer;
                    }
                }
                if (mPosition > 0) {
                    mVideoList.get(mPosition).setSelected(false);
                    selectedList.remove(mPosition);
                    mSelectVideoAdapter.deselectPosition(mPosition);
                }
            }
            // Each remaining selected index moves up by one before the clip list reloads, so {1,
            // 2, 4} becomes {2, 3, 5}.
            ArrayList<Integer> selectedPositions = (ArrayList<Integer>) mSelectVideoAdapter.getSelectedPositions().clone();
            for (int i = 0; i < selectedPositions.size(); i++) {
                int j = selectedPositions.get(i);
                selectedPositions.set(i, j + 1);
            }
            mSelectVideoAdapter.setSelectedPositions(selectedPositions);

            loadLocalVideo(false);
            for (Integer integer : selectedPositions) {
                mSelectVideoAdapter.selectPosition(integer);
            }
            mSelectVideoAdapter.notifyDataSetChanged();
            // The player was released in onPause, so the selection is rebuilt on its next surface
            // change. The listener then removes itself, so this runs only once.
            mvVideoPlayer.setSurfaceListener(new SurfaceViewChangeListener() {
                @Override
                public void onChange() {
                    onRightSelectItem();
                    //释放回调播放器
                    mvVideoPlayer.setSurfaceListener(null);
                }
            });
        } else if (requestCode == 30 && resultCode == 25) {
            // Request 30 is the music library; result code 25 carries the chosen music file info.
            MusicFileInfo musicFileInfo = (MusicFileInfo) data.getSerializableExtra("fileinfoparam");
            addMusic(musicFileInfo);
        } else if (requestCode == 256) {
            // Request 256 is the system video picker. The returned URI is turned into a file path
            // for the cutter.
            if (resultCode == RESULT_OK) {
                String path = FilePathResolver.getFilePath(this, data.getData());
                goToCropVideo(path, mFileInfo.getProjectName());
            }
        } else if (requestCode == 41 && resultCode == 42) {
            // Request 41 is the theme store returning 42. A first_down_theme value of 1 is moved
            // to 2.
            if ((int) PreferenceUtils.getValue(this, "first_down_theme", 0) == 1) {
                PreferenceUtils.putValue(this, "first_down_theme", 2);
            }
            // Themes saved locally by the store are added, skipping ids already listed. This
            // happens only when more than two themes are present.
            if (mThemeList != null && mThemeList.size() > 2) {
                mThemeList.addAll(mergeLocalList());
                mThemeAdapter.setThemes(mThemeList);
            }
            // The returned theme is found by id. Index 0 also stands for not found, so nothing is
            // selected in that case.
            final VideoThemeItem themeItem = (VideoThemeItem) data.getSerializableExtra("themeitem");
            if (themeItem != null) {
                int position = 0;
                for (int i = 0, size = mThemeList.size(); i < size; i++) {
                    VideoThemeItem videoThemeItem = mThemeList.get(i);
                    if (themeItem.getMusicthemeid() == videoThemeItem.getMusicthemeid()) {
                        position = i;
                        break;
                    }
                }
                if (position != 0) {
                    smoothMoveToPosition(mSelectThemeRecycler, position);
                    mThemeAdapter.setSelectedPosition(position);
                    mSelectThemePos = position;
                    mListType = THEMELIST;
                    final int finalPosition = position;
                    mvVideoPlayer.setSurfaceListener(new SurfaceViewChangeListener() {
                        @Override
                        public void onChange() {
                            setThemeMethod(finalPosition, AppConfig.THEME_DIR + themeItem.getThememd5() + "/scene.xml");
                            //释放视频切换回调
                            mvVideoPlayer.setSurfaceListener(null);
                        }
                    });
                }
            }
        } else if (requestCode == 42 && resultCode == LoginActivity.RESULT_FIRST_LOGIN || requestCode == 43) {
            // Request 42 returning the first-login code, or request 43 with any result, resumes
            // the export after login on the next surface change. && binds tighter than ||, so
            // request 43 needs no result code check.
            mvVideoPlayer.setSurfaceListener(new SurfaceViewChangeListener() {
                @Override
                public void onChange() {
                    afterLogin();
                }
            });
        }
    }

    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // Scrolls a list to position in one of three ways. A target before the first visible item
        // is scrolled to directly; one inside the visible range is reached by scrolling by that
        // child's top offset. For a target past the last visible item, the list scrolls and the
        // scroll listener is asked to repeat the call. With items 3 to 7 visible, 5 scrolls by
        // child 2's offset and 10 sets mToPosition to 10.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    private void addMusic(MusicFileInfo musicFileInfo) {
        MusicListItem mMusicInfo;
        // A null result is ignored. Otherwise the chosen music is found or appended, selected, and
        // applied at the player's next surface change; the volume bar resets to 50.
        if (musicFileInfo != null) {
            if (mVolAdjustAnimation.isShow()) {
                mVolAdjustAnimation.hide();
            }
            mSeekAdjust.setProgress(50);
            mMusicInfo = new Gson().fromJson(musicFileInfo.getMusicjson(), MusicListItem.class);
            // indexOf relies on MusicListItem.equals to detect music that is already listed.
            int position = mMusicList.indexOf(mMusicInfo);
            if (position >= 0) {
                mRecycleMusicList.smoothScrollToPosition(position);
                mMusicAdapter.setSelectedPosition(position);
            } else {
                mMusicList.add(mMusicInfo);
                mMusicAdapter.setMusicList(mMusicList);
                mRecycleMusicList.smoothScrollToPosition(mMusicList.size() - 1);
                mMusicAdapter.setSelectedPosition(mMusicList.size() - 1);
                mMusicAdapter.notifyDataSetChanged();
                position = mMusicList.size() - 1;
            }
            if (mvVideoPlayer != null) {
                final int finalPosition = position;

                mvVideoPlayer.setSurfaceListener(new SurfaceViewChangeListener() {
                    @Override
                    public void onChange() {
                        changeMusic(finalPosition, "", false);
                    }
                });
            }
        }

    }


    //重新生成
    public void listenerVideoFresh() {
        // Refresh draws a new random cut. throttleFirst allows one tap per second, and the result
        // is handled on the main thread.
        RxView.clicks(mFreshVideo).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                processRefreshSplit();
            }
        });
    }

    //导出视频，调用生成视频插件
    public void listenerProducerVideo() {
        // Export taps are throttled to one per second, and the next-clip guide is closed first.
        RxView.clicks(mRightBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mGuideNextLayout.getVisibility() == View.VISIBLE) {
                    mGuideNextLayout.setVisibility(View.GONE);
                }
                processExportVideo();
            }
        });
    }

    //去水印
    public void listenerRemoveWater() {
        // With mRequestRemove set, the watermark is dropped at once. Otherwise RemoveWaterDialog
        // decides, and its success result sets mRemoveWaterIcon.
        RxView.clicks(mDelWaterMark).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mRequestRemove) {
                    mRemoveWaterIcon = true;
                    mDelWaterMark.setVisibility(View.GONE);
                    TrackManager.traceEditDeleteWaterMark(EditVideoActivity.this, "1");
                } else {
                    TrackManager.traceEditDeleteWaterMark(EditVideoActivity.this, "0");
                    RemoveWaterDialog mWaterDialog = new RemoveWaterDialog(EditVideoActivity.this);
                    mWaterDialog.setListener(new RemoveWaterDialog.RemoveWaterListener() {
                        @Override
                        public void onConfirm(boolean success) {
                            mRemoveWaterIcon = success;
                            if (mRemoveWaterIcon) {
                                mDelWaterMark.setVisibility(View.GONE);
                            }
                        }
                    });
                    mWaterDialog.show();
                }
            }
        });
    }

    //请求去水印权限
    private void requestLevel() {
        mEditVideoPresenter.resumeDownload();
    }

    //请求权限
    private void showLoginDialog() {
        // The dialog and login manager are created once, and each call replaces the listener.
        // Phone login returns through request 42 and profile setup through request 43, both
        // handled in onActivityResult.
        if (mLoginDialog == null) {
            mLoginDialog = new LoginPromptDialog(this);
            mLoginManager = new LoginManager(new WeakReference<Context>(this).get());
            mLoginDialog.setShareLoginClient(mLoginManager);
        }
        mLoginDialog.setListener(new LoginPromptDialog.LoginListener() {
            @Override
            public void onPhoneLogin() {
                Intent intent = new Intent(EditVideoActivity.this, LoginActivity.class);
                startActivityForResult(intent, 42);
            }

            @Override
            public void onLoginSucceeded() {
                afterLogin();
            }

            @Override
            public void onFirstLogin() {
                Intent intent = new Intent(EditVideoActivity.this, ModifyProfileActivity.class);
                intent.putExtra("is_first_login", true);
                startActivityForResult(intent, 43);
            }

            @Override
            public void onLoginCancel() {
            }
        });
        mLoginDialog.show();
    }

    private void afterLogin() {
        // Posted so it runs after the calling callback returns. It also clears the surface
        // listener that may have called it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
                processExportVideo();
                mvVideoPlayer.setSurfaceListener(null);
            }
        });
    }

    /**
     * Song type sent with export tracking: 0 until any music list entry is tapped, then 1.
     */
    private String mParamSongType = "0";

    //导出视频
    private void processExportVideo() {
        // Renders the current selection to muse_temp.mp4 and opens the share screen when done. A
        // failed storage check returns silently, and too little space shows a warning.
        boolean space;
        try {
            space = FileUtils2.hasEnoughSpace();
        } catch (Exception e) {
            return;
        }
        if (!space) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.str_memory_warning));
        } else {
            // The preview is stopped and released before the producer is created.
            mvVideoPlayer.doPlayerStop();
            mvVideoPlayer.releasePlayer();
            // isPlaying() is checked after the release. If it still reports playing, the play or
            // pause icon is set for one clip or several, as in changePauseIcon.
            if (mvVideoPlayer.isPlaying()) {
                mVideoPauseLayout.setVisibility(View.VISIBLE);
                if (mSelectVideoList.size() == 1) {
                    mVideoPlayBtn.setVisibility(View.GONE);
                    mPlayVideo.setText("");
                    Drawable pauseDrawable = getResources().getDrawable(R.drawable.mv_pause_btn);
                    pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());
                    mPlayVideo.setCompoundDrawables(pauseDrawable, null, null, null);
                } else {
                    mVideoPauseLayout.setVisibility(View.VISIBLE);
                    mVideoPlayBtn.setVisibility(View.GONE);
                    mPlayVideo.setText(getString(R.string.previewmusic_start));
                    Drawable pauseDrawable = getResources().getDrawable(R.drawable.edit_play_btn);
                    pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());
                    mPlayVideo.setCompoundDrawables(pauseDrawable, null, null, null);
                }
            }
            // The start time is used for the cancel tracking below.
            final long currentTime = System.currentTimeMillis();
            final String strMergePath = AppConfig.ROOT_DIR + "recodevideo/muse_temp.mp4";

            String mAudioPath = "";
            String mSceneInfoPath;


            // Scene priority: by default the first clip's filter or the camera scene. A listed
            // theme applies under THEMELIST when themes exist, and the filter list entry under
            // FILTERLIST. Only these last two set mThemeId or mFilterId.
            mThemeId = 0;
            mFilterId = 0;
            if (mSelectFilterItem == null || TextUtils.isEmpty(mSelectFilterItem.getFiltermd5())) {
                mSceneInfoPath = AppConfig.ROOT_DIR + "camerascene.xml";
            } else {
                mSceneInfoPath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
            }
            switch (mListType) {
                case THEMELIST:
                    if (mThemeList == null || mThemeList.size() == 0) {
                        if (mSelectFilterItem == null || TextUtils.isEmpty(mSelectFilterItem.getFiltermd5())) {
                            mSceneInfoPath = AppConfig.ROOT_DIR + "camerascene.xml";
                        } else {
                            mSceneInfoPath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
                        }
                    } else {
                        VideoThemeItem mIterm = mThemeList.get(mSelectThemePos);
                        mSceneInfoPath = AppConfig.THEME_DIR + mIterm.getThememd5() + "/scene.xml";
                        mThemeId = mIterm.getMusicthemeid();
                    }
                    break;
                case FILTERLIST:
                    if (mFilterList != null) {
                        mSceneInfoPath = AppConfig.FILTER_DIR + mFilterList.get(mSelectFilterPos).getFiltermd5() + "/scene.xml";
                        mFilterId = mFilterList.get(mSelectFilterPos).getFilteridid();
                    }
                    break;
            }

            String mSceneInfoCover = "";

            // With no music, the audio path and the cover path stay empty.
            if (mMusicItemInfo != null) {
                mAudioPath = AppConfig.BGM_DIR + mMusicItemInfo.getPackagemd5() + "/music.aac";
                mSceneInfoCover = AppConfig.COVER_DIR + mMusicItemInfo.getCovermd5() + "/cover.xml";
            }

            producer = new PowerMvProducer();
            producer.setmRemoveWaterIcon(mRemoveWaterIcon);
            // The boolean matches setThemeMethod's showAndroidScene rule. The opacity passed is 1
            // minus progress / 100: progress 80 gives 0.2f and progress 0 gives 1.0f.
            producer.Init(AMVEEnigne.GetInstance(), mVideoProduceSurfaceView, strMergePath, mSpliceTimeList, this, mAudioPath, R.drawable.android_watermark_icon, mSceneInfoCover, mSceneInfoPath, (mListType == FILTERLIST || (mSelectFilterItem != null && mListType == OTHERS)),
                    1.0f - (float) mFilterProgress / 100);
            // Captured once, so every progress callback sets the same split. Track 1 gets the
            // background share and track 0 the rest; with several clips that is 100 and 0.
            final int backgroundVolume = getBackgroungVolume();
            roundProgressDialog = new RoundProgressDialog(this, R.style.dialogstyleDimEnabled);
            roundProgressDialog.show();
            roundProgressDialog.setMessage(getString(R.string.exportvideoing));
            mVideoPauseLayout.setVisibility(View.INVISIBLE);
            producer.setOnProducerProgress(new OnProducerProgressListener() {
                @Override
                public void OnProducerProgress(int maxProgress, int progress) {
                    producer.setVolume(1, backgroundVolume);
                    producer.setVolume(0, 100 - backgroundVolume);
                    if (maxProgress != 0) {
                        roundProgressDialog.setMaxProgress(maxProgress);
                    }
                    roundProgressDialog.setProgress(progress);
                }
            });
            producer.setOnRecordListener(new PowerMvRecord.OnRecordListener() {
                @Override
                public void onStop() {
                    mDelWaterMark.setVisibility(View.GONE);
                    // When recording stops, the first selected clip's first frame is saved as
                    // fragmentimage. It is passed to the share screen with the output path and the
                    // ids.
                    FFmpegMediaMetadataRetriever myRetriever = new FFmpegMediaMetadataRetriever();
                    myRetriever.setDataSource(mSelectVideoList.get(0).getVideoPath());
                    Bitmap firstBitmap = myRetriever.getFrameAtTime();
                    String firstPath = AppConfig.ROOT_DIR + "fragmentimage";
                    FileUtils2.saveBitmap(firstPath, firstBitmap);
                    changePauseIcon();
                    roundProgressDialog.dismiss();

                    Intent mIntent = new Intent(EditVideoActivity.this, MVVideoShareActivity.class);
                    mIntent.putExtra("VIDEOPATH", strMergePath);
                    if (mMusicItemInfo != null) {
                        mIntent.putExtra("MUSIC_NAME", mMusicItemInfo.getMusicname());
                        mIntent.putExtra("MUSIC_ID", mMusicItemInfo.getMusicid());
                    }
                    mIntent.putExtra("VIDEONUM", mSelectVideoList.size());
                    mIntent.putExtra("filterid", mFilterId);
                    mIntent.putExtra("themeid", mThemeId);
                    mIntent.putExtra("topicid", mTopicId);
                    mIntent.putExtra("firstframe", firstPath);
                    mIntent.putExtra("project_name", mFileInfo.getProjectName());
                    startActivity(mIntent);

                    // Tracking flags: musicFlag is 1 for more than one clip, privateFlag is 1 if
                    // any selected clip is hidden, and source is 1 when the star video download
                    // was requested.
                    String musicFlag = "0";
                    if (mSelectVideoList.size() > 1) {
                        musicFlag = "1";
                    }
                    String privateFlag = "0";
                    for (VideoModel videoModel : mSelectVideoList) {
                        if (videoModel.getVideoType() == 1) {
                            privateFlag = "1";
                            break;
                        }
                    }
                    String soucre;
                    if (mAutoDownloadStarVideo) {
                        soucre = "1";
                    } else {
                        soucre = "2";
                    }
                    // Style id precedence: the theme id, then the filter list id, then the clip's
                    // own filter as f_ plus its id, else 0. With no theme or filter list choice
                    // and clip filter id 12, it is f_12.
                    String style_id = "0";
                    if (mSelectFilterItem != null && mSelectFilterItem.getFilteridid() != 0) {
                        style_id = "f_" + String.valueOf(mSelectFilterItem.getFilteridid());
                    }
                    if (mThemeId != 0) {
                        style_id = String.valueOf(mThemeId);
                    } else if (mFilterId != 0) {
                        style_id = "f_" + String.valueOf(mFilterId);
                    }

                    String mId = "0";
                    if (mMusicItemInfo != null) {
                        mId = String.valueOf(mMusicItemInfo.getMusicid());
                    }
                    TrackManager.trackABTest("edit_mv_save");
                    // The duration is the last segment's endPos in whole seconds, so 15500 becomes
                    // 15.
                    TrackManager.traceEditMVSave(EditVideoActivity.this, style_id, String.valueOf(mSelectVideoList.size()), musicFlag, mId, String.valueOf(mSpliceTimeList.get(mSpliceTimeList.size() - 1).getEndPos() / 1000), String.valueOf(mTopicId), AppConfig.getNewUserFlag(EditVideoActivity.this), AppConfig.getUserFlag(), privateFlag, soucre, mParamSongType);
                    TrackManager.traceEditMVSaveNew(EditVideoActivity.this, style_id, String.valueOf(mSelectVideoList.size()), musicFlag, mId, String.valueOf(mSpliceTimeList.get(mSpliceTimeList.size() - 1).getEndPos() / 1000), String.valueOf(mTopicId), AppConfig.getNewUserFlag(EditVideoActivity.this), AppConfig.getUserFlag(), privateFlag, soucre, mParamSongType);
                }
            });
            roundProgressDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fast double tap on cancel is ignored. Once the producer confirms the
                    // cancel, it is released, the dialog is closed and the preview is rebuilt.
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        mVideoPauseLayout.setVisibility(View.VISIBLE);
                        changePauseIcon();
                        producer.cancelProducer(new ProducerListener() {
                            @Override
                            public void onCancel() {
                                producer.releasePlayer();

                                if (!(EditVideoActivity.this == null || EditVideoActivity.this.isFinishing())) {
                                    roundProgressDialog.dismiss();
                                }
                                mvVideoPlayer.releasePlayer();
                                mvVideoPlayer.createPlayer();
                                mvVideoPlayer.setMvStoryboard();
                                // Elapsed time is tracked in 500 ms units, so 3200 ms becomes 6.
                                int multitime = 500;
                                String cStime = String.valueOf(((System.currentTimeMillis() - currentTime) / multitime));
                                String duration = String.valueOf(mSpliceTimeList.get(mSpliceTimeList.size() - 1).getEndPos() / 1000);
                                String style = String.valueOf(mSelectVideoList.size());
                                TrackManager.traceEditSaveCancel(EditVideoActivity.this, style, duration, cStime);
                            }
                        });
                    }
                }
            });
        }
    }

    private void changePauseIcon() {
        // A single clip shows the pause drawable without text; several clips show the play
        // drawable with the start text. setBounds is required because setCompoundDrawables draws
        // with the bounds already set on the drawable.
        if (mSelectVideoList.size() == 1) {
            mVideoPlayBtn.setVisibility(View.GONE);
            mPlayVideo.setText("");
            Drawable pauseDrawable = getResources().getDrawable(R.drawable.mv_pause_btn);
            pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());
            mPlayVideo.setCompoundDrawables(pauseDrawable, null, null, null);
        } else {
            mVideoPauseLayout.setVisibility(View.VISIBLE);
            mVideoPlayBtn.setVisibility(View.GONE);
            mPlayVideo.setText(getString(R.string.previewmusic_start));
            Drawable pauseDrawable = getResources().getDrawable(R.drawable.edit_play_btn);
            pauseDrawable.setBounds(0, 0, pauseDrawable.getMinimumWidth(), pauseDrawable.getMinimumHeight());
            mPlayVideo.setCompoundDrawables(pauseDrawable, null, null, null);
        }
    }

    public void handleClick() {
        // Toggles playback based on isPlaying(); starting also reapplies the track volumes first.
        // The rebuild sequences elsewhere call it last to start the new storyboard.
        if (mvVideoPlayer.isPlaying()) {
            mvVideoPlayer.doPlayerPause();
            mVideoPauseLayout.setVisibility(View.VISIBLE);
        } else {
            setTrackVolume();
            mvVideoPlayer.doPlayerPlay();
            mVideoPauseLayout.setVisibility(View.INVISIBLE);
        }
    }

    //合成后背景音乐音量
    private int getBackgroungVolume() {
        // Imported or audio projects with at most one clip take the seek bar value. Everything
        // else plays background at 100 and original sound at 0.
        return (mCurrentType.equals("importvideo") || mCurrentType.equals("audio")) && mSelectVideoList.size() <= 1 ? mSeekAdjust.getProgress() : 100;
    }

    //播放预览背景音乐音量
    private void setTrackVolume() {

        int volume = getBackgroungVolume();

        // For imported or audio projects, volumes are set only when music is listed; otherwise the
        // player keeps its current levels.
        if (mCurrentType.equals("importvideo") || mCurrentType.equals("audio")) {
            if (mMusicList.size() != 0) {
                mvVideoPlayer.setVolume(MVVideoPlayer.TRACE_BACKGROUND_AUDIO, volume);
                mvVideoPlayer.setVolume(MVVideoPlayer.TRACE_ORIGINAL_AUDIO, (100 - volume));
            }
        } else {
            mvVideoPlayer.setVolume(MVVideoPlayer.TRACE_BACKGROUND_AUDIO, volume);
            mvVideoPlayer.setVolume(MVVideoPlayer.TRACE_ORIGINAL_AUDIO, (100 - volume));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mDelWaterMark.setVisibility(View.GONE);
    }

    //拍摄(有页面返回事件)
    private void processShootAgain() {
        mDelWaterMark.setVisibility(View.GONE);
        TrackManager.traceProjectClipAdd(this);
        try {
            // Imported projects pick a new file from the system picker (request 256). Other
            // projects reopen capture with the project info (request 28). A failure to launch is
            // only printed.
            if (mCurrentType.equals("importvideo")) {
                //导入接口导入
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*"); //选择视频 （mp4 3gp 是android支持的视频格式）
                startActivityForResult(intent, 256);
                overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
                TrackManager.traceMainImportAction(this, "1");
            } else {
                Intent mIntent = new Intent(EditVideoActivity.this, ShootAgainActivity.class);
                mIntent.putExtra("fileinfoparam", mFileInfo);
                mIntent.putExtra("tryagain", true);
                startActivityForResult(mIntent, 28);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拍摄(导入)
    private void goToCropVideo(String filePath, String videoName) {
        // Rejects a missing file, unreadable duration metadata, or a clip shorter than 3 s. The
        // duration in ms is cut to whole seconds, so 2999 ms counts as 2 and is refused.
        if (filePath == null || !new File(filePath).exists()) {
            ToastCommom.createToastConfig().ToastShowNetWork(this, getString(R.string.no_file_video));
        } else {
            try {
                FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                retriever.setDataSource(filePath);
                String duration = retriever.extractMetadata("duration");
                long localDuration = Integer.valueOf(duration);
                localDuration = localDuration / 1000;
                if (localDuration < 3) {
                    ToastCommom.createToastConfig().ToastShowNetWork(this, getString(R.string.no_file_time));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastCommom.createToastConfig().ToastShowNetWork(this, getString(R.string.no_file_time));
                return;
            }

            // Only files the engine reports as editable go to VideoCutActivity, whose result comes
            // back as request 29.
            if (MUtils.isFileEditable(AMVEEnigne.GetInstance().GetVEEngine(), filePath, 0x10000)) {
                Intent mIntent = new Intent(EditVideoActivity.this, VideoCutActivity.class);
                mIntent.putExtra("VIDEOPATH", filePath);
                mIntent.putExtra("projectname", videoName);
                mIntent.putExtra("cutvideotype", 1);
                startActivityForResult(mIntent, 29);
            } else {
                ToastCommom.createToastConfig().ToastShowNetWork(this, getString(R.string.no_support_video));
            }
        }
    }

    //初始化视频缩略图布局
    private void calculateFreshBtnLayout() {
        // Sizes the pause layout to a fixed, rounded fraction of the display height, with a 9:16
        // width. On a display 1920 px tall, 1309.75 rounds to 1310 and the width becomes 736.
        float scale = Float.valueOf(String.valueOf(Math.round(((float) DimenUtils.getDisplayHeight(this)) * 0.6821589205397302)));
        int displayWidth = (int) (scale * 9 / 16);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoPauseLayout.getLayoutParams();
        layoutParams.width = displayWidth;
        layoutParams.height = (int) (scale);
        mVideoPauseLayout.setLayoutParams(layoutParams);
    }

    //初始化视频及选择视频
    private void loadLocalVideo(boolean isNeedSelect) {
        // Reloads clips from the presenter and shows the last clip's image in mExistImageView. The
        // adapter is created only on the first call, with this activity as its select and
        // long-click listener.
        mVideoList = mEditVideoPresenter.getClips();
        if (mVideoList.size() > 0) {
            ImageLoader.getInstance().displayOriginalImage(EditVideoActivity.this, mVideoList.get(mVideoList.size() - 1).getName(), mExistImageView);
        }
        if (mSelectVideoAdapter == null) {
            mSelectVideoAdapter = new SelectVideoAdapter(this, mVideoList, mCurrentType);
            mSelectVideoAdapter.setMusicInfo(mFileInfo);
            mSelectVideoRecycler.setAdapter(mSelectVideoAdapter);
            mSelectVideoAdapter.setSelectListener(this);
            mSelectVideoAdapter.setLongClickListener(this);
        }
        // Presenter models are appended to mSelectVideoList. The first one sets the filter item
        // and its opacity, which is 100 when blank.
        ArrayList<VideoModel> mLocalModels = mEditVideoPresenter.getVideoModels(isNeedSelect);
        mSelectVideoList.addAll(mLocalModels);
        if (mSelectVideoList.size() > 0) {
            mSelectFilterItem = new Gson().fromJson(mSelectVideoList.get(0).getStrFilterjson(), VideoFilterItem.class);
           String filterOpacity= mSelectVideoList.get(0).getmFilterOpacity();
            if (TextUtils.isEmpty(filterOpacity)){
                mOriginalFilterProgress=100;
            }else {
                mOriginalFilterProgress= Integer.valueOf(filterOpacity);
            }
        }
    }

    private void requestThemeList() {
        //从后台请求主题列表
        mThemeList.clear();
        // After this call, index 0 is a relatetype-101 entry meaning no theme, followed by the
        // bound theme if there is one. Server themes are appended after them in onThemeListReady.
        VideoThemeItem startThemeItem = new VideoThemeItem();
        startThemeItem.setRelatetype(101);
        mThemeList.add(startThemeItem);
        if (mThemeInfo != null) {
            mThemeList.add(mThemeInfo);
        }

        //网络请求后台，耗时
        mEditVideoPresenter.pauseDownload();
    }

    /**
     * @return 合并本地和网络主题
     */
    private List<VideoThemeItem> mergeLocalList() {
        // Returns cached themes whose musicthemeid is not yet in mThemeList. The break after each
        // remove is needed, because removing from localList inside its for-each would throw
        // ConcurrentModificationException on the next step.
        List<VideoThemeItem> netWorkThemes = new ArrayList<VideoThemeItem>();
        List<VideoThemeItem> localList = VideoThemeCache.getInstance(this).loadThemes();
        if (mThemeList != null && mThemeList.size() > 0) {
            for (VideoThemeItem themeItem : mThemeList) {
                for (VideoThemeItem item : localList) {
                    if (item.getMusicthemeid() == themeItem.getMusicthemeid()) {
                        localList.remove(item);
                        break;
                    }
                }
            }
        }
        return localList;
    }

    private void requestRecommendMusicList() {
        // Seeds the list with the relatetype-1 original-sound entry at index 0; server music is
        // appended in onMusicListReady.
        mMusicList.clear();
        MusicListItem changeItem = new MusicListItem();
        changeItem.setRelatetype(1);
        mMusicList.add(changeItem);
        mEditVideoPresenter.startDownload();
    }

    //截取视频列表
    private void processSpliceVideoList() {

        // Measures each selected clip with a MediaPlayer, released right after. The durations go
        // to VideoSplice with each clip's iframe and face lists and the beat times. A failed
        // prepare is only printed.
        ArrayList<VideoSmartCutSrcInfo> videoSrcList = new ArrayList<>();
        MediaPlayer mediaPlayer;

        for (VideoModel videoModel : mSelectVideoList) {
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(videoModel.getVideoPath());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

            videoSrcList.add(new VideoSmartCutSrcInfo(videoModel, mediaPlayer.getDuration(), videoModel.getIframelist(), videoModel.getFacelist()));
            mediaPlayer.release();
        }
        VideoSplice mVideoSplice = new VideoSplice(videoSrcList, musicSpliceTimeList);
        // Beat speed is set only when there is music.
        if (mMusicItemInfo != null) {
            mVideoSplice.setBeatSpeed(mMusicItemInfo.getBeatspeed());
        }
        mVideoSplice.process();
        // The selector is kept so processRefreshSplit can draw a new random cut without measuring
        // the clips again.
        selector = new VideoSmartCutRandomSelector(mVideoSplice);

        //随机生成时间列表
        mSpliceTimeList = selector.randomSelect();

    }

    //读取配置主要解析音乐的节拍
    private void readFileToArray(String path) {
        // Parses beat times from a text file, one per line. Empty lines and lines with [ at index
        // 0 or 1 are skipped; the rest go through DateFormatUtil.parseTime. An empty path or a
        // missing file leaves the list empty.
        musicSpliceTimeList = new ArrayList<Integer>();
        if (!path.isEmpty()) {
            File  mFile= new File(path);
            try {
                FileReader fileReader= new FileReader(mFile);
                BufferedReader bufferReader = new BufferedReader(fileReader);
                String mLineStr;
                while ((mLineStr= bufferReader.readLine()) != null) {
                    if (mLineStr.indexOf("[") != 1 && mLineStr.indexOf("[") != 0) {
                        if(!mLineStr.isEmpty()){
                            musicSpliceTimeList.add(Integer.valueOf(DateFormatUtil.parseTime(mLineStr)));
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }catch(IOException e) {
                e.toString();
            }

        }
    }

    /**
     * Maps each clip path to its segment colour; filled by bindingVideoColor.
     */
    Map<String, Integer> colormap = new HashMap<>();


    //给视频路径与不同颜色绑定起来
    public void bindingVideoColor() {
        // Gives up to four distinct clip paths a colour, in order of first appearance: paths A, B,
        // A, C map A, B and C to the first three colours. A fifth path gets none, so
        // changeProgressStatus leaves its segment colour unset.
        if (mSelectVideoList != null && mSelectVideoList.size() > 0) {
            colormap.clear();
            for (VideoModel mo : mSelectVideoList) {
                String path = mo.getVideoPath();
                if (colormap.get(path) == null) {
                    switch (colormap.size()) {
                        case 0:
                            colormap.put(path, getResources().getColor(R.color
                                    .editingonecolor));
                            break;
                        case 1:
                            colormap.put(path, getResources().getColor(R.color
                                    .editingtwocolor));
                            break;
                        case 2:
                            colormap.put(path, getResources().getColor(R.color
                                    .editingthreeolor));
                            break;
                        case 3:
                            colormap.put(path, getResources().getColor(R.color
                                    .editingfourcolor));
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    }

    //改变进度条和重新生成按钮状态
    public void changeProgressStatus() {
        // A single segment hides the bar and the refresh button. Otherwise the bar's maximum is
        // the last segment's startPos plus endPos (12000 + 3000 = 15000). Each segment is drawn
        // from startPos, with endPos as its length, in its clip's colour.
        if (mSpliceTimeList.size() == 1) {
            mMultiColorPro.setVisibility(View.GONE);
            mFreshVideo.setVisibility(View.GONE);
        } else {
            mMultiColorPro.setVisibility(View.VISIBLE);
            mMultiColorPro.refresh();
            VideoSmartCutResultSegment cutModel = mSpliceTimeList.get(mSpliceTimeList.size() - 1);
            mMultiColorPro.setMax(cutModel.startPos + cutModel.endPos);
            mMultiColorPro.setWidth(DimenUtils.getDisplayWidth(EditVideoActivity.this));
            List<MultiColorInfo> mlist = new ArrayList<MultiColorInfo>();
            for (VideoSmartCutResultSegment videoSmartCutResultSegment : mSpliceTimeList) {
                MultiColorInfo info = new MultiColorInfo();
                info.setStart(videoSmartCutResultSegment.startPos);
                info.setLength(videoSmartCutResultSegment.endPos);
                String path = videoSmartCutResultSegment.getSrcVideoInfo().getVideoPath();
                if (colormap.get(path) != null) {
                    info.setDrawcolor(colormap.get(path));  //设置颜色
                }

                mlist.add(info);
            }
            mMultiColorPro.setMuCoList(mlist);
        }
    }

    private boolean mShouldScroll;

    //绑定选中主题
    private void setThemeMethod(int position, String scenepath) {
        // Applies scenepath to the preview and records the selection state. position chooses the
        // theme to highlight and, only when within mFilterList, the filter item used to look up
        // the stored opacity.
        VideoFilterItem item=null;
        if(!mFilterList.isEmpty()){
            if(position<mFilterList.size()){
                item=mFilterList.get(position);
            }
        }
        int filterpersent = 0;
        if (mFilterAdjustAnimation.isShow()) {
            mFilterAdjustAnimation.hide();
        }

        // Online with themes listed, the full path runs; otherwise only a basic rebuild happens.
        if (NetworkUtils.isNetworkAvailable(this) && mThemeList.size() != 0) {
            if (mThemeList.get(mSelectThemePos).getRelatetype() == 1) {
                mBeforeFilter = true;
            }
            // While a filter theme stays selected and the player is playing or paused, switching
            // filters updates the scene path in place. The stored opacity is restored and playback
            // resumes, without rebuilding the player.
            if (mListType == FILTERLIST && (mvVideoPlayer.isPlaying() || mvVideoPlayer.isPause()) && mBeforeFilter) {
                mvVideoPlayer.updateScenePath(scenepath);
                filterpersent = AppConfigManager.getInstance().getFilterPercent(scenepath, item);
                setFilterOpacity(scenepath, filterpersent);
                if (mvVideoPlayer.isPause()) {
                    handleClick();
                }
                mFilterAdapter.setSelectedPosition(position);
                mFilterAdapter.notifyDataSetChanged();
            } else {

                // showAndroidScene is true for filter list scenes and for the clip's own filter.
                boolean showAndroidScene = mListType == FILTERLIST || (mSelectFilterItem != null && mListType == OTHERS);
                // The bound theme from initVariables is replaced once by the camera or clip filter
                // scene when it needs an update or unlocking, and position 0 is then highlighted.
                // mThemeList.get(position) requires position to be within the theme list.
                if (mNeedUpdateOrUnlock && (mThemeList.get(position).getRelatetype() == 102)) {
                    //主题需要更新或解锁，使用默认相机
                    if (mSelectFilterItem == null || TextUtils.isEmpty(mSelectFilterItem.getFiltermd5())) {
                        //不带滤镜
                        scenepath = AppConfig.ROOT_DIR + "camerascene.xml";
                    } else {
                        scenepath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
                    }
                    showAndroidScene = true;
                    position = 0;
                    mNeedUpdateOrUnlock = false;
                }
                mvVideoPlayer.setScenePath(scenepath, showAndroidScene);
                // Opacity is 80 for the camera scene, the stored per-scene value for filter list
                // scenes, or the clip's original value for its own filter.
                if (scenepath.equals(AppConfig.ROOT_DIR + "camerascene.xml")) {
                    mvVideoPlayer.setFilterOpacity(80);
                } else if (mListType == FILTERLIST) {
                    filterpersent = AppConfigManager.getInstance().getFilterPercent(scenepath, item);
                    setFilterOpacity(scenepath, filterpersent);
                } else if (mSelectFilterItem != null && mListType == OTHERS){
                    mvVideoPlayer.setFilterOpacity(mOriginalFilterProgress);
                    mFilterProgress=mOriginalFilterProgress;
                }
                mvVideoPlayer.releasePlayer();
                mvVideoPlayer.createPlayer();
                mvVideoPlayer.setMvStoryboard();
                handleClick();
                mThemeAdapter.setSelectedPosition(position);
                mThemeAdapter.notifyDataSetChanged();
            }
            // Records whether a filter or a theme was applied last, for the effects tab and the
            // in-place path above.
            if (mListType == FILTERLIST) {
                mBeforeFilter = true;
                //记录上一次状态
                mFilterIsShowBefore = true;
            }
            if (mListType == THEMELIST) {
                mBeforeFilter = false;
                mFilterIsShowBefore = false;
            }
        } else {
            // Offline or without themes, the player is rebuilt only after the first playback, and
            // in this branch with showAndroidScene false.
            if (!bFlagReadyFirst) {
                mvVideoPlayer.setSplicetimelist(mSpliceTimeList);
                mvVideoPlayer.setScenePath(scenepath, false);
                mvVideoPlayer.releasePlayer();
                mvVideoPlayer.createPlayer();
                mvVideoPlayer.setMvStoryboard();
            }
            handleClick();
            mVideoPauseLayout.setVisibility(View.INVISIBLE);
        }
    }

    //自动下载明星视频
    private void downloadStarVideo() {
        if (mAutoDownloadStarVideo) {
            mEditVideoPresenter.downloadStarVideo();
        }
    }

    //绑定推荐主题
    private void downloadBindTheme() {
        // Applies the theme bound to the project's music, downloading it first when its folder is
        // missing. It needs both music and theme info and a non-empty url.
        if (mMusicItemInfo == null || mThemeInfo == null) {
            return;
        }
        String url = AppConfig.urlDecode(mThemeInfo.getThemeurl());
        final String md5 = mThemeInfo.getThememd5();

        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String destPath = AppConfig.THEME_DIR + md5;
        int size = mThemeList.size();
        int result = 1;
        // The search starts at 1 because index 0 is the no-theme entry. If no md5 matches, index 1
        // is used.
        for (int i = 1; i < size; i++) {
            VideoThemeItem videoThemeItem = mThemeList.get(i);
            if (videoThemeItem.getThememd5().equals(md5)) {
                result = i;
                mListType = THEMELIST;
                break;
            }
        }
        final int finalResult = result;
        TrackManager.traceEditMVSaveClick(this, String.valueOf(mThemeInfo.getMusicthemeid()), AppConfig.getNewUserFlag(EditVideoActivity.this), AppConfig.getUserFlag());
        // An existing folder means the theme is already unpacked and can be applied at once.
        if (new File(destPath).isDirectory()) {
            mSelectThemeRecycler.smoothScrollToPosition(finalResult);
            mSelectThemePos = result;
            setThemeMethod(result, AppConfig.THEME_DIR + md5 + "/scene.xml");
            //检测到主题已经下载过，直接显示在主题列表中
        } else {
            //暂停播放
            mvVideoPlayer.doPlayerPause();
            mVideoPauseLayout.setVisibility(View.VISIBLE);
            // A share-locked theme without the theme_share_lock preference is not downloaded; the
            // camera scene is applied instead.
            if (mThemeInfo != null && mThemeInfo.getIslock() == 2 && !(boolean) PreferenceUtils.getValue(EditVideoActivity.this, "theme_share_lock", false)) {
                setThemeMethod(result, AppConfig.ROOT_DIR + "camerascene.xml");
                return;
            }
            final RoundProgressDialog progressDialog = new RoundProgressDialog(this, R.style.dialogstyleDimEnabled);
            progressDialog.show();
            progressDialog.setMessage(getString(R.string.loadingtheme));
            // Downloads the zip to THEME_DIR as md5.zip with auto-unzip on. Progress is shown in
            // thousands: 2,500,000 of 5,000,000 bytes shows 2500 of 5000.
            DownloadManager2.getInstance().setAutoUnzip(true);
            final DownloadParam param = DownloadManager2.getInstance().startDownload(url, md5, AppConfig.THEME_DIR, md5 + ".zip", new DownloadListener2() {
                @Override
                public void onSuccess(String localUrl, String sd) {
                    if (!(EditVideoActivity.this == null || EditVideoActivity.this.isFinishing())) {
                        progressDialog.dismiss();
                    }

                    // The theme is searched for again before it is applied on the UI thread, and
                    // nothing is applied if the screen is finishing.
                    int result = 1;

                    for (int i = 1, themeCount = mThemeList.size(); i < themeCount; i++) {
                        VideoThemeItem videoThemeItem = mThemeList.get(i);
                        if (videoThemeItem.getThememd5().equals(md5)) {
                            result = i;
                            break;
                        }
                    }
                    if (!isFinishing()) {
                        final int finalResult = result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSelectThemePos = finalResult;
                                mSelectThemeRecycler.smoothScrollToPosition(finalResult);
                                setThemeMethod(finalResult, AppConfig.THEME_DIR + md5 + "/scene.xml");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String e) {
                    progressDialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastCommom.createToastConfig().ToastShowNetWork(EditVideoActivity.this, "主题加载失败，请重试");
                        }
                    });
                }

                @Override
                public void onProgress(long progress, long max, String url) {
                    if (progress < max) {
                        progressDialog.setMaxProgress((int) (max / 1000));
                        progressDialog.setProgress((int) (progress / 1000));
                    }
                }
            });

            // Cancelling drops the download and falls back to the clip's own filter or the camera
            // scene at position 0.
            progressDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager2.getInstance().cancel(param);
                    progressDialog.dismiss();
                    String mSceneInfoPath;

                    if (mSelectFilterItem == null || TextUtils.isEmpty(mSelectFilterItem.getFiltermd5())) {
                        mSceneInfoPath = AppConfig.ROOT_DIR + "camerascene.xml";
                    } else {
                        mSceneInfoPath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
                    }


                    setThemeMethod(0, mSceneInfoPath);
                }
            });

        }
    }

    //重新生成
    private void processRefreshSplit() {
        // Needs a selector that can still draw a cut. The new segments go to the released player,
        // the scene is chosen again, and the preview is rebuilt, restarted and redrawn in the
        // segment bar.
        if (!(mSelectVideoList == null || selector == null || !selector.canRandomSelect())) {
            mSpliceTimeList = selector.randomSelect();

            //释放插件
            mvVideoPlayer.releasePlayer();

            mvVideoPlayer.setSplicetimelist(mSpliceTimeList);
            String scenePath;

            if (mSelectThemePos != -1) {

                // Position 0 means no theme. The clip's filter is used, shown as an Android scene,
                // or the camera scene when there is no filter.
                if (mSelectThemePos == 0) {
                    if (mSelectFilterItem != null && !TextUtils.isEmpty(mSelectFilterItem.getFiltermd5())) {
                        scenePath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
                        mvVideoPlayer.setScenePath(scenePath, true);
                    } else {
                        scenePath = AppConfig.ROOT_DIR + "camerascene.xml";
                        mvVideoPlayer.setScenePath(scenePath, false);
                    }
                } else if (mSelectFilterRecycler.getVisibility() == View.VISIBLE && mFilterList != null) {
                    // With the filter panel open, the current filter is reapplied along with the
                    // last opacity.
                    if (mSelectFilterPos < mFilterList.size()) {
                        VideoFilterItem mIterm = mFilterList.get(mSelectFilterPos);
                        scenePath = AppConfig.FILTER_DIR + mIterm.getFiltermd5() + "/scene.xml";
                        mvVideoPlayer.setScenePath(scenePath, true);
                        setFilterOpacity(scenePath, mFilterProgress);
                    }
                } else {
                    if (mThemeList != null && (mSelectThemePos < mThemeList.size())) {
                        VideoThemeItem mIterm = mThemeList.get(mSelectThemePos);
                        scenePath = AppConfig.THEME_DIR + mIterm.getThememd5() + "/scene.xml";
                        mvVideoPlayer.setScenePath(scenePath, false);
                    }
                }
            }
            mvVideoPlayer.createPlayer();
            mvVideoPlayer.setMvStoryboard();
            handleClick();
            changeProgressStatus();
            TrackManager.traceEditRefreshClick(this, String.valueOf(mSelectVideoList.size()));
        }

    }


    //选择默认配乐
    private void initSelectMusic(final String path, final boolean isShowAndroidScene) {
        // Applies the default music for the current selection. An empty list does nothing, and one
        // clip only highlights original sound. More clips use entry 1, downloading its package
        // first when the folder is missing. path and isShowAndroidScene are passed on to
        // changeMusic.
        if (mMusicList == null || mMusicList.size() == 0) {
            return;
        }
        int videoNum = mSelectVideoList.size();
        if (videoNum == 1) {
            mMusicAdapter.setSelectedPosition(0);
            return;
        }
        if (videoNum > 1) {
            mMusicAdapter.setSelectedPosition(1);
            final MusicListItem changeItem = mMusicList.get(1);
            String destPath = AppConfig.BGM_DIR + changeItem.getPackagemd5();
            if (new File(destPath).isDirectory()) {
                changeMusic(1, path, isShowAndroidScene);
            } else {
                DownloadUtils.downloadMusicPackage(changeItem, this, new MultiActionCallback() {
                    @Override
                    public void onStart() {
                        // DownloadUtils calls onStart once the package is downloaded, so the music
                        // is switched on the UI thread then.
                        EditVideoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeMusic(1, path, isShowAndroidScene);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int position) {

                    }

                    @Override
                    public void onFailure(int position) {

                    }
                });
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Tears down the player with unInit and cancels the adapter's and the presenter's
        // downloads.
        super.onDestroy();
        if (mvVideoPlayer != null) {
            mvVideoPlayer.unInit();
        }
        if (mSelectVideoAdapter != null) {
            mSelectVideoAdapter.cancelDownloads();
        }
        mEditVideoPresenter.cancelDownload();
    }

    @Override
    public void onInitSelectVideo(int defaultPosition) {
        // Presenter callback naming the clip to select by default.
        mSelectVideoAdapter.selectPosition(defaultPosition);
    }

    @Override
    public void onMusicListReady(List<MusicListItem> musicItems) {
        // Server music follows the original-sound entry. Non-music projects then pick default
        // music with no scene change.
        mMusicList.addAll(musicItems);
        mMusicAdapter.setMusicList(mMusicList);
        mMusicAdapter.notifyDataSetChanged();
        if (!mCurrentType.equals("music")) {
            initSelectMusic("", false);
        }
        mMusicReloadView.setVisibility(View.GONE);
    }

    @Override
    public void onThemeListReady(List<VideoThemeItem> themeItems) {

        //请求到主题列表
        int i = 0;
        // Filter themes (relatetype 1 with filters) take their first filter's md5 and url and
        // start at filter 0. mFilterPos records the index each such theme will get: with two
        // entries listed, the first one appended gets 2, and a later one overwrites it.
        for (int size = themeItems.size(); i < size; i++) {
            VideoThemeItem mVideoImage = themeItems.get(i);
            if (mVideoImage.getRelatetype() == 1) {
                if (mVideoImage.getFilterList() != null) {

                    //获取默认选择的列表
                    VideoFilterItem mFilter = (VideoFilterItem) mVideoImage.getFilterList().get(0);
                    mVideoImage.setThememd5(mFilter.getFiltermd5());
                    mVideoImage.setThemeurl(mFilter.getFilterurl());
                    selectFilter.put(mVideoImage.getMusicthemeid(), 0);
                    mFilterPos = mThemeList.size();
                }
            }
            mThemeList.add(mVideoImage);
        }

        //合并去除重复的主题
        mThemeList.addAll(mergeLocalList());
        // Once themes are listed, the export selection is rebuilt so the scene accounts for them.
        mThemeAdapter.setThemes(mThemeList);
        mLoadingLayout.setVisibility(View.GONE);
        mThemeReloadView.setVisibility(View.GONE);

        //重置需要导出的主题信息
        onRightSelectItem();

        // Guide launches open the effects tab and show the camera prompt after 3 s.
        if (mBoolFromGuide) {
            mBottomGroup.check(R.id.rb_activity_themeplayer_theme_radiobutton);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGuideOpenCamera.setVisibility(View.VISIBLE);
                }
            }, 3000);

        }
    }

    @Override
    public void onThememListFail(int errorType) {
        // The reload view appears only if the effects tab is the one showing.
        if (mBottomGroup.getCheckedRadioButtonId() == R.id.rb_activity_themeplayer_theme_radiobutton) {
            mThemeReloadView.setVisibility(View.VISIBLE);
        }
    }

    //满足全部条件时才允许去水印
    @Override
    public void onUserLevelReady(UserLevelInfo info) {
        // Removing the watermark without the dialog needs all five fields equal to 1. Login and
        // video count 1 but fans 0 leaves it false.
        if (info.getLogin_verify() == 1) {
            mRequestRemove = true;
        } else {
            mRequestRemove = false;
        }
        if (info.getVideo_num() != 1) {
            mRequestRemove = false;
        }
        if (info.getFans() != 1) {
            mRequestRemove = false;
        }
        if (info.getFocus() != 1) {
            mRequestRemove = false;
        }
        if (info.getDaily_pub() != 1) {
            mRequestRemove = false;
        }
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestComplete(int progressCount) {
    }

    @Override
    public void onDownloadStart(final DownloadParam param) {
        // A star video download pauses the preview and shows a dialog whose close button cancels
        // the download.
        mvVideoPlayer.doPlayerPause();
        mVideoPauseLayout.setVisibility(View.VISIBLE);
        if (mDownloadDialog == null) {
            mDownloadDialog = new RoundProgressDialog(this, R.style.dialogstyleDimEnabled);
        }
        mDownloadDialog.show();
        mDownloadDialog.setMessage(getString(R.string.loadingstarVideo));
        mDownloadDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (param != null) {
                    DownloadManager2.getInstance().cancel(param);
                }
                mDownloadDialog.dismiss();
            }
        });
    }

    @Override
    public void onDownloadSuccess(final int position) {
        // UI work is posted through runOnUiThread and skipped when the screen is finishing. On
        // success, the clip at position is added to the selection.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(EditVideoActivity.this == null || EditVideoActivity.this.isFinishing())) {
                    if (mDownloadDialog != null) {
                        mDownloadDialog.dismiss();
                    }
                    mSelectVideoAdapter.addSelection(position, mVideoList.get(position));
                }
            }
        });


    }

    @Override
    public void onDownloadFailed(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(EditVideoActivity.this == null || EditVideoActivity.this.isFinishing())) {
                    mDownloadDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void OnProgressSize(final long complete, final long total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress is shown in thousands, and only while the download is incomplete.
                if (complete < total) {
                    mDownloadDialog.setMaxProgress((int) (total / 1000));
                    mDownloadDialog.setProgress((int) (complete / 1000));
                }
            }
        });
    }

    public void onDownloadThemeStart(DownloadParam downloadParam) {

    }

    public void onDownloadThemeSuccess(String localUrl, String sd) {

    }
}
