/*
 * Runs the home screen, handling four buttons, a full-screen background image and the back key.
 * When started from a splash click, onCreate may first open a web page whose address and title are
 * parsed from the launch URL. It then finds the views, requests the music group list to save as
 * JSON, and registers a download-complete receiver. After that it shows either the privacy
 * agreement or the activity dialog. onResume reloads the background on every return, onTouch turns
 * taps on it into scheme routing, and two back presses within one second end the process.
 */
package com.lorleria.muse.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lorleria.muse.R;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.business.SchemeRouter;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.AppPaths;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.NetworkChecker;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.common.PrivacyChecker;
import com.lorleria.muse.common.TrackManager;
import com.lorleria.muse.dialog.ActiveDialog;
import com.lorleria.muse.dialog.ConfirmDialog;
import com.lorleria.muse.net.NetManager;
import com.lorleria.muse.net.ResponseCallback;
import com.lorleria.muse.net.data.ActivityEntranceInfo;
import com.lorleria.muse.net.data.ActivityInfo;
import com.lorleria.muse.net.data.BackGroundImageInfo;
import com.lorleria.muse.net.data.MusicGrouplistParam;
import com.lorleria.muse.net.data.MusicGrouplistRes;
import com.lorleria.muse.receiver.DownloadReceiver;
import com.lorleria.muse.view.ImageButtonView;
import com.lorleria.muse.view.ToastCommom;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The type Main activity.
 * 启动第一个页面的activity
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener ,View.OnTouchListener{

    /**
     * 退出标志，1秒后取消
     */
    Boolean exitPending = false;

    //存放界面view部分
    /**
     * 预览按钮
     */
    ImageButtonView previewButton;
    /**
     * 设置按钮
     */
    ImageButtonView settingButton;
    /**
     * 我的mv按钮
     */
    ImageButtonView themeButton;

    /**
     * 我的活动按钮
     */
    ImageButtonView actButton;

    /**
     * 背景图
     */
    ImageView backgroundView;

    /**
     * 下载完成广播接收器
     */
    private DownloadReceiver downloadReceiver;

    /**
     * 获取音乐组列表
     */
    private void fetchMusicGroupList()
    {
        MusicGrouplistParam param=new MusicGrouplistParam(this.getApplicationContext());
        NetManager.getInstance().request(param,new ResponseCallback(this){

            @Override
            protected void onResult(int code, int requestTag, int requestId, Object result) {
                // A null result saves nothing; otherwise the whole response object is serialized
                // again with Gson and passed to AppPaths.saveMusicGroupList as one JSON string.
                MusicGrouplistRes res=(MusicGrouplistRes)result;
                if(res == null)
                {
                    return;
                }
                Gson gson = new Gson();
                String json = gson.toJson(res);
                AppPaths.saveMusicGroupList(json);
            }

        });
    }

    /**
     * 初始化组件等
     */
    private void initViews(){
        // Must run after setContentView in onCreate and before onResume uses backgroundView; an id
        // missing from activity_main gives null, and the setOnClickListener calls below would then
        // throw NullPointerException.
        previewButton = (ImageButtonView)findViewById(R.id.activity_main_preview_btn) ;
        settingButton = (ImageButtonView)findViewById(R.id.activity_main_setting_btn) ;
        themeButton = (ImageButtonView)findViewById(R.id.activity_main_theme_btn) ;
        actButton = (ImageButtonView)findViewById(R.id.activity_main_act_btn) ;
        backgroundView = (ImageView)findViewById(R.id.activity_iv_main_bg) ;
        // All four buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        previewButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        themeButton.setOnClickListener(this);
        actButton.setOnClickListener(this);
        // The background gets a touch listener rather than a click listener because onTouch needs
        // the y position of the touch.
        backgroundView.setOnTouchListener(this);
    }

    /**
     * 双击退出应用程序
     */
    private void exitOnDoubleBack() {
        // The first press sets the flag and schedules a one-shot Timer that clears it 1000 ms
        // later. A second press while the flag is still set finishes the activity and then calls
        // System.exit(0), which ends the whole process, not just this screen. For example, presses
        // at 0 s and 0.6 s exit, while a press at 1.2 s only sets the flag again.
        if (!exitPending){
            exitPending = true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 1000);
        }else {
            finish();
            System.exit(0);
        }
    }

    private void registerDownloadReceiver(){
        // The null check keeps a repeated call from registering a second receiver;
        // unregisterDownloadReceiver clears the field so registration can happen again.
        if(downloadReceiver == null){
            downloadReceiver = new DownloadReceiver();
            // Listens for the platform DownloadManager's download-complete broadcast action.
            registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        }
    }

    private void unregisterDownloadReceiver(){
        // Skipping when the field is null avoids the IllegalArgumentException that
        // unregisterReceiver throws for a receiver that is not registered.
        if(downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    private void showActivityDialog(){

        // Only the first entry of the activity list is used; a null or empty list shows no dialog.
        List<ActivityInfo> activityInfoList = AppConfigManager.getInstance().getActivityList();
        if (activityInfoList == null || activityInfoList.size() == 0)
            return;
        final ActivityInfo activityInfo = AppConfigManager.getInstance().getActivityList().get(0);
        // 查看本地是否保存过相同的活动链接，如果没有则显示，如果有则不显示
        String activeUrl = (String)PreferenceUtils.get(VideoApplication.getContext(), "active_scheme", "1");
        // The stored value defaults to "1", and each distinct scheme is shown once. With "x"
        // stored and a current scheme "y", the dialog appears and "y" is saved, so the next launch
        // skips it.
        if (!activeUrl.equals(activityInfo.getScheme())){
            ActiveDialog confirmDialog = new ActiveDialog(this, R.style.dialogstyleDimEnabled);
            confirmDialog.setListener(new ActiveDialog.OnActiveDialogListener() {
                @Override
                public void onImageClick() {
                    // Only a tap on the image routes the scheme; onCloseClick does nothing beyond
                    // what the dialog itself does.
                    if (activityInfo.getScheme() != null) {
                        SchemeRouter.getInstance().handleUri(MainActivity.this, activityInfo.getScheme(), 0);
                    }
                }

                @Override
                public void onCloseClick() {

                }
            });

            confirmDialog.show();
            confirmDialog.loadImage(activityInfo.getIcon());

            // The scheme is saved as soon as the dialog is shown, so closing it without tapping
            // the image still counts as seen.
            PreferenceUtils.put(VideoApplication.getContext(), "active_scheme", activityInfo.getScheme());
        }
    }
    /**
     * 退出提示
     */
    @Override
    public void onBackPressed() {
        // The hint must come before exitOnDoubleBack, which sets exitPending; checking afterwards
        // would never show it on the first press.
        if(!exitPending){
            ToastCommom.createToastConfig().ToastShowNetWork(this,null,getString(R.string.exitapp));
        }
        exitOnDoubleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_main_preview_btn:
            {
                // Sends the new-user flag with the tracking event before moving to music
                // selection.
                TrackManager.traceMainCameraClick(this, AppConfig.getNewUserFlag(this));
                // 跳转到选择音乐页面
                startActivity(new Intent(this, SelectMusicActivity.class));
                break;
            }
            case R.id.activity_main_setting_btn:
            {
                TrackManager.traceMySettingsClick(this);
                boolean enoughSpace;
                // If the space check throws, the tap is ignored silently; if space is short, a
                // warning toast appears and SettingActivity is not opened.
                try {
                    enoughSpace = FileUtils2.hasEnoughSpace();
                } catch (Exception e) {
                    return;
                }
                if(!enoughSpace){
                    ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.str_memory_warning));
                    return;
                }
                startActivity(new Intent(this, SettingActivity.class));
                // SettingActivity and MyVideoMVActivity slide in from the top while this screen
                // stays still.
                overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
                break;
            }
            case R.id.activity_main_theme_btn:
            {
                TrackManager.traceMainMyClick(this);
                startActivity(new Intent(this, MyVideoMVActivity.class));
                overridePendingTransition(R.anim.slide_top_in, R.anim.slide_immobility);
                break;
            }
            case R.id.activity_main_act_btn:
            {
                // With no network the tap only shows a toast. Otherwise the entrance scheme is
                // routed, or an error toast appears when the entrance info or its scheme is
                // missing.
                if(!NetworkChecker.isNetworkAvailable(this)){
                    ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.networkerror));
                    return;
                }

                ActivityEntranceInfo activityEntranceInfo = AppConfigManager.getInstance().getActivityEntranceInfo();
                if (activityEntranceInfo != null && activityEntranceInfo.getScheme() != null) {
                    String jumpUrl = activityEntranceInfo.getScheme();
                    SchemeRouter.getInstance().handleUri(this, jumpUrl, 0);
                }
                else {
                    ToastCommom.createToastConfig().ToastShowNetWork(this, null, getString(R.string.activiteerror));
                }
            }
            default:
            {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Boolean splashClick = getIntent().getBooleanExtra("SPLASH_CLICK", false);
        if (splashClick != null && splashClick){
            Intent intent = new Intent(this, WebActivity.class);

            // Requires getLaunchUrl to return a non-null string here, since indexOf is called on
            // it directly.
            String splashContent = AppConfigManager.getInstance().getLaunchUrl();
            // If "&url=" is absent, indexOf returns -1 and no web page is opened.
            int start = splashContent.indexOf("&url=");
            if (start >= 0) {
                // start + 5 skips the five characters of "&url=", and the title runs from just
                // after "title=" (index + 6) up to "&url=". For "title=Hi&url=x", start is 8,
                // schemeUrl is "x", and the title is substring(6, 8), "Hi".
                String schemeUrl = splashContent.substring(start + 5);
                // 解析标题（title）
                String title = splashContent.substring(splashContent.indexOf("title=") + 6, splashContent.indexOf("&url="));

                intent.putExtra("INPUTTYPE", schemeUrl);
                intent.putExtra("TITLE", title);
                // The web page starts before initViews, so this activity still completes its own
                // setup beneath it.
                startActivity(intent);
            }
        }
        // Setup order is views first, then the music list request, then the receiver, then at most
        // one of the two dialogs.
        initViews();
        fetchMusicGroupList();
        registerDownloadReceiver();
        // 用户协议弹窗未显示时才显示活动弹窗
        ConfirmDialog confirmDialog = new ConfirmDialog(this, R.style.dialogstyleDimEnabled);
        if (!PrivacyChecker.showIfNeeded(confirmDialog, this, AppConfigManager.getInstance().getAgreementInfo())){
            showActivityDialog();
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays active for this
        // activity's whole lifetime.
        unregisterDownloadReceiver();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Read again on every resume, so a background changed in config while the user was away
        // shows on return. With no info, the bundled bg_pic is shown, and it also serves as the
        // placeholder while the remote icon loads.
        BackGroundImageInfo backGroundImageInfo = AppConfigManager.getInstance().getBackgroundImageInfo();
        if (backGroundImageInfo != null){
            ImageLoader.getInstance().displayOriginalImageWithPlaceholder(this, backGroundImageInfo.getIcon(), backgroundView, R.drawable.bg_pic);
        }
        else {
            backgroundView.setImageResource(R.drawable.bg_pic);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is acted on. Returning true for every event, including ACTION_DOWN, keeps
        // the gesture delivered to this view so that ACTION_UP arrives at all.
        if(event.getAction() == MotionEvent.ACTION_UP){
            if(v.getId() == R.id.activity_iv_main_bg){
                int[] location = new int[2];
                // location[1] is the button's top edge on screen. An up event whose y is smaller
                // qualifies: with a top of 1500, a touch at y 400 routes the scheme.
                previewButton .getLocationOnScreen(location);
                int y = location[1];
                if(event.getY() < y){
                    BackGroundImageInfo backGroundImageInfo = AppConfigManager.getInstance().getBackgroundImageInfo();
                    // A missing scheme or no network returns false and skips both tracking and
                    // routing, with no message.
                    if (backGroundImageInfo == null || backGroundImageInfo.getScheme() == null) {
                        return false;
                    }
                    if(!NetworkChecker.isNetworkAvailable(this)){
                        return false;
                    }
                    TrackManager.traceHomepageClick(this);
                    String jumpUrl = backGroundImageInfo.getScheme();
                    SchemeRouter.getInstance().handleUri(this, jumpUrl, 0);
                }
            }
        }
        return true;
    }
}
