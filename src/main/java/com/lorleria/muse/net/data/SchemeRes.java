/*
 * A reply whose data is a SchemeInfo, and a SchemeInfo wraps a single scheme string.
 */
package com.lorleria.muse.net.data;

public class SchemeRes extends CommonRes {
    private SchemeInfo data;

    public SchemeInfo getData() {
        return data;
    }

    public static class SchemeInfo {
        private String scheme;

        public String getScheme() {
            return scheme;
        }
    }
}
