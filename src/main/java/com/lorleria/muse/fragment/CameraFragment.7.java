package com.lorleria.muse.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.lorleria.muse.R;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.adpater.FilterAdapter;
import com.lorleria.muse.adpater.MaskAdapter;
import com.lorleria.muse.adpater.MusicListAdapter;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.callback.SimpleCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.data.CameraInPutType;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.VideoEditParams;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.lrcview.impl.LrcTags;
import com.lorleria.muse.lrcview.impl.LrcView;
import com.lorleria.muse.net.data.CostumeItemInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.VideoFilterItem;
import com.lorleria.muse.net.data.VideoThemeItem;
import com.lorleria.muse.presenter2.HomePresenter;
import com.lorleria.muse.view.BarAnimation;
import com.lorleria.muse.view.HomeMusicRecyclerView;
import com.lorleria.muse.view.ProgressbarView;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CameraFragment extends BaseFragment implements View.OnTouchListener,
		FilterAdapter.ItemClickListener,FilterAdapter.LoadingStateListener,MaskAdapter.MaskItemListener,
		MVEAudioPlayListener,MVEVideoMergeListener{

	HomePresenter mCameraPresenter;
	private int mSelectFilterPos;//当前滤镜下标，默认原味
	private VideoFilterItem mSelectFilterItem;//当前选中滤镜对象
	private int mCostumeTag = 0;//贴纸来源类型判断标识
	private String mStickerLocalId = "";//贴纸id
	private int mCostumeGroupId;
	private boolean mLocalCostume;//是否预设
	private boolean mAutoPopupSticker = false;
	private boolean mIsHaveRecommendSticker = false;
	private boolean mIsEventSticker = false;
	private int mMusicSelectPos;
	private int mMusicMaxNUM;
	private int mEventId;
	private int mTopicId;
	private boolean mTempRecordVideo;//goto finish未保存
	private SimpleCallback mTempRecordVideoListener;
	private int mTempTopicId;//临时 话题Id
	private int mTempEventId;//临时
    private String mTempCostumeId;//临时 贴纸Id
    private MusicFileInfo mTempMusicInfo;//临时 音频Info类
    private VideoThemeItem mVideoThemeItem;

	private MVEWorkModel mWorkModel;
	private MVECameraPreview mvVideoPreview;
	private boolean mCurrentMode;
	private boolean mRecordAgain;
	private boolean bLongPressUp;
	private ArrayList<VideoFilterItem> mFilterList;
	private Animation mFilterTextScaleStart;
	private Timer delayerTimer;
	private HideFilterCenterTask delayedTimerTask;
	private BarAnimation mBeautyEffectBar;
	BarAnimation mFilterAdjustAnimation;

	private MusicListAdapter mMusicAdapter;
	private List<MusicListItem> mMusicList;
	private FilterAdapter mFilterAdapter;
	private String strAudioPath,strLrcPath;
	private List<io.reactivex.b.b> disposableList;
	private boolean mDownloadStarVideo;
	private MusicFileInfo mFileInfo;//旧entry音乐
	private MusicListItem mMusicItemInfo;//新entry音乐
	@BindView(R.id.rl_right_layout)
	RelativeLayout mLlRightLayout;
	@BindView(R.id.ll_music_all)LinearLayout mMusicAll;
	@BindView(R.id.music_center_camera)RelativeLayout mMusicCenterCamera;
	@BindView(R.id.music_center_image) ImageView mMusicCenterImage;
	@BindView(R.id.camera_filter_center) TextView mFilterCenter;
	@BindView(R.id.camera_filter_center_progress_bar) ProgressBar mFilterCenterLoading;
	@BindView(R.id.camera_filter_name_tv) TextView mFilterName;
	@BindView(R.id.camera_filter_seekbar)SeekBar mFilterSeekBar;
	@BindView(R.id.open_prev_album)View mViewOpenAlbum;
    @BindView(R.id.speed_play_layout)LinearLayout mSpeedPlayLayout;

	@BindView(R.id.ll_ten_second)LinearLayout mTenSecond;
	@BindView(R.id.record_del)ImageView mRecordDelFragment;
	@BindView(R.id.record_done)ImageView mRecordDone;
	@BindView(R.id.ll_new_music_mark)LinearLayout mNewMusicTips;
	@BindView(R.id.music_recyclerview)HomeMusicRecyclerView mMusicRecyclerView;
	@BindView(R.id.music_lrc_view) LrcView mLrcView;
	@BindView(R.id.record_progress)ProgressbarView mRecordProgress;
	@BindView(R.id.camera_music_preview)TextView mMusicPreview;
	TextView mTopicActivity;
	TextView mUserActivity;

	public void setResLoadSequence(VideoEditParams videoEditParams){
		mDownloadStarVideo = videoEditParams.isComposed();
		mVideoThemeItem = videoEditParams.getThemeItem();
		if(CameraInPutType.SchemeFrom == videoEditParams.getFromType()){
			if(videoEditParams.getClipCount() > 0)
				setMusicInfo(videoEditParams.getIndex(), videoEditParams.getClipCount(), videoEditParams.getProjectPath(), videoEditParams.getExtraFlag());
			else
				setMusicParams(videoEditParams);
		}else {
			if(CameraInPutType.TempVideoRecordFrom == videoEditParams.getFromType()) {
				mTempRecordVideo = true;
				// Work model 1 records without music for at most 15000 ms; 2 records against the
				// saved music track, using its full length.
				switch (videoEditParams.getTempProject().getWorkModel()) {
					case 1:
						mWorkModel = new MVEWorkModelOriginal(15000);
						break;
					case 2:
						final String music200 = AppConfig.BGM_DIR + videoEditParams.getTempProject().getMusicSelectItem().getPackagemd5() + "/music.aac";
						strLrcPath = AppConfig.BGM_DIR + videoEditParams.getTempProject().getMusicSelectItem().getPackagemd5() + "/music.lrc";
						setLrcView();

						strAudioPath = music200;
						mWorkModel = new MVEWorkModelMusic(music200, 0, getMediaDuration(music200), null);
						break;
				}
				MVEFilter filter = null;
				mSelectFilterItem = videoEditParams.getTempProject().getVideoFilterItem();
				if (mSelectFilterItem != null) {
					String filterPath = AppConfig.FILTER_DIR + mSelectFilterItem.getFiltermd5() + "/scene.xml";
					// The stored percent is inverted into an opacity: a saved percent of 30 gives
					// 1 - 30/100 = 0.7.
					filter = new MVEFilter(filterPath, 1f - mSelectFilterItem.getPercent() / 100.0f);
				} else
					filter = new MVEFilter(AppConfig.CAMERA_SCENE_FILE, 0f);
				try {
					if (mvVideoPreview != null) {
						mvVideoPreview.init(mWorkModel, null, videoEditParams.getTempProject().getRecordVideoInfo());
						if (filter != null) {
							mvVideoPreview.setFilter(filter);
						}
					}
				} catch (MVEException e) {
					e.printStackTrace();
				}

				setMusicParams(videoEditParams);
				MVERecordVideoInfo recordVideoInfo = videoEditParams.getTempProject().getRecordVideoInfo();
				//每段录制的结束时间点
				List<Integer> list = new ArrayList<>();
				// Each entry is the end time of one recorded segment (start + duration); a segment
				// starting at 3000 ms and lasting 2000 ms adds 5000.
				for (int i = 0; i < recordVideoInfo.getVideoSegmentCount(); i++) {
					list.add((int) (recordVideoInfo.getVideoSegmentAtIndex(i).getStartTimeMS() + recordVideoInfo.getVideoSegmentAtIndex(i).getDurationMS()));
				}
				mTenSecond.setVisibility(View.VISIBLE);
				mRecordProgress.setVisibility(View.VISIBLE);
				// The ten-second layout is sized from the work model, so mWorkModel must have been
				// set by the switch above; a work model value other than 1 or 2 leaves it
				// unassigned.
				setTenSecondLayout(mWorkModel.getMaxRecordDurationMS());
				mRecordProgress.setAllProgress(list);
				mTempRecordVideoListener = new SimpleCallback() {
					@Override
					public void onDone() {
						mMusicCenterImage.setVisibility(View.INVISIBLE);
						if(!mRecordAgain) {
							mTopicActivity.setVisibility(View.INVISIBLE);
							mUserActivity.setVisibility(View.INVISIBLE);
							mMusicRecyclerView.setVisibility(View.INVISIBLE);
							mMusicAll.setVisibility(View.INVISIBLE);
							mNewMusicTips.setVisibility(View.INVISIBLE);
							mViewOpenAlbum.setVisibility(View.GONE);
							mMusicPreview.setVisibility(View.GONE);
						}
						mCurrentMode = false;
						mSpeedPlayLayout.setVisibility(View.INVISIBLE);
						mLlRightLayout.setVisibility(View.VISIBLE);
						mRecordDelFragment.setVisibility(View.VISIBLE);
						mRecordDone.setVisibility(View.VISIBLE);
						mMusicCenterCamera.setBackgroundResource(R.drawable.theme_bg_color_select_radius44);
						mMusicCenterImage.setVisibility(View.VISIBLE);
					}
				};
				//恢复前后置摄像头
				if(videoEditParams.getTempProject().isCameraIsFront()){
					if(!mvVideoPreview.isCurrentFrontCamera())
						mvVideoPreview.switchCamera();
				}else{
					if(mvVideoPreview.isCurrentFrontCamera())
						mvVideoPreview.switchCamera();
				}


				//延迟同步滤镜列表中的强度
				final MVEFilter seekBarFilt = filter;
				// The filter strength is copied back into the list after 500 ms on the main
				// thread, so the list item shows the restored value; the subscription is kept in
				// disposableList so it can be disposed with the fragment.
				io.reactivex.b.b dispable = io.reactivex.k.timer(500, TimeUnit.MILLISECONDS).observeOn(io.reactivex.a.b.a.a()).subscribe(new io.reactivex.d.g<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {
						if (mvVideoPreview == null || mSelectFilterItem == null)
							return;
						int selectPos = -1;
						// Filters are matched by id, not by position, because the saved item and
						// the list entry are different objects.
						for (int i = 0; i < mFilterList.size(); i++) {
							if (mSelectFilterItem.getFilterid() == mFilterList.get(i).getFilterid()) {
								selectPos = i;
								break;
							}
						}
						if(selectPos > -1) {
							((VideoFilterItem) mFilterList.get(selectPos)).setPercent((int) (seekBarFilt.getOpacity() * 100));
							mFilterAdapter.refreshItem(selectPos);
						}
					}
				});
				disposableList.add(dispable);


				// With no saved costume id the method ends here, so the sticker fetch and the
				// costume flags below are skipped.
				if(TextUtils.isEmpty(videoEditParams.getTempProject().getCostumeId()) || videoEditParams.getTempProject().getCostumeId().isEmpty())
					return;
				getFetchMaterial(videoEditParams.getTempProject().getCostumeId(),false,false);
				mCostumeTag = videoEditParams.getExtraFlag();
				mAutoPopupSticker = false;
			}else {
				if(CameraInPutType.VideoPlayMusicFrom == videoEditParams.getFromType()){
					if(!(mMusicList == null || mMusicList.size() <= 0))
						setMusicInfo(videoEditParams.getIndex(), videoEditParams.getMusicInfo(), videoEditParams.getProjectPath(), videoEditParams.getExtraFlag());
					else
						setMusicParams(videoEditParams);
				} else if(CameraInPutType.MusicStoreFrom == videoEditParams.getFromType()){
					if(!(mMusicList == null || mMusicList.size() <= 0))
						setMusicInfo(videoEditParams.getIndex(), videoEditParams.getMusicInfo(), videoEditParams.getProjectPath(), videoEditParams.getExtraFlag());
					else
						setMusicParams(videoEditParams);
				} else{
					// The feed is requested only when this is not a re-record and the music list
					// is still null or empty.
					if(!(mRecordAgain || !(mMusicList == null || mMusicList.size() == 0)))
					mCameraPresenter.requestFeed(0, 0, musicListDataListener);
					if(mvVideoPreview != null && mSelectFilterPos == 1){
						String rootFilterPath = AppConfig.ROOT_DIR + "filter/scene.xml";
						int percent = AppConfigManager.getInstance().getFilterPercent(rootFilterPath,mSelectFilterItem);
						setFilterProgress(rootFilterPath, percent);
					}
					loadAppointSticker();
					PreferenceUtils.putValue(getContext(), "level1_dialog_is_show", false);
					PreferenceUtils.putValue(getContext(), "level2_dialog_is_show", false);
				}
			}
		}
	}

	private void loadAppointSticker(){
		if(getActivity() == null)
			return;

		String lastSystemTempCostumeId = (String) PreferenceUtils.getValue(getActivity(),"last_system_costumeinfo","");
		CostumeItemInfo costumeItemInfo = AppConfigManager.getInstance().getCostumeItemInfo();
		if(costumeItemInfo != null) {
			mStickerLocalId = costumeItemInfo.getId();
			mCostumeGroupId = costumeItemInfo.getCostumegroupid();
		}
		if(TextUtils.isEmpty(mStickerLocalId))
			return;

		// Nothing happens when the configured sticker is the one already recorded as the last
		// system sticker.
		if(mStickerLocalId.equals(lastSystemTempCostumeId))
			return;

		mIsEventSticker = true;
		mAutoPopupSticker = true;
		mIsHaveRecommendSticker = true;
		boolean hasShow1 =(boolean) PreferenceUtils.getValue(VideoApplication.getAppContext(), "level1_dialog_is_show",false);
		// If either level dialog has already been shown, the sticker is marked as recommended but
		// not fetched here.
		if(hasShow1 || (boolean) PreferenceUtils.getValue(VideoApplication.getAppContext(), "level2_dialog_is_show",false))
			return;

		getFetchMaterial(mStickerLocalId,true,true);
	}

	public void setMusicInfo(int topicId, int eventId, String stickerId, int costumeTag) {
		if(!TextUtils.isEmpty(stickerId)) {
			mLocalCostume = false;
			mIsEventSticker = true;
			mCostumeTag = costumeTag;
			getFetchMaterial(stickerId, false, true);
		}
		// A negative topic id keeps the current one; the event id below is always taken, and a
		// request is made only for a non-negative id.
		if(topicId > -1)
			mTopicId = topicId;

		mEventId = eventId;
		if(mEventId > -1 && mCameraPresenter != null)
			mCameraPresenter.requestFeed(mEventId, 0, musicListDataListener);
		resetInputMusicV();
	}

	/**
	 * Clears the temporary input values so a later entry does not reuse them.
	 */
	private void resetInputMusicV() {
		mTempTopicId = -1;
		mTempMusicInfo = null;
		mTempEventId = -1;
		mTempCostumeId = "";
	}

	//旧入口-直接加载音乐
	public void setMusicInfo(int topicId, MusicFileInfo fileInfo, String stickerId, int costumeTag) {
		if(!TextUtils.isEmpty(stickerId)) {
			mLocalCostume = false;
			mIsEventSticker = true;
			mCostumeTag = costumeTag;
			getFetchMaterial(stickerId, false, true);
		}
		if(topicId > -1)
			mTopicId = topicId;

		mFileInfo = fileInfo;
		// The music item is parsed from the stored JSON; indexOf below relies on MusicListItem
		// equality to find it in the list.
		mMusicItemInfo = new Gson().fromJson(mFileInfo.getMusicjson(), MusicListItem.class);
		if(mMusicItemInfo != null) {
			// An existing downloaded entry keeps its project name; otherwise a new one is built
			// from the music name and the current time.
			List<FileInfo> fileList = DatabaseManager.getInstance().queryFileInfos(String.valueOf(mMusicItemInfo.getMusicid()), "music");
			if(fileList.size() > 0) {
				mFileInfo.setProjectName(fileList.get(0).getProjectName());
			} else {
				mFileInfo.setProjectName(mMusicItemInfo.getMusicname() + "_" + System.currentTimeMillis());
			}
			mFileInfo.setFragmentName(String.valueOf(System.currentTimeMillis()));
		}
		int selectPos = mMusicList.indexOf(mMusicItemInfo);
		// Audio type inputs always select the first list position.
		if(!TextUtils.isEmpty(mFileInfo.getmProType()) && mFileInfo.getmProType().equals("audio")){
			selectPos = 0;
		}
		if(selectPos >= 0){
			mMusicSelectPos = selectPos;
			mMusicRecyclerView.smoothScrollToPosition(selectPos);
		}else {
			// When the list is above mMusicMaxNUM the last item is dropped before the new one is
			// appended, keeping the list bounded.
			if (mMusicList.size() > mMusicMaxNUM) {
				mMusicList.remove(mMusicList.size() - 1);
			}
			mMusicList.add(mMusicItemInfo);
			mMusicAdapter.notifyDataSetChanged();
			// The scroll target is the size, one past the last index, so the new last item comes
			// fully into view.
			mMusicRecyclerView.smoothScrollToPosition(mMusicList.size());
			mMusicSelectPos = mMusicList.size() - 1;
		}
		resetInputMusicV();
	}

	@Override
	public void onItemClick(View itemView, int itemPosition) {
		if (mFilterAdjustAnimation.isShow()){
			mFilterAdjustAnimation.hide();
			// Hiding the adjust panel resets its seek bar to 100.
			mFilterSeekBar.setProgress(100);
		}

		String filterPath;
		// Positions 0 and 1 use fixed scene files; only later positions are downloaded filters
		// keyed by their md5 directory.
		if (itemPosition == 0) {
			// 原味
			filterPath = AppConfig.CAMERA_SCENE_FILE;
		} else if(itemPosition == 1) {
			filterPath = AppConfig.ROOT_DIR + "filter/scene.xml";
		} else {
			filterPath = AppConfig.FILTER_DIR + mFilterList.get(itemPosition).getFiltermd5() + "/scene.xml";
		}
		mSelectFilterPos = itemPosition;
		mSelectFilterItem = mFilterList.get(itemPosition);
		mFilterName.setText(mSelectFilterItem.getName());
		// Selection state and name are updated even without a preview, so the choice is kept for
		// when a preview exists.
		if (mvVideoPreview == null)
			return;
		int percent = AppConfigManager.getInstance().getFilterPercent(filterPath,mSelectFilterItem);
		setFilterProgress(filterPath, percent);
	}

	@Override
	public void onAdjustClick() {
		if (mFilterAdjustAnimation.isShow()){
			mFilterAdjustAnimation.hide();
		} else {
			mFilterAdjustAnimation.show();
		}
	}

	@Override
	public void onDownloadSuccess(View itemView, int itemPosition) {
		mSelectFilterPos = itemPosition;
		mSelectFilterItem = mFilterList.get(itemPosition);
		String filterPath = AppConfig.FILTER_DIR + mFilterList.get(itemPosition).getFiltermd5() + "/scene.xml";
		mFilterName.setText(mSelectFilterItem.getName());
		if (mvVideoPreview != null) {
			int percent = AppConfigManager.getInstance().getFilterPercent(filterPath,mSelectFilterItem);
			setFilterProgress(filterPath, percent);
		}
		if (mFilterAdjustAnimation.isShow()){
			mFilterAdjustAnimation.hide();
		}
	}

	@Override
	public void onLoadingStart() {
		if (!mBeautyEffectBar.isShow()){
			if (mFilterList != null && mSelectFilterPos > -1 && mFilterList.size() > 0 && mSelectFilterPos < mFilterList.size()) {
				mFilterCenter.setVisibility(View.VISIBLE);
				mFilterCenter.setText(mFilterList.get(mSelectFilterPos).getName());
				mFilterCenterLoading.setVisibility(View.VISIBLE);
				mFilterCenter.startAnimation(mFilterTextScaleStart);
				// Any pending hide from an earlier load is cancelled so it cannot hide the name of
				// the filter now loading.
				if (delayerTimer != null) {
					delayerTimer.cancel();
					delayerTimer = null;
				}
				if (delayedTimerTask != null) {
					delayedTimerTask.cancel();
					delayedTimerTask = null;
				}
			}
		} else {
			if (mFilterList != null && mSelectFilterPos > -1 && mFilterList.size() > 0 && mSelectFilterPos < mFilterList.size())
				mFilterName.setText(mFilterList.get(mSelectFilterPos).getName());
		}
	}

	@Override
	public void onLoadingFinish() {
		if (!mBeautyEffectBar.isShow()){
			mFilterCenterLoading.setVisibility(View.GONE);
			// The centred name is hidden 400 ms after loading ends; the timer is cancelled if
			// another load starts first.
			delayerTimer = new Timer();
			delayedTimerTask = new HideFilterCenterTask();
			delayerTimer.schedule(delayedTimerTask,400);
		}
	}

	//延迟隐藏屏幕中间的滤镜名称
	private class HideFilterCenterTask extends TimerTask {
		@Override
		public void run() {

			if (getActivity() == null){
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

	@Override
	public void onAudioPlayStopped(boolean finished) {
		// Only a natural end of playback in preview mode resets the preview button to its start
		// label and icon.
		if(!finished)
			return;
	   if(mvVideoPreview == null || !mCurrentMode)
		   return;
		mMusicPreview.setText(getString(R.string.previewmusic_start));
		Drawable drawable= getActivity().getResources().getDrawable(R.drawable.music_pause_btn);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mMusicPreview.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onAudioPlayProgress(int progress, int secProgress, int subBufferProgress, int subSecondProgress){
		// Lyrics are shown at progress plus the lyric offset, while the five second check below
		// subtracts the offset.
		long offset = LrcTags.offset;
		if(mLrcView == null || mvVideoPreview == null)
			return;

		mLrcView.updateTime(progress + offset);
		// The record bar follows audio progress only while recording and not in preview mode.
		if(!mCurrentMode && mvVideoPreview.isVideoRecording())
			mRecordProgress.setProgress(progress);

		//录制超过5秒后显示完成按钮
		if(progress - offset > 5000 && mvVideoPreview.isVideoRecording() && !bLongPressUp) {
			mRecordDone.setVisibility(View.VISIBLE);
		}
	}

}
