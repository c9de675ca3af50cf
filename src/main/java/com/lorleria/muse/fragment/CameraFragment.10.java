package com.lorleria.muse.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.jakewharton.rxbinding2.view.RxView;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.business.CostumeCache;
import com.lorleria.muse.common.DeviceCheck;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TipsImages;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.dialog.PermissionDialog;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.presenter2.HomePresenter;
import com.lorleria.muse.presenter2.TopicPresenter;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.scenearwrapperlibrary.beauty.BeautyParams;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CameraFragment extends BaseFragment implements View.OnTouchListener, MVEVideoMergeListener, MVEAudioPlayListener, MaskAdapter.MaskItemListener, FilterAdapter.LoadingStateListener, FilterAdapter.ItemClickListener {

    //sticker
    //sticker---根据贴纸id加载贴纸(指定贴纸id)
    private String mTempCostumeId;

    private MaskAdapter mStickerAdapter;
    private RoundProgressDialog costumeRoundProgressDialog;
    private List<Disposable> disposableList;
    private int mFailureGroupId;
    private boolean bIsShow;
    private boolean mShowCostume;
    private boolean bSeekBarShow;
    private String mSelectSticker;
    @BindView(R.id.sticker_action_tips)
    ImageView mStickerActionTips;
    @BindView(R.id.btn_costume_reload)
    Button mBtnCostumeReload;

    //new sticker tips hint
    @BindView(R.id.viewstub_new_sticker_tips)
    LinearLayout mNewStickerTips;

    private BeautyParams mBeautyParams;
    private MVECameraPreview mvVideoPreview;
    private BarAnimation mBeautyEffectBar;
    BarAnimation mFilterAdjustAnimation;
    @BindView(R.id.camera_filter_recycler)
    RecyclerView mCameraFilterRecycler;
    @BindView(R.id.thin_eyes_layout)
    LinearLayout mThinAndEyesLayout;
    @BindView(R.id.beauty_skin_layout)
    LinearLayout mBeautySkinLayout;

    private String mCurrentType;
    private String mSelectSpeed;
    @BindView(R.id.image_change_speed)
    ImageView mImageChangeSpeed;
    @BindView(R.id.music_preview)
    TextView mMusicPreview;
    @BindView(R.id.preview_speed_layout)
    RelativeLayout mPreviewSpeedLayout;
    @BindView(R.id.speed_play_layout)
    LinearLayout mSpeedPlayLayout;
    @BindView(R.id.speed_txt)
    TextView mSpeedTxt;

    private boolean mShowStickerTips;
    private Animation mFilterTextScaleFinish;
    HomePresenter mCameraPresenter;
    TopicPresenter mFilterPresenter;

    private int mIsSkin = 1;
    private boolean mAutoPopupSticker = false;

    @Override
    public void onVideoMergeEnd(MVERecordVideoInfo recordVideoInfo) {
        // The merged video is passed on only while the preview still exists.
        if (mvVideoPreview != null) {
            nextActivity(recordVideoInfo, "0");
        }
    }

 //desc:图片贴纸
    private void listenerCostumeListAgain() {
        // throttleFirst drops extra taps within 300 ms, so one burst of clicks sends one request.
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


    private void showStickerTip(SenseArMaterial sticker) {
        // The view is made visible first and hidden again on every path that has no tip image. It
        // ends VISIBLE only when a resource was found.
        mStickerActionTips.setVisibility(View.VISIBLE);
        if (sticker == null || sticker.triggerActions == null) {
            mStickerActionTips.setVisibility(View.GONE);
            mShowStickerTips = false;
            return;
        }
        // Only the first trigger action picks the tip image. A missing map entry or a non-positive
        // id hides the tip.
        Integer resourceId = TipsImages.tipImageMap.get(sticker.triggerActions[0].actionId);
        if (resourceId != null && resourceId > 0) {
            mStickerActionTips.setImageResource(resourceId);
            mShowStickerTips = true;
        } else {
            mStickerActionTips.setVisibility(View.GONE);
            mShowStickerTips = false;
        }
    }

    private void animatorNewStickerTips() {
        // The first timer waits 2 s before showing the hint. The nested timer waits another 2 s,
        // then shrinks it away. Both disposables go into disposableList.
        Disposable disposable = Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The "stickertip" preference defaults to true and is set to false after
                        // the first showing, so the hint appears once per install.
                        boolean stickerTips = (Boolean) PreferenceUtils.getValue(getActivity(), "stickertip", true);
                        if (stickerTips) {
                            mNewStickerTips.setVisibility(View.VISIBLE);
                            Disposable disposable = Observable.timer(2L, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            int width = mNewStickerTips.getWidth();
                                            // Pivot at the right edge and top, so scaleX from 1 to
                                            // 0 collapses the hint toward its right side.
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
        // An empty id does nothing. The id must not be null, since isEmpty is called on it.
        if (!id.isEmpty()) {
            TrackManager.traceRecordStickClick(getActivity(), "-100", id);
            // Listener callbacks are not assumed to be on the main thread; each UI change is
            // posted with runOnUiThread.
            SenseArMaterialService.shareInstance().fetchMaterialById("", id,
                    new SenseArMaterialService.FetchMaterialListener() {
                        @Override
                        public void onSuccess(List<SenseArMaterial> materials) {
                            if (materials != null && materials.size() > 0) {
                                // Only the first returned material is used.
                                final SenseArMaterial sticker = materials.get(0);
                                // When isSave is set, the fetched id is remembered as the last
                                // system costume.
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
                                            // The toast and auto-selection happen only when the
                                            // fragment is shown and both popup flags allow it.
                                            if (bIsShow && showPopup && mAutoPopupSticker) {
                                                ToastCommom.createToastConfig().ToastShowSave(getString(R.string.costume_have_done_toast));
                                                selectAppointSticker();
                                            }
                                            animatorNewStickerTips();
                                            mTempCostumeId = "";
                                        }
                                    });
                                } else {
                                    // Downloading needs the network; without it only a toast is
                                    // shown.
                                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                                        ToastCommom.createToastConfig().ToastShowNetWork(getString(R.string.networkerror));
                                        return;
                                    }
                                    //如果没有下载，直接下载该贴纸---新资源
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A dialog that is already showing means a download is
                                            // in progress, so a second download is not started.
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
                                                        // Closing the dialog clears mShowCostume so the
                                                        // costume panel is not reopened for this download.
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
                                        // The failure toast only appears while the fragment is
                                        // shown.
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

    private void updateSelectSticker(List<CostumeItemInfo> itemList) {
        if (itemList != null && itemList.size() > 0) {
            //标记已下载的贴纸
            List<CostumeItemInfo> costumeList = CostumeCache.getInstance(getActivity())
                                                .loadCostumes();
            // Marks every item whose id appears in the local cache as downloaded and clears its
            // selection before the pass below decides the selected item.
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
                    // An empty id or "0" is selected but not added to the cache.
                    if (!TextUtils.isEmpty(mSelectSticker) && !"0".equals(mSelectSticker)) {
                        //保存贴纸
                        CostumeCache.getInstance(getActivity()).addCostume(item);
                    }
                    defaultSelected = false;
                } else {
                    item.setbSelected(false);
                }
            }

            // The first item becomes the default only when nothing matched and no sticker id is
            // set at all. A set id that matches nothing leaves every item unselected.
            if (defaultSelected && TextUtils.isEmpty(mSelectSticker)) {
                itemList.get(0).setbSelected(true);
            }
            mStickerAdapter.notifyDataSetChanged();
        }
    }

    private ArrayList<VideoFilterItem> mFilterList;
    private FilterAdapter mFilterAdapter;
    private int mSelectFilterPos;
    @BindView(R.id.tv_image_center)
    TextView mFilterCenter;
    @BindView(R.id.btn_filter_reload)
    Button mFilterReloadBtn;

    public void listenerFilterTryAgain(){
        RxView.clicks(mFilterReloadBtn)
                .throttleFirst(300L,TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The old list is cleared before the request so the reloaded topics are
                        // not appended to stale entries.
                        mFilterList.clear();
                        if (mFilterPresenter!=null) { //请求服务器，加载滤镜的数据
                            mFilterPresenter.requestTopics(filterListDataListener);
                        }
                    }
                });
    }

    private void showFilterLayout() {
        mCameraFilterRecycler.setVisibility(View.VISIBLE);
        mThinAndEyesLayout.setVisibility(View.GONE);
        mBeautySkinLayout.setVisibility(View.GONE);
    }

    private void showThinAndEyesLayout() {
        // Switching away from filters also hides the filter adjustment bar.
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
        // While the seek bar is showing, the value is only persisted and not applied to the
        // preview.
        if (!bSeekBarShow) {
            mBeautyParams = mBeautyParams.withEnlargeEyeRatio(eyesProgress);
            mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
        }
        PreferenceUtils.putValue(getActivity(),"eyesfacenew", eyesProgress);
    }

    private void changeThinStatus(float thinProgress){
        if (!bSeekBarShow) {
            // The second shrink ratio is always passed as 0 here.
            mBeautyParams = mBeautyParams.withShrinkRatios(thinProgress,0);
            mvVideoPreview.setFaceBeautyParameters(mBeautyParams);
        }
        PreferenceUtils.putValue(getActivity(),"thinfacenew", thinProgress);
    }
  // 美颜效果
    private void changeBeautyStatus(int status){
        switch (status) {
            // Status 0 turns skin smoothing off and 1 applies 0.65 to the middle strength. Other
            // values leave the parameters unchanged but are still saved to "beautyface".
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
        if (mFilterAdapter != null && mSelectFilterPos > -1){
            // Scroll two items past the current one so the filter being selected next is already
            // on screen. With 10 filters and position 7, spare is 9 and the list scrolls to 9.
            int spare = mSelectFilterPos + 2;
            //如果可以继续选择，就滑动列表
            if (spare < mFilterList.size()) {
                mCameraFilterRecycler.smoothScrollToPosition(spare);
            }
            // When spare lands exactly on the size (position 8 of 10), there is no item two ahead,
            // so scroll to the last item (index 9) instead.
            if (spare == mFilterList.size()) {
                mCameraFilterRecycler.smoothScrollToPosition(mFilterList.size() - 1);
            }
            //如果没有超出最后一个滤镜，则执行选择操作
            if (++mSelectFilterPos < mFilterList.size()) {
                filterChosen();
            }
            //如果超出最后一个滤镜，则选择第1个滤镜
            else {
                // Wrap to the first filter. This uses an instant scrollToPosition rather than a
                // smooth scroll, because it jumps from the end of the list back to the start.
                mSelectFilterPos = 0;
                mCameraFilterRecycler.scrollToPosition(mSelectFilterPos);
                filterChosen();
            }
        }
    }

    //右滑滤镜列表，选上一个滤镜
    private void onRightFling() {
        // Guards against an unset (-1) or stale position. This keeps the index arithmetic below
        // inside the list.
        if (mFilterAdapter != null && mSelectFilterPos > -1 && mSelectFilterPos < mFilterList.size()){
            // This mirrors onLeftFling: scroll two items back so the next filter to the left is
            // visible. At position 2, spare is 0.
            int spare = mSelectFilterPos - 2;
            //如果可以继续选择，就滑动列表
            if (spare > -1) {
                mCameraFilterRecycler.smoothScrollToPosition(spare);
            }
            // At position 1, spare is -1, so clamp the scroll to the first item.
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
        // Selection is applied 200 ms later and reads mSelectFilterPos when the timer fires.
        // Several quick flings therefore each apply whatever position is current at that time. The
        // disposable is kept in disposableList so it can be disposed with the others.
        Disposable disposable = Observable.timer(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // While the beauty effect bar is open, the filter is chosen through the
                        // variant that also keeps beauty settings.
                        if (mBeautyEffectBar.isShow()){
                            mFilterAdapter.selectFilterWithBeauty(mSelectFilterPos);
                        }else {
                            mFilterAdapter.selectFilter(mSelectFilterPos);
                        }
                    }
                });
        disposableList.add(disposable);
    }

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
                        // The speed play row comes back only in "music" mode.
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
        // The current label is kept as the selected speed. The placeholder text maps to the
        // standard speed.
        mSelectSpeed = mSpeedTxt.getText().toString();
        if (mSelectSpeed.equals(getString(R.string.preview_change_speed))) {
            mSelectSpeed = getString(R.string.preview_speed_standard);
        }
        //动画显示
        int width = mPreviewSpeedLayout.getRight();
        mPreviewSpeedLayout.setPivotX(width);
        mPreviewSpeedLayout.setPivotY(0);
        mPreviewSpeedLayout.setVisibility(View.VISIBLE);
        mSpeedTxt.setText("");
        ObjectAnimator oa = ObjectAnimator.ofFloat(mPreviewSpeedLayout, "scaleX", 0, 1);
        oa.setDuration(300L);
        oa.start();

        mSpeedPlayLayout.setVisibility(View.GONE);
    }

    // 隐藏滤镜名称
    private class HideFilterCenterTask extends TimerTask {

        @Override
        public void run() {
            // TimerTask runs off the main thread and the fragment may be detached by then, so the
            // activity is null-checked before posting to the UI thread.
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

    /***********************************权限*************************************************/
    private PermissionDialog permissionDialog;
    private boolean mHaveCameraRight;
    private boolean mHaveMicroRight;
 //desc:展示权限dialog窗口
    private void permissionDialog() {
        mHaveCameraRight = DeviceCheck.isCameraAvailable();
        mHaveMicroRight = DeviceCheck.isMicrophoneAvailable();
        // The dialog is created only when camera or microphone access is missing.
        if (!mHaveCameraRight || !mHaveMicroRight) {
            permissionDialog = new PermissionDialog(getActivity());
            permissionDialog.setPermissionListener(new PermissionDialog.PermissionListener() {
                @Override
                public void onCameraResult() {
                    if (DeviceCheck.isCameraAvailable()) {
                        mHaveCameraRight = true;
                        if (mvVideoPreview != null) {
                            // Once the camera is granted, the preview is resumed so it can open
                            // the camera now.
                            mvVideoPreview.onResume();
                        }
                        permissionDialog.setCameraMessage(getString(R.string.permissioncameraopen));
                        // The dialog closes itself only after both permissions are held.
                        if (mHaveMicroRight) {
                            permissionDialog.dismiss();
                        }
                    } else {
                        permissionDialog.setCameraMessage(getString(R.string.permissionfailure));
                    }
                }

                @Override
                public void onMicrophoneResult() {
                    if (DeviceCheck.isMicrophoneAvailable()) {
                        mHaveMicroRight = true;
                        permissionDialog.setAudioMessage(getString(R.string.permissionaudioopen));
                        if (mHaveCameraRight) {
                            permissionDialog.dismiss();
                        }
                    } else {
                        permissionDialog.setAudioMessage(getString(R.string.permissionfailure));
                    }
                }

                @Override
                public void onClose() {
                    // Dismiss is skipped while the activity is finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        permissionDialog.dismiss();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            permissionDialog.show();
            permissionDialog.refreshStatus();
            if (!mHaveCameraRight) {
                permissionDialog.setCameraMessage(getString(R.string.permissioncamera));
            } else {
                permissionDialog.setCameraMessage(getString(R.string.permissioncameraopen));
                permissionDialog.showCameraGranted();
            }
            if (!mHaveMicroRight) {
                permissionDialog.setAudioMessage(getString(R.string.permissionaudio));
            } else {
                permissionDialog.setAudioMessage(getString(R.string.permissionaudioopen));
            }
        }
    }
}
