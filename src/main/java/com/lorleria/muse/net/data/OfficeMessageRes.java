/*
 * Response wrapper that adds an OfficeMessageData payload to the CommonRes fields; data is null
 * until set.
 */
package com.lorleria.muse.net.data;

/**
 * 通知消息返回结果
 */

public class OfficeMessageRes extends CommonRes {
    private OfficeMessageData data;

    public OfficeMessageData getData() {
        return data;
    }

    public void setData(OfficeMessageData data) {
        this.data = data;
    }
}
