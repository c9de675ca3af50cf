/*
 * Request parameters carrying one music id on top of the common parameters.
 */
package com.lorleria.muse.net.data;

public class MusicDetailParam extends CommonParam {
    private int musicid;

    public int getMusicid() {
        return musicid;
    }

    public void setMusicid(int musicid) {
        this.musicid = musicid;
    }
}
