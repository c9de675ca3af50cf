/*
 * Param for getFoundTopicList that adds a context string and a pagesize; pagesize stays 0 unless
 * set.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class FoundTopicListParam extends CommonParam {
    private String context;
    private int pagesize;

    public FoundTopicListParam() {
    }

    public FoundTopicListParam(Context context) {
        super(context);
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
