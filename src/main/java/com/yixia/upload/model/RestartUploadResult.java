/*
 * Parses the reply that says whether and where to resume an upload: the restart flag, uploadId,
 * host and a URL. The URL goes into url2 because the inherited url field already holds the request
 * URL. objectKey is kept from the caller even when the reply failed.
 */
package com.yixia.upload.model;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

public class RestartUploadResult extends BaseUploadResult {
    public int restart;
    public String uploadId;
    public String host;
    public String url2;
    public String objectKey;

    public RestartUploadResult(HttpRequest http, String url, String method,
                               long startTime, HashMap<String, Object> params, String objectKey) {
        super(http, url, method, startTime, params);
        if (json != null) {
            if (httpCode == 200 && errorCode == 0) {
                restart = json.optInt("restart");
                uploadId = json.optString("uploadId");
                url2 = json.optString("url");
                host = json.optString("host");
            }
        }
        this.objectKey = objectKey;
    }
}
