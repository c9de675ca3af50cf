/*
 * A phone login request that holds a mobile number and a verify code as strings; both stay null
 * unless their setters are called.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

public class PhoneLoginParam extends CommonParam {
    private String mobile;
    private String verifycode;

    public PhoneLoginParam() {
    }

    public PhoneLoginParam(Context context) {
        super(context);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }
}
