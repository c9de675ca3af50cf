/*
 * Base layout for slot-based ads. It fetches a response of ideas through the Loader, picks one
 * idea at random and hands it to the subclass through onIdeaReady. Subclasses supply the ad type,
 * the listener and how to start. The base then routes finish, skip, shown and error events to that
 * listener, cast to the callback interface that matches the ad type. Shared state is the response,
 * the idea list, the chosen idea and the IconManager built with it. The icon, skip and image
 * helpers all read the idea or its IconManager, so they need pickRandomIdea to have run first.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.sdk.SdkConfig;
import com.yixia.sdk.callback.ExtendedReportCallback;
import com.yixia.sdk.callback.FullIdeaCallback;
import com.yixia.sdk.callback.IdeaCallback;
import com.yixia.sdk.callback.ReportingIdeaCallback;
import com.yixia.sdk.callback.ResponseCallback;
import com.yixia.sdk.callback.StartableIdeaCallback;
import com.yixia.sdk.loader.IdeaResponseHandler;
import com.yixia.sdk.loader.Loader;
import com.yixia.sdk.material.DownloadCallback;
import com.yixia.sdk.material.DownloadMaterial;
import com.yixia.sdk.model.Direction;
import com.yixia.sdk.model.Setting;
import com.yixia.sdk.model.Size;
import com.yixia.sdk.model.XResponseEntity;
import com.yixia.sdk.report.ReportManager;
import com.yixia.util.ArrayUtils;
import com.yixia.util.Logger;
import com.yixia.util.ScreenUtil;

import java.util.List;
import java.util.Random;

 public abstract class AdBaseView extends RelativeLayout implements View.OnClickListener {
    private static String LOG_TAG="videoAdPause";
    protected String slotId;
    protected Loader.AdType adType;
    protected Context context;
    protected Size adSize;
    /**
     * Source of the index used to pick one idea out of the list.
     */
    protected Random random = new Random();
    protected XResponseEntity response;
    // 广告列表
    protected List<XResponseEntity.XIdeaEntity> ideaList;
    // 单个广告
    protected XResponseEntity.XIdeaEntity idea;
    protected String ideaId;
    protected float density;
    protected ImageView imageView;
    protected LayoutParams layoutParams;
    /**
     * Whether the skip control is enabled. Video and live ads also need it before a skip reaches
     * their listener.
     */
    protected boolean isSkip;
    /**
     * Cleared by a skip or a splash click so that the skip listener's later onFinish no longer
     * notifies the listener.
     */
    protected boolean isCallbackEnabled = true;
    protected IconManager iconManager;
    /**
     * Runs in loadAd right after the listener's onSuccess. It picks, caches and reports ideas from
     * the fresh response.
     */
    public ResponseCallback responseCallback;
    /**
     * Its name becomes the ad source list and its value becomes the other-screen params in the
     * Loader request.
     */
    protected Setting extendParams;

    public abstract <T> T getListener();

    protected abstract void onIdeaReady();

    public abstract void startAd();

    protected abstract Loader.AdType getAdType();

    public String getRedTargetParams() {
        return null;
    }

    protected TextView getSkipBtn() {
        return iconManager.getSkipButton();
    }

    protected String getSkipFileName() {
        return iconManager.getSkipImageName(isSkip, false);
    }

    public void onDestroy() {
        Logger.d(LOG_TAG, "AdBaseView_onDestroy=======");
    }

    public abstract void onAdClick();

    public AdBaseView(Context context, String slotId, Size adSize) {
        super(context);
        this.slotId = slotId;
        this.context = context;
        this.adSize = adSize;
        init();
    }

    /**
     * Runs from the constructor, so getAdType, startAd and any subclass override called here
     * execute before the subclass constructor body. adType is set first because startIfReady and
     * setupImageView branch on it.
     */
    protected void init() {
        adType = getAdType();
        setOnClickListener(this);
        density = ScreenUtil.getDensity(context);
        startIfReady();
        // Mirrors the cached branch of loadAd: on a non-empty idea list it picks one idea, saves
        // the whole list and auto-reports each idea.
        responseCallback=new ResponseCallback() {
            @Override
            public void onSuccess(XResponseEntity response) {
                AdBaseView.this.response = response;
                ideaList = AdBaseView.this.response.getIdeaList();
                if (ideaList != null && ideaList.size() != 0) {
                    pickRandomIdea();
                    cacheIdeas(ideaList);
                    reportIdeas(ideaList);
                }
            }
        };
    }

    /**
     * Starts only when SdkConfig has an app key, slotId is non-empty and the type is SPLASH or
     * BANNER; other types are not started here. The image view is built after startAd returns.
     */
    protected void startIfReady() {
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getAppKey())
                && !TextUtils.isEmpty(slotId)
                && (adType == Loader.AdType.SPLASH || adType == Loader.AdType.BANNER)) {
            startAd();
            setupImageView();
        }
    }

    /**
     * Builds the view that loadImage fills. Its size depends on the ad type, and a type with no
     * branch leaves layoutParams as it was.
     */
    protected void setupImageView() {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (adType == Loader.AdType.BANNER) {
            // Banner size is adSize scaled by density, cast to int and only then halved by integer
            // division. For example, width 321 at density 1.5 gives 481.5, which becomes 481 and
            // then 240 px.
            layoutParams = new LayoutParams(
                    (int) (density * adSize.width) / 2,
                    (int) (density * adSize.height) / 2);
        } else if (adType == Loader.AdType.SPLASH) {
            if (adSize != null) {
                // Splash uses adSize as raw pixels without density scaling, and fills the parent
                // when no size was given.
                layoutParams = new LayoutParams(adSize.width, adSize.height);
            } else {
                layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else if (adType == Loader.AdType.LIVE) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Only banners react to taps on the view itself. The shared throttle drops taps that come
        // within a second of the last allowed one.
        if (adType == Loader.AdType.BANNER) {
            if (isClickAllowed()) {
                onAdClick();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Video views are not torn down on detach; every other type runs onDestroy when it leaves
        // the window.
        if (adType != Loader.AdType.VIDEO) {
            onDestroy();
        }
    }

    /**
     * Requires a non-empty ideaList, because nextInt throws on zero; both callers check this
     * first. The pick is uniform, so with 3 ideas the index is 0, 1 or 2. The new IconManager
     * receives isSkip as it is at this moment; later changes reach it only through calls that pass
     * isSkip again, such as startIconTimer.
     */
    protected void pickRandomIdea() {
        int size = ideaList.size();
        int index = random.nextInt(size);
        idea = ideaList.get(index);
        // 创建ICON管理器
        iconManager = new IconManager(context, adType, idea.getSeconds(), isSkip);
        iconManager.setAdModel(adSize);
        // onSkip notifies the listener and then destroys the view. onFinish is suppressed once
        // isCallbackEnabled is cleared, so a countdown end after a skip or splash click does not
        // notify again.
        iconManager.setSkipListener(new AdActionListener() {
            @Override
            public void onSkip() {
                notifyAdSkipped();
                // 点击跳过时直接销毁当前界面
               	onDestroy();
                Logger.d(LOG_TAG, "");
            }

            @Override
            public void onFinish() {
                if (isCallbackEnabled) {
                    notifyAdFinished();
                }
            }
        });

        ideaId = idea.getIdeaId();
        Logger.d(LOG_TAG, "当前广告位:index= " + index + "  idea_id = " + idea.getIdeaId() + "  srcUrl=  " + idea.getSourceImgUrl());
        // 获取到广告信息后回调
        onIdeaReady();
    }

    // 防止短时间内重复点击广告链接
    protected boolean isClickAllowed() {
        // lastClickTime is static, so the one-second window is shared by every ad view.
        return AdViewUtils.checkClickInterval();
    }

    protected void addIconView() {
      	iconManager.addDetailIcon(this);
    }

    protected void showIconView(Direction direction) {
        // The corner icon appears only for ideas flagged as ads.
        if (idea.isAd() == 1) {
            iconManager.addCornerIcon(this, direction);
        }
    }
       
    protected void startIconTimer(int seconds) {
        iconManager.addSkipButton(this, isSkip, seconds);
    }

    /**
     * Needs an idea. On a failed download only splash ads react, by finishing through the
     * listener; banner failures do nothing.
     */
    protected void loadImage() {
        DownloadMaterial.getInstance().loadMaterial(idea.getSourceImgUrl(), new DownloadMaterial.LoadListener() {
            @Override
            public void onError(DownloadCallback.LoadError error) {
                if (adType == Loader.AdType.SPLASH) {
                    ReportingIdeaCallback callback = (ReportingIdeaCallback) getListener();
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onSuccess(DownloadCallback.LoadSuccess success) {
                // The image is attached and exposure is reported only if setupImageView ran; the
                // type-specific steps below run either way.
                if (imageView != null) {
                    imageView.setImageURI(Uri.parse(success.localPath));
                    addView(imageView);
                    reportExposure();
                }


                if (adType == Loader.AdType.BANNER) {
                    showIconView(Direction.RIGHT_DOWN);
                    StartableIdeaCallback callback = (StartableIdeaCallback) getListener();
                    if (callback != null) {
                        callback.onStart();
                    }
                } else if (adType == Loader.AdType.SPLASH) {
                    onAdShown();
                    onImageLoaded();
                    ReportingIdeaCallback callback = (ReportingIdeaCallback) getListener();
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }
        });
    }

    public void setExtendParams(Setting extendParams) {
        this.extendParams = extendParams;
    }

    public void setmIsSkip(boolean isSkip) {
        this.isSkip = isSkip;
    }

    protected void onAdShown() {
    }

    protected void onImageLoaded() {
    }

    /**
     * Banners get no finish event. Video also destroys itself after onFinish, because detach does
     * not destroy video views.
     */
    protected void notifyAdFinished() {
        if (adType == Loader.AdType.SPLASH) {
            ReportingIdeaCallback callback = (ReportingIdeaCallback) getListener();
            if (callback != null) {
                callback.onFinish();
            }
        } else if (adType == Loader.AdType.VIDEO) {
            ExtendedReportCallback callback = (ExtendedReportCallback) getListener();
            if (callback != null) {
                callback.onFinish();
                onDestroy();
            }
        } else if (adType == Loader.AdType.LIVE) {
            FullIdeaCallback callback = (FullIdeaCallback) getListener();
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    /**
     * A skip always finishes a splash ad, but finishes video and live only when isSkip is set.
     * isCallbackEnabled is cleared before onFinish, which stops the skip listener's following
     * onFinish from firing a second finish.
     */
    public void notifyAdSkipped() {
        if (adType == Loader.AdType.SPLASH) {
            ReportingIdeaCallback callback = (ReportingIdeaCallback) getListener();
            if (callback != null) {
                isCallbackEnabled = false;
                callback.onFinish();
            }
        } else if (adType == Loader.AdType.VIDEO) {
            if (isSkip) {
                ExtendedReportCallback callback = (ExtendedReportCallback) getListener();
                if (callback != null) {
                    isCallbackEnabled = false;
                    callback.onFinish();
                   
                }
            }
        } else if (adType == Loader.AdType.LIVE) {
            if (isSkip) {
                FullIdeaCallback callback = (FullIdeaCallback) getListener();
                if (callback != null) {
                    isCallbackEnabled = false;
                    callback.onFinish();
                }
            }
        }
    }

    /**
     * Each type maps the shown event to its own listener method; banners get nothing.
     */
    protected void notifyAdShown() {
        if (adType == Loader.AdType.SPLASH) {
            ReportingIdeaCallback callback = (ReportingIdeaCallback) getListener();
            if (callback != null) {
                callback.onFinish();
            }
        } else if (adType == Loader.AdType.VIDEO) {
            ExtendedReportCallback callback = (ExtendedReportCallback) getListener();
            if (callback != null) {
                callback.onStart();
            }
        } else if (adType == Loader.AdType.LIVE) {
            FullIdeaCallback callback = (FullIdeaCallback) getListener();
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * With no response yet it requests size ideas from the Loader asynchronously. With a stored
     * response it reuses the list and picks again without calling the Loader.
     */
    protected void loadAd(final int size) {
        if (response == null) {
            IdeaResponseHandler handler = new com.yixia.sdk.loader.IdeaResponseHandler() {
                public void onData(String adId, XResponseEntity response) {
                    // A null response or an empty idea list counts as an error. On success the
                    // listener gets the full list first, and then responseCallback picks and
                    // reports.
                    if (response != null && !ArrayUtils.isEmpty(response.getIdeaList())) {
                        AdBaseView.this.response = response;
                        if (getListener() != null) {
                            ((IdeaCallback) getListener()).onSuccess(AdBaseView.this.response.getIdeaList());
                        }
                        if (responseCallback != null) {
                            responseCallback.onSuccess(AdBaseView.this.response);
                        }
                    } else {
                        notifyError(new Exception("ResponseImpl is null"));
                    }
                }

                @Override
                public void onData(String adId, Object data) {
                    // The untyped overload casts and forwards to the typed one.
                    onData(adId, (XResponseEntity) data);
                }

                @Override
                public void onError(String adId, int errCode) {
                    notifyError(new Exception("errCode = " + errCode));
                }

                // Chooses by runtime class, not by adType. Splash, video and live listeners get
                // onError followed by onFinish; any other view gets only onError.
                private void notifyError(Exception ex) {
                    if (AdBaseView.this instanceof SplashAdView) {
                        ReportingIdeaCallback callback = (ReportingIdeaCallback) AdBaseView.this.getListener();
                        if (callback != null) {
                            callback.onError(ex);
                            callback.onFinish();
                        }
                    } else if (AdBaseView.this instanceof VideoAdView) {
                        ExtendedReportCallback callback = (ExtendedReportCallback) AdBaseView.this.getListener();
                        if (callback != null) {
                            callback.onError(ex);
                            callback.onFinish();
                        }
                    } else if (AdBaseView.this instanceof LiveAdView) {
                        FullIdeaCallback callback = (FullIdeaCallback) AdBaseView.this.getListener();
                        if (callback != null) {
                            callback.onError(ex);
                            callback.onFinish();
                        }
                    } else {
                        IdeaCallback callback = (IdeaCallback) AdBaseView.this.getListener();
                        if (callback != null) {
                            callback.onError(ex);
                        }
                    }
                }
            };

            // Empty strings are sent when no extend params were set.
            String adSourceList = "";
            String otherScreenParams = "";

            if (extendParams != null) {
                adSourceList = extendParams.getName();
                otherScreenParams = extendParams.getValue();
            }

            if (adType == Loader.AdType.LIVE) {
                // Live ads ask for the screen height left over below adSize.height. A 1920 px
                // screen with height 600 requests 1320.
                Size liveAdSize = Size.of(this.adSize.width, ScreenUtil.getScreenHeight(context) - this.adSize.height);
                Loader.getInstance().loadAds(handler, slotId, liveAdSize, size, getRedTargetParams(), otherScreenParams, adSourceList);
            } else {
                Loader.getInstance().loadAds(handler, slotId, this.adSize, size, getRedTargetParams(), otherScreenParams, adSourceList);
            }
        } else {
            // Cached path: the same steps as responseCallback, run synchronously on the stored
            // response.
            ideaList = response.getIdeaList();
            if (ideaList != null && ideaList.size() != 0) {
                pickRandomIdea();
                cacheIdeas(ideaList);
                reportIdeas(ideaList);
            }
        }
    }

    private void cacheIdeas(List<XResponseEntity.XIdeaEntity> ideas) {
        ReportManager.getInstance().saveIdeas(ideas);
    }

    /**
     * Auto-reports each non-null idea against this view, then asks ReportManager to resend its
     * cached reports.
     */
    private void reportIdeas(List<XResponseEntity.XIdeaEntity> ideas) {
        for (int i = 0, size = ideas.size(); i < size; i++) {
            XResponseEntity.XIdeaEntity ideaEntity = ideas.get(i);
            if (ideaEntity != null) {
                ideaEntity.reportAuto(this);
            }
        }
        ReportManager.getInstance().resendCached();
    }

    /**
     * Does nothing until an idea has been picked; the same holds for reportClick.
     */
    public void reportExposure() {
        if(idea != null) {
            idea.reportExposure(this);
        }
    }

    public void reportClick() {
        if(idea != null) {
            idea.reportClick(this);
        }
    }

}
