/*
 * Response wrapper that pairs the CommonRes fields with a NewStickerInfo payload, which is null
 * until set.
 */
package com.lorleria.muse.net.data;

public class NewStickerRes extends CommonRes {
    private NewStickerInfo data;

    public NewStickerInfo getData() {
        return data;
    }

    public void setData(NewStickerInfo data) {
        this.data = data;
    }
}
