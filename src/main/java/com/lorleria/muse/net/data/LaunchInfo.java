/*
 * Holds an id and a URL from the server; URLDecode replaces the URL in place with its decoded form
 * from AppConfig.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class LaunchInfo {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void URLDecode() {
        url = AppConfig.urlDecode(url);
    }
}
