/*
 * Request parameters that add one int music id, default 0, to a CommonParam built from a Context.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class SingleMusicParam extends CommonParam{
    private int musicid;

    public SingleMusicParam(Context context) {
        super(context);
    }

    public int getMusicid() {
        return musicid;
    }

    public void setMusicid(int musicid) {
        this.musicid = musicid;
    }
}
