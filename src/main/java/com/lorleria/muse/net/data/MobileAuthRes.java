/*
 * Response whose data field carries one MobileAuthInfo next to the common response fields.
 */
package com.lorleria.muse.net.data;

public class MobileAuthRes extends CommonRes {
    private MobileAuthInfo data;

    public MobileAuthInfo getData() {
        return data;
    }

    public void setData(MobileAuthInfo data) {
        this.data = data;
    }
}
