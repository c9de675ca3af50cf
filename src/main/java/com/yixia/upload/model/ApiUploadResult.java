/*
 * Interprets the JSON reply of an upload API call and decides from it whether the call succeeded,
 * whether the etag matches and whether to retry. parseResponse fills the inherited errorCode,
 * errorMessage, status and message fields, plus a private ret flag when the reply carries one.
 * httpCode and etag are assigned from outside, so they must be set before isSuccess, matchesEtag
 * or isRetryable give meaningful answers. When the reply has "ret", that flag overrides the etag
 * and status checks, and toUploadReport adds the etag to the base report.
 */
package com.yixia.upload.model;

import android.util.Log;

import com.yixia.upload.LogWriter;
import com.yixia.upload.util.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUploadResult extends BaseUploadResult {
    public String etag;
    /**
     * Records whether "ret" was present, so a false ret can be told apart from a missing one.
     */
    private boolean hasRet;
    private boolean ret;


    public ApiUploadResult(String url, String method, long startTime) {
        super(url, method, startTime);
    }

    /**
     * Null or empty bodies leave all fields untouched, and malformed JSON is only logged. A nested
     * "error" object's "message" replaces the top-level "error" string.
     */
    public void parseResponse(String responseBody) {
        this.responseBody = responseBody;
        try {
            if (StringUtils2.isNotEmpty(this.responseBody)) {
                json = new JSONObject(this.responseBody);
                if (json != null) {
                    if (json.has("error_code")) {
                        errorCode = json.optInt("error_code");
                        errorMessage = json.optString("error");
                    } else {
                        status = json.optInt("status");
                        message = json.optString("msg");
                    }
                    if (json.has("ret")) {
                        hasRet = true;
                        ret = json.optBoolean("ret");
                        if (json.has("error")) {
                            JSONObject errJson = json.optJSONObject("error");
                            if (errJson != null) {
                                errorMessage = errJson.optString("message");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("UploadResult", "UploadResult", e);
        }
    }

    @Override
    public boolean isSuccess() {
        boolean result = false;
        if (httpCode == 200) {
            // Example: a 200 reply with "ret": false fails even when etag is set; without "ret", a
            // non-empty etag is enough.
            if (hasRet) {
                result = ret;
            } else {
                result = !StringUtils2.isEmpty(etag);
            }
        }
        return result;
    }

    public boolean matchesEtag(String hash) {
        boolean matches = false;
        if (httpCode == 200) {
            if (hasRet) {
                matches = ret;
            } else if (StringUtils2.isNotEmpty(hash) && StringUtils2.isNotEmpty(etag)) {
                matches = hash.equals(etag);
            }
        }
        return matches;
    }


    @Override
    public boolean isRetryable() {
        boolean retryable = true;
        // With ret present its value is returned directly. Otherwise any 4xx except 408 stops
        // retries, while 0, 2xx, 3xx and 5xx stay retryable.
        if (hasRet) {
            retryable = ret;
        } else {
            if (httpCode != 408 && httpCode >= 400 && httpCode < 500) {
                retryable = false;
            }
        }
        return retryable;
    }

    @Override
    public LogWriter.LogEntry toUploadReport() {
        LogWriter.LogEntry entry = super.toUploadReport();
        // extra stays null unless buildQueryString ran or an error detail was recorded, and then
        // nothing is appended; a null etag is appended as the text "null".
        if (entry != null) {
            if (entry.extra != null) {
                entry.extra += "&etag=" + etag;
            }
        }
        return entry;
    }
}
