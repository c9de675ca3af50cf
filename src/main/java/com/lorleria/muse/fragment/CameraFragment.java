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

public class CameraFragment extends BaseFragment implements View.OnTouchListener, FilterAdapter.ItemClickListener, FilterAdapter.LoadingStateListener,
        MaskAdapter.MaskItemListener, MVEAudioPlayListener, MVEVideoMergeListener {
    public static final int FILTER_CLEARNESS_POSITION = 1;
    private static final int DEFAULT_NUM = 0;
    private static final int SEEK_BAR_START = 5;
    private static final int SEEK_BAR_BETWEEN = 100;
    private static final int SEEK_BAR_END = 195;
    private static final int VELOCITY = 200;
    private static final int DISTANCE = 100;
    private static final int RECORDING_MIN_TIME = 1000;
    /**
     * Speed values are duration factors: 0.5 is fast and 2 is slow, so SPEED_VERY_FAST of 1/3
     * makes one second of recording play in about 0.33 s.
     */
    private static final float SPEED_FAST = 0.5f, SPEED_SLOW = 2f, SPEED_VERY_SLOW = 3f, SPEED_STANDARD = 1.0f, SPEED_VERY_FAST = 1.0f / 3;
    private static final float SPEED_ICON_NO_TRANSPARENT = 1f, SPEED_ICON_HALF_TRANSPARENT = 0.5f;
    private static final int SPEED_LAYOUT_ANIMATOR_TIME = 300;
    /**
     * The speed type strings "0" to "4" match the values kept in mSpeedTypeStr, whose default "0"
     * is standard speed.
     */
    private static final String TYPE_SPEED_STANDARD = "0";
    private static final String TYPE_SPEED_FAST = "1";
    private static final String TYPE_SPEED_VERY_FAST = "2";
    private static final String TYPE_SPEED_SLOW = "3";
    private static final String TYPE_SPEED_VERY_SLOW = "4";
    /**
     * Negative group ids mark the built-in new and hot sticker tabs and a failed network load, so
     * they cannot clash with real group ids.
     */
    private static final int STICKER_GROUP_NEW = -1;
    private static final int STICKER_GROUP_HOT = -2;
    public static final int STICKER_GROUP_FAILURE = -5;//网络失败
    private static final int PIVOT_Y_POS = 0;
    private static final int CLICK_RESPONSE_SECOND = 1;
    private static final int CLICK_RESPONSE_MILLISECOND = 300;
    private static final String TAG = CameraFragment.class.getSimpleName();

    @BindView(R.id.camera_filter_recycler)
    RecyclerView mCameraFilterRecycler;
    @BindView(R.id.rec_music_gallery)
    HomeMusicRecyclerView mMusicRecyclerView;
    @BindView(R.id.costume_group_layout)
    LinearLayout mCostumeRadioGroup;
    @BindView(R.id.costume_recycler)
    RecyclerView mCostumeRecycler;
    @BindView(R.id.btn_costume_reload)
    Button mBtnCostumeReload;
    @BindView(R.id.camera_tips)
    View mCameraTips;
    @BindView(R.id.filter_name)
    TextView mFilterName;
    @BindView(R.id.speed_change_layout)
    RelativeLayout mPreviewSpeedLayout;

    @BindView(R.id.gl_surface_view)
    GLSurfaceView mGlSurfaceView;

    @BindView(R.id.mAllMainLayout)
    RelativeLayout mAllMainLayout;

    @BindView(R.id.radioGroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.new_sticker_tips_layout)
    LinearLayout mNewStickerTips;
    @BindView(R.id.new_sticker_num)
    TextView mNewStickerNum;
    @BindView(R.id.auto_encircle_tips)
    ImageView mStickerActionTips;
    @BindView(R.id.seek_bar)
    SeekBar mFilterSeekBar;
    @BindView(R.id.seek_bar_eyes)
    SeekBar mSeekBarEyes;
    @BindView(R.id.long_animation)
    ImageView mLongAnimation;

    @BindView(R.id.seek_bar_thin)
    SeekBar mSeekBarThin;
    @BindView(R.id.layout_filter_seek)
    View mLayoutFilterSeek;
    @BindView(R.id.layout_eyes)
    FrameLayout mLayoutEyes;
    @BindView(R.id.layout_thin)
    FrameLayout mLayoutThin;
    @BindView(R.id.filter_center)
    TextView mFilterCenter;
    @BindView(R.id.txt_record_tips)
    TextView mCameraTipsClose;

    @BindView(R.id.filter_center_loading)
    ProgressBar mFilterCenterLoading;
    @BindView(R.id.view_cos_loading)
    View mViewCostumeLoading;
    @BindView(R.id.view_cos_reload)
    View mViewCostumeReLoad;
    @BindView(R.id.view_filter_reload)
    View mFilterReloadView;
    @BindView(R.id.btn_filter_reload)
    Button mFilterReloadBtn;
    @BindView(R.id.liner_new_filter_tips)
    LinearLayout mNewFilterTips;
    @BindView(R.id.new_music_tips_layout)
    LinearLayout mNewMusicTips;
    @BindView(R.id.music_tips)
    TextView mMusicTips;
    @BindView(R.id.seek_bar_layout)
    LinearLayout mStickerBeautySeekBarLayout;//seekBar外层布局
    @BindView(R.id.sticker_layout)
    RelativeLayout mStickerLayout;//贴纸布局
    @BindView(R.id.lrcView)
    LrcView mLrcView;//歌词
    @BindView(R.id.lin_all_music)
    LinearLayout mMusicAll;//全部音乐布局

    //录制显示组件
    @BindView(R.id.ll_right_layout)
    RelativeLayout mLlRightLayout;//确定，删除，返回按钮的父布局
    @BindView(R.id.music_center_camera)
    RelativeLayout mMusicCenterCamera;//长按拍摄按钮布局
    @BindView(R.id.music_center_image)
    ImageView mMusicCenterImage;//长按拍摄按钮图片
    @BindView(R.id.music_center_record_image)
    RelativeLayout mMusicCenterRecordImage;
    @BindView(R.id.record_progress)
    ProgressbarView mRecordProgress;//录制进度条
    @BindView(R.id.record_back)
    ImageView mRecordBack;//返回按钮
    @BindView(R.id.record_del)
    ImageView mRecordDelFragment;//删除按钮
    @BindView(R.id.record_done)
    ImageView mRecordDone;//确定合成按钮
    @BindView(R.id.txt_music_pre)
    TextView mMusicPreview;//预览合成后的短视频
    @BindView(R.id.txt_change_speed)
    TextView mSpeedTxt;//合成视频速度提示
    @BindView(R.id.image_change_speed)
    ImageView mImageChangeSpeed;//合成视频速度改变按钮
    @BindView(R.id.image_range_bar)
    ImageView mImageRangeBar;//合成视频速度调整seekBar中间背景
    @BindView(R.id.ll_speed_layout)
    LinearLayout mSpeedPlayLayout;//合成视频速度seekBar布局
    @BindView(R.id.rg_speed)
    RadioGroup mRgSpeed;//合成视频速度选择
    @BindView(R.id.rb_speed_slow)
    RadioButton mRbSpeedSlow;
    @BindView(R.id.rb_speed_very_slow)
    RadioButton mRbSpeedVerySlow;
    @BindView(R.id.rb_speed_standard)
    RadioButton mRbSpeedStandard;
    @BindView(R.id.rb_speed_fast)
    RadioButton mRbSpeedFast;
    @BindView(R.id.rb_speed_very_fast)
    RadioButton mRbSpeedVeryFast;
    @BindView(R.id.change_speed_layout)
    RelativeLayout mChangeSpeed;//视频速度调整布局

    //美颜组件
    @BindView(R.id.beauty_skin_layout)
    LinearLayout mBeautySkinLayout;

    @BindView(R.id.seek_bar_beauty)
    SeekBar mSeekBar;//美颜滚动条
    @BindView(R.id.beauty_effect_layout)
    View mBeautyEffectLayout;
    private BarAnimation mBeautyEffectBar;

    @BindView(R.id.level_one)
    TextView mLevelOne;
    @BindView(R.id.level_two)
    TextView mLevelTwo;
    @BindView(R.id.level_three)
    TextView mLevelThree;

    @BindView(R.id.skin_beauty_open)
    TextView mSkinBeautyOpen;//打开美颜按钮
    @BindView(R.id.skin_beauty_close)
    TextView mSkinBeautyClose;//关闭美颜按钮
    @BindView(R.id.change_camera_layout)
    RelativeLayout mChangeCamera;//统计切换摄像头按钮
    @BindView(R.id.tv_ten_second)
    LinearLayout mTenSecond;//10秒视频的字符
    @BindView(R.id.music_download_pro_bar)
    RoundProgressBar mMusicDownloadProBar;//主页音乐下载圆形进度条
    @BindView(R.id.liner_thin_and_eyes)
    LinearLayout mThinAndEyesLayout;

    //录制失败组件
    @BindView(R.id.failure_layout)
    View mFailureLayout;//网络失败的原始布局
    @BindView(R.id.txt_try_again)
    TextView mTryAgain;//重试按钮

    @BindView(R.id.face_beauty)
    RelativeLayout mFaceBeauty;
    @BindView(R.id.face_sticker)
    RelativeLayout mFaceSticker;

    @BindView(R.id.auto_focus)
    ImageView mAutoFocus;


    @BindView(R.id.face_sticker_image)
    ImageView mFaceStickerImage;//打开隐藏表情贴纸布局icon

    @BindView(R.id.filter_move_tips)
    ImageView mFilterMoveTips;
    @BindView(R.id.filter_tips)
    TextView mFilterTips;

    @BindView(R.id.view_open_album)
    View mViewOpenAlbum;

    private boolean bMusicTipsShow;

    private boolean bFilterTipsShow;

    private boolean bSeekBarShow;
    private boolean bIsShow;
    private FilterAdapter mFilterAdapter;
    private int mMusicMaxNUM;//当前选择音乐的最大时长
    private VideoThemeItem mVideoThemeItem;//压缩后用来显示的视频的Item
    private GalleryLayoutManager galleryLayoutManager;
    private List<MusicListItem> mMusicList;
    private MusicListItem mMusicItemInfo;
    private MusicListAdapter mMusicAdapter;
    private GestureDetector mGestureDetector;
    private int mMusicSelectPos;
    private HideFilterCenterTask delayedTimerTask;
    private boolean mIsRecording;
    private boolean mIsLoadingNextActivity;

    private long mLRecordStartTime;
    TextView mTopicActivity;
    TextView mUserActivity;
    private Animator mLongPressAnimator;//长按旋转动画
    private boolean mFlagDel = false;
    //定时器
    private Timer delayerTimer;
    private boolean mChangeShow;
    private String strLrcPath;
    private String strAudioPath;
    private String strFramePath;
    private String strRecordPath;
    private GestureDetector mAllMainGestureDetector;
    private boolean mDownloadStarVideo;
    //是否为再次录制
    private boolean mRecordAgain;
    private boolean mIsPause = false;
    //是否长按松开的标志
    private boolean bLongPressUp;
    private Animation mCameraAnimation;
    //录制的段数
    private int mRecordFileNum = 0;
    private PermissionDialog permissionDialog;
    private boolean mSetMusicStatus;
    private List<Disposable> disposableList;
    private CompositeDisposable mDisposables;
    private MusicFileInfo mFileInfo;
    private ArrayList<VideoFilterItem> mFilterList;
    private View mClickView;
    private CountDownDialog mCountDownDialog;

    private LoadingProgressDialog mLoadingProgressDialog;
    private boolean mTempRecordVideo;
    private SimpleCallback mTempRecordVideoListener;
    private Disposable mOriginalCountDown;

    HomePresenter mCameraPresenter;
    TopicPresenter mFilterPresenter;
    ImageView mCameraActivity;
    private boolean mHaveCameraRight;
    private boolean mHaveMicroRight;
    private String mStickerLocalId = "";//首页表情贴纸的ID
    private BeautyParams mBeautyParams;
    BarAnimation mFilterAdjustAnimation;
    private BarAnimation mStickerAnimation;
    private Animation mFilterTextScaleStart;
    private Animation mFilterTextScaleFinish;
    private String mMusicStickerId = "";//音乐选择时设置的贴纸ID
    private String mSelectSticker;
    private boolean mAutoPopupSticker = false;
    private boolean mIsHaveRecommendSticker = false;//是否有推荐贴纸
    private MVEFilter mFilter;
    private List<CostumeGroupInfo> mCostumeTabList;
    private List<CostumeItemInfo> mCurrentCostumeList;
    private List<String> mVideoJointList;//拼接视频list

    private GridLayoutManager linearLayoutManager;
    private boolean mIsEventSticker = false;//是否是活动贴纸
    private float mFBigEyes;
    private float mFThin;
    private MaskAdapter mStickerAdapter;

    //录制速度
    private float mRecordSpeed = 1f;
    //录制速度类型
    private String mSpeedTypeStr = "0";
    //上一个点击的贴纸组id
    private int mSelectNewStickerTab;
    private int mSelectHotStickerTab;
    private int mCostumeGroupId;
    private boolean mShowCostume;//是否显示服装界面，默认不显示
    private ImageView[] imageCostumeTab;//服装分类TAB
    private int mCurrentGroupId, mFailureGroupId;
    private int mSelectFilterPos;
    private boolean mShowStickerTips;
    private String mOldStickerId = "0";
    private Map<Integer, List<CostumeItemInfo>> mMaterialMap = null;
    //默认为第一个tab
    private int mCostumeTag = 0;
    private VideoFilterItem mSelectFilterItem;

    private boolean mCurrentMode;
    private String mCurrentType;

    /**
     * -1 means no item is selected yet, so there is no earlier selection to clear.
     */
    private int mSelectedPos = -1;//前一个选中的位置，用于取消选中
    private boolean mLocalCostume;
    private int mEventId;
    private RoundProgressDialog costumeRoundProgressDialog;
    private int mTopicId;
    private String mTempCostumeId;
    private int mFaceThinAndEyes;
    private int mIsSkin = 1;
    private String mSelectSpeed;
    private MVEWorkModel mWorkModel;
    private MusicFileInfo mTempMusicInfo;
    private int mTempEventId;
    private int mTempTopicId;
    private int mPreViewProgress;
    private float mOpenAlbumMoveY = 0f;
    private MVECameraPreview mvVideoPreview;
    private long mStickerStartTemp;

    /**
     * Runs on the Timer thread, so the view changes are posted to the UI thread; if the fragment
     * is already detached, getActivity() is null and nothing happens.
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

    private ProgressbarView.OnDelProgressListener recordListener = new ProgressbarView.OnDelProgressListener() {
        @Override
        public void onDelProgress() {
            // The cached project is cleared before the UI reset so no stale project is restored
            // after the segments are deleted.
            if (TempProjectCache.getInstance(getActivity()).loadProjectInfo() != null) {
                TempProjectCache.getInstance(getActivity()).clearProjectInfo(true);
            }
            resetUIView();
        }
    };

    private MVEVideoRecordListener recordOnStopListener = new MVEVideoRecordListener() {

        @Override
        public void onVideoRecordEnd(MVEVideoRecordListener.VideoRecordResult result, MVERecordVideoInfo info, int var3) {
            // mWorkType defaults to 2 and stays 2 unless the work model is an
            // MVEWorkModelOriginal; it is only read on the Stopped branch, where it goes into the
            // saved project info.
            int mWorkType = 2;
            int MSec = 0;
            int num = info.getVideoSegmentCount();
            // The last segment's start plus its duration is the total recorded length; e.g. a last
            // segment starting at 4000 ms and lasting 1500 ms gives 5500. With no segments,
            // segment is -1 and the progress is set to 0.
            int segment = num - 1;
            if (segment > -1) {
                MVERecordVideoSegment videoSegment = info.getVideoSegmentAtIndex(segment);
                MSec = videoSegment.getStartTimeMS() + videoSegment.getDurationMS();
            }
            // The progress bar is set for every result, including DurationTooShort, so it drops
            // back to the end of the last segment that was kept.
            mRecordProgress.setProgress(MSec);
            if (result.equals(MVEVideoRecordListener.VideoRecordResult.DurationTooShort)) {
                // If the first segment is too short nothing was kept, so the whole recording UI
                // goes back to its start state; otherwise the delete and done buttons stay for the
                // segments already recorded.
                if (info.getVideoSegmentCount() == 0) {//录制第一段视频太短的处理方式
                    resetUIView();
                } else {
                    mLlRightLayout.setVisibility(View.VISIBLE);
                    mRecordDelFragment.setVisibility(View.VISIBLE);
                    mRecordDone.setVisibility(View.VISIBLE);
                    mMusicCenterCamera.setBackgroundResource(R.drawable.theme_bg_color_select_radius44);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                }
                // A long-press recording hid the center button and started the rotation animation;
                // both are undone here, and the flag is cleared so this runs once per press.
                if (bLongPressUp) {
                    mMusicCenterCamera.setVisibility(View.VISIBLE);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                    mLongAnimation.setVisibility(View.GONE);
                    bLongPressUp = false;
                    mLongPressAnimator.cancel();
                }
                ToastCommom.createToastConfig().ToastShowNetWork(getString(R.string.recordtimeerror));
            } else if (result.equals(MVEVideoRecordListener.VideoRecordResult.Stopped)) {
                mLlRightLayout.setVisibility(View.VISIBLE);
                mRecordDelFragment.setVisibility(View.VISIBLE);
                mRecordDone.setVisibility(View.VISIBLE);
                mMusicCenterCamera.setBackgroundResource(R.drawable.theme_bg_color_select_radius44);
                mMusicCenterImage.setVisibility(View.VISIBLE);
                mRecordProgress.onCountPause();
                // The loading dialog showing at stop time means a merge was asked for while
                // recording, so merging starts only once the recorder has stopped.
                if(mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()){
                    mvVideoPreview.startMergeVideoSegments(CameraFragment.this);
                }
                if (mWorkModel instanceof MVEWorkModelOriginal) {
                    mWorkType = 1;
                } else if (mWorkModel instanceof MVEWorkModelMusic) {
                    mWorkType = 2;
                }
                // The stopped state is saved after every segment so the project can be restored;
                // the delete listener clears it again.
                TempProjectCache.getInstance(getActivity()).saveProjectInfo(mFileInfo, mvVideoPreview.isCurrentFrontCamera(), mSelectFilterItem, mCurrentGroupId, mOldStickerId, mMusicItemInfo, mWorkType, info);
            } else if (result.equals(MVEVideoRecordListener.VideoRecordResult.ReachEnd)) {
                // Reaching the end of the allowed duration goes straight to the next screen
                // without waiting for the user to press done.
                nextActivity(info,"1");

            }
        }
    };

    private GestureDetector.OnGestureListener mCameraGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // mMusicSelectPos of -1 or less means no music is selected, so taps are ignored. A tap
            // on the item already centered in the gallery acts as a click on the record button; a
            // tap elsewhere only scrolls that item to the center first.
            if (mMusicSelectPos > -1) {
                if (galleryLayoutManager.getCurSelectedPosition() == mMusicSelectPos) {
                    // The click is passed on only while the button is enabled and the music
                    // gallery is visible, so a tap while it is hidden during recording does not
                    // start a second action.
                    if (mMusicCenterCamera.isEnabled() && mMusicRecyclerView.getVisibility() == View.VISIBLE) {
                        mMusicCenterCamera.callOnClick();
                    }
                } else {
                    mMusicRecyclerView.smoothScrollToPosition(mMusicSelectPos);
                }
                TrackManager.traceMainMusicClick(getContext(), String.valueOf(mMusicSelectPos));
            }
            // Returning false leaves the event unconsumed, so other touch handling still sees it.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press starts recording only when neither the preview nor this fragment
            // reports that recording is running, so a second press cannot start another recording.
            if ((mvVideoPreview == null || !mvVideoPreview.isVideoRecording()) && !mIsRecording) {
                mCameraTips.setVisibility(View.GONE);
                mStickerActionTips.setVisibility(View.GONE);
                // On the first recording the selected music must be centered in the gallery before
                // recording; when recording again the music is already fixed, so the gallery check
                // is skipped.
                if (mMusicSelectPos > -1 && !mRecordAgain) {
                    if (galleryLayoutManager.getCurSelectedPosition() == mMusicSelectPos) {
                        if (mMusicCenterCamera.isEnabled()) {
                            bLongPressUp = true;
                            mMusicRecyclerView.setVisibility(View.GONE);
                            mMusicCenterCamera.setVisibility(View.GONE);
                            mMusicCenterImage.setVisibility(View.GONE);
                            // Gallery scrolling is turned off so the music cannot change while a
                            // segment is being recorded.
                            galleryLayoutManager.setScrollEnable(false);
                            mLongAnimation.setVisibility(View.VISIBLE);
                            mLongPressAnimator.start();
                            dealRecordVideo(false);
                            // The button background is swapped after recording starts to show the
                            // recording state; the Stopped branch sets the select background
                            // again.
                            mMusicCenterCamera.setBackgroundResource(R.drawable.theme_50_bg_color_raius44);
                        }
                    } else {
                        mMusicRecyclerView.smoothScrollToPosition(mMusicSelectPos);
                    }
                } else if (mRecordAgain) {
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


    private MusicListCallback musicListDataListener = new MusicListCallback() {
        @Override
        public void onMusicListReady(List<MusicListItem> musicItemInfos, int requestType) {
            // Only request type 10002 carries the music list handled here; other types are
            // ignored.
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
}
