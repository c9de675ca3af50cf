// Small replacement of the ad SDK's HTTP helper (not served): hands out clients over one OkHttp pool.
package com.yixia.http;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    static final OkHttpClient OK_HTTP = new OkHttpClient();
    private static HttpClient instance;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public static HttpClient getClient() {
        return new HttpClient();
    }
}
