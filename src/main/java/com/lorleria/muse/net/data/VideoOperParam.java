/*
 * A request that names a video by its int id and carries an int oper code; both stay 0 unless
 * their setters are called.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class VideoOperParam extends CommonParam {
    private int videoid;
    private int oper;

    public VideoOperParam() {
    }

    public VideoOperParam(Context context) {
        super(context);
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public void setOper(int oper) {
        this.oper = oper;
    }
}
