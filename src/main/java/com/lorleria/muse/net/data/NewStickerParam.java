/*
 * A request carrying one long timestamp, set before sending; the timestamp stays 0 if setTimestamp
 * is never called.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class NewStickerParam extends CommonParam {
    private long timestamp;

    public NewStickerParam() {
    }

    public NewStickerParam(Context context) {
        super(context);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
