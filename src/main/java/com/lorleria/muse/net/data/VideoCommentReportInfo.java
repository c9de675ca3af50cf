/*
 * Holds an int returncode and a msg string with plain accessors; returncode is 0 and msg is null
 * until they are set.
 */
package com.lorleria.muse.net.data;

public class VideoCommentReportInfo {
    private int returncode;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }
}
