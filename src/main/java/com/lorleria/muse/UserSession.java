/*
 * Holds one process-wide user record, read lazily from preferences as JSON on first use and
 * written back on each save. Every getter goes through that cached record, so a saved user is seen
 * at once without rereading. With no record, the id reads as 0 and the token and icon as null.
 */
package com.lorleria.muse;

import android.text.TextUtils;

import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.UserInfo;

/**
 * The user of the requests (a signed-in user, or the device guest of devicetoken/update), kept as
 * JSON in the preferences under "userinfo".
 */
public class UserSession {
    private static final String KEY_USER_INFO = "userinfo";
    /**
     * Always a plain UserSession, created by getInstance itself.
     */
    private static UserSession instance;
    private UserInfo userInfo;
    /**
     * Stays false until the preferences were read or a user saved, so a call made before the app
     * context exists tries again later.
     */
    private boolean loaded;

    protected UserSession() {
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public synchronized UserInfo loadUserInfo() {
        if (!loaded && VideoApplication.getAppContext() != null) {
            String json = (String) PreferenceUtils.getValue(VideoApplication.getAppContext(), KEY_USER_INFO, "");
            // An empty stored string means no user.
            userInfo = TextUtils.isEmpty(json) ? null : GsonUtil.getGson().fromJson(json, UserInfo.class);
            loaded = true;
        }
        return userInfo;
    }

    public synchronized void saveUserInfo(UserInfo info) {
        userInfo = info;
        loaded = true;
        if (VideoApplication.getAppContext() != null) {
            // Saving null stores an empty string, which loads back as no user.
            PreferenceUtils.putValue(VideoApplication.getAppContext(), KEY_USER_INFO,
                    info == null ? "" : GsonUtil.getGson().toJson(info));
        }
    }

    /** Signed in: a user id and its token (a device guest has an id only). */
    public boolean isLoggedIn() {
        return getUserId() != 0 && !TextUtils.isEmpty(getToken());
    }

    public int getUserId() {
        UserInfo info = loadUserInfo();
        return info == null ? 0 : info.getUserid();
    }

    public String getToken() {
        UserInfo info = loadUserInfo();
        return info == null ? null : info.getToken();
    }

    public String getUserIcon() {
        UserInfo info = loadUserInfo();
        return info == null ? null : info.getUser_icon();
    }
}
