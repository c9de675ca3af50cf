// Small replacement of the ad SDK's HTTP helper (not served): request callbacks, all optional.
package com.yixia.http;

public abstract class HttpCallback {
    protected String tag = getClass().getSimpleName();

    public void onStart(HttpRequest2 request) {
    }

    public void onRequestUrl(HttpRequest2 request, String completeUrl) {
    }

    public void onResponse(HttpRequest2 request, HttpResponse2 response) {
    }

    public void onSuccess(HttpRequest2 request, HttpResponse2 response) {
    }

    public void onResponseError(HttpRequest2 request, HttpResponse2 response) {
    }

    public void onError(HttpRequest2 request, HttpResponse2 response) {
    }

    public void onError(HttpRequest2 request, String errMsg) {
    }

    public void onFailure(HttpRequest2 request, String msg) {
    }

    public void onCancel(HttpRequest2 request, String msg) {
    }

    public void onFinish(HttpRequest2 request) {
    }
}
