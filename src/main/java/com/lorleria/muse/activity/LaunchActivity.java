/*
 * Runs the launch screen. It records the first launch time, starts the database and schedules one
 * navigation 3 seconds later: to the guide video editor while the "openfirstthreeversion" flag is
 * still true, otherwise to the home screen. After 1.5 seconds a splash ad view is added, and its
 * callbacks can hold back, speed up or replace the move to home. The jumped flag makes sure home
 * is opened once. onDestroy clears every pending message.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorleria.muse.R;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.view.LaunchGuideView;
import com.lorleria.muse.view.SplashView;
import com.yixia.sdk.callback.ReportingIdeaCallback;
import com.yixia.sdk.model.XResponseEntity;
import com.yixia.sdk.model.Setting;
import com.yixia.sdk.model.Size;
import com.yixia.sdk.view.IconManager;
import com.yixia.sdk.view.SplashAdView;
import com.yixia.util.ScreenUtil;

import java.util.List;

public class LaunchActivity extends BaseActivity {
    private static final String TAG = LaunchActivity.class.getSimpleName();

    private LaunchGuideView guideView;
    private SplashView splashView;
    private ImageView yybaoImage;
    private MusicFileInfo guideFileInfo;

    private SplashAdView splashAd;//开屏广告

    private String adScheme;
    private String adId;

    /**
     * Message 1000 opens the home screen and 1001 opens the guide editor; both are posted by
     * onCreate and 1000 also by the ad callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    navigateToHome(false);
                    break;
                case 1001:
                    openEditGuide();
                    break;
                default:
                    break;
            }
        }
    };
    private io.reactivex.disposables.Disposable disposable;
    private boolean isFirstThreeVersion;
    /**
     * Guards navigateToHome, which the timer, the ad's finish, error and click callbacks can all
     * reach.
     */
    private boolean jumped = false;//是否已执行了页面跳转

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // The time is written only while the stored value is empty, so it keeps the very first
        // launch time.
        if (((String) PreferenceUtils.getValue(this, "user_is_new_time", "")).isEmpty()) {
            PreferenceUtils.putValue(this, "user_is_new_time", String.valueOf(System.currentTimeMillis()));
        }

        DatabaseManager.getInstance().init();

        guideView = (LaunchGuideView) findViewById(R.id.launch_guide_view);
        guideView.setVisibility(View.GONE);

        splashView = (SplashView) findViewById(R.id.splash_view);
        yybaoImage = (ImageView) findViewById(R.id.iv_yybao_show);

        // Defaults to true, so a fresh install takes the guide path; openEditGuide stores false
        // for later launches.
        isFirstThreeVersion = (Boolean) PreferenceUtils.getValue(this, "openfirstthreeversion", true);
        if (isFirstThreeVersion) {
            handler.sendEmptyMessageDelayed(1001, 3000);
        } else {
            handler.sendEmptyMessageDelayed(1000, 3000);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        }, 1500);//开屏页1.5秒后展示

        requestOfficeMessage(true);
    }

    private void showSplash() {
        Setting setting = new Setting.Builder()
                .build();

        splashAd = new SplashAdView(this,
                "YOUR_AD_POSITION_ID",
                Size.of(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this)));
        splashAd.setSkipBtnStyle(IconManager.SkipBtnStyle.LARGE_STYLE);
        splashAd.setExtendParams(setting);
        splashAd.initPlayer();
        splashAd.setVisibility(View.GONE);
        // The start, finish and error callbacks act only outside the guide path. A click navigates
        // home in either case.
        splashAd.setSplashListener(new ReportingIdeaCallback() {
            @Override
            public void onReport(int eventCode, String entityStr, String entityText, String info) {
                // entityStr is parsed as a JSON object, and a click reads its "dataStr" value as
                // the scheme passed to home.
                JsonObject entity = new Gson().fromJson(entityStr, JsonElement.class).getAsJsonObject();
                if (eventCode == 8) {//开屏广告点击时回调
                    adScheme = entity.get("dataStr").getAsString();
                    handler.removeMessages(1000);
                    navigateToHome(true);
                }
            }

            @Override
            public void onStart() {
                //yixia开屏广告开始播放
                if (!isFirstThreeVersion) {
                    // Removing the pending 3-second home message lets the ad stay on screen until
                    // it finishes, fails or is clicked.
                    handler.removeMessages(1000);
                    splashAd.setVisibility(View.VISIBLE);
                    TrackManager.traceShowSplash(LaunchActivity.this, adId);
                }
            }

            @Override
            public void onFinish() {
                //yixia开屏广告播放完毕
                if (!isFirstThreeVersion) {
                    // When the ad ends or fails, home opens at once rather than waiting for a
                    // timer.
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!isFirstThreeVersion) {
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onSuccess(List<XResponseEntity.XIdeaEntity> xideaList) {

                // Only the first entry's id is kept; it is used for show tracking and passed to
                // home as "ad_id".
                if (xideaList != null && !xideaList.isEmpty()) {
                    adId = xideaList.get(0).getIdeaId();
                }
            }
        });
        ((RelativeLayout) findViewById(R.id.root_view)).addView(splashAd);
    }

    private void navigateToHome(Boolean splash_tag) {
        if (!jumped) {
            // Set before starting the activity, so a second caller, for example the ad finishing
            // just after a click, does nothing.
            jumped = true;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("SPLASH_CLICK", splash_tag);
            intent.putExtra("ad_scheme", adScheme);
            intent.putExtra("ad_id", adId);
            startActivity(intent);
            // No enter animation is used, and this screen fades out.
            overridePendingTransition(0, R.anim.fadeout);
            finish();
        }
    }

    private void openEditGuide() {
        createGuideVideoRecord();

        Intent intent = new Intent(this, EditVideoActivity.class);
        intent.putExtra("fileinfoparam", guideFileInfo);
        intent.putExtra("home_tag", 7);
        intent.putExtra("videofromguide", true);
        startActivity(intent);
        finish();

        // The flag is stored only after the editor was started, so the next launch follows the
        // home path.
        PreferenceUtils.putValue(this, "openfirstthreeversion", false);
    }

    private void createGuideVideoRecord() {
        // The current time in milliseconds serves as the record id, the music id and the fragment
        // name. For example, 1700000000000 becomes all three, with the music id and fragment name
        // as its decimal string.
        long curTime = System.currentTimeMillis();
        FileInfo fileInfo = new FileInfo();
        fileInfo.setId(curTime);
        fileInfo.setMusicId(String.valueOf(curTime));
        fileInfo.setProjectName("\u793a\u4f8b\u89c6\u9891_");
        fileInfo.setFragmentName(String.valueOf(curTime));
        fileInfo.setFilename("guide_video.mp4");
        fileInfo.setBComposition(false);
        fileInfo.setStrFrameImg("guide_image.png");
        fileInfo.setFaceDetection("");
        fileInfo.setMusicJson("");
        fileInfo.setMProType("importvideo");
        fileInfo.setMFliterJson("");

        // The guide record is saved to the database first. The MusicFileInfo below copies its
        // values and is passed to the editor.
        DatabaseManager.getInstance().saveFileInfo(fileInfo);


        guideFileInfo = new MusicFileInfo();
        guideFileInfo.setProjectName(fileInfo.getProjectName());
        guideFileInfo.setMusicjson(fileInfo.getMusicJson());
        guideFileInfo.setStrframeimg("guide_image.png");
        guideFileInfo.setmProType(fileInfo.getMProType());
        guideFileInfo.setFilename(fileInfo.getFilename());
        guideFileInfo.setMusicid(String.valueOf(curTime));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isFirstThreeVersion) {
            // This removal is also covered by the full clear that follows.
            handler.removeMessages(1001);
        }
        // Pending messages and callbacks are removed so that no navigation fires after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // The disposable is disposed only when one was assigned.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
