/*
 * A user search request with a keyword string and a page size; pagesize stays 0 unless setPagesize
 * is called.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class SearchUserParam extends CommonParam {
    private String keyword;
    private int pagesize;

    public SearchUserParam() {
    }

    public SearchUserParam(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
