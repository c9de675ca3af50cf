package com.lorleria.muse.fragment;

import android.animation.Animator;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adhoc.adhocsdk.AdhocTracker;
import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.sensetime.sensear.SenseArClient;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;
import com.sensetime.sensear.SenseArShortVideoClient;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MusicListAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.dialog.LoadingProgressDialog;
import com.lorleria.muse.dialog.PermissionDialog;
import com.lorleria.muse.dialog.CountDownDialog;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.DateFormatUtil;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.MusicLogValue;
import com.lorleria.muse.net.data.RecLogParam;
import com.lorleria.muse.presenter.CameraPresenter;
import com.lorleria.muse.presenter.FilterPresenter;
import com.lorleria.muse.rxbus.PopupStickerWindowsEvent;
import com.lorleria.muse.rxbus.ResetStickerEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.view.GalleryLayoutManager;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.scenearwrapperlibrary.beauty.BeautyParams;
import com.lorleria.scenearwrapperlibrary.beauty.SenseArSticker;
import com.yxcommon.tracecommonlib.TrackItem;
import com.yxcommon.tracecommonlib.TrackLogInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

/**
 * 相机主界面
 */
public class CameraFragment extends BaseFragment implements View.OnTouchListener, FilterAdapter.ItemClickListener, FilterAdapter.LoadingStateListener,
        MaskAdapter.MaskItemListener, MVEAudioPlayListener, MVEVideoMergeListener {

    private boolean bIsShow;
    private boolean bLongPressUp;
    private boolean bSeekBarShow;
    private RoundProgressDialog costumeRoundProgressDialog;
    private List<Disposable> disposableList;
    private GalleryLayoutManager galleryLayoutManager;
    private GestureDetector mAllMainGestureDetector;
    private BeautyParams mBeautyParams;
    CameraPresenter mCameraPresenter;
    @BindView(R.id.camera_tips)
    View mCameraTips;
    private boolean mChangeShow;
    private View mClickView;
    private CountDownDialog mCountDownDialog;
    private String mCurrentType;
    private CompositeDisposable mDisposables;
    private float mFBigEyes;
    private float mFThin;
    private int mFaceThinAndEyes;
    private MusicFileInfo mFileInfo;
    private MVEFilter mFilter;
    FilterPresenter mFilterPresenter;
    @BindView(R.id.filter_mask_main_layout)
    GLSurfaceView mGlSurfaceView;
    private boolean mHaveCameraRight;
    private boolean mHaveMicroRight;
    private boolean mIsLoadingNextActivity;
    private long mLRecordStartTime;
    private LoadingProgressDialog mLoadingProgressDialog;
    @BindView(R.id.long_record_animator)
    ImageView mLongAnimation;
    private Animator mLongPressAnimator;
    private MusicListAdapter mMusicAdapter;
    @BindView(R.id.music_center_bg)
    RelativeLayout mMusicCenterCamera;
    @BindView(R.id.music_center_image)
    ImageView mMusicCenterImage;
    private List<MusicListItem> mMusicList;
    @BindView(R.id.thin_and_eyes)
    RadioGroup mRadioGroup;
    private boolean mRecordAgain;
    @BindView(R.id.movie_camera_record_del_fragment)
    ImageView mRecordDelFragment;
    @BindView(R.id.movie_camera_record_done)
    ImageView mRecordDone;
    @BindView(R.id.movie_camera_progressbar)
    ProgressbarView mRecordProgress;
    @BindView(R.id.sk_beauty_SeekBar)
    SeekBar mSeekBar;
    @BindView(R.id.seekView_eye)
    SeekBar mSeekBarEyes;
    @BindView(R.id.seekView)
    SeekBar mSeekBarThin;
    private String mSelectSticker;
    @BindView(R.id.skin_beauty_close)
    TextView mSkinBeautyClose;
    @BindView(R.id.skin_beauty_open)
    TextView mSkinBeautyOpen;
    @BindView(R.id.sticker_beauty_seek_bar_layout)
    LinearLayout mStickerBeautySeekBarLayout;
    private long mStickerStartTemp;
    private MVEWorkModel mWorkModel;
    private MVECameraPreview mvVideoPreview;
    private PermissionDialog permissionDialog;
    private String strFramePath;
    private String strRecordPath;
    private int mIsSkin = 1;
    private String mOldStickerId = "0";//原来贴纸id
    private int mSelectedPos = -1;//选中贴纸的位置
    private boolean mIsPause = false;

    // Hides the centered filter name with the finishing animation on the UI thread
    private class HideFilterTextTask extends TimerTask {
        @Override
        public void run() {
            // The timer runs off the UI thread and can fire after the fragment has left its
            // activity. A null activity means the task does nothing.
            if (CameraFragment.this.getActivity() != null) {
                CameraFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CameraFragment.this.mFilterCenter.startAnimation(CameraFragment.this.mFilterTextScaleFinish);
                        CameraFragment.this.mFilterCenter.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    protected void initVariables() {
        SenseArShortVideoClient client = new SenseArShortVideoClient(getActivity());
        SenseArMaterialService.shareInstance().configureClientWithType(SenseArClient.Type.ShortVideo, client);
        // The material cache is capped at 104857600 bytes, which is 100 × 1024 × 1024, or 100 MiB.
        SenseArMaterialService.shareInstance().setMaterialCacheSize(getActivity(), 104857600);
        mBeautyParams = new BeautyParams(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        // The record and frame names both come from the current time in milliseconds, so a later
        // session will not reuse an earlier session's names.
        strRecordPath = String.valueOf(System.currentTimeMillis());
        strFramePath = String.valueOf(System.currentTimeMillis());
        mLoadingProgressDialog = new LoadingProgressDialog(getActivity(), R.style.dialogstyleDimEnabled);
        costumeRoundProgressDialog = new RoundProgressDialog(getActivity(), R.style.dialogstyleDimEnabled);
        try {
            // The preview is set up at 540 × 960. Any MVEException thrown while building the
            // preview, work model or filter is only printed, so mvVideoPreview or mWorkModel can
            // stay null afterwards.
            MVECameraSetting setting = new MVECameraSetting(1, 540, 960);
            mvVideoPreview = new MVECameraPreview(getActivity(), mGlSurfaceView, setting);
            mWorkModel = new MVEWorkModelOriginal(15000);
            mFilter = new MVEFilter(AppConfig.DEFAULT_FILTER, 0.0F);
            mvVideoPreview.init(mWorkModel);
        } catch (MVEException e1) {
            e1.printStackTrace();
        }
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
        // Checking the filter button here sends the first checkedChanges event, so the filter
        // layout is the one shown on entry.
        mRadioGroup.check(R.id.rb_filter);
        mFThin = (Float) PreferenceUtils.getValue(getActivity(), "thinfacenew", 0.07F);
        mFBigEyes = (Float) PreferenceUtils.getValue(getActivity(), "eyesfacenew", 0.08F);
        mIsSkin = (Integer) PreferenceUtils.getValue(getActivity(), "beautyface", 1);
        // The seek bars store the face values multiplied by 500. For example, the default thin
        // value 0.07F becomes progress 35, and the default eye value 0.08F becomes 40.
        mSeekBarThin.setProgress((int) (mFThin * 100.0F * 5.0F));
        mSeekBarEyes.setProgress((int) (mFBigEyes * 100.0F * 5.0F));
        changeThinStatus(mFThin);
        changeEyesStatus(mFBigEyes);
        RxSeekBar.a(mSeekBarThin).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // This reverses the scaling applied when the progress was set. Progress 35 gives
                // 35 / 100 / 5 = 0.07F.
                float f1 = integer.intValue() / 100.0F / 5.0F;
                CameraFragment.this.changeThinStatus(f1);
            }
        });
        RxSeekBar.a(mSeekBarEyes).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                float f1 = integer.intValue() / 100.0F / 5.0F;
                CameraFragment.this.changeEyesStatus(f1);
            }
        });
        // A stored beautyface value of 1 means skin beauty is on. Any other value selects the
        // close button.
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
        // The saved eye, skin and thin values are applied again now that the listeners are
        // attached, so the preview matches the restored controls.
        changeEyesStatus(mFBigEyes);
        changeBeautyStatus(mIsSkin);
        changeThinStatus(mFThin);
        // The tip is shown only while it has not been dismissed and the "entrance" flag is set.
        // The flag defaults to true.
        if ((Boolean) PreferenceUtils.getValue(getActivity(), "sarcameramove", true) && AdhocTracker.getFlag("entrance", true).booleanValue()) {
            mCameraTips.setVisibility(View.VISIBLE);
        }
        mDisposables = new CompositeDisposable();
        // Both bus subscriptions go into mDisposables, which is disposed in onDestroyView so
        // events stop reaching a destroyed view.
        Disposable resetStickerDisposable = RxBus.getInstance().register(ResetStickerEvent.class, new Consumer<ResetStickerEvent>() {
            @Override
            public void accept(ResetStickerEvent event) throws Exception {
                // A sticker built from a null material clears the current sticker. The selection
                // state is reset only when a preview exists.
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
        mDisposables.add(resetStickerDisposable);
        mDisposables.add(popupStickerDisposable);
    }

    @OnClick(R.id.permission_tips_close)
    public void clickCameraTipsClose() {
        mCameraTips.setVisibility(View.GONE);
        // Closing the tip stores false, so the tip stays hidden on later launches.
        PreferenceUtils.putValue(getActivity(), "sarcameramove", false);
    }

    @Override
    protected void loadData() {
        processFailureLayout(true);
        mCameraPresenter = new CameraPresenter(getActivity());
        mCameraPresenter.setCostumeGroupDataListener(costumeGroupDataListener);
        mCameraPresenter.setCostumeNewNumListener(costumeNewNumListener);
        mFilterPresenter = new FilterPresenter(getActivity());
        mFilterPresenter.setFilterListDataListener(filterListDataListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_sarpreview_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;
        // mChangeShow holds the visibility recorded in onPause. It is used here so a fragment that
        // was visible before the pause counts as shown again.
        if (mChangeShow) {
            bIsShow = true;
        }
        if (!mHaveCameraRight || !mHaveMicroRight) {
            permissionDialog();
        }
        mIsLoadingNextActivity = false;
        if (mvVideoPreview != null && bIsShow) {
            mvVideoPreview.onResume();
        }
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.setCameraPermissionText(getString(R.string.permissioncamera));
            permissionDialog.setAudioPermissionText(getString(R.string.permissionaudio));
        }
        // When the current type is "audio" and this is not a re-record, each resume gives the
        // project a fresh name: a formatted time, then "_", then milliseconds.
        if (mCurrentType.equals("audio") && !mRecordAgain) {
            String time = DateFormatUtil.formatTime(System.currentTimeMillis());
            mFileInfo.setProjectName(time + "_" + System.currentTimeMillis());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
        if (!bIsShow) {
            mChangeShow = false;
        } else {
            mChangeShow = true;
        }
        // The preview is paused only when the fragment is shown, which matches the condition used
        // in onResume.
        if (mvVideoPreview != null && bIsShow) {
            mvVideoPreview.onPause();
        }
        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
            mLoadingProgressDialog.dismiss();
        }
        if (mvVideoPreview.isAudioPlaying()) {
            mvVideoPreview.stopPlayAudio();
        }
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
                // If the long-press animation is still running, the UI is put back to its idle
                // state before the recording is stopped.
                if (mLongAnimation.getVisibility() == View.VISIBLE) {
                    galleryLayoutManager.setScrollEnable(true);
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
        if (mCountDownDialog != null && mCountDownDialog.isShowing()) {
            mCountDownDialog.stopCountDown();
            mCountDownDialog.dismiss();
            // Cancelling the countdown keeps the done and delete buttons when recorded segments
            // already exist. Otherwise the whole record UI is reset.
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
     * This reports which music items were shown, as a single "music_exposure" entry whose
     * "param_music_info" value is a JSON array of music ids.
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
        item.setValue(GsonUtil.getInstance().toJson(list));
        item.setKey("param_music_info");
        ArrayList<TrackItem> list1 = new ArrayList<>();
        list1.add(item);
        info.setKeylist(list1);
        RecLogParam param = new RecLogParam();
        ArrayList<TrackLogInfo> list2 = new ArrayList<>();
        list2.add(info);
        param.setList(list2);
        // The upload is fire-and-forget. Both its result and its error are ignored.
        ApiManager.getInstance().uploadRecLog(param).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * The argument z is true when the fragment becomes hidden. The preview and preview music
     * follow visibility, and the adapter is told about the change.
     */
    @Override
    public void onHiddenChanged(boolean z) {
        bIsShow = !z;
        if (!z) {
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
        if (mMusicAdapter != null) {
            mMusicAdapter.setHidden(z);
        }
    }

    @Override
    public void onDestroyView() {
        if (mCameraPresenter != null) {
            mCameraPresenter.release();
            mCameraPresenter = null;
        }
        if (mFilterPresenter != null) {
            mFilterPresenter.release();
            mFilterPresenter = null;
        }
        for (Disposable disposable : disposableList) {
            disposable.dispose();
        }
        // The music exposure is logged only when this is not a re-record and the list has items.
        if (!mRecordAgain && !mMusicList.isEmpty()) {
            logMusicRec();
        }
        if (mDisposables != null) {
            mDisposables.dispose();
        }
        // The presenters and subscriptions are released before the parent tears down the view.
        super.onDestroyView();
    }

    @Override
    public void onItemClick(SenseArMaterial material) {
        if (mvVideoPreview != null) {
            // Switching stickers reports how long the previous sticker stayed selected. A null id
            // or "0" means no sticker was selected, so nothing is reported.
            if (mOldStickerId != null && !mOldStickerId.equals("0")) {
                // The duration is in tenths of a second. For example, 2500 ms gives "25".
                String duration = String.valueOf((System.currentTimeMillis() - mStickerStartTemp) / 100L);
                TrackManager.traceRecordStickSwift(getActivity(), mOldStickerId, duration);
            }
            // A null material clears the sticker. The start time and the old id stay as they were.
            if (material == null) {
                SenseArSticker sticker = new SenseArSticker(material);
                mvVideoPreview.setSticker(sticker, mSetMaterialCallback);
                mSelectSticker = "";
            } else {
                mStickerStartTemp = System.currentTimeMillis();
                // The old id is taken before a null id is replaced with "0", so mOldStickerId can
                // hold null. The check above allows for that.
                mOldStickerId = material.id;
                if (material.id == null) {
                    material.id = "0";
                }
                showStickerTip(material);
                mSelectSticker = material.id;
                SenseArSticker sticker = new SenseArSticker(material);
                mvVideoPreview.setSticker(sticker, mSetMaterialCallback);
                // extend_info is a comma separated list: a mode flag followed by beauty values
                String s1 = !material.extend_info.equals("null") && !material.extend_info.isEmpty()
                        && material.extend_info.length() > 1
                        ? material.extend_info.substring(0, material.extend_info.indexOf(",")) : "";
                if (!material.extend_info.equals("null") && !material.extend_info.isEmpty() && !s1.equals("0")) {
                    mStickerBeautySeekBarLayout.setVisibility(View.GONE);
                    String extend_info = material.extend_info;
                    String s2;
                    // A short value such as "2" has no comma, so the whole string is used as the
                    // mode.
                    if (extend_info.length() > 2) {
                        s2 = extend_info.substring(0, extend_info.indexOf(","));
                    } else {
                        s2 = extend_info.substring(0);
                    }
                    // In mode 1, six values follow the mode, and each one must end with a comma.
                    // Each value is divided by 100. For example, "1,50,40,30,20,10,5," gives 0.5,
                    // 0.4, 0.3, 0.2, 0.1 and 0.05.
                    if (s2.equals("1")) {
                        bSeekBarShow = true;
                        String s3 = extend_info.substring(extend_info.indexOf(",") + 1);
                        float f1 = Float.valueOf(s3.substring(0, s3.indexOf(","))) / 100.0F;
                        String s4 = s3.substring(s3.indexOf(",") + 1);
                        float f2 = Float.valueOf(s4.substring(0, s4.indexOf(","))) / 100.0F;
                        String s5 = s4.substring(s4.indexOf(",") + 1);
                        float f3 = Float.valueOf(s5.substring(0, s5.indexOf(","))) / 100.0F;
                        String s6 = s5.substring(s5.indexOf(",") + 1);
                        float f4 = Float.valueOf(s6.substring(0, s6.indexOf(","))) / 100.0F;
                        String s7 = s6.substring(s6.indexOf(",") + 1);
                        float f5 = Float.valueOf(s7.substring(0, s7.indexOf(","))) / 100.0F;
                        String s8 = s7.substring(s7.indexOf(",") + 1);
                        float f6 = Float.valueOf(s8.substring(0, s8.indexOf(","))) / 100.0F;
                        // The first two parsed values are passed to BeautyParams in swapped order.
                        mBeautyParams = new BeautyParams(f2, f1, f3, f4, f5, f6);
                        mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
                    } else if (s2.equals("2")) {
                        bSeekBarShow = false;
                        changeBeautyStatus(mIsSkin);
                        changeThinStatus(mFThin);
                        changeEyesStatus(mFBigEyes);
                    }
                } else {
                    mStickerBeautySeekBarLayout.setVisibility(View.VISIBLE);
                    // The stored "allparams" level maps to slider progress: 0 gives 5, 1 gives
                    // 100, and 2 gives 195. Any other value leaves the slider unchanged.
                    mFaceThinAndEyes = (Integer) PreferenceUtils.getValue(getActivity(), "allparams", 0);
                    switch (mFaceThinAndEyes) {
                        case 0:
                            bSeekBarShow = false;
                            mSeekBar.setProgress(5);
                            // Calling setProgress does not call onStopTrackingTouch, so the
                            // listener is called directly to apply the new level.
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

    @Override
    public boolean onTouch(View mClickView, MotionEvent event) {
        mAllMainGestureDetector.onTouchEvent(event);
        // The touched view is kept for the gesture callbacks to use.
        this.mClickView = mClickView;
        // Returning false lets the view go on handling the event after the gesture detector has
        // seen it.
        return false;
    }
}
