/*
 * Video ad that loads its chosen idea as video. It shows a bottom-left corner icon, a skip timer
 * from the idea's seconds and a detail icon, and reports clicks through an ExtendedReportCallback.
 * Unlike the other types it is not destroyed on detach; it tears down in notifyAdFinished or on
 * skip.
 */
package com.yixia.sdk.view;

import com.yixia.sdk.callback.ExtendedReportCallback;
import com.yixia.sdk.callback.IdeaCallback;
import com.yixia.sdk.loader.Loader;
import com.yixia.sdk.model.CsvRow;
import com.yixia.sdk.model.Direction;
import com.yixia.util.Logger;

public class VideoAdView extends AdVideoView {
    private static String TAG = "videoAdPause";
    private CsvRow redTarget;
    /**
     * Only logged in this class.
     */
    private int useTime;

    private ExtendedReportCallback videoListener;

    private boolean isClick;

    protected VideoAdView() {
        super(null, null, null);
    }

    @Override
    protected void onIdeaReady() {
        if (idea != null) {
            adIndex = idea.getSeconds();
            loadVideo();
        }
    }

    @Override
    protected void onImageLoaded() {
        showIconView(Direction.LEFT_DOWN);
        startIconTimer(adIndex);
        Logger.d(TAG, "VideoAd_addIconView mSecond =" + adIndex + " useTime =" + useTime);
        addIconView();
    }

    @Override
    public void startAd() {
        startLoading();
    }

    @Override
    protected Loader.AdType getAdType() {
        return Loader.AdType.VIDEO;
    }

    @Override
    public IdeaCallback getListener() {
        return videoListener;
    }

    @Override
    public String getRedTargetParams() {
        // Sent to the Loader as targeting params, so setRedTarget must be called before loading.
        return redTarget.toCsvLine();
    }

    @Override
    public void onDestroy() {
        // The base onDestroy only logs; this then stops loading and clears every child view.
        super.onDestroy();
        stopLoading();
        Logger.d(TAG, "VideoAd_onDestroy_removeAllViews()" + "this" + this.toString());
        removeAllViews();
    }

    @Override
    public void onAdClick() {
        // Unlike live and splash, target info is reported before onFinish. Exceptions from the
        // listener or the click report are logged and do not propagate.
        try {
            if (videoListener != null) {
                setClick(true);
                if (idea != null) {
                    videoListener.onReport(idea.getTargetType(), idea.getTargetValue(), idea.getShareIcon(), idea.getShareText());
                }
                videoListener.onFinish();
            }
            reportClick();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    public void setRedTarget(CsvRow redTarget) {
        this.redTarget = redTarget;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }

    public void setVideoListener(ExtendedReportCallback videoListener) {
        this.videoListener = videoListener;
    }
}
