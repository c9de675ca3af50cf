/*
 * Holds the reply of the request that opens an upload: identifiers, server, times, chunk size, and
 * the media and image tokens and keys. The five-argument constructor reads every key from a
 * successful parsed reply. The four-argument one passes no parameters, so queryString is "", and
 * it leaves uploadId, baseStorage and chunkSize at null or 0. All fields keep their defaults when
 * the base constructor parsed no JSON or the reply's error_code was not 0.
 */
package com.yixia.upload.model;

import android.util.Log;

import com.yixia.upload.util.HttpRequest;

import java.util.HashMap;

public class UploadIdResult extends BaseUploadResult {
    public String uploadId;
    public int chunkSize;
    public String scid;
    public String server;
    public String baseStorage;
    public long createTime;
    public long expireTime;
    public String mediaToken;
    public String imageToken;
    public String mediaKey;
    public String imageKey;

    public UploadIdResult() {

    }

    public UploadIdResult(HttpRequest http, String url, String method,
                          long startTime, HashMap<String, Object> params) {
        super(http, url, method, startTime, params);
        if (json != null) {
            if (httpCode == 200 && errorCode == 0) {
                Log.e("[miaopai]UploadIdResult", "create:scid=" + json.optString("scid"));
                scid = json.optString("scid");
                server = json.optString("server");
                createTime = json.optLong("createTime");
                expireTime = json.optLong("expireTime");
                uploadId = json.optString("uploadId");
                baseStorage = json.optString("base_storage");
                chunkSize = json.optInt("chunkSize");
                mediaToken = json.optString("media_token");
                imageToken = json.optString("image_token");
                imageKey = json.optString("image_key");
                mediaKey = json.optString("media_key");
            }
        }
        Log.e("[miaopai]UploadIdResult", "base_storage = " + baseStorage);
        // Only whether each token is non-empty is logged, never its value.
        Log.e("[miaopai]UploadIdResult", "mediaToken set = " + (mediaToken != null && mediaToken.length() > 0));
        Log.e("[miaopai]UploadIdResult", "imageToken set = " + (imageToken != null && imageToken.length() > 0));
    }

    public UploadIdResult(HttpRequest request, String resourcePath, String requestMethod, long startTime) {
        super(request, resourcePath, requestMethod, startTime, null);
        Log.e("UploadIdResult", "oken401过期更新七牛上传token<图片和视频>");
        if (json != null) {
            if (httpCode == 200 && errorCode == 0) {
                Log.e("[miaopai]UploadIdResult", "create:scid=" + json.optString("scid"));
                scid = json.optString("scid");
                server = json.optString("server");
                createTime = json.optLong("createTime");
                expireTime = json.optLong("expireTime");
                mediaToken = json.optString("media_token");
                imageToken = json.optString("image_token");
                imageKey = json.optString("image_key");
                mediaKey = json.optString("media_key");
            }
        }
    }

    /**
     * Same fallback as PutObjectRequest.getChunkSize: 0 or any value up to 1024 yields 131072
     * bytes (128 KiB), e.g. for a reply without chunkSize.
     */
    public int getChunkSize() {
        if (chunkSize > 1024) {
            return chunkSize;
        }
        return 128 * 1024;
    }
}
