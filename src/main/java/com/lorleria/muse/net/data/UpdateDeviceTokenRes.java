/*
 * A reply whose data is one UpdateDeviceTokenData object.
 */
package com.lorleria.muse.net.data;

public class UpdateDeviceTokenRes extends CommonRes {
    private UpdateDeviceTokenData data;

    public UpdateDeviceTokenData getData() {
        return data;
    }
}
