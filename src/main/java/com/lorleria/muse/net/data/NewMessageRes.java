/*
 * Response wrapper that adds a NewMessageInfo payload to the CommonRes fields; data stays null
 * until set.
 */
package com.lorleria.muse.net.data;

/**
 * 最新消息
 */

public class NewMessageRes extends CommonRes {
    private NewMessageInfo data;

    public NewMessageInfo getData() {
        return data;
    }

    public void setData(NewMessageInfo data) {
        this.data = data;
    }
}
