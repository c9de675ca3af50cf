/*
 * Shows a video ad that plays a cached copy of the idea's video when most of it is already on
 * disk, and otherwise downloads it while a loading spinner is shown. loadVideo is the entry point:
 * it checks saved download progress, then either attaches the player and plays the cached file, or
 * hands the URL to VideoDownloader, whose onAllow and onDismiss callbacks set the static
 * videoPrepared flag and hide the spinner. Player callbacks turn render, start, completion and
 * error events into reports, listener calls and the inherited shown and finished notifications.
 * The downloader's receiver is registered in startLoading and unregistered in stopLoading.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.digest.HashUtil;
import com.yixia.sdk.callback.ExtendedReportCallback;
import com.yixia.sdk.callback.FullIdeaCallback;
import com.yixia.sdk.callback.ReportingIdeaCallback;
import com.yixia.sdk.io.download.DownloadPrefs;
import com.yixia.sdk.loader.Loader.AdType;
import com.yixia.sdk.material.DownloadMaterial;
import com.yixia.sdk.material.DownloadCallback.LoadError;
import com.yixia.sdk.material.DownloadCallback.LoadSuccess;
import com.yixia.sdk.model.Direction;
import com.yixia.sdk.model.Size;
import com.yixia.sdk.view.video.DownloadCallback;
import com.yixia.sdk.view.video.PlayerCallback;
import com.yixia.sdk.view.video.VideoDownloader;
import com.yixia.sdk.view.video.VideoPlayerView;
import com.yixia.sdk.view.widget.LoadingView;
import com.yixia.util.DirMgmt;
import com.yixia.util.FileUtil;
import com.yixia.util.Logger;
import com.yixia.util.ScreenUtil;

import java.io.File;

public abstract class AdVideoView extends AdBaseView {

	/**
	 * Same tag value as IconManager's, so both classes log under one tag.
	 */
	private static String TAG = "videoAdPause";

	private VideoDownloader videoLoader;
	protected int adIndex;
	protected volatile boolean prepared;
	private VideoPlayerView videoPlayerView;
	private ViewGroup playerContainer;
	/**
	 * Downloaded videos are played from this media work directory as the URL hash plus ".mp4".
	 */
	protected File cacheDir = new File(DirMgmt.getInstance().getDirPath(DirMgmt.WorkDir.MEDIA));
	protected volatile boolean videoStarted = false;
	/**
	 * Static, so one value is shared by every AdVideoView. It is set by the download callbacks and
	 * by loadVideo's progress check, and both loadVideo and playCachedVideo require it before
	 * playing.
	 */
	protected static volatile boolean videoPrepared;

	protected ImageView firstFrameView;

	private LoadingView loadingView;

	private String videoPath;

	/**
	 * initPlayer reads adType and adSize, so it only sees values that the base constructor has
	 * already set.
	 */
	public AdVideoView(Context context, String playerGroupId, Size adSize) {
		super(context, playerGroupId, adSize);
		initPlayer();
	}

	private void initPlayer() {
		// The container is this view itself, so releasePlayer removes the whole ad view from its
		// parent, not just the player.
		playerContainer = this;
		videoPlayerView = new VideoPlayerView(context, adType, adSize);
		if (adType == AdType.LIVE) {
			setupImageView();
		}
		initLoaderListener();
	}

	private void initLoaderListener() {
		// Creates the downloader only once. Each call still installs a fresh callback.
		if (videoLoader == null) {
			videoLoader = new VideoDownloader(context, adType);
		}
		videoLoader.setCallback(new DownloadCallback() {

			@Override
			public void onDismiss() {
				// Clears the shared ready flag and ends the ad.
				videoPrepared = false;
				notifyAdFinished();
				hideLoadingView();
			}

			@Override
			public void onAllow() {
				// Marks the video ready. onIdeaReady is empty here, so a subclass decides whether
				// playback starts.
				videoPrepared = true;
				onIdeaReady();
				hideLoadingView();
			}
		});
	}

	private void setupPlayerCallback() {
		// The player is added as a child only after its callbacks are set. startPlayback calls
		// this only while isPrepared is false.
		videoPlayerView.setmPlayerCallBack(new PlayerCallback() {

			@Override
			public void onRenderStart() {
				hideLoadingView();
				// The still preview is removed once real frames render, so the player shows
				// through.
				if(firstFrameView!=null){
					firstFrameView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onVideoStart() {
				idea.reportVideoStart(AdVideoView.this);
			}

			@Override
			public void onCompletion() {
				if (adType == AdType.LIVE || adType == AdType.VIDEO) {
					Logger.d(TAG, "setOnCompletionListener start");
					if (videoPlayerView != null) {
						videoPlayerView.trackCompletion();
					}
					notifyAdShown();
					if (idea != null) {
						idea.reportVideoComplete(AdVideoView.this);
					}
				}
			}

			@Override
			public void onPlaying() {
				// The flip from false to true makes onAdShown, which starts the icon countdown,
				// and onImageLoaded run on the first playing event only. The type-specific
				// listener below fires on every playing event.
				if (!videoStarted) {
					onAdShown();
					onImageLoaded();
					videoStarted = !videoStarted;
				}
				if (adType == AdType.SPLASH) {
					// getListener is generic, so the listener type is inferred from the variable.
					// SPLASH and VIDEO get onStart, and LIVE gets onResume.
					ReportingIdeaCallback listener = getListener();
					if (listener != null)
						listener.onStart();
				} else if (adType == AdType.LIVE) {
					FullIdeaCallback listener = getListener();
					if (listener != null)
						listener.onResume();
				} else if (adType == AdType.VIDEO) {
					ExtendedReportCallback listener = getListener();
					if (listener != null)
						listener.onStart();
				}
			}

			@Override
			public void onError() {
				// On an error the ad is ended first, then playback stops and the view is detached.
				notifyAdFinished();
				releasePlayer();
			}
		});
		addView(videoPlayerView);
	}

	private void releasePlayer() {
		if (videoPlayerView != null && playerContainer != null) {
			videoPlayerView.stopPlayback();
			ViewGroup parent = (ViewGroup) playerContainer.getParent();
			if (parent != null) {
				parent.removeView(playerContainer);
			}
		}
	}

	private void startPlayback() {
		if (!isPrepared()) {
			// This path must point to a local file, because showFirstFrame reads it with
			// MediaMetadataRetriever.
			String videoPath = getmVideoPath();
			setupPlayerCallback();
			if (adType == AdType.VIDEO
					|| adType == AdType.LIVE
					|| (adType == AdType.SPLASH && idea.getSourceType() == 2)) {
				showFirstFrame(videoPath);
			}
		}
	}

	/**
	 * Centres a 60dp square spinner in the ad area. For example, with width 1080 at density 3 the
	 * spinner is 180px, so leftMargin is (1080-180)/2 = 450.
	 */
	private void addLoadingView() {
		loadingView = new LoadingView(context);
		layoutParams = new RelativeLayout.LayoutParams((int) (60 * density),
				(int) (60 * density));
		layoutParams.leftMargin = (adSize.width - (int) (60 * density)) / 2;
		layoutParams.topMargin = (adSize.height - (int) (60 * density)) / 2;
		loadingView.setLayoutParams(layoutParams);
		addView(loadingView);
	}

	private void hideLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	protected void showFirstFrame(String videoPath) {
		// SPLASH spans the screen width with a height scaled to the ad's aspect ratio. For
		// example, screen width 1080 and ad 720x1280 give 1080*1280/720 = 1920. Other types use
		// adSize as is.
		int firstImgWidth = ScreenUtil.getScreenWidth(context);
		int firstImgHeight = ScreenUtil.getScreenWidth(context) * adSize.height
				/ adSize.width;

		firstFrameView = new ImageView(context);
		firstFrameView.setScaleType(ImageView.ScaleType.FIT_XY);
		if(adType == AdType.SPLASH){
			layoutParams = new RelativeLayout.LayoutParams(firstImgWidth,
					firstImgHeight);
		}else {
			layoutParams = new RelativeLayout.LayoutParams(adSize.width,
					adSize.height);
		}
		firstFrameView.setLayoutParams(layoutParams);
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(videoPath);
		// getFrameAtTime takes microseconds, so this grabs the frame at the very start of the
		// video.
		Bitmap firstBitmap = media.getFrameAtTime(1);
		firstFrameView.setImageBitmap(firstBitmap);
		addView(firstFrameView);
	}

	public boolean isPrepared() {
		return prepared;
	}

	protected void loadVideo() {
		setVisibility(View.VISIBLE);
		String url = "";
		if (idea != null) {
			url = idea.getSourceVideoUrl();
		}
		String fileName = "";
		loadImage2();
		if (!TextUtils.isEmpty(url)) {
			Long size = DownloadPrefs.getInstance(context).getProgress(url);
			Long finished = DownloadPrefs.getInstance(context).getFinished(url);
			fileName = HashUtil.hash(url);
			// The cache counts as playable when less than a tenth remains. For example, progress
			// 1000 and finished 950 leave 50, which is under 100, so the flag is set.
			if (size - finished < size / 10) {
				videoPrepared = true;
			}
		}
		if (videoPlayerView != null) {
			// getTag must hold an Integer or null, otherwise this cast throws.
			Integer tag = (Integer) getTag();
			videoPlayerView.setTag(tag);
		}
		// Both conditions are required: the file must exist and videoPrepared must be set,
		// possibly by an earlier instance because the flag is static.
		if (FileUtil.exists(cacheDir.getAbsolutePath(), fileName) && videoPrepared) {
			setmVideoPath(cacheDir.getAbsolutePath() + File.separator
					+ fileName + ".mp4");
			startPlayback();
			playCachedVideo();
		} else {
			videoLoader.downloadVideo(url, fileName);
			// A download is started with a countdown of 0. Only LIVE and VIDEO show a spinner
			// while it runs.
			videoLoader.startCountdown(0);
			if (adType == AdType.LIVE || adType == AdType.VIDEO) {
				addLoadingView();
			}
		}
	}

	protected void loadImage2() {
		// Loads the idea's image. On success it is placed below the ad area, because topMargin
		// equals the ad height. It is tagged BOTTOM_IMAGE, and a corner icon is added at the
		// bottom right. Nothing happens on error or when imageView is null.
		String imgUrl = idea.getSourceImgUrl();
		if (!TextUtils.isEmpty(imgUrl)) {
			DownloadMaterial.getInstance().loadMaterial(imgUrl, new DownloadMaterial.LoadListener() {

				@Override
				public void onSuccess(LoadSuccess success) {
					if (imageView != null) {
						imageView.setImageURI(Uri.parse(success.localPath));
						int imgy = adSize.height;
						layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						layoutParams.topMargin = imgy;
						imageView.setLayoutParams(layoutParams);
						imageView.setTag("BOTTOM_IMAGE");
						addView(imageView);
						showIconView(Direction.RIGHT_DOWN);
					}

				}

				@Override
				public void onError(LoadError error) {
				}
			});
		}
	}

	protected void playCachedVideo() {
		// Plays only when a path has been set and the shared ready flag is true.
		if (!TextUtils.isEmpty(getmVideoPath()) && videoPrepared) {
			videoPlayerView.play(getmVideoPath());
		}
	}

	@Override
	protected void onAdShown() {
		super.onAdShown();
		// The first countdown tick runs one second after the ad is shown.
		iconManager.scheduleTick(1000);
	}

	@Override
	public void startAd() {
	}

	@Override
	public void onAdClick() {
	}

	@Override
	protected void onIdeaReady() {
	}

	public String getmVideoPath() {
		return videoPath;
	}

	public void setmVideoPath(String mVideoPath) {
		this.videoPath = mVideoPath;
	}

	protected void startLoading() {
		// Rebuilds the downloader and its callbacks if it is missing, so registering its receiver
		// cannot hit a null reference.
		if(videoLoader == null){
			initLoaderListener();
		}
		videoLoader.registerReceiver();
	}

	protected void stopLoading() {
		if (videoLoader != null) {
			videoLoader.unregisterReceiver();
		}
	}

	@Override
	public void onDestroy(){
		// Stops pending countdown ticks and drops the manager.
		if(iconManager!=null){
			iconManager.cancelCountdown();
			iconManager = null;
		}
	}

	@Override
	protected abstract AdType getAdType();

	@Override
	public abstract <T> T getListener();

	@Override
	public boolean onTouchEvent(MotionEvent even) {
		// A tap counts as a click on ACTION_UP, and only when isClickAllowed is true. The event is
		// always passed on to the superclass.
		switch (even.getAction()) {
		case MotionEvent.ACTION_UP:
			if (isClickAllowed()) {
				onAdClick();
			}
			break;
		}
		return super.onTouchEvent(even);
	}
}
