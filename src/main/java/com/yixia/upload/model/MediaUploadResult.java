/*
 * Reads the image, media URL and scid from a successful upload reply once the base constructor has
 * parsed it. Missing keys become "", and non-200 or error replies leave all three null.
 */
package com.yixia.upload.model;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

public class MediaUploadResult extends BaseUploadResult {
    public String image;
    public String mediaUrl;
    public String scid;

    public MediaUploadResult(HttpRequest http, String url, String method,
                             long startTime, HashMap<String, Object> params) {
        super(http, url, method, startTime, params);
        if (json != null) {
            if (httpCode == 200 && errorCode == 0) {
                image = json.optString("img");
                mediaUrl = json.optString("media_url");
                scid = json.optString("scid");
            }
        }
    }
}
