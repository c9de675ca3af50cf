/*
 * Level-up data: an int islevelup flag and the user's icon URL.
 */
package com.lorleria.muse.net.data;

public class UserLevelUpInfo {
    private int islevelup;
    private String user_icon;

    public int getIslevelup() {
        return islevelup;
    }

    public String getUser_icon() {
        return user_icon;
    }
}
