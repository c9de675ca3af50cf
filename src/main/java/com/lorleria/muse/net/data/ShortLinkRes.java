/*
 * A reply carrying a single url string at its top level rather than under a data field.
 */
package com.lorleria.muse.net.data;

public class ShortLinkRes extends CommonRes {
    private String url;

    public String getUrl() {
        return url;
    }
}
