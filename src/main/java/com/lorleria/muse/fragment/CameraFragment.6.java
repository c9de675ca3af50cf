package com.lorleria.muse.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.callback.MusicListCallback;
import com.lorleria.muse.callback.SimpleCallback;
import com.lorleria.muse.common.DateFormatUtil;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.net.data.CostumeGroupInfo;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.presenter2.HomePresenter;
import com.lorleria.muse.rxbus.RxGalleryLayout;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.GalleryLayoutManager;
import com.lorleria.muse.view.HomeMusicRecyclerView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.RoundProgressBar;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.muse.data.VideoEditParams;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CameraFragment extends BaseFragment implements View.OnTouchListener,
        FilterAdapter.ItemClickListener, FilterAdapter.LoadingStateListener,
        MaskAdapter.MaskItemListener, MVEAudioPlayListener, MVEVideoMergeListener {

    private MVECameraPreview mvVideoPreview;
    private MVEWorkModel mWorkModel;
    private MusicFileInfo mFileInfo;
    private List<MusicListItem> mMusicList;
    private int mEventId;
    private Animation mCameraAnimation;
    private BarAnimation mStickerAnimation;
    private BarAnimation mBeautyEffectBar;
    private MusicListItem mMusicItemInfo;
    private List<CostumeGroupInfo> mCostumeTabList;
    private MaskAdapter mStickerAdapter;
    private Map<Integer, List<CostumeItemInfo>> mMaterialMap = null;
    private int mSelectHotStickerTab, mSelectNewStickerTab;
    private int mCostumeTag = 0;
    private int mCostumeGroupId;
    private int mSelectedPos = -1;
    private boolean mCurrentMode;
    private boolean mDownloadStarVideo;
    private String mCurrentType;
    private String mMusicStickerId = "";
    private boolean mAutoPopupSticker = false;
    private boolean mIsHaveRecommendSticker = false;
    private boolean mTempRecordVideo;
    private SimpleCallback mTempRecordVideoListener;
    private GalleryLayoutManager galleryLayoutManager;
    private List<Disposable> disposableList;
    private boolean bIsShow;
    private boolean bMusicTipsShow;
    private boolean bFilterTipsShow;
    private boolean mIsEventSticker = false;
    private boolean mRecordAgain;
    private ImageView[] imageCostumeTab;

    @BindView(R.id.rl_right_layout)
    RelativeLayout mLlRightLayout;
    @BindView(R.id.ll_music_all)
    LinearLayout mMusicAll;
    @BindView(R.id.music_rcyc)
    HomeMusicRecyclerView mMusicRecyclerView;
    @BindView(R.id.music_download_pro_bar)
    RoundProgressBar mMusicDownloadProBar;
    @BindView(R.id.auto_focus)
    ImageView mAutoFocus;
    @BindView(R.id.photo_or_video)
    RelativeLayout mMusicCenterCamera;
    @BindView(R.id.photo_icon)
    ImageView mMusicCenterImage;
    @BindView(R.id.photo_or_video_image)
    RelativeLayout mMusicCenterRecordImage;
    @BindView(R.id.record_delete)
    ImageView mRecordDelFragment;
    @BindView(R.id.record_back)
    ImageView mRecordBack;
    @BindView(R.id.write_count_down)
    LinearLayout mTenSecond;
    @BindView(R.id.record_progress)
    ProgressbarView mRecordProgress;
    @BindView(R.id.record_done)
    ImageView mRecordDone;
    @BindView(R.id.sticker)
    RelativeLayout mFaceSticker;
    @BindView(R.id.speed_play)
    LinearLayout mSpeedPlayLayout;
    @BindView(R.id.speed_play_preview)
    TextView mMusicPreview;
    @BindView(R.id.music_tips)
    TextView mMusicTips;
    @BindView(R.id.ll_music_tips)
    LinearLayout mNewMusicTips;
    @BindView(R.id.ll_filter_tips)
    LinearLayout mNewFilterTips;
    @BindView(R.id.fl_filter_tips)
    TextView mFilterTips;
    @BindView(R.id.ll_camera_failure_layout)
    View mFailureLayout;
    @BindView(R.id.try_again)
    TextView mTryAgain;
    @BindView(R.id.open_album)
    View mViewOpenAlbum;
    TextView mUserActivity;
    TextView mTopicActivity;
    ImageView mCameraActivity;
    HomePresenter mCameraPresenter;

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

    public void listenerSelectItem() {
        if (galleryLayoutManager == null)
            return;
        // Debounced by 500 ms so that only the position the gallery settles on is handled, not
        // every position passed while it is still scrolling.
        Disposable disposable = new RxGalleryLayout(galleryLayoutManager)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer position) throws Exception {
                        // Positions can outlast a list that has shrunk or been emptied, so any
                        // index outside the list is dropped before get() is called.
                        if (mMusicList.size() == 0 || position >= mMusicList.size())
                            return;
                        // The music tip appears only once the user has scrolled beyond the
                        // eleventh item (index 10). It stays hidden after the "musiciconparam"
                        // preference has been set to false by tapping the tip.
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

                        // A music id of 0 marks the item with no backing track. Any other id is a
                        // downloadable music package that is keyed by its id.
                        if (mMusicItemInfo.getMusicid() != 0) {
                            mCurrentType = "music";
                            mFileInfo.setMusicid(String.valueOf(mMusicItemInfo.getMusicid()));
                            mFileInfo.setMusicjson(new Gson().toJson(mMusicItemInfo));
                            // An existing project for this music id is reused by name, so
                            // selecting the same track again continues the same project. Otherwise
                            // a new name is built, for example "Song_1700000000000".
                            List<FileInfo> mFileInfoList = DatabaseManager.getInstance().queryFileInfo(mFileInfo.getMusicid(), "music");
                            if (mFileInfoList.size() > 0) {
                                mFileInfo.setProjectName(mFileInfoList.get(0).getProjectName());
                            } else {
                                mFileInfo.setProjectName(mMusicItemInfo.getMusicname() + "_" + System.currentTimeMillis());
                            }
                            downloadMusicPackage(position);
                        } else {
                            mCurrentType = "audio";
                            // For the no-music entry, both the id and the project name come from
                            // the current time, so every selection starts a fresh project.
                            mFileInfo.setMusicid(String.valueOf(System.currentTimeMillis()));
                            String dateString = DateFormatUtil.formatDate(System.currentTimeMillis());
                            mFileInfo.setProjectName(dateString + "_" + System.currentTimeMillis());
                            mMusicCenterCamera.setVisibility(View.VISIBLE);
                            mMusicCenterRecordImage.setVisibility(View.VISIBLE);
                            mMusicCenterCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_50_bg_color_raius44));
                            mMusicCenterImage.setImageResource(R.drawable.shoot_play_icon);
                            // A pending temporary-record request is answered through its callback
                            // and the flag is cleared. In that case the UI and the work model are
                            // left untouched. Only the ordinary path swaps in a new
                            // MVEWorkModelOriginal(15000) and hands it to the preview.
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
                        // The activity banner is hidden only while the fragment is showing and
                        // this is not a record-again pass.
                        if (!mRecordAgain && bIsShow) {
                            mCameraActivity.setVisibility(View.GONE);
                            mCameraActivity.startAnimation(mCameraAnimation);
                        }

                        mMusicDownloadProBar.setProgress(0);
                        // Every new selection starts with download progress at 0 and the music
                        // icon at alpha 125.
                        changeMusicIconAlpha(125);
                        // A sticker that was pushed by a recommendation or an event takes priority
                        // over the track's own sticker, so the per-track sticker logic is skipped
                        // in those cases.
                        if (!mIsHaveRecommendSticker && !mIsEventSticker) {
                            if (!TextUtils.isEmpty(mMusicItemInfo.getCostumesyncid())) {
                                mMusicStickerId = mMusicItemInfo.getCostumesyncid();
                                mCostumeTag = mMusicItemInfo.getCostumetag();
                                mAutoPopupSticker = false;
                                // The track names its own sticker, so that sticker's material is
                                // fetched without popping up the sticker panel.
                                getFetchMaterial(mMusicStickerId, false, true);
                            } else {
                                mMusicStickerId = "";
                                if (mMusicItemInfo.getCostumetag() != 0) {
                                    mCostumeTag = mMusicItemInfo.getCostumetag();
                                } else {
                                    mCostumeTag = 0;
                                }
                                // When the track has no sticker, the selected tab is reset and
                                // onItemClick(null) is called to clear the sticker in use.
                                mSelectedPos = -1;
                                onItemClick(null);
                            }
                        }
                        // The recommendation override applies to one selection only and is cleared
                        // on every pass.
                        mIsHaveRecommendSticker = false;
                        if (bIsShow) {
                            TrackManager.traceMainMusicPreview(getActivity(), String.valueOf(position), String.valueOf(mMusicItemInfo.getMusicid()));
                        }
                    }
                });
        // The subscription is kept in disposableList so it can be disposed together with the
        // others.
        disposableList.add(disposable);
    }

    /**
     * Picks the tab whose group id equals mCostumeGroupId, then opens the sticker panel and
     * consumes the auto-popup flag.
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
            // mSelectedPos can keep an earlier value if no group matches, so it is bounds-checked
            // before imageCostumeTab is indexed.
            if (mSelectedPos >= 0 && mSelectedPos < mCostumeTabList.size()) {
                imageCostumeTab[mSelectedPos].performClick();
            }
        }
        mFaceSticker.performClick();
        mAutoPopupSticker = false;
    }

    /**
     * Nothing is done until material has been loaded and a music item has been selected.
     */
    private void selectStickerTab(boolean isEvent) {
        if (mMaterialMap == null || mMaterialMap.size() <= 0 || mMusicItemInfo == null)
            return;
        // When neither a tab nor a costume tag is set, a default tab is chosen: the newest tab for
        // events, otherwise the hot tab. The hot tab is clicked only when its index is above 0.
        if (mSelectedPos == -1 && mCostumeTag == 0) {
            if (isEvent) {
                imageCostumeTab[mSelectNewStickerTab].performClick();
            } else if (mSelectHotStickerTab > 0) {
                imageCostumeTab[mSelectHotStickerTab].performClick();
            }
        }

        // A non-zero costume tag is matched against the group ids to find its tab index.
        for (int i = 0; i < mCostumeTabList.size(); i++) {
            CostumeGroupInfo Info = mCostumeTabList.get(i);
            if (mCostumeTag == Info.getCostumegroupid()) {
                mSelectedPos = i;
                break;
            }
        }
        // If no valid tab was resolved, the same event/hot default as above is applied.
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

    public void listenerTryAgain() {
        RxView.clicks(mTryAgain).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // A retry is possible only after the presenter exists. It requests the feed again
                // for the current event and also reloads the parent HomeFragment, whose type is
                // assumed by the cast.
                if (mCameraPresenter != null) {
                    mCameraPresenter.requestFeed(mEventId, 0, musicListDataListener);
                    HomeFragment homeFragment = (HomeFragment) getParentFragment();
                    homeFragment.loadData();
                }
            }
        });
    }

    public void listenerTips() {
        // throttleFirst keeps only the first tap within any 500 ms window. The tap records in the
        // preferences that the tip was dismissed, so it stays hidden afterwards.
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
     * During record-again the failure layout is left unchanged. Otherwise it is hidden only when
     * the network is connected and the data is ready.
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

    private void processCameraFocus(View view, MotionEvent event) {
        // Tap-to-focus is ignored while the beauty or sticker bar is open, and also on the front
        // camera.
        if (mBeautyEffectBar.isShow() || mStickerAnimation.isShow() || mvVideoPreview.isCurrentFrontCamera()) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAutoFocus.getLayoutParams();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The indicator is offset by 35 dp up and to the left so that it is centred on the touch
        // point, assuming the view is 70 dp wide.
        params.setMargins(x - DimenUtils.dip2px(getActivity(), 35.0f),
                y - DimenUtils.dip2px(getActivity(), 35.0f), 0, 0);
        mAutoFocus.setLayoutParams(params);
        mAutoFocus.setVisibility(View.VISIBLE);

        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f,
                0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The indicator shrinks to 90% about its centre over 500 ms and is hidden when the
        // animation ends.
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
        // The tap position is normalised to a 0..1 range of the view size. For example, x=540 on a
        // view 1080 wide gives 0.5.
        float scaleX = event.getX() / view.getWidth();
        float scaleY = event.getY() / view.getHeight();
    }

    private void resetUIView() {
        mTenSecond.setVisibility(View.INVISIBLE);
        mRecordProgress.setVisibility(View.INVISIBLE);
        mRecordDone.setVisibility(View.GONE);
        mRecordDelFragment.setVisibility(View.GONE);
        // The music preview controls are brought back only for a "music" selection. mCurrentType
        // must not be null at this point, or equals() throws.
        if (mMusicPreview != null && mCurrentType.equals("music")) {
            mSpeedPlayLayout.setVisibility(View.VISIBLE);
            mMusicPreview.setText(getString(R.string.previewmusic_start));
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.music_pause_btn);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mMusicPreview.setCompoundDrawables(drawable, null, null, null);
        }
        // 返回主页，打开左右和音乐滚动栏
        if (!mRecordAgain) {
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

        // Flags are reset to the idle shooting state, and the record progress goes back to 0 for
        // the next take.
        mCurrentMode = true;
        mDownloadStarVideo = false;
        mRecordProgress.setProgress(0);
    }

    private void setMusicParams(VideoEditParams mEditParams) {
        mCameraPresenter.requestFeed(0, 0, new MusicListCallback() {
            @Override
            public void onRequestStart() {
                mFailureLayout.setVisibility(View.GONE);
            }

            @Override
            public void onMusicListReady(List<MusicListItem> musicListItemList, int step) {
                // The list is accepted only at step 10002. The music is then restored from the
                // edit params after the new list has been processed, because setMusicInfo relies
                // on that list.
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
}
