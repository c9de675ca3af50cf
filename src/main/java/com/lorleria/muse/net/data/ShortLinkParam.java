/*
 * A request carrying one URL string, set through setUrl before the request goes out.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class ShortLinkParam extends CommonParam {
    private String url;

    public ShortLinkParam() {
    }

    public ShortLinkParam(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
