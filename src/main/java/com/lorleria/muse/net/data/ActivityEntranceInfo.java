/*
 * A read-only scheme and URL pair; with no setters, the fields can only be set reflectively.
 */
package com.lorleria.muse.net.data;

public class ActivityEntranceInfo {
    private String scheme;
    private String url;

    public String getScheme() {
        return scheme;
    }

    public String getUrl() {
        return url;
    }
}
