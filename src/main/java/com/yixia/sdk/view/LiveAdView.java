/*
 * Live-stream ad that loads its chosen idea as video, hands the idea's seconds to the skip button
 * and reports clicks through a FullIdeaCallback. The skip button and detail icon are added only
 * once the load hook fires.
 */
package com.yixia.sdk.view;

import com.yixia.sdk.callback.FullIdeaCallback;
import com.yixia.sdk.callback.IdeaCallback;
import com.yixia.sdk.loader.Loader;
import com.yixia.sdk.model.CsvRow;

public class LiveAdView extends AdVideoView {
    private FullIdeaCallback liveListener;
    private CsvRow redTarget;

    protected LiveAdView() {
        super(null, null, null);
    }

    @Override
    protected void onIdeaReady() {
        adIndex = idea.getSeconds();
        loadVideo();
    }

    @Override
      protected void onImageLoaded() {
        startIconTimer(adIndex);
        addIconView();
    }

    @Override
    public void startAd() {
        startLoading();
    }

    @Override
    protected Loader.AdType getAdType() {
        return Loader.AdType.LIVE;
    }

    @Override
    public IdeaCallback getListener() {
        return liveListener;
    }

    @Override
    public String getRedTargetParams() {
        // Sent to the Loader as targeting params, so setRedTarget must be called before loading.
        return redTarget.toCsvLine();
    }

    @Override
    public void onDestroy() {
        stopLoading();
        removeAllViews();
    }

    @Override
    public void onAdClick() {
        // A click finishes the ad first, then forwards target info only if a target value exists.
        // The click report is sent even without a listener.
        if (liveListener != null) {
            liveListener.onFinish();
            if (idea != null && idea.getTargetValue() != null) {
                liveListener.onReport(idea.getTargetType(), idea.getTargetValue(), idea.getShareIcon(), idea.getShareText());
            }
        }
        reportClick();
    }

    public void setLiveListener(FullIdeaCallback liveListener) {
        this.liveListener = liveListener;
    }

    public void setRedTarget(CsvRow redTarget) {
        this.redTarget = redTarget;
    }
}
