/*
 * A reply whose data is a LinkCardInfo, and that nested type wraps a single link card URL string
 * that callers read through its getter.
 */
package com.lorleria.muse.net.data;

public class LinkCardRes extends CommonRes {
    private LinkCardInfo data;

    public LinkCardInfo getData() {
        return data;
    }

    public static class LinkCardInfo {
        private String url_sinablog_linkcard;

        public String getUrl_sinablog_linkcard() {
            return url_sinablog_linkcard;
        }
    }
}
