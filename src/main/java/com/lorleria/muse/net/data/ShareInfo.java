/*
 * Holds a share title and description; URLDecode replaces both fields in place with their forms
 * decoded through AppConfig.urlDecode.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class ShareInfo {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void URLDecode() {
        title = AppConfig.urlDecode(title);
        desc = AppConfig.urlDecode(desc);
    }
}
