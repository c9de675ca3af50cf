/*
 * A reply holding list_path, a list of PathInfo entries that each wrap one URL; ShareHelper reads
 * these entries in order.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class NotificationRes extends CommonRes {
    private List<PathInfo> list_path;

    public List<PathInfo> getList_path() {
        return list_path;
    }

    public static class PathInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
