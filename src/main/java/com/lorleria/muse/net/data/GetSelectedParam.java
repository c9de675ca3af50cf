/*
 * Param for getSelected (selected/list, tag 123) that adds only a context string to CommonParam's
 * fields.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class GetSelectedParam extends CommonParam {
    private String context;

    public GetSelectedParam() {
    }

    public GetSelectedParam(Context context) {
        super(context);
    }

    public void setContext(String context) {
        this.context = context;
    }
}
