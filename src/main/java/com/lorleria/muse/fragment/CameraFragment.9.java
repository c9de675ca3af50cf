package com.lorleria.muse.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorleria.muse.R;
import com.lorleria.muse.callback.SimpleCallback;
import com.lorleria.muse.activity.EditVideoActivity;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MusicListAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.business.TempProjectCache;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.RecordFileInfo;
import com.lorleria.muse.lrcview.LrcParser;
import com.lorleria.muse.lrcview.impl.DefaultLrcParser;
import com.lorleria.muse.lrcview.impl.LrcRow;
import com.lorleria.muse.lrcview.impl.LrcState;
import com.lorleria.muse.lrcview.impl.LrcView;
import com.lorleria.muse.net.data.CostumeGroupInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.StarVideoInfo;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.GalleryLayoutManager;
import com.lorleria.muse.view.HomeMusicRecyclerView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CameraFragment extends BaseFragment implements View.OnTouchListener,
        FilterAdapter.ItemClickListener, FilterAdapter.LoadingStateListener, MaskAdapter.MaskItemListener,
        MVEAudioPlayListener, MVEVideoMergeListener {

    private int mRecordFileNum = 0;
    private boolean mFlagDel;
    private MVECameraPreview mvVideoPreview;
    @BindView(R.id.record_progress)
    ProgressbarView mRecordProgress;
    @BindView(R.id.tips)
    View mCameraTips;
    private boolean mCurrentMode;
    private MVEFilter mFilter;
    private boolean mRecordAgain;
    private boolean mDownloadStarVideo;
    private String mCurrentType;
    private boolean mTempRecordVideo;
    private MusicListItem mMusicItemInfo;
    private MusicFileInfo mFileInfo;
    private boolean mIsLoadingNextActivity;
    private MVEWorkModel mWorkModel;
    private com.lorleria.muse.dialog.LoadingProgressDialog mLoadingProgressDialog;
    private VideoFilterItem mSelectFilterItem;
    private int mPreViewProgress;
    private SimpleCallback mTempRecordVideoListener;
    private boolean bFilterTipsShow;
    private boolean bMusicTipsShow;


    private List<String> mVideoJointList;
    private BarAnimation mBeautyEffectBar;
    private boolean mIsRecording;
    private boolean mIsPause = false;
    private BarAnimation mStickerAnimation;
    private String strLrcPath;
    private String strAudioPath;
    private VideoThemeItem mVideoThemeItem;


    @BindView(R.id.camera_main_layout)
    RelativeLayout mAllMainLayout;
    //拍摄按钮
    @BindView(R.id.music_center_camera)
    RelativeLayout mMusicCenterCamera;
    @BindView(R.id.music_center_record_image)
    RelativeLayout mMusicCenterRecordImage;
    //歌曲列表
    @BindView(R.id.music_recyclerview)
    HomeMusicRecyclerView mMusicRecyclerView;
    private List<CostumeGroupInfo> mCostumeTabList;
    @BindView(R.id.costume_group)
    LinearLayout mCostumeRadioGroup;
    //十秒拍摄
    @BindView(R.id.ten_second_record)
    LinearLayout mTenSecond;
    @BindView(R.id.music_preview)
    TextView mMusicPreview;
    //歌词
    @BindView(R.id.lrc_view)
    LrcView mLrcView;
    @BindView(R.id.layout_speed_play)
    LinearLayout mSpeedPlayLayout;
    @BindView(R.id.download_failure)
    View mFailureLayout;
    @BindView(R.id.record_done)
    ImageView mRecordDone;
    @BindView(R.id.long_animation)
    ImageView mLongAnimation;
    @BindView(R.id.new_music_tips)
    LinearLayout mNewMusicTips;
    @BindView(R.id.new_filter_tips)
    LinearLayout mNewFilterTips;

    private boolean bIsShow;
    private int mTopicId;
    private List<MusicListItem> mMusicList;
    private MusicListAdapter mMusicAdapter;
    private GalleryLayoutManager galleryLayoutManager;
    private ImageView[] imageCostumeTab;

    // Hides the centered filter name with its finishing animation on the UI thread.
    private class HideFilterCenterTask extends TimerTask {
        @Override
        public void run() {
            // The timer runs on a background thread. View changes have to go through the UI
            // thread, and nothing happens once the fragment is detached.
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

    //删除视频
    private void delRecordVideo() {
        // Deleting takes two presses. The first press only marks the last segment in a different
        // colour, and the second press removes it. Any other action that should cancel a pending
        // delete must reset mFlagDel.
        if (!mFlagDel) {
            mRecordProgress.setbLastColor(true);
            mFlagDel = true;
        } else {
            // removeProgress returns the progress left after dropping the last segment. The bar
            // and the preview's segment list are trimmed together so they stay in step.
            mPreViewProgress = mRecordProgress.removeProgress();
            mRecordProgress.setProgress(mPreViewProgress);
            mvVideoPreview.removeLastRecordSegment(true);
            mFlagDel = false;
        }
    }

    private void nextActivity(MVERecordVideoInfo videoInfo,String recoreMode) {
        TempProjectCache.getInstance(getActivity()).clearProjectInfo(false);
        mIsRecording = false;
        mIsLoadingNextActivity = true;
        mLongAnimation.setVisibility(View.GONE);
        mMusicCenterCamera.setEnabled(false);

        String strVideoPath = videoInfo.getMergedVideoPath();
        // Stores the path relative to the root. The substring starts at the last character of
        // ROOT_DIR, so that character stays at the front of the stored name.
        if (strVideoPath.indexOf(AppConfig.ROOT_DIR) > -1) {
            String strFile = strVideoPath.substring(AppConfig.ROOT_DIR.length() - 1);
            mFileInfo.setFilename(strFile);
        }
        String frameImgPath = videoInfo.getFirstFrameThumbPath();
        if (frameImgPath.indexOf(AppConfig.ROOT_DIR) > -1) {
            String strImg = frameImgPath.substring(AppConfig.ROOT_DIR.length() - 1);
            mFileInfo.setStrframeimg(strImg);
        }

        // insertDb runs before the filename is overwritten with the full merged path below. The
        // database therefore gets the relative name, while the intent gets the full path.
        insertDb(videoInfo);
        mVideoJointList.clear();

        mRecordProgress.setPauseListClear();

        mRecordProgress.setProgress(0);
        // The timestamp becomes the fragment name for the next recording session. The record just
        // inserted keeps the earlier name.
        mFileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
        mCurrentMode = true;

        mRecordFileNum = 0;
        //发送埋点数据
        String strMusicId = "0";
        // Only the "music" type has a music id. Every other type reports "0".
        if (mCurrentType.equals("music")) {
            strMusicId = String.valueOf(mMusicItemInfo.getMusicid());
        }
        int nResult = 0;
        int nTime = 0;

        String path = videoInfo.getMergedVideoPath();
        mFileInfo.setFilename(path);

        // A clip shorter than 500 ms counts as a failed recording. An error while reading the
        // duration also counts as a failure, and the log adds the file size when the file exists.
        try {
            nTime = getMediaDuration(path);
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
        // The time is sent in whole seconds, cut off rather than rounded. For example, 2999 ms is
        // sent as "2".
        TrackManager.traceRecordDone(getActivity(),recoreMode,  strMusicId, String.valueOf(nTime / 1000));

        // On a first recording this opens the editor with request code 26. When re-recording, it
        // instead returns result 23 to the calling activity and finishes.
        if (!mRecordAgain) {
            if (nResult != 0) {
                Intent projectIntent = new Intent(getActivity(), EditVideoActivity.class);
                projectIntent.putExtra("fileinfoparam", mFileInfo);
                projectIntent.putExtra("video_themem_info", mVideoThemeItem);
                projectIntent.putExtra("topicid", mTopicId);
                projectIntent.putExtra("downloadstarvideo",mDownloadStarVideo);
                projectIntent.putExtra("camerabackparam", 26);
                getActivity().startActivityForResult(projectIntent, 26);
                // A new record session is started only after a successful hand-off. On failure the
                // segments stay in place so the user can keep going.
                mvVideoPreview.completeAndCreateNewRecordSession();
                TrackManager.traceProjectPageShow(getActivity(), "0");
            } else {
                ToastCommom.createToastConfig().ToastShowNetWork(getContext(), getString(R.string.record_fail));
                mLoadingProgressDialog.dismiss();
                mIsLoadingNextActivity = false;
            }
            mCameraTips.setVisibility(View.GONE);
            // The first finished recording turns off the one-time hints and saves them as seen.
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
        // This runs on both the success path and the failure path, so the record button is always
        // enabled again.
        resetUIView();
        mRecordDone.setEnabled(true);
        mMusicCenterCamera.setEnabled(true);
    }

    // Deletes the given temporary files on a background thread.
    private void deleteVideoTempFile(List<String> fileList) {
        // The list is read on another thread, so callers must not change it after passing it in.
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
            RecordFileInfo fileInfo = new RecordFileInfo();
            // The current time in milliseconds is used as the primary key, so two inserts in the
            // same millisecond would share an id.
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
                // Stores the inverse of the filter opacity as a whole percentage. For example, an
                // opacity of 0.3 is stored as "70".
                fileInfo.setMFliterOpacity(String.valueOf(100 - (int) (mFilter.getOpacity() * 100.0F)));
            }

            DatabaseManager.getInstance().insert(fileInfo);
        }
    }

    // Returns the media duration in milliseconds.
    private int getMediaDuration(String path) throws IllegalArgumentException {
        // Throws IllegalArgumentException for an empty path, a missing file or a read error, so
        // callers that do not catch it will crash.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is empty");
        } else {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();

            try (FileInputStream file = new FileInputStream(path)) {
                retr.setDataSource(file.getFD(), 0L, 576460752303423487L);
            } catch (FileNotFoundException e) {
                throw new IllegalArgumentException("File Not Found Exception");
            } catch (IOException e) {
                throw new IllegalArgumentException("IO Exception");
            }

            // A missing duration, or the literal text "null", gives 0. That counts as too short
            // for a recording.
            String d = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int duration = (d == null || d.equals("null")) ? 0 : Integer.valueOf(d).intValue();
            retr.release();
            return duration;
        }
    }

    private void listenerClick() {
        // share() lets the buffer and its debounce trigger use a single click subscription.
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

    private void musicNewDataDeal(List<MusicListItem> mMusicList) {
        mFailureLayout.setVisibility(View.GONE);
        this.mMusicList = mMusicList;
        // Puts a placeholder item with music id 0 at index 0 of the caller's list, which changes
        // that list. Real songs start at index 1, so the gallery attaches and scrolls to position
        // 1.
        MusicListItem item = new MusicListItem();
        item.setMusicid(0);
        this.mMusicList.add(0, item);
        mMusicAdapter.setMusicList(this.mMusicList);
        galleryLayoutManager.attach(mMusicRecyclerView, 1);
        mMusicRecyclerView.smoothScrollToPosition(1);
    }

    // Places the ten second marker on the progress bar for the given total duration in ms.
    private void setTenSecondLayout(int duration) {
        mRecordProgress.setMwidth(DimenUtils.getDisplayWidth(getActivity()));
        mRecordProgress.setMax(duration);
        mRecordProgress.setProgress(0);
        // This is the x-offset of the ten second marker: the 9.9 s point on the bar, minus 18 dp.
        // For example, with a duration of 20000 ms, a width of 1080 px and 18 dp = 54 px, the
        // offset is 0.495 × 1080 − 54 ≈ 480 px.
        int tenSecondMargin = (int) (9900.0 / (duration * 1.0) * DimenUtils.getDisplayWidth(getActivity()))
                - DimenUtils.dip2px(getActivity(), 18.0F);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTenSecond.getLayoutParams();
        // When the song is shorter than 11 s, the marker is pinned near the right edge, 36 dp in.
        // This happens only while there is no right margin.
        if (layoutParams.rightMargin == 0 && duration < 11000) {
            layoutParams.leftMargin = DimenUtils.getDisplayWidth(getActivity())
                    - DimenUtils.dip2px(getActivity(), 18.0F) * 2;
        } else {
            layoutParams.leftMargin = tenSecondMargin;
        }
        mTenSecond.setLayoutParams(layoutParams);
    }

    private void setLrcView() {
        enableSpeed();
        mLrcView.setLrcTextSize(DimenUtils.dip2px(getActivity(), 17.0F));
        mLrcView.setTextLineSpace(DimenUtils.dip2px(getActivity(), 12.0F));
        try {
            LrcParser parser = new DefaultLrcParser();
            // Sets the result of parsing an empty input first, so the lyrics of the previous song
            // do not stay on screen if reading the new file fails.
            mLrcView.setLrc(parser.parse(""));
            List<LrcRow> lrcRows = new DefaultLrcParser()
                    .parse(FileUtils.readFile(strLrcPath));
            mLrcView.setLrc(lrcRows);
            mSpeedPlayLayout.setVisibility(View.VISIBLE);
            mLrcView.setLrcState(LrcState.NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            // The speed controls are shown even when the lyrics cannot be read.
            mSpeedPlayLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateMusicLrcAndAudio(MusicListItem item) {
        // A pending temporary recording uses up this call. The listener runs instead of loading
        // the music, and the flag is cleared so the next call loads normally.
        if (mTempRecordVideo) {
            mTempRecordVideo = false;
            if (mTempRecordVideoListener != null) {
                mTempRecordVideoListener.onCallback();
            }
        } else {
            // Audio and lyrics are looked up under a folder named by the package md5 of the item.
            strAudioPath = AppConfig.MUSIC_DIR + item.getPackagemd5() + "/music.aac";
            strLrcPath = AppConfig.MUSIC_DIR + item.getPackagemd5() + "/music.lrc";
            mLrcView.setmLoadingLrcTip(item.getMusicname());
            setLrcView();
            if (mBeautyEffectBar.isShow()) {
                // The lyrics and speed controls stay hidden while the beauty bar is open.
                mLrcView.setVisibility(View.GONE);
                mSpeedPlayLayout.setVisibility(View.GONE);
            } else {
                mLrcView.setVisibility(View.VISIBLE);
            }
            // Can throw if the audio file is missing or unreadable. The ten second layout then
            // depends on a duration greater than 0.
            int mediaDuration = getMediaDuration(strAudioPath);
            setTenSecondLayout(mediaDuration);
            if (mvVideoPreview != null) {
                // The whole track, from 0 to its duration, becomes the recording's music model.
                mWorkModel = new MVEWorkModelMusic(strAudioPath, 0, mediaDuration, null);
                mvVideoPreview.setWorkModel(mWorkModel);
                if (bIsShow) {
                    String previewText = mMusicPreview.getText().toString();
                    // The preview state is read from the button's label text, so the label strings
                    // and these checks have to match.
                    if (previewText.equals(getString(R.string.previewmusic_stop))) {
                        stopPreviewMusic();
                    } else if (previewText.equals(getString(R.string.previewmusic_start))) {
                        startPreviewMusic();
                        // Reads the first star video, which assumes that a list that is not null
                        // has at least one item.
                        if (item.getStarvideo_list() != null) {
                            ToastCommom.createToastConfig()
                                    .normalMarginBottomToast(getString(R.string.camera_can_star_toast)
                                    + ((StarVideoInfo) item.getStarvideo_list().get(0)).getName()
                                    + getString(R.string.camera_can_star_toast_after));
                        }
                    }
                }
                TrackManager.traceMainMusicPreview2(String.valueOf(mMusicItemInfo.getMusicid()), "99",
                        AppConfig.getNetworkType(getActivity()), AppConfig.getAppVersion());
            }
            // While the beauty or sticker panel is open, the record controls stay hidden after
            // switching songs.
            if (mBeautyEffectBar.isShow() || mStickerAnimation.isShow()) {
                mMusicCenterCamera.setVisibility(View.INVISIBLE);
                mMusicCenterRecordImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void stopPreviewMusic() {
        if (mvVideoPreview.isAudioPlaying()) {
            mvVideoPreview.stopPlayAudio();
        }
        mMusicPreview.setText(getString(R.string.previewmusic_start));
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.music_pause_btn);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mMusicPreview.setCompoundDrawables(drawable, null, null, null);
    }

    private void startPreviewMusic() {
        // Playback does not start while the fragment is paused, and the label then stays at
        // "start".
        if (!mIsPause) {
            mvVideoPreview.startPlayAudio(this);
            mMusicPreview.setText(getString(R.string.previewmusic_stop));
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.music_paly_btn);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mMusicPreview.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void createCostumeTab(List<CostumeGroupInfo> mCostumeTabList) {
        // An empty or null list adds no tabs. Otherwise a "my" group with id 0 is put first, which
        // changes the caller's list.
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
                // The group id becomes the view id, so the click listener can tell tabs apart.
                // Group 0 shows the local "my" icon instead of loading one from a URL.
                imageCostumeTab[index].setId(groupInfo.getCostumegroupid());
                imageCostumeTab[index].setFocusable(true);
                imageCostumeTab[index].setClickable(true);
                imageCostumeTab[index].setMinimumWidth(DimenUtils.dip2px(getContext(), 44.0F));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        DimenUtils.dip2px(getContext(), 44.0F), 17.0F);
                params.gravity = Gravity.CENTER;
                // Each tab gets a weight of 1, replacing the 17 passed to the constructor, so the
                // tabs share the row equally.
                params.weight = 1.0F;
                imageCostumeTab[index].setLayoutParams(params);
                imageCostumeTab[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageCostumeTab[index].setOnClickListener(mCostumerClick);
                if (groupInfo.getCostumegroupid() == 0) {
                    ImageLoader.getInstance().displayResource(getContext(), R.drawable.sticker_my_btn_normal, imageCostumeTab[index]);
                } else {
                    ImageLoader.getInstance()
                            .displayUrl(getContext(), groupInfo.getIconurl(), imageCostumeTab[index], R.drawable.sticker_my_btn_normal);
                }
                mCostumeRadioGroup.addView(imageCostumeTab[index]);
            }
        }
    }

}
