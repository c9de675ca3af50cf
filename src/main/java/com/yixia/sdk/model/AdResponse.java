/*
 * Holds one ad response: the request's cid, ad type and list of creatives, plus two nested types,
 * AdIdea for one creative and ReportUrls for its third-party tracking URLs. An AdIdea is filled
 * through its setters and parseTargetValue. open() then chooses an action from targetType: 1001
 * with a non-empty app link starts a download and passes completion events on, and 1000 shows the
 * landing page in a full-screen web dialog. Each report method sends the event through
 * ReportManager and then to the matching ReportUrls list. The listener given to open is kept in a
 * field and read later by the download callbacks and the dialog-dismiss callback.
 */
package com.yixia.sdk.model;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.yixia.download.AdDownloader;
import com.yixia.download.listener.DownloadListener2;
import com.yixia.sdk.report.ReportManager;
import com.yixia.sdk.report.ReportManager.ReportType;
import com.yixia.sdk.webdialog.FullScreenWebDialog;
import com.yixia.sdk.webdialog.FullScreenWebDialog.WebDialogListener;
import com.yixia.util.ArrayUtils;
import com.yixia.util.Logger;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse implements XResponseEntity {
	private String cid;
	private String adType;
	private List<XIdeaEntity> ideaList;

	@Override
	public boolean useable() {
		// Always true; neither cid nor ideaList is checked, so an empty or null list still counts
		// as usable.
		return true;
	}

	/**
	 * 设置当前请求的cid
	 *
	 * @param cid 当前请求的cid
	 */
	public void setCid(String cid) {
		this.cid = cid;
	}

	/**
	 * 设置当前请求的idea列表
	 *
	 * @param ideaList 当前请求的idea列表
	 */
	public void setIdeaList(List<XIdeaEntity> ideaList) {
		this.ideaList = ideaList;
	}

	/**
	 * 设置当前请求的广告类型
	 *
	 * @param adType 当前请求的广告类型
	 */
	public void setAdType(String adType) {
		this.adType = adType;
	}

	@Override
	public String getAdType() {
		return adType;
	}

	@Override
	public String getCid() {
		return cid;
	}

	@Override
	public List<XIdeaEntity> getIdeaList() {
		return ideaList;
	}

	/**
	 * A single creative that is also the dialog listener for its own landing page, so dismissals
	 * of that dialog come back to this object.
	 */
	public static class AdIdea implements XIdeaEntity, WebDialogListener {
		private String adId; /* 广告ID */
		private String from; /* from */
		private String ext; /* ext */
		private String cid; /* 广告位ID */
		private String ideaId; /* 创意ID */
		private String ideaTitle; /* 创意标题 */
		private String describe; /* 创意描述 */
		private int targetType; /* 跳转类型 */
		private String targetValue; /* 跳转原始数据 */
		private String landingUrl; /* WEB端落地页 */
		private String appLink; /* APP端下载链接 */
		private long appSize; /* 应用大小 */
		private String appVerifyCode; /* 应用校验码 */
		private String shareIcon; /* 分享封面 */
		private String shareText; /* 分享的文字 */
		private int sourceType; /* 创意类型 */
		private String sourceImgUrl; /* 创意图片链接 */
		/**
		 * Starts at (0, 0) and the setter ignores null, so getSourceImageSize never returns null.
		 */
		private Pair<Integer, Integer> sourceImageSize = Pair.create(0, 0); /* 图片分辨率 */
		private String sourceVideoUrl; /* 创意视频链接 */
		private Pair<Integer, Integer> sourceVideoSize = Pair.create(0, 0); /* 视频分辨率 */
		private int duration; /* 总时长 */
		private int seconds; /* 播放秒数 */
		private int adFlag; /* 广告标识 */
		private String buttonText; /* 按钮显示文字 */
		private int showTime; /* 开始展示时间 */
		private int hasCloseBtn; /* 是否有关闭按钮 */
		private String trackingInfo; /* 上报参数 */
		private boolean gif; /* 是否gif视频 */
		private int adTypeId; /* 广告位类型 */
		private String extraValue;

		private ReportUrls reportUrls;

		// 上报用的来源
		public void setFrom(String from) {
			this.from = from;
		}

		public String getExtraValue() {
			return extraValue;
		}

		public void setExtraValue(String extraValue) {
			this.extraValue = extraValue;
		}

		// 广告扩展返回
		public void setExt(String ext) {
			this.ext = ext;
		}

		@Override
		public String getExt() {
			return ext;
		}

		@Override
		public String getAdId() {
			return adId;
		}

		public void setAdId(String adId) {
			this.adId = adId;
		}

		// 广告位id
		public void setCid(String cid) {
			this.cid = cid;
		}

		@Override
		public String getIdeaId() {
			return ideaId;
		}

		public void setIdeaId(String ideaId) {
			this.ideaId = ideaId;
		}

		@Override
		public String getIdeaTitle() {
			return ideaTitle;
		}

		public void setIdeaTitle(String ideaTitle) {
			this.ideaTitle = ideaTitle;
		}

		@Override
		public String getDescribe() {
			return describe;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

		@Override
		public String getCid() {
			return cid;
		}

		@Override
		public String getFrom() {
			return from;
		}


		public String getTrackingInfo() {
			return trackingInfo;
		}

		public void setTrackingInfo(String trackingInfo) {
			this.trackingInfo = trackingInfo;
		}

		// 跳转类型 1000:webview 1001:app
		@Override
		public int getTargetType() {
			return targetType;
		}

		public void setTargetType(int targetType) {
			this.targetType = targetType;
		}

		@Override
		public int getSourceType() {
			return sourceType;
		}

		/**
		 * Keeps the raw string, then reads only the keys that are present, so missing keys leave
		 * the earlier values untouched. For example {"dataStr":"x","appSize":1024} sets landingUrl
		 * to x and appSize to 1024 and leaves appLink as it was. If parsing throws, the error is
		 * logged, but targetValue is already stored.
		 */
		public void parseTargetValue(String targetValue) {
			this.targetValue = targetValue;
			try {
				JSONObject jsonObject = new JSONObject(targetValue);
				if (jsonObject.has("dataStr")) {
					landingUrl = jsonObject.optString("dataStr");
				}
				if (jsonObject.has("appLink")) {
					appLink = jsonObject.optString("appLink");
				}
				if (jsonObject.has("appVerifyCode")) {
					appVerifyCode = jsonObject.optString("appVerifyCode");
				}
				if (jsonObject.has("appSize")) {
					appSize = jsonObject.optLong("appSize");
				}
			} catch (Exception e) {
				Logger.error("target", e);
			}
		}

		@Override
		public String getTargetValue() {
			return targetValue;
		}

		public void setSourceType(int sourceType) {
			this.sourceType = sourceType;
		}

		@Override
		public String getSourceImgUrl() {
			return sourceImgUrl;
		}

		public void setSourceImgUrl(String sourceImgUrl) {
			this.sourceImgUrl = sourceImgUrl;
		}

		@Override
		public Pair<Integer, Integer> getSourceImageSize() {
			return sourceImageSize;
		}

		public void setSourceImageSize(Pair<Integer, Integer> sourceImageSize) {
			// A null argument is ignored, which keeps the (0, 0) default or the last size that was
			// set.
			if (sourceImageSize != null) {
				this.sourceImageSize = sourceImageSize;
			}
		}

		@Override
		public String getSourceVideoUrl() {
			return sourceVideoUrl;
		}

		public void setSourceVideoUrl(String sourceVideoUrl) {
			this.sourceVideoUrl = sourceVideoUrl;
		}

		@Override
		public Pair<Integer, Integer> getSourceVideoSize() {
			return sourceVideoSize;
		}

		public void setSourceVideoSize(Pair<Integer, Integer> sourceVideoSize) {
			if (sourceVideoSize != null) {
				this.sourceVideoSize = sourceVideoSize;
			}
		}

		// 总时长
		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		// 播放秒数
		@Override
		public int getSeconds() {
			return seconds;
		}

		public void setSeconds(int seconds) {
			this.seconds = seconds;
		}

		// 是否是广告标识
		@Override
		public int isAd() {
			return adFlag;
		}

		public void setAdFlag(int adFlag) {
			this.adFlag = adFlag;
		}

		// 按钮显示文字
		@Override
		public String getButtonText() {
			return buttonText;
		}

		public void setButtonText(String buttonText) {
			this.buttonText = buttonText;
		}

		// 是否有关闭按钮
		@Override
		public int getHasCloseBtn() {
			return hasCloseBtn;
		}

		public void setHasCloseBtn(int hasCloseBtn) {
			this.hasCloseBtn = hasCloseBtn;
		}

		// 开始展示时间
		@Override
		public int getShowTime() {
			return showTime;
		}

		public void setShowTime(int showTime) {
			this.showTime = showTime;
		}

		// 分享的文字
		@Override
		public String getShareText() {
			return shareText;
		}

		public void setShareText(String shareText) {
			this.shareText = shareText;
		}

		// 分享的封面图
		@Override
		public String getShareIcon() {
			return shareIcon;
		}

		public void setShareIcon(String shareIcon) {
			this.shareIcon = shareIcon;
		}

		// 落地页地址
		@Override
		public String getLandingUrl() {
			return landingUrl;
		}

		public void setGif(boolean gif) {
			this.gif = gif;
		}

		@Override
		public int getAdTypeId() {
			return adTypeId;
		}

		public void setAdTypeId(int adTypeId) {
			this.adTypeId = adTypeId;
		}

		@Override
		public boolean isGif() {
			return gif;
		}

		@Override
		public boolean isVideo() {
			// Both conditions are needed: a sourceType of 2 with an empty video URL is not treated
			// as video.
			return getSourceType() == 2 && !TextUtils.isEmpty(getSourceVideoUrl());
		}

		@Override
		public boolean isApp() {
			// Requires targetType 1001 and a non-empty appLink; a 1001 idea with no link is
			// neither an app nor a web target in open().
			return getTargetType() == 1001 && !TextUtils.isEmpty(appLink);
		}

		/**
		 * Gets the shared downloader once per idea and reuses it. The download is started on every
		 * call, even when the listener was registered by an earlier call.
		 */
		private void startAppDownload(final Context context) {
			if (downloader == null) {
				downloader = AdDownloader.getInstance(context);
			}
			// The listener is added only on the first call for this idea, and none is removed
			// here.
			if (!listenerAdded) {
			listenerAdded = true;
			// Callbacks are matched by comparing the callback's packageName with this idea's
			// appLink. Only the download-complete and install-complete events are passed on;
			// start, progress, error and pause events do nothing here.
			downloader.addListener(new DownloadListener2() {
				// Reads the listener field when the callback fires, not when it was registered. A
				// later open() with another listener or with null changes where events go, or
				// drops them.
				private boolean isTarget(String packageName) {
					// 有回调且是本创意的下载链接
					return listener != null
							&& TextUtils.equals(packageName, appLink);
				}

				@Override
				public void onDownloadStart(String id, String packageName) {
				}

				@Override
				public void onDownloadProgress(String id, String packageName,
											   float progress) {
				}

				@Override
				public void onDownloadError(String id, String packageName,
											int error, String errorVal) {
				}

				@Override
				public void onInstallComplete(String id, String packageName,
											  String path) {
					if (isTarget(packageName)) {
						listener.onInstallFinished(AdIdea.this);
					}
				}

				@Override
				public void onDownloadComplete(String id, String packageName) {
					if (isTarget(packageName)) {
						listener.onDownloadFinished(AdIdea.this);
					}
				}

				@Override
				public void onDownloadStateChanged(String id, String packageName,
												   boolean isPause) {
				}
			});
			}
			// appSize and appVerifyCode come from parseTargetValue. If those keys were absent, the
			// size is 0 and the code is null.
			downloader.download(appLink, getIdeaTitle(), "", appVerifyCode, appSize);
		}

		/**
		 * Always sends the event to ReportManager first. Third-party URLs are sent only when
		 * reportUrls is set and the event type maps to a list: CLICK, IMP, VIDEO_STARTING or
		 * VIDEO_COMPLETE. Any other type gets no third-party calls.
		 */
		private void reportEvent(final ReportType type) {
			ReportManager.getInstance().report(getTrackingInfo(), getIdeaId(), getFrom(), type);
			if (getReportUrls() != null) {
				List<String> reportUrls = null;
				switch (type) {
					case CLICK:
						reportUrls = getReportUrls().getClickUrls();
						break;
					case IMP:
						reportUrls = getReportUrls().getImpressionUrls();
						break;
					case VIDEO_STARTING:
						reportUrls = getReportUrls().getVideoStartUrls();
						break;
					case VIDEO_COMPLETE:
						reportUrls = getReportUrls().getVideoCompleteUrls();
						break;
					default:
						break;
				}
				// A null or empty list is skipped; otherwise each URL is reported once, in list
				// order.
				if (!ArrayUtils.isEmpty(reportUrls)) {
					for (String url : reportUrls) {
						ReportManager.getInstance().reportThird(url);
					}
				}
			}
		}

		/**
		 * Created lazily by startAppDownload and reused for later downloads of this idea.
		 */
		private AdDownloader downloader;
		/**
		 * Set once the download listener has been registered, so repeated opens do not add another
		 * listener.
		 */
		private boolean listenerAdded;
		/**
		 * The listener from the latest accepted open() call, shared by the download callbacks and
		 * onDialogDismiss.
		 */
		private ActionListener listener;

		@Override
		public void open(View view, ActionListener listener) {
			// With a null view or context nothing happens, and the earlier listener is kept.
			if (view != null && view.getContext() != null) {
				// Stored before the branch, so it is replaced even when neither action runs, for
				// example with targetType 1001 and an empty appLink.
				this.listener = listener;
				if (isApp()) {
					startAppDownload(view.getContext());
				} else if (getTargetType() == 1000) {
					// A new dialog is created for each call, with this idea as its listener so
					// that a dismissal reaches onDialogDismiss.
					new FullScreenWebDialog(view.getContext()).setListener(this).showUrl(getLandingUrl());
				}
			}
		}



		@Override
		public void open(View view) {
			// Passes null, which clears any listener set by an earlier open(view, listener) call.
			open(view, null);
		}

		@Override
		public void reportAuto(View view) {
		}

		@Override
		public void reportClick(View view) {
			reportEvent(ReportType.CLICK);
		}

		@Override
		public void reportExposure(View view) {
			reportEvent(ReportType.IMP);
		}

		@Override
		public void reportVideoComplete(View view) {
			reportEvent(ReportType.VIDEO_COMPLETE);
		}

		@Override
		public void reportVideoStart(View view) {
			reportEvent(ReportType.VIDEO_STARTING);
		}

		@Override
		public boolean useable() {
			return true;
		}

		@Override
		public String toString() {
			// Builds a map from the runtime class's declared fields read by reflection. Pair
			// values are turned into a JSON object with width and height keys; other values are
			// stored as they are.
			HashMap<String, Object> map = new HashMap<>();
			for (Field field : getClass().getDeclaredFields()) {
				String name = field.getName();
				// Uses a substring test, so a field is skipped whenever its name appears anywhere
				// inside that string, not only when it equals one of the names.
				if ("downloadApp||openListener||json".contains(name)) {
					continue;
				}
				try {
					// Accessibility is restored after the read. If reading fails, the error is
					// logged and that field is left out of the map.
					boolean accessible = field.isAccessible();
					field.setAccessible(true);
					Object value = field.get(this);
					if (null != value && value instanceof Pair) {
						Pair<Integer, Integer> pair = (Pair<Integer, Integer>) value;
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("width", pair.first);
						jsonObject.put("height", pair.second);
						value = jsonObject;
					}
					map.put(name, value);
					field.setAccessible(accessible);
				} catch (Exception e) {
					Logger.error("toString", e);
				}
			}
			return ArrayUtils.toJson(map);
		}

		@Override
		public void onDialogShow(DialogInterface dialog) {
		}

		@Override
		public void onDialogDismiss(DialogInterface dialog) {
			// A dismissal is always reported as onDialogCancelled, and only when a listener was
			// given to open.
			if (listener != null) {
				listener.onDialogCancelled(this);
			}
		}

		public void setReportUrls(ReportUrls reportUrls) {
			this.reportUrls = reportUrls;
		}

		public ReportUrls getReportUrls() {
			return reportUrls;
		}
	}

	/**
	 * A set of tracking URL lists for one creative. useable() becomes true as soon as any setter
	 * receives a non-empty list.
	 */
	public static class ReportUrls implements XBaseEntity {
		/**
		 * The flag is sticky: once it is true, setting lists to null or empty later does not reset
		 * it. For example, setClickUrls with one URL and then setClickUrls(null) still leaves
		 * useable() true.
		 */
		private boolean valid = false; // 是否合法，有一个非空就为true
		private List<String> clickUrls;
		private List<String> impressionUrls;
		private List<String> videoStartUrls;
		private List<String> videoCompleteUrls;
		private List<String> closeUrls;

		private void checkValid(List<String> urls) {
			// Combines the new list with the current flag using OR, so a non-empty list sets the
			// flag and an empty or null list leaves it unchanged.
			valid = valid || !ArrayUtils.isEmpty(urls);
		}

		public List<String> getClickUrls() {
			return clickUrls;
		}

		public void setClickUrls(List<String> clickUrls) {
			this.clickUrls = clickUrls;
			checkValid(clickUrls);
		}

		public List<String> getImpressionUrls() {
			return impressionUrls;
		}

		public void setImpressionUrls(List<String> impressionUrls) {
			this.impressionUrls = impressionUrls;
			checkValid(impressionUrls);
		}

		public List<String> getVideoCompleteUrls() {
			return videoCompleteUrls;
		}

		public void setVideoCompleteUrls(List<String> videoCompleteUrls) {
			this.videoCompleteUrls = videoCompleteUrls;
			checkValid(videoCompleteUrls);
		}

		public List<String> getVideoStartUrls() {
			return videoStartUrls;
		}

		public void setVideoStartUrls(List<String> videoStartUrls) {
			this.videoStartUrls = videoStartUrls;
			checkValid(videoStartUrls);
		}

		/**
		 * Close URLs count toward validity like the other lists.
		 */
		public void setCloseUrls(List<String> code100Urls) {
			this.closeUrls = code100Urls;
			checkValid(code100Urls);
		}

		@Override
		public boolean useable() {
			return valid;
		}

		@Override
		public String toString() {
			// Each collection field becomes a JSONArray. The valid flag is included in the output
			// as well.
			HashMap<String, Object> map = new HashMap<>();
			for (Field field : getClass().getDeclaredFields()) {
				String name = field.getName();
				try {
					boolean accessible = field.isAccessible();
					field.setAccessible(true);
					Object value = field.get(this);
					if (value instanceof Collection) {
						Collection<String> collection = (Collection<String>) value;
						JSONArray array = new JSONArray(collection);
						value = array;
					}
					map.put(name, value);
					field.setAccessible(accessible);
				} catch (Exception e) {
					Logger.error("toString", e);
				}
			}
			return ArrayUtils.toJson(map);
		}
	}
}
