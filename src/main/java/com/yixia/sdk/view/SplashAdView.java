/*
 * Splash ad that shows its chosen idea as an image when sourceType is 1 and as video otherwise,
 * forcing a skip button for video. initPlayer requests a single idea. Once the media loads, the
 * view adds the top-left corner icon, applies the configured skip style and starts the skip timer.
 */
package com.yixia.sdk.view;

import android.content.Context;

import com.yixia.sdk.callback.IdeaCallback;
import com.yixia.sdk.callback.ReportingIdeaCallback;
import com.yixia.sdk.loader.Loader;
import com.yixia.sdk.model.Direction;
import com.yixia.sdk.model.Size;

public class SplashAdView extends AdVideoView{
    private IconManager.SkipBtnStyle skipBtnStyle;
    private ReportingIdeaCallback splashListener;

    public SplashAdView(Context context, String slotId, Size adSize) {
        super(context, slotId, adSize);
        this.adSize = adSize;
    }

    public void initPlayer() {
        // With a stored response this only picks again.
        loadAd(1);
    }

    @Override
    protected void onIdeaReady() {
        if (idea != null) {
            int sourceType = idea.getSourceType();
            adIndex = idea.getSeconds();
            if (sourceType == 1) {
                loadImage();
            } else {
                // 视频广告，强制显示跳过按钮
                setmIsSkip(true);
                loadVideo();
            }
        }
    }

    @Override
    protected void onImageLoaded() {
        showIconView(Direction.LEFT_UP);
        // The style is read when the media loads, so setSkipBtnStyle must be called before then to
        // take effect.
        iconManager.setSkipBtnStyle(getSkipBtnStyle());
        startIconTimer(adIndex);
    }

    @Override
    public void startAd() {
        startLoading();
    }

    @Override
    protected Loader.AdType getAdType() {
        return Loader.AdType.SPLASH;
    }

    @Override
    public IdeaCallback getListener() {
        return splashListener;
    }

    public IconManager.SkipBtnStyle getSkipBtnStyle() {
        return skipBtnStyle;
    }

    @Override
    public void onDestroy() {
        stopLoading();
        removeAllViews();
    }

    @Override
    public void onAdClick() {
        // A click finishes the splash and then disables callbacks, so the skip listener's onFinish
        // reports no second finish. Target info is forwarded even when its value is null.
        if (splashListener != null) {
            splashListener.onFinish();
            isCallbackEnabled = false;
            if (idea != null) {
                splashListener.onReport(idea.getTargetType(), idea.getTargetValue(), idea.getShareIcon(), idea.getShareText());
            }
        }
        reportClick();
    }

    public void setSkipBtnStyle(IconManager.SkipBtnStyle skipBtnStyle) {
        this.skipBtnStyle = skipBtnStyle;
    }

    public void setSplashListener(ReportingIdeaCallback splashListener) {
        this.splashListener = splashListener;
    }
}
