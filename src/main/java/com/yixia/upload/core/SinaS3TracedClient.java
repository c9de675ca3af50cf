/*
 * Sends a file to a block-storage service over HTTP, either whole or one part at a time, while a
 * main-looper handler turns the bytes written into a once-a-second speed and percentage.
 * getBlockUrl prepares the GET that fetches a part's upload address along with that part's md5,
 * and uploadPart then posts the part's byte range to the returned host and path. Upload listeners
 * add to uploadedBytes and the handler reads it, so logBeginUpload must run to size the totals and
 * start ticking, and onFinish ends the ticking. Refreshing the upload id and finishing go to the
 * parent class unchanged.
 */
package com.yixia.upload.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yixia.upload.UploadConfig;
import com.yixia.upload.model.ApiUploadResult;
import com.yixia.upload.model.MediaUploadResult;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.model.RestartUploadResult;
import com.yixia.upload.model.UploadIdResult;
import com.yixia.upload.model.UploadPartInfo;
import com.yixia.upload.util.FileUtils2;
import com.yixia.upload.util.HttpRequest;
import com.yixia.upload.util.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SinaS3TracedClient extends S3Client {

    /**
     * Bytes sent so far, plus any share credited on resume; baseBytes is the value seen at the
     * last tick and totalBytes the whole amount the percentage is measured against.
     */
    private int uploadedBytes = 0;
    private int baseBytes = 0;
    private int totalBytes = 0;
    private int lastSpeed;
    /**
     * Volatile because onFinish sets it while the handler reads it on the looper thread.
     */
    private volatile boolean cancelled;
    private ProgressHandler progressHandler;

    /**
     * Runs on the looper passed in and reschedules itself every second; the weak reference means
     * that once the client is collected, handleMessage does nothing and the chain stops.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<SinaS3TracedClient> owner;

        public ProgressHandler(SinaS3TracedClient owner, Looper loop) {
            super(loop);
            this.owner = new WeakReference<SinaS3TracedClient>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            SinaS3TracedClient client = owner.get();
            if (client != null) {
                // calculate speed
                int speed = client.uploadedBytes - client.baseBytes;
                client.baseBytes = client.uploadedBytes;
                if (speed < 0)
                    speed = 0;
                // Both notifications are skipped while the speed is unchanged; for example, 512000
                // bytes in an interval gives 512 on code 102.
                if (speed != client.lastSpeed) {
                    client.lastSpeed = speed;
                    client.notifyProgress(102, speed / 1000L);
                    // calculate progress
                    float value = client.uploadedBytes * 1.0f / client.totalBytes;
                    int progress = (int) (value * 100);
                    if (progress < 0)
                        progress = 0;
                    else if (progress > 100)
                        progress = 100;
                    client.notifyProgress(101, progress);
                    Log.e("[SinaS3Client]", "UploadHanlder.... speed:" + speed + " progress:" + progress);
                }
                // The next tick is queued only while not cancelled and the looper thread is not
                // interrupted.
                if (!client.cancelled && !Thread.currentThread().isInterrupted())
                    sendEmptyMessageDelayed(0, 1000);
                super.handleMessage(msg);
            }
        }
    }

    /**
     * 刷新uploadId
     */
    @Override
    public UploadIdResult refreshUploadId(String url, UploadIdResult mediaUploadResult) throws Exception {
        // Passes straight to the parent implementation.
        return super.refreshUploadId(url, mediaUploadResult);
    }

    @Override
    public MediaUploadResult finishUpload(String uploadId, int partSuccessCount, long size, float duration,
                                          PutObjectRequest request) throws JSONException {
        return super.finishUpload(uploadId, partSuccessCount, size, duration, request);
    }

    /**
     * 获取文件块的上传地址
     */
    @Override
    public RestartUploadResult getBlockUrl(UploadPartInfo partInfo, String scid, int number)
            throws HttpRequest.HttpRequestException, JSONException {
        long apiStartTime = System.currentTimeMillis();
        // The query carries the app key, access token, scid, number and uid, and the same uid,
        // scid and number also go into params.
        String url = String.format(
                "%s/video/block_url.json?source=%s&access_token=%s&scid=%s&number=%d&token=%s",
                UploadConstants.baseUrl,
                UploadConfig.getAppKey(), UploadConfig.getAccessToken(), scid, number, UploadConfig.getUid());
        HashMap<String, Object> params = new HashMap<String, Object>(10);
        params.put("token", UploadConfig.getUid());
        params.put("scid", scid);
        params.put("number", number);
        String mimeType = FileUtils2.getMimeType(partInfo.getFilePath());
        File file = new File(partInfo.getFilePath());
        params.put("part_size", partInfo.getPartSize());
        String md5 = "";
        // Part 0 takes the md5 of the whole file, and any other part the md5 of its offset and
        // size range, so the hash matches what that part sends.
        if (partInfo.getPartNumber() == 0) {
            md5 = FileUtils2.getFileMd5(file);
        } else {
            int offset = (int) partInfo.getOffset();
            int size = (int) partInfo.getPartSize();
            md5 = FileUtils2.getPartMd5(file, offset, size);
        }
        params.put("part_md5", md5);
        params.put("mime_type", mimeType);
        params.put("network", NetworkUtils.getNetworkType(UploadConfig.getAppContext()));
        // The request gets a 10-second connect timeout and the part's mime type, and is returned
        // with the url, params and md5.
        HttpRequest request = HttpRequest.get(url, params, false).connectTimeout(10000).contentType(mimeType);
        return new RestartUploadResult(request, url, "GET", apiStartTime, params, md5);
    }

    /**
     * 上传整个文件
     */
    @Override
    public ApiUploadResult uploadFile(final String uploadId, String baseUrl, String filePath,
                                      String md5) throws Exception {
        long apiStartTime = System.currentTimeMillis();
        ApiUploadResult apiUploadResult = new ApiUploadResult(baseUrl, "POST", apiStartTime);
        Map<String, String> headers = new HashMap<String, String>();
        String mimeType = FileUtils2.getMimeType(filePath);
        headers.put("Content-MD5", md5);
        headers.put("Content-Type", mimeType);
        // The header claims the whole file size, and send is called from offset 0 with length -1,
        // unlike the explicit range in uploadPart.
        headers.put("Content-Length", FileUtils2.getFileSize(filePath) + "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", UploadConfig.getAppKey());
        params.put("access_token", UploadConfig.getAccessToken());
        params.put("token", UploadConfig.getUid());
        params.put("uploadId", uploadId);
        HttpRequest request = HttpRequest.post(baseUrl, params, false).connectTimeout(10000)
                .headers(headers);
        HttpRequest.UploadProgress progressListener = new HttpRequest.UploadProgress() {
            @Override
            public void onUpload(int nWrite) {
                // Feeds the counter the progress handler samples; each call adds the bytes just
                // written.
                uploadedBytes += nWrite;
            }
        };

        request.send(new File(filePath), 0, -1, progressListener);
        apiUploadResult.httpCode = request.code();
        apiUploadResult.parseResponse(request.body());
        apiUploadResult.etag = request.header("ETag");
        return apiUploadResult;
    }

    /**
     * 上传文件块
     */
    @SuppressWarnings("unchecked")
    @Override
    public ApiUploadResult uploadPart(RestartUploadResult result, final UploadPartInfo partInfo,
                                      String mimeType, String md5) throws Exception {
        long apiStartTime = System.currentTimeMillis();
        String uploadId = result.uploadId;
        // The part's upload address is the host followed by url2, both from the block-url result.
        String baseUrl = result.host + result.url2;
        int partNumber = partInfo.getPartNumber();
        String filePath = partInfo.getFilePath();
        long offset = partInfo.getOffset();
        int size = (int) partInfo.getPartSize();
        ApiUploadResult apiUploadResult = new ApiUploadResult(baseUrl, "POST", apiStartTime);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-MD5", md5);
        headers.put("Content-Type", mimeType);
        headers.put("Content-Length", size + "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", UploadConfig.getAppKey());
        params.put("access_token", UploadConfig.getAccessToken());
        params.put("token", UploadConfig.getUid());
        params.put("uploadId", uploadId);
        params.put("partNumber", partNumber);
        params.put("partSize", size);
        Log.e("[SinaS3Client]", "putUploadFile....1 offset:" + offset + " partNumber:" + partNumber + " size:"
                + size + filePath);
        HttpRequest request = HttpRequest.post(baseUrl, params, false).connectTimeout(10000).headers(headers);
        HttpRequest.UploadProgress progressListener = new HttpRequest.UploadProgress() {
            @Override
            public void onUpload(int arg) {
                uploadedBytes += arg;
            }
        };
        // The offset is cast to int and exactly size bytes are sent, agreeing with the
        // Content-Length header.
        request.send(new File(filePath), (int) offset, size, progressListener);
        apiUploadResult.httpCode = request.code();
        apiUploadResult.parseResponse(request.body());
        apiUploadResult.etag = request.header("ETag");
        return apiUploadResult;
    }

    @Override
    public void logBeginUpload(PutObjectRequest request) {
        if (request == null) {
            return;
        }

        // Logged on every call, before the one-time setup below.
        Log.e("[uploader][SinaS3Client]beginUpload", "tryGetUploadId success!" + " partNumber:"
                + request.getPartNumber() + " partSize:" + request.getChunkSize());
        // Setup runs only while no handler exists, so later calls on this client keep their
        // counters and only restart the ticking.
        if (progressHandler == null) {
            int coverSize = (int) FileUtils2.getFileSize(request.getCallbackUrl());
            totalBytes = (int) FileUtils2.getFileSize(request.getFilePath()) + coverSize/* 总大小 */;
            int partNumber = request.getPartNumber();
            uploadedBytes = 0;
            baseBytes = 0;
            // 续传时把已上传的部分计入基准，不算进速度
            if (partNumber > 0) {
                uploadedBytes += coverSize;
                baseBytes += coverSize;
                if (partNumber > 1) {
                    int partStart = (partNumber - 1) * request.getChunkSize();
                    uploadedBytes += partStart;
                    baseBytes += partStart;
                }
            }
            progressHandler = new ProgressHandler(this, Looper.getMainLooper());
        }
        cancelled = false;
        // Dropping queued ticks before posting a new one keeps a single tick chain even when this
        // is called again.
        progressHandler.removeMessages(0);
        progressHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onFinish() {
        // Expects the handler from logBeginUpload; setting cancelled also stops a tick that is
        // already running from queuing another.
        cancelled = true;
        progressHandler.removeMessages(0);
    }
}
