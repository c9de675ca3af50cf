// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.utils;

import android.content.Context;

import com.sensetime.sensear.info.ApiKeys;

import org.json.JSONObject;

// Holds the token an authorisation answer gives; there is none until one is cached.
public class AuthTokenManager {
    private static final AuthTokenManager sInstance = new AuthTokenManager();
    private volatile String mToken;

    public static AuthTokenManager getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }

    /** with no token the SDK asks for one before each request */
    public boolean isTokenNearExpired() {
        return mToken == null;
    }

    public void cacheAuthInfo(Context context, JSONObject authInfo) {
        mToken = authInfo.optString(ApiKeys.AUTHORIZATION_KEY, null);
    }
}
