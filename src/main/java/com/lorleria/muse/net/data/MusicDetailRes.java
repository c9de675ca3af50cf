/*
 * Response whose data field holds a single MusicDetailInfo next to the common response fields.
 */
package com.lorleria.muse.net.data;

public class MusicDetailRes extends CommonRes {
    private MusicDetailInfo data;

    public MusicDetailInfo getData() {
        return data;
    }

    public void setData(MusicDetailInfo data) {
        this.data = data;
    }
}
