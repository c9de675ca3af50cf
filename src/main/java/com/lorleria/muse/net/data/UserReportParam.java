/*
 * Adds one int, reportuserid, to CommonParam; it stays 0 until its setter runs.
 */
package com.lorleria.muse.net.data;

public class UserReportParam extends CommonParam {

    private int reportuserid;

    public int getReportuserid() {
        return reportuserid;
    }

    public void setReportuserid(int reportuserid) {
        this.reportuserid = reportuserid;
    }
}
