/*
 * A login reply whose data field is the signed-in user's UserInfo.
 */
package com.lorleria.muse.net.data;

public class LoginRes extends CommonRes {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
