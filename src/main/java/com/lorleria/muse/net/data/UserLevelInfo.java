/*
 * Read-only level counters for a user: a login verify value, a video count, fans, daily publishes
 * and a focus count, each 0 unless set.
 */
package com.lorleria.muse.net.data;

public class UserLevelInfo {
    private int login_verify;
    private int video_num;
    private int fans;
    private int daily_pub;
    private int focus;

    public int getLogin_verify() {
        return login_verify;
    }

    public int getVideo_num() {
        return video_num;
    }

    public int getFans() {
        return fans;
    }

    public int getDaily_pub() {
        return daily_pub;
    }

    public int getFocus() {
        return focus;
    }
}
