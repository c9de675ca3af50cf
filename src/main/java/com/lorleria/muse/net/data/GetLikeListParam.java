/*
 * Param for getLikeList (like/list, tag 161) that adds a context string and a pagesize; pagesize
 * stays 0 unless set.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class GetLikeListParam extends CommonParam {
    private String context;
    private int pagesize;

    public GetLikeListParam() {
    }

    public GetLikeListParam(Context context) {
        super(context);
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
