/*
 * A request carrying one int eventid, which stays 0 if setEventid is never called before sending.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class SchemeEventParam extends CommonParam {
    private int eventid;

    public SchemeEventParam() {
    }

    public SchemeEventParam(Context context) {
        super(context);
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }
}
