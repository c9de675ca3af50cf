package com.lorleria.muse.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.activity.VideoCutActivity;
import com.lorleria.muse.business.TempProjectCache;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.utils.SeekBarLinker;
import com.lorleria.muse.net.data.CostumeGroupInfo;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.HomeMusicRecyclerView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;
import powermobia.veenginev4.veutils.MUtils;

public class CameraFragment extends BaseFragment implements View.OnTouchListener, FilterAdapter.ItemClickListener, FilterAdapter.LoadingStateListener, MaskAdapter.MaskItemListener,MVEAudioPlayListener,MVEVideoMergeListener {
    @BindView(R.id.ll_camera_fragment_music)
    RelativeLayout mAllMainLayout;
    @BindView(R.id.rl_record_center_camera)
    RelativeLayout mMusicCenterCamera;
    @BindView(R.id.iv_record_center_center_camera)
    ImageView mMusicCenterImage;
    @BindView(R.id.iv_record_center_move)
    ImageView mLongAnimation;
    @BindView(R.id.rl_fragment_recorder_img)
    RelativeLayout mMusicCenterRecordImage;
    @BindView(R.id.ll_music_all)
    LinearLayout mMusicAll;
    @BindView(R.id.ll_new_music_tips)
    LinearLayout mNewMusicTips;
    @BindView(R.id.hmrv_content_music_list)
    HomeMusicRecyclerView mMusicRecyclerView;
    @BindView(R.id.prb_progressbar)
    ProgressbarView mRecordProgress;
    @BindView(R.id.iv_camera_fragment_item_back_record)
    ImageView mRecordBack;
    @BindView(R.id.ll_camera_fragment_bottom_speed_play)
    LinearLayout mSpeedPlayLayout;
    @BindView(R.id.rdb_preview_speed)
    RadioGroup mRgSpeed;
    @BindView(R.id.tv_preview_speed)
    TextView mSpeedTxt;
    @BindView(R.id.rcv_fragment_camera_filter)
    RecyclerView mCameraFilterRecycler;
    @BindView(R.id.rcv_fragment_camera_Mask)
    RecyclerView mCostumeRecycler;
    @BindView(R.id.rl_fragment_camera_sticker)
    RelativeLayout mStickerLayout;
    @BindView(R.id.layout_beauty_effect)
    View mBeautyEffectLayout;
    @BindView(R.id.sb_fragment_camera_seekbar_progress)
    SeekBar mSeekBar;
    @BindView(R.id.view_open_album)
    View mViewOpenAlbum;

    @BindView(R.id.fl_whole_features_grind_layout)
    FrameLayout mLayoutThin;
    @BindView(R.id.fl_whole_features_large_layout)
    FrameLayout mLayoutEyes;
    @BindView(R.id.ll_filter_all_seek)
    View mLayoutFilterSeek;
    @BindView(R.id.sb_whole_features_grind)
    SeekBar mSeekBarThin;
    @BindView(R.id.sb_whole_features_large)
    SeekBar mSeekBarEyes;
    @BindView(R.id.sb_filter_percent)
    SeekBar mFilterSeekBar;
    BarAnimation mFilterAdjustAnimation;


    private BarAnimation mStickerAnimation;
    private BarAnimation mBeautyEffectBar;
    private GridLayoutManager linearLayoutManager;
    private MVEFilter mFilter;
    private FilterAdapter mFilterAdapter;
    private MaskAdapter mStickerAdapter;

    private ArrayList<VideoFilterItem> mFilterList;
    private VideoFilterItem mSelectFilterItem;
    private int mSelectFilterPos;
    private String mSelectSticker;
    private List<CostumeGroupInfo> mCostumeTabList;
    private List<CostumeItemInfo> mCurrentCostumeList;
    private int mTopicId;
    private Map<Integer, List<CostumeItemInfo>> mMaterialMap = null;
    private int mMusicMaxNUM;
    private String mCurrentType;
    private boolean mShowCostume;
    private boolean mLocalCostume;
    private boolean mChangeShow;
    private boolean mIsLoadingNextActivity;
    private boolean mIsRecording;
    private boolean mCurrentMode;
    private boolean mFlagDel;
    private boolean mSetMusicStatus;
    private boolean bMusicTipsShow, bSeekBarShow;
    private boolean mShowStickerTips;
    private boolean bFilterTipsShow;
    private MusicFileInfo mFileInfo;
    private boolean mRecordAgain;
    private boolean mTempRecordVideo;
    TextView mUserActivity;
    TextView mTopicActivity;
    ImageView mCameraActivity;
    private MVECameraPreview mvVideoPreview;
    private List<MusicListItem> mMusicList;
    private int mMusicSelectPos;
    private MusicListItem mMusicItemInfo;
    private List<String> mVideoJointList;
    private GestureDetector mGestureDetector;
    private boolean bLongPressUp;
    private List<Disposable> disposableList;
    private Animator mLongPressAnimator;
    private GestureDetector mAllMainGestureDetector;
    private Animation mFilterTextScaleStart, mFilterTextScaleFinish, mCameraAnimation;

    private ProgressbarView.OnDelProgressListener recordListener = new ProgressbarView.OnDelProgressListener() {
        @Override
        public void onDelProgress() {
            // Deleting all progress clears the cached project only when one exists, then resets
            // the UI in either case.
            if (TempProjectCache.getInstance(getActivity()).getProject() != null) {
                TempProjectCache.getInstance(getActivity()).reset(true);
            }
            resetUIView();
        }
    };

    // Fades out and hides the filter name label.
    private class HideFilterTextTask extends TimerTask {
        @Override
        public void run() {
            if (getActivity() != null) {
                // TimerTask runs on a timer thread, so the view changes are posted to the UI
                // thread; with no activity attached they are skipped.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFilterCenter.startAnimation(mFilterTextScaleFinish);
                        // GONE is set right after starting the fade, so the label is hidden at
                        // once.
                        mFilterCenter.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    protected void initViews() {
        SeekBarLinker.link(mLayoutThin, mSeekBarThin);
        SeekBarLinker.link(mLayoutEyes, mSeekBarEyes);
        SeekBarLinker.link(mLayoutFilterSeek, mFilterSeekBar);
        mFileInfo = (MusicFileInfo) getActivity().getIntent().getSerializableExtra("fileinfoparam");
        // Fragment arguments win over the activity intent when both carry file info; a fresh
        // MusicFileInfo is used when neither does, so later code never sees null.
        if (getArguments() != null) {
            mFileInfo = (MusicFileInfo) getArguments().getSerializable("fileinfoparam");
        }
        if (mFileInfo == null) {
            mFileInfo = new MusicFileInfo();
        }
        // The current time gives each fragment instance its own name on the file info.
        mFileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
        mRecordAgain = getActivity().getIntent().getBooleanExtra("tryagain", false);
        mCurrentType = "music";
        mMusicMaxNUM = 0;
        // Filter position starts at 1, not 0.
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

        // Costume and filter setup must run before initListener, which wires listeners onto the
        // adapters and views created here.
        initCostume();
        initFilter();
        mSpeedPlayLayout.setVisibility(View.GONE);
        // In try-again mode the music picker is hidden and the project type and music come from
        // the saved file info; otherwise the activity header views are looked up and the music
        // list is built.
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
            // The music item is rebuilt from the JSON stored with the project; getmProType must be
            // non-null here or the equals call throws.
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
                    // Only user drags are applied; programmatic setProgress calls in
                    // setFilterProgress would otherwise recurse through this listener.
                    setFilterProgress(mFilter.getFilterFilePath(), progress);
                }
            }
        });
        initChangeSpeedModel();
    }

    private void initChangeSpeedModel() {
        // The saved speed label is compared with localized strings, so a label saved under another
        // language falls through to standard speed.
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

    private void setFilterProgress(String path, int progress) {
        // The seek bar runs opposite to filter strength: progress 0 gives full strength 1.0,
        // progress 30 gives 0.7, progress 100 gives 0.
        mFilter = new MVEFilter(path, (100 - progress) / 100f);
        if (mSelectFilterItem != null) {
            // The item keeps the strength percentage (100 - progress), while the config cache
            // below keeps the raw progress, so the two stored numbers are complements.
            mSelectFilterItem.setPercent(100 - progress);
        }
        this.mvVideoPreview.setFilter(mFilter);
        mFilterSeekBar.setProgress(progress);
        // An empty path means no filter file, so nothing is cached under an empty key.
        if (!TextUtils.isEmpty(path))
            AppConfigManager.getInstance().putFilterPercent(path, progress);
    }

    private float mOpenAlbumMoveY = 0;

    private void goToImportVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // Request code 256 is delivered back to this fragment's onActivityResult.
        startActivityForResult(intent, 256);
        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
        TrackManager.traceMainImportAction(getActivity(), "0");
    }


    /**
     * A video is sent to the cutter only if the file exists, lasts at least 3 whole seconds, and
     * the engine reports it editable.
     */
    private void goToCropVideo(String videoPath) {
        boolean bNoMoreSecond = false;

        if (!(new File(videoPath)).exists()) {
            ToastCommom.createToastConfig().ToastShowNetWork(getActivity(),
                    getString(R.string.no_file_video));
        } else {
            try {
                FFmpegMediaMetadataRetriever api = new FFmpegMediaMetadataRetriever();

                api.setDataSource(videoPath);

                String duration = api
                        .extractMetadata("duration");

                // A missing or non-numeric duration throws and is handled in the catch as too
                // short.
                int msec = Integer.valueOf(duration);
                // Integer division truncates: 2999 ms gives 2 seconds and is rejected, 3000 ms
                // passes.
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
                boolean bSupport = MUtils.isFileEditable(
                        AMVEEnigne.GetInstance().GetVEEngine(), videoPath, 65536);
                if (bSupport) {
                    Intent intent = new Intent(getActivity(), VideoCutActivity.class);
                    intent.putExtra("VIDEOPATH", videoPath);
                    intent.putExtra("cutvideotype", 0);
                    // Started on the activity, not the fragment, so the result with code 29 goes
                    // to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 29);
                } else {
                    ToastCommom.createToastConfig().ToastShowNetWork(getActivity(),
                            getString(R.string.no_support_video));
                }
            }
        }
    }

    private void initCostume() {
        mMaterialMap = new HashMap<Integer, List<CostumeItemInfo>>();
        int space = DimenUtils.dip2px(getActivity(), 6);
        mCostumeRecycler.addItemDecoration(new SpaceItemDecoration(space));
        // Five sticker columns, scrolling vertically.
        linearLayoutManager = new GridLayoutManager(getActivity(), 5);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCostumeRecycler.setLayoutManager(linearLayoutManager);

        mStickerAdapter = new MaskAdapter(getActivity(), this,
                linearLayoutManager, mCostumeRecycler,SenseArMaterialService.shareInstance());
        mCostumeRecycler.setAdapter(mStickerAdapter);
        // The sticker bar animation is created only once, even if initCostume runs again.
        if (mStickerAnimation == null) {
            mStickerAnimation = new BarAnimation(mStickerLayout, 1, false);
        }
        mBeautyEffectBar = new BarAnimation(mBeautyEffectLayout, 1, false);
        mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    private void initFilter() {

        // A one-row grid laid out horizontally acts as a horizontal strip of filters.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 1);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCameraFilterRecycler.setLayoutManager(linearLayoutManager);
        mFilterAdapter = new FilterAdapter(getActivity(), this, linearLayoutManager,
                mCameraFilterRecycler);
        mFilterAdapter.setLoadingStateListener(this);
        mCameraFilterRecycler.setAdapter(mFilterAdapter);
    }

    private void initAnimator() {
        mLongPressAnimator = AnimatorInflater.loadAnimator(getActivity(),
                R.animator.long_press_ring_animator);
        mLongPressAnimator.setTarget(mLongAnimation);
        mFilterTextScaleStart = AnimationUtils.loadAnimation(getActivity(), R.anim.filter_text_scale_loading_start);
        mFilterTextScaleFinish = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
        mCameraAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
    }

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
                // While the next screen is loading, every touch on the record button is consumed
                // and ignored.
                if (mIsLoadingNextActivity) {
                    return true;
                }
                // The detector sees every event first, so its long-press callback can set
                // bLongPressUp before the release is checked.
                mGestureDetector.onTouchEvent(event);
                // Releasing after a long press restores the button, stops the ring animation and
                // turns the release into a click, so long press and tap both end in the click
                // handler.
                if (MotionEvent.ACTION_UP == event.getAction() && bLongPressUp) {
                    mMusicCenterCamera.setVisibility(View.VISIBLE);
                    mMusicCenterImage.setVisibility(View.VISIBLE);
                    mLongAnimation.setVisibility(View.GONE);
                    bLongPressUp = false;
                    mLongPressAnimator.cancel();
                    mMusicCenterCamera.performClick();
                }
                // Returning false leaves the event to the view's own handling, so ordinary clicks
                // still reach it.
                return false;
            }
        });
    }

    // Dragging the album handle upward far enough opens the video import.
    private void initViewOpenAlbumListener() {
        // Negative because upward movement lowers raw Y; 30dp becomes pixels for this screen
        // density.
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
                            // Only upward drags are followed, and the handle stops at 30dp;
                            // downward moves and overshoot leave the last translation in place.
                            if (distance<=0&&distance>=limit){
                                mViewOpenAlbum.setTranslationY(distance);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Import fires only if the finger ends at least half the drag limit
                            // above where it went down (limit is -30dp, so -15dp or less),
                            // measured from the raw release point even if the visible drag was
                            // clamped.
                            if (event.getRawY()-mOpenAlbumMoveY<=limit/2){
                                goToImportVideo();
                            }
                            // The handle always snaps back on release, whether or not the import
                            // was started.
                            mViewOpenAlbum.setTranslationY(0f);
                            break;
                    }
                    return true;
                }
            });
        }else {
            mViewOpenAlbum.setVisibility(View.GONE);
        }
    }
    }
