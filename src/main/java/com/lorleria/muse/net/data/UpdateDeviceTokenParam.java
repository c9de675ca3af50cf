/*
 * Adds a dt string and two int values to CommonParam and extends its URLEncode so that dt is
 * encoded along with the inherited fields.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

import com.lorleria.muse.common.AppConfig;

public class UpdateDeviceTokenParam extends CommonParam {
    private String dt;
    private int flag;
    private int dtsource;

    public UpdateDeviceTokenParam() {
        super();
    }

    /**
     * Passes the Context straight to CommonParam's matching constructor; the no-argument form uses
     * CommonParam's default one.
     */
    public UpdateDeviceTokenParam(Context context) {
        super(context);
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getDtsource() {
        return dtsource;
    }

    public void setDtsource(int dtsource) {
        this.dtsource = dtsource;
    }

    @Override
    public void URLEncode() {
        super.URLEncode();
        dt = AppConfig.urlEncode(dt);
    }

}
