/*
 * Holds a share template's id and icon URL; URLDecode rewrites only the icon URL in place and
 * leaves shareid as it is.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class ShareTemplateInfo {
    private int shareid;
    private String iconurl;

    public int getShareid() {
        return shareid;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void URLDecode() {
        iconurl = AppConfig.urlDecode(iconurl);
    }
}
