/*
 * Adds one int, videoid, to CommonParam; it is 0 until set.
 */
package com.lorleria.muse.net.data;

public class VideoGetParam extends CommonParam {
    private int videoid;

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }
}
