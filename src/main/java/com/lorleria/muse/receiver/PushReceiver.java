/*
 * Handles callbacks from the OnePush library. Notifications and pass-through messages are only
 * logged. A notification click copies the payload's key values into a UserProfile held by
 * AppConfigManager, then starts the app when isShowGuide is set and the network is connected. A
 * command result of type 2021 registers again on code 400. On code 200 it compares the token and
 * push platform with the values kept in preferences and uploads both through ApiManager when
 * either differs. A successful upload stores the returned data and, when no user id is signed in,
 * saves a guest UserInfo carrying the returned user id.
 */
package com.lorleria.muse.receiver;

import android.content.Context;
import android.content.Intent;

import com.peng.one.push.OnePush;
import com.peng.one.push.entity.OnePushCommand;
import com.peng.one.push.entity.OnePushMsg;
import com.peng.one.push.receiver.BaseOnePushReceiver;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.VideoApplication;
import com.lorleria.muse.cache.AppConfigManager;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.data.UserProfile;
import com.lorleria.muse.util.AppUtil;
import com.lorleria.muse.util.LogUtil;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.UpdateDeviceTokenData;
import com.lorleria.muse.net.data.UpdateDeviceTokenParam;
import com.lorleria.muse.net.data.UpdateDeviceTokenRes;
import com.lorleria.muse.net.data.UserInfo;

import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.Map;

public class PushReceiver extends BaseOnePushReceiver {

    @Override
    public void onReceiveNotification(Context context, OnePushMsg message) {
        // The base receiver's handling runs first; this override only adds a log line.
        super.onReceiveNotification(context, message);
        LogUtil.info("TestPushReceiver", "onReceiveNotification: " + message.toString());
    }

    //接受通知点击事件的回调
    @Override
    public void onReceiveNotificationClick(Context context, OnePushMsg message) {
        LogUtil.info("TestPushReceiver", "onReceiveNotificationClick: " + message.toString());

        // A missing payload stores no profile, but the launch check below still runs. Each key
        // fills one profile field, and an absent key gives null; the "i" value also becomes the
        // page URL.
        Map<String, String> map = message.getKeyValue();
        if (map != null) {
            UserProfile profile = new UserProfile();
            profile.setPageId(map.get("i"));
            profile.setVideoId(map.get("v"));
            profile.setTopicId(map.get("t"));
            profile.setEventId(map.get("e"));
            profile.setTargetId(map.get("m"));
            profile.setUserId(map.get("u"));
            AppConfigManager.getInstance().setPageUrl(map.get("i"));
            AppConfigManager.getInstance().setProfile(profile);
        }
        // The app is launched only when both checks pass; otherwise the click just stores the
        // profile.
        if (AppConfigManager.getInstance().isShowGuide() && AppUtil.isNetworkConnected(context)) {
            launchApp(context);
        }
    }

    /**
     * 启动app
     */
    private void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With CLEAR_TOP, if the launch activity is already in the task, the activities above it
        // are closed and it comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    //接收透传消息的函数.
    @Override
    public void onReceiveMessage(Context context, OnePushMsg message) {
        // Pass-through payloads are logged and nothing else is done with them.
        LogUtil.info("TestPushReceiver", "onReceiveMessage: " + message.toString());
    }

    //接收推送命令结果的回调
    @Override
    public void onCommandResult(Context context, OnePushCommand message) {
        // 在此获取deviceToken,有变化时上传服务器
        if (message.getType() == 2021 && message.getResultCode() == 400) {
            // A 2021 result with code 400 starts a fresh OnePush.register().
            OnePush.register();
        } else if (message.getType() == 2021 && message.getResultCode() == 200) {
            // The defaults are "" and 0 when nothing is stored, so the first successful result
            // with a non-empty token always uploads.
            String deviceToken = (String) PreferenceUtils.getValue(VideoApplication.getAppContext(), "devicetoken", "");
            int push_platform = (int) PreferenceUtils.getValue(VideoApplication.getAppContext(), "push_platform", 0);
            int device_source = 0;
            // Any platform name other than the three listed maps to 0, the same as UMENG.
            // Switching between UMENG and an unlisted platform with the same token therefore
            // uploads nothing.
            switch (OnePush.getPushPlatFormName()) {
                case "UMENG":
                    device_source = 0;
                    break;
                case "XiaoMi":
                    device_source = 1;
                    break;
                case "HuaWei":
                    device_source = 2;
                    break;
                default:
                    device_source = 0;
                    break;
            }
            // Uploads only when the token or platform changed; both are stored before the request,
            // and the stored token is cleared if the upload fails so it is sent again later.
            if (!deviceToken.equals(message.getToken()) || push_platform != device_source) {
                // Because the values are saved before the upload, a repeated 200 result during the
                // request sees matching values and skips a second upload.
                PreferenceUtils.putValue(context, "push_platform", device_source);
                PreferenceUtils.putValue(VideoApplication.getAppContext(), "devicetoken", message.getToken());
                UpdateDeviceTokenParam param = new UpdateDeviceTokenParam();
                param.setFlag(1);
                param.setDt(message.getToken());
                param.setDtsource(device_source);
                ApiManager.getInstance().updateDeviceToken(param)
                        .subscribe(new Consumer<UpdateDeviceTokenRes>() {
                            @Override
                            public void accept(UpdateDeviceTokenRes updateDeviceTokenRes) throws Exception {
                                LogUtil.debug("TestPushReceiver", "updateForDeviceToken");
                                UpdateDeviceTokenData data = updateDeviceTokenRes.getData();
                                // A response without data stores nothing and leaves the session
                                // unchanged.
                                if (data != null) {
                                    AppConfigManager.getInstance().setDeviceTokenData(data);
                                    // the device's own user id lets the client make its other calls before sign-in
                                    if (UserSession.getInstance().getUserId() == 0) {
                                        // A signed-in session with a non-zero id is left
                                        // untouched; the guest record carries only the user id.
                                        UserInfo guest = new UserInfo();
                                        guest.setUserid(data.getUserid());
                                        UserSession.getInstance().saveUserInfo(guest);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.debug("TestPushReceiver", "updateForDeviceToken failed");
                                // Clearing only the token is enough: the stored platform may still
                                // match, but the check uses OR, so any non-empty token differs
                                // from "" and the next 200 result uploads again.
                                PreferenceUtils.putValue(VideoApplication.getAppContext(), "devicetoken", "");
                            }
                        });
            }
        }
        // Runs for every command result, after any handling above.
        LogUtil.info("TestPushReceiver", "onCommandResult: " + message.toString());
    }
}
