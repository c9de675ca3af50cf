/*
 * A report result with an int return code and a message string.
 */
package com.lorleria.muse.net.data;

public class VideoReportInfo {
    private int returncode;
    private String msg;

    public int getReturncode() {
        return returncode;
    }

    public String getMsg() {
        return msg;
    }
}
