/*
 * Version info with download URL, icon and an upgrade_place number, all read-only.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class AppVerInfo {
    private String ver;
    private String url;
    private String icon;
    private int upgrade_place;

    public String getVer() {
        return ver;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public int getUpgrade_place() {
        return upgrade_place;
    }

    /**
     * Only url and icon are decoded; ver and upgrade_place stay as received.
     */
    public void URLDecode() {
        url = AppConfig.urlDecode(url);
        icon = AppConfig.urlDecode(icon);
    }
}
