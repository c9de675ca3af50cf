/*
 * A message-list request carrying a context string and a page size, each set before sending.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class MessageParam extends CommonParam {
    /**
     * This String field is separate from the Android Context that the second constructor passes to
     * CommonParam.
     */
    private String context;
    private int pagesize;

    public MessageParam() {
    }

    public MessageParam(Context context) {
        super(context);
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
