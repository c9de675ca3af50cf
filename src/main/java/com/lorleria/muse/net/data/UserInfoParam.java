/*
 * Adds one int, target_userid, to CommonParam; it is 0 until its setter is called.
 */
package com.lorleria.muse.net.data;

public class UserInfoParam extends CommonParam{
    private int target_userid;

    public int getTarget_userid() {
        return target_userid;
    }

    public void setTarget_userid(int target_userid) {
        this.target_userid = target_userid;
    }
}
