/*
 * Holds three counts, for likes, follows and messages, with plain accessors and no checks, so zero
 * or negative values pass through unchanged.
 */
package com.lorleria.muse.rxbus;

public class RemindInfoEvent {
    //三者表示数量
    int likeNum;
    int focusNum;
    int msgNum;

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }


}
