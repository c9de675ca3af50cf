// Small replacement of the ad SDK's HTTP helper (not served): the request as passed to callbacks.
package com.yixia.http;

public class HttpRequest2 {
    private final String url;

    HttpRequest2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
