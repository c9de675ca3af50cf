/*
 * A read-only icon and scheme pair for a background image.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class BackGroundImageInfo {
    private String icon;
    private String scheme;

    public String getIcon() {
        return icon;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * Decodes both fields in place; call it once after parsing.
     */
    public void URLDecode() {
        icon = AppConfig.urlDecode(icon);
        scheme = AppConfig.urlDecode(scheme);
    }
}
