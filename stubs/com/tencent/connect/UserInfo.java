// Stand-in for the QQ SDK (not served): profile query; answers with a stand-in user.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers at once, token unused; the SDK fetches the profile online.
     */
    public void getUserInfo(IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("msg", "")
                    .put("nickname", "QQ user").put("gender", "")
                    .put("figureurl_qq_1", "").put("figureurl_qq_2", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
