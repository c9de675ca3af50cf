/*
 * A request carrying one String id, which stays null unless setId is called.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class SchemeParam extends CommonParam {
    private String id;

    public SchemeParam() {
    }

    public SchemeParam(Context context) {
        super(context);
    }

    public void setId(String id) {
        this.id = id;
    }
}
