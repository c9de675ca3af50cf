/*
 * Callback through which the platform logins report a profile, an error or a cancellation.
 */
package com.lorleria.commom.shareloginlib.login;

import com.lorleria.commom.shareloginlib.login.data.UserInfo2;

public interface LoginListener {
    void onSuccess(UserInfo2 userInfo);
    void onFailure(Exception error);
    void onCancel();
}
