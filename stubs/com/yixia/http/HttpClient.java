// Small replacement of the ad SDK's HTTP helper (not served), over OkHttp: GET/POST with common
// parameters, a relative URL resolved against the domain, retries on I/O failure.
package com.yixia.http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    private String domain;
    private final Map<String, String> commonParams = new LinkedHashMap<>();

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public synchronized void addParam(String key, String value) {
        commonParams.put(key, value == null ? "" : value);
    }

    public void get(String url, HttpCallback callback) throws XHttpException {
        send(new Request.Builder().url(resolve(url, false)).build(), 0, callback);
    }

    public void request(String url, int retries, HttpCallback callback) throws XHttpException {
        send(new Request.Builder().url(resolve(url, true)).build(), retries, callback);
    }

    public void post(String url, RequestParams2 params, int retries, HttpCallback callback) throws XHttpException {
        FormBody.Builder form = new FormBody.Builder();
        synchronized (this) {
            for (Map.Entry<String, String> e : commonParams.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.values.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(resolve(url, false)).post(form.build()).build(), retries, callback);
    }

    private HttpUrl resolve(String url, boolean withParams) throws XHttpException {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null && url != null && domain != null) {
            HttpUrl base = HttpUrl.parse(domain);
            parsed = base == null ? null : base.resolve(url);
        }
        if (parsed == null) {
            throw new XHttpException("bad url: " + url);
        }
        if (withParams) {
            HttpUrl.Builder builder = parsed.newBuilder();
            synchronized (this) {
                for (Map.Entry<String, String> e : commonParams.entrySet()) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            parsed = builder.build();
        }
        return parsed;
    }

    private void send(final Request request, final int retriesLeft, final HttpCallback callback) {
        final HttpRequest2 req = new HttpRequest2(request.url().toString());
        final long start = System.currentTimeMillis();
        callback.onStart(req);
        callback.onRequestUrl(req, req.getUrl());
        HttpClientFactory.OK_HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    send(request, retriesLeft - 1, callback);
                    return;
                }
                callback.onError(req, e.getMessage());
                callback.onFailure(req, e.getMessage());
                callback.onFinish(req);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResponse2 resp;
                try {
                    resp = new HttpResponse2(response.code(), response.message(), response.body().bytes(),
                            System.currentTimeMillis() - start);
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    callback.onResponse(req, resp);
                    callback.onSuccess(req, resp);
                } else {
                    callback.onResponseError(req, resp);
                    callback.onError(req, resp);
                }
                callback.onFinish(req);
            }
        });
    }
}
