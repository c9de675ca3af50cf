package com.lorleria.muse.fragment;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorleria.muse.R;
import com.lorleria.muse.activity.MusicLibActivity;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.dialog.PermissionDialog;
import com.lorleria.muse.common.DeviceCheck;
import com.lorleria.muse.common.FilePathResolver;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.CameraInPutType;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.VideoEditParams;
import com.lorleria.muse.dialog.LoadingProgressDialog;
import com.lorleria.muse.lrcview.impl.LrcView;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.presenter2.TopicPresenter;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.HomeMusicRecyclerView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 摄像界面
 *
 */
public class CameraFragment extends BaseFragment implements     View.OnTouchListener,
                                                                FilterAdapter.ItemClickListener,
                                                                FilterAdapter.LoadingStateListener,
                                                                MaskAdapter.MaskItemListener,
                                                                MVEAudioPlayListener,
                                                                MVEVideoMergeListener
{

    @BindView(R.id.stickeractiontips)         ImageView mStickerActionTips;
    @BindView(R.id.cameraFilterRecycler)      RecyclerView mCameraFilterRecycler;
    @BindView(R.id.facebeauty)                RelativeLayout mFaceBeauty;
    @BindView(R.id.changespeed)               RelativeLayout mChangeSpeed;
    @BindView(R.id.changecamera)              RelativeLayout mChangeCamera;
    @BindView(R.id.facesticker)               RelativeLayout mFaceSticker;
    @BindView(R.id.filtertips)                LinearLayout mNewFilterTips;
    @BindView(R.id.stickertips)               LinearLayout mNewStickerTips;
    @BindView(R.id.mergebtn)                  ImageView mRecordDone;
    @BindView(R.id.delfragment)               ImageView mRecordDelFragment;
    @BindView(R.id.previewspeedlayout)        RelativeLayout mPreviewSpeedLayout;
    @BindView(R.id.rg_speed)                  RadioGroup mRgSpeed;
    @BindView(R.id.mdel)                      TextView   mNewStickerNum;
    @BindView(R.id.leftsound)                 LinearLayout mMusicAll;
    @BindView(R.id.camerarightlayout)         RelativeLayout mLlRightLayout;
    @BindView(R.id.imgmuecenter)              RelativeLayout mMusicCenterCamera;
    @BindView(R.id.musiccenterimage)          ImageView mMusicCenterImage;
    @BindView(R.id.musicpreviewbtn)           TextView mMusicPreview;
    @BindView(R.id.mainrecyrefushcamera)      HomeMusicRecyclerView mMusicRecyclerView;
    @BindView(R.id.leftsoundtips)             LinearLayout mNewMusicTips;
    @BindView(R.id.buttoncontain)             RelativeLayout mMusicCenterRecordImage;
    @BindView(R.id.cameratips)                View mCameraTips;
    @BindView(R.id.viewopenalbum)             View mViewOpenAlbum;
    @BindView(R.id.buttoncontainbefore)       ImageView mRecordBack;
    @BindView(R.id.filtername)                TextView mFilterName;
    @BindView(R.id.playermusiclrc)            LrcView mLrcView;
    @BindView(R.id.previewspeedplaylayout)    LinearLayout  mSpeedPlayLayout;
    @BindView(R.id.filtertipsmovie)           ImageView mFilterMoveTips;
    @BindView(R.id.fiteringtext)              TextView mFilterCenter;
    @BindView(R.id.rg_bottom)                 RadioGroup mRadioGroup;
    @BindView(R.id.filterloading)             ProgressBar mFilterCenterLoading;

    private String      strAudioPath;
    private String      mCurrentType;
    private boolean     mCurrentMode;
    private int         mEventId;
    private int         mTopicId;
    private LoadingProgressDialog mLoadingProgressDialog;
    private boolean     mRecordAgain;
    private MVECameraPreview mvVideoPreview;
    private int         mSelectFilterPos;
    private FilterAdapter mFilterAdapter;
    private ArrayList<VideoFilterItem> mFilterList;
    private BarAnimation mStickerAnimation;
    private int         mCurrentGroupId;
    private List<CostumeItemInfo> mCurrentCostumeList;
    private boolean     mIsEventSticker = false;
    private String      mSelectSpeed;
    private boolean     bMusicTipsShow;
    private boolean     bFilterTipsShow;
    private float       mRecordSpeed = 1.0f;
    private BarAnimation   mBeautyEffectBar;
    TextView           mTopicActivity;
    TextView           mUserActivity;
    TopicPresenter     mFilterPresenter;
    private List<Disposable> disposableList;
    private String mSpeedTypeStr = "0";
    private PermissionDialog permissionDialog;

    /**
     * Hides the centred filter name when the timer fires. A TimerTask runs off the UI thread, so
     * the view change is posted back with runOnUiThread. It is skipped once the fragment is
     * detached, because getActivity() is then null.
     */
    private class HideFilterCenterTask extends TimerTask{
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

    @Override
    public void onPreViewClick(int index) {
        String subGroupId = String.valueOf(mCurrentGroupId);
        // The index is only traced when it falls inside the current costume list; an out-of-range
        // index skips tracking but still updates the filter tip below.
        if (index < mCurrentCostumeList.size()) {
            TrackManager.traceRecordStickClick(getActivity(), subGroupId, String.valueOf(mCurrentCostumeList.get(index).getId()));
        }
        // The "filterinconparam" preference defaults to true, so the new-filter tip shows until
        // the filter button clears the flag.
        if((boolean)PreferenceUtils.getValue(getActivity(), "filterinconparam", true)){
            mNewFilterTips.setVisibility(View.VISIBLE);
            bFilterTipsShow = true;
        }else{
            mNewFilterTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHandChoose() {
        mIsEventSticker = true;
    }

    @Override
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 24 is the music library opened from listenerClickAllMusic, and result 25 is the
        // code it returns for a chosen track. The returned topic id, file info, costume id and
        // star-video flag start a new resource load with MusicStoreFrom as the input type.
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

    @OnClick(R.id.musicpreviewbtn)
    public void onClickPreviewMusic(){
        // The button label doubles as the play state: it reads "stop" while music plays and
        // "start" while paused. Any other text is ignored.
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

    @OnClick(R.id.delfragment)
    public void onClickDelRecordVideo(){
        delRecordVideo();
        TrackManager.traceRecordClipDelete(getActivity());
    }

    public void listenerClickChangeCamera(){
            // throttleFirst keeps only the first click per second, so rapid taps cannot queue
            // several camera switches back to back.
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

    public void listenerClickChangeSpeed(){
        // The speed toggle uses a shorter 300 ms throttle so opening and closing the panel stays
        // responsive. Each click writes the standard-speed label to "save_preview_speed_type",
        // whatever speed is currently picked.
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

    public void listenerSpeedGroupClick(){
        mRgSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // mRecordSpeed is the inverse of the playback rate. The slow options record with a
                // factor above 1, so 2.0 plays back at half speed, and the fast options use
                // fractions such as 0.5 and 1/3. mSpeedTypeStr is the code sent to tracking: 0
                // standard, 1 fast, 2 very fast, 3 slow, 4 very slow.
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
                    // 1.0f/3.0f is computed in float, so the result is about 0.333 rather than the
                    // integer 0.
                    mRecordSpeed = 1.0f/3.0f;
                    mSpeedTypeStr = "2";
                }
                /**录相调速级别**/
                TrackManager.traceSpeedClick(getContext(), mSpeedTypeStr);
            }
        });
    }

    public void listenerClickRecordVideo(){
        // Unlike the other listeners, the result is observed on the main thread because the
        // handler touches views and may open a dialog.
        RxView.clicks(mMusicCenterCamera).
                throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCameraTips.setVisibility(View.GONE);
                        mStickerActionTips.setVisibility(View.GONE);
                        PreferenceUtils.putValue(getActivity(), "sarcameramove", false);
                        // In "audio" mode the microphone must be available. The permission dialog
                        // appears only when no recording is running, so a recording in progress
                        // can still be stopped. Other modes need an existing music file at
                        // strAudioPath, and nothing happens when that path is empty.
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
                        // A value of -1 or below means no event or topic; in that case the extra
                        // is left out rather than sent as a negative id.
                        if (mEventId > -1) {
                            intent.putExtra("EVENTID", mEventId);
                        }
                        if(mTopicId > -1){
                            intent.putExtra("topicid", mTopicId);
                        }
                        // The activity is started from the host activity with request code 24,
                        // which onActivityResult matches together with result code 25.
                        getActivity().startActivityForResult(intent, 24);
                        getActivity().overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
                    }
                });
    }

    public void listenerClickVideoDone(){
        RxView.clicks(mRecordDone).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The loading dialog is shown before merging so the user cannot act while
                        // segments are combined. If a recording is still running, it is stopped
                        // through dealRecordVideo(true) instead of merging right away.
                        if (mLoadingProgressDialog!=null) {
                            mLoadingProgressDialog.show();
                            mLoadingProgressDialog.setLoadingText(getString(R.string.iconloadingtitle));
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

    public void listenerClickRecordBack(){
        RxView.clicks(mRecordBack).throttleFirst(1, TimeUnit.SECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A running recording is stopped first. The activity then finishes 200 ms
                        // later, giving the stop time to complete. The timer's Disposable is kept
                        // in disposableList so it can be cancelled.
                        if (mvVideoPreview != null && mvVideoPreview.isVideoRecording()) {
                            dealRecordVideo(false);
                        }
                        Disposable disposable = Observable.timer(200, TimeUnit.MILLISECONDS).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // getActivity() is not null-checked, so this relies on the
                                        // timer being disposed before the fragment detaches.
                                        getActivity().finish();
                                    }
                                });
                        disposableList.add(disposable);
                    }
                });
    }

    public void listenerClickBeautyEffect(){
        RxView.clicks(mFaceBeauty).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The filter list is requested lazily, on the first open or whenever the
                        // list is empty.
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
                            // A position of -1 means no filter is selected. Positions up to 3 are
                            // assumed to be on screen already, so scrolling is only done past that
                            // point.
                            if (mSelectFilterPos > -1) {
                                if (mSelectFilterPos > 3) {
                                    mCameraFilterRecycler.scrollToPosition(mSelectFilterPos);
                                }
                                if (mFilterAdapter != null) {
                                    mFilterAdapter.setSelectPosition(mSelectFilterPos);
                                    mFilterAdapter.notifyDataSetChanged();
                                }
                            }
                            mRadioGroup.check(R.id.rb_filter);
                            mBeautyEffectBar.show();
                            mMusicCenterImage.setVisibility(View.INVISIBLE);
                            // When recording again, the topic, music and album controls are left
                            // untouched, so only a first recording hides them.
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
                            // The delete and done buttons are hidden only when mCurrentMode is
                            // false.
                            if (!mCurrentMode) {
                                mRecordDelFragment.setVisibility(View.INVISIBLE);
                                mRecordDone.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
    }

    public void listenerClickSticker(){
        RxView.clicks(mFaceSticker).throttleFirst(1, TimeUnit.SECONDS).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mCameraTips.setVisibility(View.GONE);
                        // The click time is stored as a string and read back from
                        // "stickerclicktime".
                        PreferenceUtils.putValue(getActivity(), "stickerclicktime", String.valueOf(System.currentTimeMillis()));
                        TrackManager.traceStickIconClick(getActivity(), "1");
                        selectStickerTab(true);
                        mNewStickerNum.setVisibility(View.GONE);
                        mNewStickerTips.setVisibility(View.GONE);
                        // The sticker panel mirrors the filter panel's hiding steps, except that
                        // the filter name is made invisible here rather than shown. The current
                        // costume list is refreshed only when the panel is opened.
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
                            updateSelectSticker(mCurrentCostumeList);
                        }
                    }
                });
    }
}
