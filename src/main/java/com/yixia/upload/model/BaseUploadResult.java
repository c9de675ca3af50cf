/*
 * Captures one HTTP exchange of the upload flow, both for result checks and for logging. The
 * five-argument constructor reads the body and status from an HttpRequest, resolves the host
 * address and builds a query string from the request parameters. On a 200 reply it parses the JSON
 * into error_code/error or status/msg, and subclasses then read further keys from the protected
 * json field. Failures along the way are logged and summarized in errorDetail rather than thrown,
 * and toUploadReport turns the collected fields into a LogWriter.LogEntry, measuring duration at
 * the moment it is called.
 */
package com.yixia.upload.model;

import android.util.Log;

import com.yixia.upload.LogWriter;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.util.HttpRequest;
import com.yixia.upload.util.StringUtils2;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUploadResult {
    public int httpCode;
    public int contentLength;

    public String responseBody;
    public int errorCode = 0;
    /**
     * Stays null unless a 200 reply with a non-empty body parsed; subclasses check it before
     * reading keys.
     */
    protected JSONObject json;
    public String errorMessage;
    public int status;
    public String message;

    public long startTime;
    public String url;
    public String httpMethod;
    public String queryString;
    public String clientIp;
    /**
     * Accumulates "&httpError=..." and "&requestIP=..." segments, which toUploadReport appends to
     * the report's extra field.
     */
    private String errorDetail = "";


    public BaseUploadResult() {
    }

    public BaseUploadResult(HttpRequest http, String url, String method, long startTime, HashMap<String, Object> params) {
        try {
            // If reading the body or code throws, httpCode stays 0, which skips JSON parsing and
            // makes isSuccess false.
            this.responseBody = http.body();
            Log.e("MM", "httpBody length=" + (responseBody != null ? responseBody.length() : 0));
            this.contentLength = http.getConnection().getContentLength();
            this.httpCode = http.code();
            Log.d("UploadResult", "&&:httpCode =" + httpCode);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UploadResult", "UploadResult", e);
            if (e != null) {
                errorDetail = "&httpError=" + e.getMessage();
            }
        }
        this.startTime = startTime;
        this.url = url;
        this.httpMethod = method;
        // InetAddress.getByName performs a blocking name lookup, so this constructor can wait on
        // the network; a malformed URL or unknown host only adds a requestIP detail.
        try {
            // the address is resolved from the request host
            this.clientIp = InetAddress.getByName(new URL(url).getHost()).getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UploadResult", "UploadResult", e);
            if (e != null) {
                errorDetail += "&requestIP=" + e.getMessage();
            }
        }
        buildQueryString(params);

        // Non-200 replies are never parsed, so errorCode stays 0 for them and only httpCode
        // signals the failure.
        if (httpCode == 200 && StringUtils2.isNotEmpty(responseBody)) {
            try {
                json = new JSONObject(responseBody);
                if (json.has("error_code")) {
                    errorCode = json.optInt("error_code");
                    errorMessage = json.optString("error");
                } else {
                    status = json.optInt("status");
                    message = json.optString("msg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("UploadResult", "UploadResult", e);
            }
        }
    }

    /**
     * Used when a subclass parses the body later; queryString stays null here because
     * buildQueryString is not called.
     */
    public BaseUploadResult(String url, String method, long startTime) {
        this.url = url;
        this.startTime = startTime;
        this.httpMethod = method;
        try {
            this.clientIp = InetAddress.getByName(new URL(url).getHost()).getHostAddress();
        } catch (Exception e) {
            Log.e("UploadResult", "UploadResult", e);
            if (e != null) {
                errorDetail = "&requestIP=" + e.getMessage();
            }
        }
    }

    /**
     * Example: {a=1, b=x} gives "a=1&b=x" or "b=x&a=1", since order follows HashMap iteration.
     * Each entry is prefixed with "&" and substring(1) drops the first one. Null values print as
     * "null", and a null or empty map yields "".
     */
    public <T> void buildQueryString(HashMap<String, T> params) {
        if (params != null && params.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String key : params.keySet()) {
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(params.get(key));
            }
            this.queryString = sb.substring(1);
        } else {
            this.queryString = "";
        }
    }


    public boolean isSuccess() {
        return httpCode == 200 && errorCode == 0;
    }

    /**
     * Only this single error code counts as retryable, and the HTTP status is not considered.
     */
    public boolean isRetryable() {
        return errorCode == 26910;
    }


    public LogWriter.LogEntry toUploadReport() {
        LogWriter.LogEntry entry = new LogWriter.LogEntry();
        entry.module = clientIp;
        entry.action = httpMethod + ' ' + url;
        entry.resultCode = httpCode;
        entry.errorMessage = responseBody;
        entry.startTime = startTime;
        entry.endTime = System.currentTimeMillis();
        // Duration runs up to this call, so reporting later lengthens it.
        entry.duration = entry.endTime - entry.startTime;
        if (StringUtils2.isNotEmpty(errorDetail)) {
            entry.extra = queryString + errorDetail;
        } else {
            entry.extra = queryString;
        }
        entry.totalBytes = contentLength;
        return entry;
    }
}
