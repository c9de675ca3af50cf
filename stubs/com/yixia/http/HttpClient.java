// Small replacement of the ad SDK's HTTP helper (not served), over OkHttp: GET/POST with common parameters, retries, downloads.
package com.yixia.http;

import com.yixia.sdk.material.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    /** Saves the body as dir/name; with resume, a partial file is continued with a Range request. */
    public void download(final String url, String dir, String name, boolean resume, final DownloadCallback callback)
            throws XHttpException {
        final File file = new File(dir, name);
        final long have = resume && file.exists() ? file.length() : 0L;
        Request.Builder builder = new Request.Builder().url(resolve(url, false));
        if (have > 0) {
            builder.header("Range", "bytes=" + have + "-");
        }
        HttpClientFactory.OK_HTTP.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(DownloadCallback.LoadError.create(url, -1, e.getMessage(), file.length()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        callback.onError(DownloadCallback.LoadError.create(url, response.code(), response.message(), 0L));
                        return;
                    }
                    file.getParentFile().mkdirs();
                    boolean append = have > 0 && response.code() == 206;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    callback.onSuccess(DownloadCallback.LoadSuccess.create(url, file.getAbsolutePath(), file.length()));
                } catch (IOException e) {
                    callback.onError(DownloadCallback.LoadError.create(url, -1, e.getMessage(), file.length()));
                } finally {
                    response.close();
                }
            }
        });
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

    private void send(Request request, int retries, HttpCallback callback) {
        HttpRequest2 req = new HttpRequest2(request.url().toString());
        callback.onStart(req);
        callback.onRequestUrl(req, req.getUrl());
        send(request, req, retries, callback);
    }

    private void send(final Request request, final HttpRequest2 req, final int retriesLeft, final HttpCallback callback) {
        final long start = System.currentTimeMillis();
        HttpClientFactory.OK_HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    send(request, req, retriesLeft - 1, callback);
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
