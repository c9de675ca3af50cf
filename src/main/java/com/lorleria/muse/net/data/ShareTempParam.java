/*
 * Request parameters that add one int music id, set after construction, to a CommonParam built
 * from a Context.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

/**
 * 发视频分享模板数据
 */

public class ShareTempParam extends CommonParam{
    private int musicid;//音乐id

    public ShareTempParam(Context context) {
        super(context);
    }

    public int getMusicid() {
        return musicid;
    }

    public void setMusicid(int musicid) {
        this.musicid = musicid;
    }
}
