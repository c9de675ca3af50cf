package com.lorleria.muse.fragment;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;
import com.lorleria.muse.R;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.business.CostumeCache;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.CostumeGroupCallback;
import com.lorleria.muse.callback.CostumeItemCallback;
import com.lorleria.muse.callback.NewStickerCallback;
import com.lorleria.muse.callback.VideoFilterCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.dialog.RoundProgressDialog;
import com.lorleria.muse.net.data.CostumeGroupInfo;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.NewStickerRes;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.presenter2.HomePresenter;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.ToastCommom;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEMaterialApplyListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.scenearwrapperlibrary.beauty.BeautyParams;
import com.yixia.upload.util.DebugConfig;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class CameraFragment extends BaseFragment implements View.OnTouchListener,
        FilterAdapter.ItemClickListener, FilterAdapter.LoadingStateListener,
        MaskAdapter.MaskItemListener, MVEAudioPlayListener, MVEVideoMergeListener {

    @BindView(R.id.beauty_effect_layout)
    View mBeautyEffectLayout;
    @BindView(R.id.camera_filter_recycler)
    RecyclerView mCameraFilterRecycler;
    @BindView(R.id.costume_recycler)
    RecyclerView mCostumeRecycler;
    @BindView(R.id.filter_move_tips)
    ImageView mFilterMoveTips;
    @BindView(R.id.filter_name)
    TextView mFilterName;
    @BindView(R.id.level_one)
    TextView mLevelOne;
    @BindView(R.id.level_three)
    TextView mLevelThree;
    @BindView(R.id.level_two)
    TextView mLevelTwo;
    @BindView(R.id.new_sticker_num)
    TextView mNewStickerNum;//最新贴纸数量显示
    @BindView(R.id.seek_bar)
    SeekBar mSeekBar;
    @BindView(R.id.sticker_layout)
    RelativeLayout mStickerLayout;
    @BindView(R.id.view_costume_loading)
    View mViewCostumeLoading;
    @BindView(R.id.view_costume_reload)
    View mViewCostumeReLoad;

    private class HideFilterCenterTask extends TimerTask {

        @Override
        public void run() {
            // The timer runs off the UI thread, so the animation is posted to the UI thread, and
            // is skipped if the fragment is detached.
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

    private FilterAdapter mFilterAdapter;
    private MaskAdapter mStickerAdapter;
    private ArrayList<VideoFilterItem> mFilterList;
    HomePresenter mCameraPresenter;
    private List<CostumeGroupInfo> mCostumeTabList;
    private MVECameraPreview mvVideoPreview;
    private BeautyParams mBeautyParams;

    private int mCurrentGroupId;//当前分组的id
    private String mTempCostumeId;
    private int mCostumeTag = 0;//当前所选tab的tag
    private int mFailureGroupId;//请求失败的groupId
    private int mSelectHotStickerTab;//热门贴纸tab的位置
    private int mSelectNewStickerTab;//最新贴纸tab的位置
    private boolean bIsShow;
    private boolean bSeekBarShow;
    private float mFBigEyes;
    private float mFThin;
    private int mIsSkin = 1;

    private boolean mAutoPopupSticker = false;//下载完成后是否自动选中指定贴纸
    //当前显示的素材列表
    private List<CostumeItemInfo> mCurrentCostumeList;

    private ImageView[] imageCostumeTab;

    /**
     * 贴纸选择框的显示/隐藏动画
     **/
    private BarAnimation mStickerAnimation;
    private BarAnimation mBeautyEffectBar;

    /**
     * 当前选择的速度
     **/
    private String mSelectSpeed;
    /**
     * 下载完成后是否应用素材
     **/
    private boolean mShowCostume;
    /**
     * 用于对焦的点击视图
     **/
    private View mClickView;
    private RoundProgressDialog costumeRoundProgressDialog;
    // 按分组id缓存的素材列表
    private Map<Integer, List<CostumeItemInfo>> mMaterialMap = null;

    private View.OnClickListener mCostumerClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            mCurrentGroupId = id;
            mCostumeTag = id;

            // mCostumeTabList and imageCostumeTab share indexes, so tab i in the loop below must
            // be the icon for group i.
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
                        // The "My" tab (group id 0) always rebuilds its list from the download
                        // cache, in reverse order, so the most recently added costume shows first,
                        // and it ignores anything cached in mMaterialMap.
                        materialItemList = CostumeCache.getInstance(getActivity()).loadCostumes();
                        Collections.reverse(materialItemList);
                        CostumeItemInfo costumeItemInfo = new CostumeItemInfo();
                        costumeItemInfo.setId("");
                        // An item with an empty id is the "no costume" entry. It is added at
                        // position 0 only when the stored list lacks one, so repeated clicks never
                        // produce duplicates.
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

                    mCurrentCostumeList = materialItemList;
                    // 更新选中贴纸
                    updateSelectSticker(materialItemList);

                    // A null or empty list triggers a network request; the result arrives through
                    // costumeListDataListener, which fills mMaterialMap.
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

        @Override
        public void onCostumeGroupReady(List<CostumeGroupInfo> data, int code) {
            // Code 10002 is the only code handled as success here; every other code leaves the
            // tabs unchanged.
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

                // The check for mSelectHotStickerTab > 0 means a hot tab at position 0 is never
                // auto-selected, and neither is a result with no hot tab, since the index then
                // stays 0.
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
                // -5 is stored as the failed group id when loading the group list itself fails, as
                // opposed to a single group's items.
                mFailureGroupId = -5;
            }
        }
    };

    private CostumeItemCallback costumeListDataListener = new CostumeItemCallback() {
        @Override
        public void onCostumeItemsReady(int costumeGroupId, List<CostumeItemInfo> costumeItemInfoList, int code) {
            if (code == 10002) {

                // 更新已下载状态
                List<CostumeItemInfo> costumeList = CostumeCache.getInstance(getActivity()).loadCostumes();
                // Items that match by id an entry in the download cache are marked downloaded but
                // unselected. This comparison calls getId() on the cached item, so a cached item
                // with a null id would throw.
                for (CostumeItemInfo item : costumeItemInfoList) {
                    for (CostumeItemInfo downloadItem : costumeList) {
                        if (downloadItem.getId().equals(item.getId())) {
                            item.setbDownload(true);
                            item.setbSelected(false);
                        }
                    }
                }

                // Only the first response for a group is stored and shown; a later response for a
                // group already in mMaterialMap is dropped, and so is a late response for a tab
                // that is no longer selected.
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

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mLevelOne.setVisibility(View.INVISIBLE);
            mLevelTwo.setVisibility(View.INVISIBLE);
            mLevelThree.setVisibility(View.INVISIBLE);
            mSeekBar.setVisibility(View.VISIBLE);
            // Integer division by 100.0 then rounding snaps the thumb to the nearest step:
            // progress 0-49 gives 0, 50-149 gives 100, 150 and up gives 200. Any progress outside
            // these three steps falls to the default branch and changes nothing.
            int level = Math.round((float) (seekBar.getProgress() / 100.0)) * 100;
            switch (level) {
                case 0:
                    bSeekBarShow = false;
                    // Level 0 parks the thumb at 5 rather than 0, then reapplies the stored eye,
                    // thin and skin values instead of the fixed level ratios.
                    seekBar.setProgress(50 / 10);
                    mLevelOne.setVisibility(View.VISIBLE);
                    mLevelTwo.setVisibility(View.GONE);
                    mLevelThree.setVisibility(View.GONE);
                    changeEyesStatus(mFBigEyes);
                    changeThinStatus(mFThin);
                    changeBeautyStatus(mIsSkin);
                    // The stored "allparams" value 0, 1 or 2 mirrors the level chosen here, so the
                    // three cases must keep writing matching numbers.
                    PreferenceUtils.putValue(getActivity(), "allparams", 0);
                    break;
                case 100:
                    bSeekBarShow = true;
                    seekBar.setProgress(level);
                    mLevelOne.setVisibility(View.GONE);
                    mLevelTwo.setVisibility(View.VISIBLE);
                    mLevelThree.setVisibility(View.GONE);

                    if (mvVideoPreview != null) {
                        // BeautyParams is reassigned from each with... call, so the result has to
                        // be kept; dropping the assignment would leave the ratios unapplied.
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
                    // Level 200 parks the thumb at 195 rather than 200; the snapping above still
                    // maps 195 back to 200 on the next release.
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

            // The download listener can be called off the UI thread, so dialog and adapter work is
            // posted to the UI thread, and is skipped if the fragment has been detached.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (costumeRoundProgressDialog != null && costumeRoundProgressDialog.isShowing()) {
                            costumeRoundProgressDialog.dismiss();
                        }

                        // mShowCostume decides whether a finished download is applied immediately.
                        // It is reset to true afterwards, so a download started with it set to
                        // false is applied silently only once.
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
                        // Clearing mTempCostumeId marks that no download is pending.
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

        @Override
        public void onProgress(com.sensetime.sensear.SenseArMaterial arMaterial, float v, int i) {
            if (costumeRoundProgressDialog != null && costumeRoundProgressDialog.isShowing()) {
                // A nonzero i resets the dialog maximum to 100 before the progress is set. v is a
                // fraction, so 0.42 shows as 42.
                if (i != 0) {
                    costumeRoundProgressDialog.setMaxProgress(100);
                }
                costumeRoundProgressDialog.setProgress((int) (v * 100));
            }
        }
    };

    private VideoFilterCallback filterListDataListener = new VideoFilterCallback() {

        @Override
        public void onVideoFilterReady(List<VideoFilterItem> data, int code) {
            if (code == 10002) {
                // The cast assumes the callback delivers an ArrayList; any other List
                // implementation would throw ClassCastException.
                mFilterList = (ArrayList<VideoFilterItem>) data;
                mFilterAdapter.setData((ArrayList<VideoFilterItem>) data, mCameraFilterRecycler);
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

        @Override
        public boolean onSingleTapUp(final MotionEvent motionEvent) {
            // The positions and the tap y are captured now, because the panels are hidden only 300
            // ms later and may have moved by then.
            final int top = mBeautyEffectLayout.getTop();
            final int stickerTop = mStickerLayout.getTop();
            final int y = (int) motionEvent.getY();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A tap above a panel's top edge counts as outside it and closes that panel;
                    // taps inside the panel leave it open.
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

            // Focus is handled immediately, independent of the delayed panel hiding, and returning
            // false lets the touch pass on to other handlers.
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

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float v, float v2) {
            if (NetworkUtils.isNetworkAvailable(getActivity()) && mFilterList != null && mFilterList.size() != 0) {
                // 仅处理水平方向的滑动
                if (!(Math.abs(downEvent.getY() - upEvent.getY()) > Math.abs(downEvent.getX() - upEvent.getX()))) {
                    if (mFilterMoveTips.getVisibility() == View.VISIBLE) {
                        // The first horizontal fling dismisses the swipe hint and stores the flag,
                        // so the hint does not appear again.
                        PreferenceUtils.putValue(getActivity(), "filterfirstshow", false);
                        mFilterMoveTips.setVisibility(View.GONE);
                    }
                    // 左滑
                    if (downEvent.getX() - upEvent.getX() > 100 && Math.abs(v) > 200) {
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
}
