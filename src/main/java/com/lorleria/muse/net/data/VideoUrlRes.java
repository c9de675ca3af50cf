/*
 * A reply whose data is a plain string rather than an object.
 */
package com.lorleria.muse.net.data;

public class VideoUrlRes extends CommonRes {
    private String data;

    public String getData() {
        return data;
    }
}
