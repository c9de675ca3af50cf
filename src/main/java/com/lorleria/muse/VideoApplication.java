/*
 * Sets up the app's shared services when the process starts and keeps the application context in a
 * static field for code with no context of its own, such as UserSession. It also makes one video
 * cache proxy per application object on first request.
 */
package com.lorleria.muse;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorleria.commom.shareloginlib.WeChatConfig;
import com.lorleria.muse.business.TrackLogManager;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.UploadConfig;
import com.lorleria.mvpowerlibrary.wrapper.MVEConfigure;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordSetting;
import com.lorleria.scenearwrapperlibrary.beauty.BeautyEngineFactory;
import com.peng.one.push.OnePush;
import com.solvebex.common.downloadlibrary.DownloadManager2;

public class VideoApplication extends Application {
    private static Context appContext;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any library setup, so getAppContext returns the context from here on.
        appContext = getApplicationContext();
        Fresco.initialize(this);
        DownloadManager2.getInstance().init(this);
        TrackLogManager.getInstance().init(this);
        UploadConfig.init(this);
        OnePush.init(this);
        OnePush.register();
        // WeChat, QQ (the state) and Weibo (the alternate pair) ids for sign-in and share
        WeChatConfig.getInstance().setCredentials(getString(R.string.wechat_app_id), getString(R.string.wechat_app_secret));
        WeChatConfig.getInstance().setState(getString(R.string.qq_app_id));
        WeChatConfig.getInstance().setAltCredentials(getString(R.string.weibo_app_key), getString(R.string.weibo_redirect_url));
        // If the recording setup fails, the error is only printed and the app still starts.
        try {
            new MVEConfigure.Builder(new BeautyEngineFactory())
                    .recordSetting(new MVERecordSetting(540, 960, AppConfig.ROOT_DIR + "recodevideo/")).build();
        } catch (MVEException e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        // Same context as getAppContext; null until onCreate has run.
        return appContext;
    }

    /** The one video cache proxy of the app; the players play through its URLs. */
    public static HttpProxyCacheServer getVideoCache(Context context) {
        // The given context must belong to this application, or the cast throws.
        VideoApplication app = (VideoApplication) context.getApplicationContext();
        // Made on first request and reused after.
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
