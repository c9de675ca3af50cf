// Small replacement of the ad SDK's HTTP helper (not served): ordered request parameters.
package com.yixia.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams2 {
    final Map<String, String> values = new LinkedHashMap<>();

    public static RequestParams2 create() {
        return new RequestParams2();
    }

    public RequestParams2 put(String key, Object value) {
        values.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public RequestParams2 putAll(RequestParams2 params) {
        if (params != null) {
            values.putAll(params.values);
        }
        return this;
    }
}
