package com.lorleria.muse.fragment;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.adpater.MusicListAdapter;
import com.lorleria.muse.callback.ActionCallback;
import com.lorleria.muse.cache.SpaceItemDecoration;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.dialog.CountDownDialog;
import com.lorleria.muse.lrcview.LrcParser;
import com.lorleria.muse.lrcview.impl.LrcParserImpl;
import com.lorleria.muse.lrcview.impl.LrcView;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.view.GalleryLayoutManager;
import com.lorleria.muse.view.HomeMusicRecyclerView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.RoundProgressBar;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

public class CameraFragment extends BaseFragment implements View.OnTouchListener,
        FilterAdapter.ItemClickListener, FilterAdapter.LoadingStateListener, MaskAdapter.MaskItemListener, MVEAudioPlayListener, MVEVideoMergeListener {
    private MVECameraPreview mvVideoPreview;

    private int mRecordFileNum = 0;
    private String mCurrentType;
    private boolean mFlagDel = false;
    private int mIsSkin = 1;
    private int mCurrentGroupId;
    private long mLRecordStartTime;
    private boolean bIsShow;
    private boolean bFilterTipsShow;
    private boolean bMusicTipsShow;
    private float mFThin;
    private float mFBigEyes;
    private MusicFileInfo mFileInfo;
    private GestureDetector mGestureDetector;
    private List<MusicListItem> mMusicList;

    private String mOldStickerId = "0";
    private String mStickerLocalId = "";

    private CountDownDialog mCountDownDialog;

    private GalleryLayoutManager galleryLayoutManager;
    private MusicListAdapter mMusicAdapter;

    private VideoFilterItem mSelectFilterItem;
    private MusicListItem mMusicItemInfo;
    private int mMusicSelectPos;
    private boolean mIsLoadingNextActivity;
    private Animator mLongPressAnimator;
    private boolean bLongPressUp;
    private boolean mRecordAgain;

    private boolean mCurrentMode;// 拍摄模式 true 单次拍摄 false 连续拍摄

    private boolean mIsRecording = false;

    private float mRecordSpeed = 1.0f;
    private String mSpeedTypeStr = "0";// 视频拍摄时的速度
    private String mSelectSpeed;

    @BindView(R.id.music_player_view)
    LrcView mLrcView;
    @BindView(R.id.rgSpeed)
    RadioGroup mRgSpeed;
    @BindView(R.id.speed_play_layout)
    LinearLayout mSpeedPlayLayout;
    @BindView(R.id.img_change_speed)
    ImageView mImageChangeSpeed;
    @BindView(R.id.change_speed)
    RelativeLayout mChangeSpeed;
    @BindView(R.id.rel_music_center_camera)
    RelativeLayout mMusicCenterCamera;
    @BindView(R.id.music_center_image)
    ImageView mMusicCenterImage;
    @BindView(R.id.rel_music_center_camera_image)
    RelativeLayout mMusicCenterRecordImage;
    @BindView(R.id.music_dowload_pro)
    RoundProgressBar mMusicDownloadProBar;
    @BindView(R.id.ll_assist)
    RelativeLayout mLlRightLayout;
    @BindView(R.id.camera_record_ten_second)
    LinearLayout mTenSecond;
    @BindView(R.id.record_progress)
    ProgressbarView mRecordProgress;
    @BindView(R.id.gallery_music_list)
    HomeMusicRecyclerView mMusicRecyclerView;
    @BindView(R.id.ll_music_element)
    LinearLayout mMusicAll;
    TextView mTopicActivity;
    TextView mUserActivity;
    @BindView(R.id.ll_record_del_layout)
    ImageView mRecordDelFragment;
    @BindView(R.id.ll_record_done)
    ImageView mRecordDone;
    ImageView mCameraActivity;
    @BindView(R.id.speed_txt)
    TextView mSpeedTxt;
    @BindView(R.id.tv_filter_name)
    TextView mFilterName;
    @BindView(R.id.view_open_album)
    View mViewOpenAlbum;
    @BindView(R.id.img_long_animation)
    ImageView mLongAnimation;
    @BindView(R.id.ll_new_music_tips)
    LinearLayout mNewMusicTips;
    @BindView(R.id.ll_new_filter_tips)
    LinearLayout mNewFilterTips;

    private class HideFilterCenterTask extends TimerTask {

        @Override
        public void run() {
            // The timer runs off the UI thread and the fragment may already be detached, so a null
            // activity ends the task silently.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFilterCenter.startAnimation(mFilterTextScaleFinish);
                    mFilterCenter.setVisibility(View.GONE);
                }
            });
        }
    }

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
        // In continuous mode the list, topic and album views shown just above are hidden again,
        // and the delete and done buttons are shown. While a take is being redone, those views
        // keep whatever state they had.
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
        // mCurrentType and mMusicList must be non-null here. The speed row appears only in music
        // mode when there are tracks, or during a redo.
        if (mCurrentType.equals("music")) {
            mLrcView.setVisibility(View.VISIBLE);
            if (mMusicList.size() > 0) {
                mSpeedPlayLayout.setVisibility(View.VISIBLE);
            }
            if (mRecordAgain) {
                mSpeedPlayLayout.setVisibility(View.VISIBLE);
            }
        }
        // The centre record controls show whenever tracks exist, and always during a redo even
        // with an empty list.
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

    private void changeMusicIconAlpha(int num) {
        if (mMusicRecyclerView != null) {
            // Only attached children are walked, so indexes run from 0 to the visible count rather
            // than from adapter positions.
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
                        // Alpha 125 is the settled state and also hides the names; any other value
                        // shows them again.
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

    private void createMusicList() {
        galleryLayoutManager = new GalleryLayoutManager(0);
        galleryLayoutManager.setOnScorllStateListener(new GalleryLayoutManager.OnScorllStateListener() {
            @Override
            public void onScorllState(int state) {
                // While a long-press recording is in progress, scroll-state changes are ignored so
                // the record UI is not reset under the finger.
                if (bLongPressUp) {
                    return;
                }
                // State 0 means the gallery has settled. The icons are dimmed to alpha 125 and the
                // download ring is shown for the centred item.
                if (state == 0) {
                    changeMusicIconAlpha(125);
                    if (mMusicDownloadProBar != null) {
                        mMusicDownloadProBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other state means the list is moving. The preview music stops and full
                    // alpha returns, so nothing plays for an item that is leaving the centre.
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
        mMusicAdapter.setTouchListener(new MusicListAdapter.ItemTouchListener() {
            @Override
            public void onItemTouch(int pos, MotionEvent event) {
                // When the next screen is already loading, the long-press state is torn down
                // without starting or stopping a recording.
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
                // Releasing a long press ends the recording through the same toggle used by the
                // button. Move events during a long press are swallowed so the gesture detector
                // does not start a scroll or fling.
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
                // Every other event falls through to the gesture detector, which handles taps and
                // the start of long presses.
                mGestureDetector.onTouchEvent(event);
            }

        });
        // This is the gap that spaces five 50dp icons evenly across the screen: (width - 5 * 50dp)
        // / 10 on each side. For example, a 1080px screen at density 3 gives (1080 - 750) / 10 =
        // 33px.
        int padding = (int) ((DimenUtils.getDisplayWidth(getActivity()) - DimenUtils.dip2px(getActivity(), 50) * 5) / 10f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopicActivity.getLayoutParams();
        // The topic and user buttons are inset by the same padding plus 9dp, so they line up with
        // the outer music icons.
        layoutParams.leftMargin = DimenUtils.dip2px(getActivity(), 9) + padding;
        mTopicActivity.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mUserActivity.getLayoutParams();
        layoutParams1.rightMargin = DimenUtils.dip2px(getActivity(), 9) + padding;
        mUserActivity.setLayoutParams(layoutParams1);
        mMusicRecyclerView.addItemDecoration(new SpaceItemDecoration(padding));
        mMusicRecyclerView.setAdapter(mMusicAdapter);
    }

    private void downloadMusicPackage(final int pos) {

        mMusicCenterCamera.setVisibility(View.VISIBLE);
        mMusicCenterRecordImage.setVisibility(View.VISIBLE);
        if (mMusicDownloadProBar != null) {
            mMusicDownloadProBar.setVisibility(View.VISIBLE);
        }
        // The white background marks a loading or failed state, and the theme background marks a
        // ready track. Both branches below follow that rule.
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
                // Any partial folder left by an earlier failed or interrupted download is removed
                // first, so the existence check above only passes for a complete unzip.
                FileUtils2.deleteRecursively(new File(AppConfig.BGM_DIR + item.getPackagemd5()));
                // The centre button is disabled during a download so it cannot be pressed twice.
                // Both the success and failure callbacks enable it again.
                mMusicCenterCamera.setEnabled(false);
                // Auto-unzip is set on the shared manager instance, so it affects every download
                // started through it from here on, not only this one.
                DownloadManager2.getInstance().setAutoUnzip(true);
                DownloadManager2.getInstance().download(item.getPackageurl(), item.getPackagemd5(), item.getPackagemd5() + ".zip", new DownloadListener2() {
                    @Override
                    public void onSuccess(final String url, String filePath) {
                        // Callbacks can arrive after the view is torn down; a null activity or
                        // progress bar drops them.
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
                                // The callback may arrive after the user moved on to another
                                // track, so lyrics and audio are applied only when the finished
                                // URL is this item's. They are also applied only when the
                                // auto-unzipped archive actually produced music.aac.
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
                                // Progress is drawn only when it belongs to the item currently
                                // selected in mMusicItemInfo, so a slower download for an earlier
                                // pick cannot move the bar. The total > 0 check keeps an unknown
                                // or empty length from becoming the bar's maximum.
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

    private void noMusicChangeUI() {
        // Without music the take is limited to 15000 ms, the speed choice is reset and locked, and
        // the lyric view shows the solo-record hint in place of lyrics.
        setTenSecondLayout(15000);
        mSpeedPlayLayout.setVisibility(View.GONE);
        unableSpeed();
        // The stored music JSON is cleared so that a later merge does not pick up the lyrics of a
        // previous track.
        mFileInfo.setMusicjson("");
        LrcParser lrcParser = new LrcParserImpl();
        mLrcView.setLrc(lrcParser.parse(""));
        mLrcView.setLrcTextSize(DimenUtils.dip2px(getActivity(), 17));
        mLrcView.setTextLineSpace(DimenUtils.dip2px(getActivity(), 12));

        mLrcView.setmLoadingLrcTip(getString(R.string.camera_solo_record));
    }

    /**
     * 速度切不可以点击
     */
    public void unableSpeed() {
        // Speed goes back to standard and its label is read from the saved preference. The control
        // is dimmed to half alpha and disabled until enableSpeed.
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
        // When no preview exists this reports not recording.
        if (mvVideoPreview != null) {
            return mvVideoPreview.isVideoRecording();
        }
        return false;
    }

    /**
     * 点击录制按钮响应
     */
    public void dealRecordVideo(boolean isLongClick) {
        if (mvVideoPreview == null) {
            return;
        }
        if (mvVideoPreview.isVideoRecording()) {
            // This duration is measured before stopping. It is reported in whole seconds by
            // integer division, for example 2500 ms gives "2".
            long recordLength = System.currentTimeMillis() - mLRecordStartTime;
            mvVideoPreview.stopRecordVideo();
            mIsRecording = false;
            TrackManager.traceRecordPause(getActivity(), String.valueOf(recordLength / 1000));
        } else {
            if (mvVideoPreview.isAudioPlaying()) {
                mvVideoPreview.stopPlayAudio();
            }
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
            mFlagDel = false;
            // The recording flag is set before the countdown ends, so the fragment already counts
            // as recording while the dialog is showing.
            mIsRecording = true;
            // The countdown dialog is used only when the preference is on (it defaults to true)
            // and the user is not holding a long press, since a held press must record at once.
            if ((Boolean) PreferenceUtils.getValue(getActivity(), "countdowntimeparam", true) && !bLongPressUp) {
                mCountDownDialog = new CountDownDialog(getActivity(), R.style.dialogstyle);
                mCountDownDialog.show();
                mCountDownDialog.setCountDownListener(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // The countdown can finish after the fragment has been hidden. In that
                        // case no recording is started.
                        if (!isVisible()) {
                            return;
                        }
                        recordChangeStatus();
                    }
                });
            } else {
                recordChangeStatus();
            }

            String cameraStr = "0";
            // For tracking, "0" means the front camera and "1" means the back camera.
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
            // For tracking, "1" marks a recording started by a long press.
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
                String userMask = "-1";
                // userMask is "0" only when the active sticker is the locally stored one;
                // otherwise it is "-1".
                if (!TextUtils.isEmpty(mStickerLocalId) && mStickerLocalId.equals(mOldStickerId)) {
                    userMask = "0";
                }
                TrackManager.traceStartWithStick(getActivity(), mOldStickerId, String.valueOf(mCurrentGroupId), userMask);
            }
        }
    }

    private void recordChangeStatus() {
        mLRecordStartTime = System.currentTimeMillis();
        mFileInfo.setmProType(mCurrentType);
        // Segment files are named by fragment name plus mRecordFileNum, so each new segment needs
        // a different number or it reuses the same path.
        String filename = "recodevideo/" + mFileInfo.getFragmentName() + "_" + String.valueOf(mRecordFileNum) + ".mp4";
        String imgfilename = "recodevideo/" + mFileInfo.getFragmentName() + "_" + String.valueOf(mRecordFileNum) + ".jpg";
        // mCurrentMode true means single-shot mode. The first segment switches it to continuous,
        // so later segments resume the progress bar instead of resetting it.
        if (mCurrentMode) {
            mRecordProgress.setVisibility(View.VISIBLE);
            mTenSecond.setVisibility(View.VISIBLE);
            mCurrentMode = false;
            // Old pause markers are cleared only when the preview holds no segments yet, that is,
            // when a fresh take is starting.
            if (mvVideoPreview.getCurRecordVideoInfo().getVideoSegmentCount() == 0) {
                mRecordProgress.setPauseListClear();
            }
        } else {
            // 继续拍摄
            mRecordProgress.onCountResume();
        }
        // Recording starts before the file names are stored on mFileInfo. Any reader of mFileInfo
        // must not expect them until this method returns.
        mvVideoPreview.startRecordVideo(mRecordSpeed, recordOnStopListener, this);
        mFileInfo.setFilename(filename);
        mFileInfo.setStrframeimg(imgfilename);
    }

}
