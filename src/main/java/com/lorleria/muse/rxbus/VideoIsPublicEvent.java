/*
 * Pairs a video id with its public flag; both are plain ints stored as given, with no checks.
 */
package com.lorleria.muse.rxbus;

public class VideoIsPublicEvent {
    private int ispublic;
    private int ivideoid;

    public int getIvideoid() {
        return ivideoid;
    }

    public void setIvideoid(int ivideoid) {
        this.ivideoid = ivideoid;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }
}
