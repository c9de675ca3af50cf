/*
 * A search request carrying one keyword string, set through setKeyword before the request is sent.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class SearchParam extends CommonParam {
    private String keyword;

    public SearchParam() {
    }

    public SearchParam(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
