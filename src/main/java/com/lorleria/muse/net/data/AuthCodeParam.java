/*
 * Request param that adds a mobile number to CommonParam's fields; a given Context is passed on to
 * CommonParam.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class AuthCodeParam extends CommonParam {
    private String mobile;

    public AuthCodeParam() {
    }

    public AuthCodeParam(Context context) {
        super(context);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
