/*
 * Downloads an ad video through DownloadService and drives a skip/dismiss countdown for it. The
 * constructor sets the countdown length from the ad type. registerReceiver then listens for the
 * service's download broadcasts, and startCountdown posts a task that ticks once per second on the
 * handler. Status codes carried in the broadcast either dismiss the ad at once or, when the
 * download completes, compare the elapsed time against the minimum to choose allow or dismiss.
 * Those cases cancel the pending countdown and unregister the receiver. The callback must be set
 * before any broadcast or countdown tick arrives, because neither path checks it for null.
 */
package com.yixia.sdk.view.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.yixia.sdk.DownloadService;
import com.yixia.sdk.loader.Loader;
import com.yixia.sdk.model.AdMeta;
import com.yixia.util.Logger;

import java.util.Calendar;

public class VideoDownloader {
    private String logTag = "VideoDownLoader";
    private Handler handler;
    private Loader.AdType adType;
    private int playTime;
    /**
     * The default of 15 s stays in place for ad types that initDurations does not match.
     */
    private int minPlaySeconds = 15;
    private Context appContext;
    private DownloadCallback callback;
    private CountdownTask countdown;
    private DownloadReceiver2 receiver;

    public VideoDownloader(Context context, Loader.AdType adType) {
        this.appContext = context.getApplicationContext();
        this.adType = adType;
        handler = new Handler();
        receiver = new DownloadReceiver2();
        countdown = new CountdownTask();
        initDurations();
    }


    /**
     * LIVE and VIDEO get 5 ticks and SPLASH gets 3. For any other type playTime stays 0, so the
     * first countdown run decrements it to -1 and dismisses right away.
     */
    private void initDurations() {
        if (this.adType == Loader.AdType.LIVE) {
            playTime = 5;
            minPlaySeconds = 5;
        } else if (this.adType == Loader.AdType.VIDEO) {
            playTime = 5;
            minPlaySeconds = 5;
        } else if (this.adType == Loader.AdType.SPLASH) {
            playTime = 3;
            minPlaySeconds = 3;
        }
    }

    /**
     * Only the download broadcast action passes the filter. On API 33 and later the receiver is
     * registered as not exported, so broadcasts from other apps do not reach it.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.yixia.sdk:action_download_broad_cast");
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(int delay) {
        // Start countdown
        handler.postDelayed(countdown, delay);
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * The receiver acts only on intents that carry the download action, a position other than -1
     * and an AdMeta extra. It then switches on the status number read from that AdMeta.
     */
    class DownloadReceiver2 extends BroadcastReceiver {
        long statusStartTime;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.yixia.sdk:action_download_broad_cast")) {
                int position = intent.getIntExtra("extra_position", -1);
                AdMeta appInfo = (AdMeta) intent.getSerializableExtra("extra_app_info");
                //根据获取的广播更新UI
                if (null == appInfo) {
                    return;
                }
                if (position != -1) {
                    switch (appInfo.getHeight()) {
                        case 0:
                            Logger.d(logTag, "status_not_download");
                            callback.onDismiss();
                            break;
                        case 1:
                            Logger.d(logTag, "status_connecting");
                            break;
                        case 3:
                            Logger.d(logTag, "status_downloading");
                            break;
                        case 5:
                            Logger.d(logTag, "status_download_error");
                            callback.onDismiss();
                            break;
                        case 8:
                            // Marks when the download started. This time is used when the
                            // completion status arrives, and it is 0 if no start status was seen,
                            // which makes the elapsed time far above any minimum.
                            statusStartTime = Calendar.getInstance().getTimeInMillis();
                            Logger.d(logTag, "status_start");
                            break;
                        case 6:
                            // Elapsed time is truncated to whole seconds. For example, 4,900 ms
                            // gives 4, which is below a minimum of 5 and so allows skipping. A
                            // completion after the minimum dismisses only for SPLASH ads, and for
                            // other types only the receiver is removed.
                            long timeInterval = Calendar.getInstance().getTimeInMillis() - statusStartTime;
                            timeInterval = timeInterval / 1000;
                            Logger.d(logTag, "status_completetimeInterval="
                                    + timeInterval);
                            //如果播放完成的在最短播放时长之内，允许跳过视频
                            if (timeInterval < minPlaySeconds) {
                                callback.onAllow();
                                //停止引导页的关闭计时
                                handler.removeCallbacks(countdown);
                            } else if (adType == Loader.AdType.SPLASH) {

                                //如果为广告的启动页，直接关闭
                                callback.onDismiss();
                                //停止引导页的关闭计时
                                handler.removeCallbacks(countdown);
                            }
                            //下载完成后，销毁此广播接收器
                            unregisterReceiver();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Each run decrements playTime first and reposts itself one second later while the value is
     * still positive. With playTime 5 and startCountdown(delay), the runs leave 4, 3, 2, 1 and
     * then 0, so onDismiss fires delay plus 4,000 ms after the start. Removing the callbacks from
     * the handler stops the chain at any point.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            playTime--;
            if (playTime > 0) {
                Logger.d(logTag, "handleMessage downloadPlayTime> start" + playTime);
                handler.postDelayed(countdown, 1000);
            } else {
                Logger.d(logTag, "handleMessage downloadPlayTime<0  end");
                callback.onDismiss();
            }
        }
    }

    /**
     * The md5 value is stored as the entry's name. Any exception is only logged, so a failed start
     * produces no callback.
     */
    public void downloadVideo(String url, String md5) {
        try {
            AdMeta videoAd = new AdMeta();
            videoAd.setUrl(url);
            videoAd.setName(md5);
            if (appContext != null) {
                DownloadService.startDownload(appContext, 0, logTag, videoAd);
            }
        } catch (Exception e) {
            Logger.d(logTag, "downloadVideo exception");
        }
    }


    /**
     * The receiver unregisters itself on completion, so a later call here may find it not
     * registered. The exception from that case is swallowed.
     */
    public void unregisterReceiver() {
        try {
            if (appContext != null && receiver != null) {
                appContext.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            //不用处理
        }
    }
}
