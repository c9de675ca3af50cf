/*
 * Holds a returncode; URLDecode does nothing, since there are no strings to decode.
 */
package com.lorleria.muse.net.data;

public class FollowReportInfo {
    private int returncode;

    public int getReturncode() {
        return returncode;
    }

    public void URLDecode() {
    }
}
