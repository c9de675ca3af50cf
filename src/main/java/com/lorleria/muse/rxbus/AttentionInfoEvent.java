/*
 * Carries a follow-state change for one user: the user's id, whether that user is now followed,
 * and which page sent the event.
 */
package com.lorleria.muse.rxbus;

public class AttentionInfoEvent {
    //fromWhere 的取值,表示事件来自哪个页面
    public static final int FOUND_PAGE = 1;
    public static final int VIDEO_PLAY_PAGE = 2;
    private int userId;

    private int isFocus;//0表示没有关注   1表示已经关注

    /**
     * followUser in PersonalPagePresenter never sets this, so its events keep the default 0, which
     * matches neither constant.
     */
    private int fromWhere;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }
}
