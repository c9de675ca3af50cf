/*
 * Holds a single integer count of new replies, which defaults to 0 until set.
 */
package com.lorleria.muse.net.data;

/**
 * 最新消息-消息
 */
public class NewMessageInfo {
    private int newreplys;

    public int getNewreplys() {
        return newreplys;
    }

    public void setNewreplys(int newreplys) {
        this.newreplys = newreplys;
    }
}
