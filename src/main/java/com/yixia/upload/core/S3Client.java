/*
 * Builds and sends the HTTP calls of a chunked video upload against the service at
 * UploadConstants.baseUrl. The create, refresh, block-URL and finish methods build an HttpRequest
 * without sending it here. Each wraps that request, its URL, method, start time and any form
 * fields in a result object. uploadFile and uploadPart open an HttpURLConnection themselves and
 * stream file bytes with PUT, using the instance's headers and requestParams, which are filled per
 * call, applied to the connection and then cleared by reset(). uploadPart reports speed and
 * percent to an optional ProgressListener, and the static os value is shared by every instance.
 */
package com.yixia.upload.core;

import android.util.Log;

import com.yixia.upload.UploadConfig;
import com.yixia.upload.model.ApiUploadResult;
import com.yixia.upload.model.MediaUploadResult;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.model.RestartUploadResult;
import com.yixia.upload.model.UploadIdResult;
import com.yixia.upload.model.UploadPartInfo;
import com.yixia.upload.util.DeviceInfo;
import com.yixia.upload.util.FileUtils2;
import com.yixia.upload.util.HttpRequest;
import com.yixia.upload.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;

public class S3Client {

    /**
     * Static, so one value serves every instance and the static methods; it is sent as the "os"
     * form field by createUploadId and finishUpload and stays null until setOs is called.
     */
    private static String os = null;

    /**
     * Per-call state: uploadFile and uploadPart add headers here, apply them to the connection,
     * then clear them through reset(), so one instance can carry only one PUT at a time.
     */
    protected RequestHeaders headers = new RequestHeaders();
    /**
     * init() puts a single entry here, DELETE mapped to 204.
     */
    protected HashMap<String, Integer> expectedStatusCodes = new HashMap<String, Integer>();
    /**
     * Replaced with a fresh map by each reset(), so the map handed to buildQueryString is no
     * longer touched by later calls.
     */
    protected HashMap<String, String> requestParams = new HashMap<String, String>();
    /**
     * May stay null, in which case notifyProgress drops every update.
     */
    private ProgressListener listener;


    public static String getOs() {
        return os;
    }

    /**
     * Changes the os value seen by all instances, including the static createUploadId and
     * refreshToken.
     */
    public static void setOs(String os) {
        S3Client.os = os;
    }

    /**
     * Runs init() so a new client starts with extra headers cleared, empty params and the DELETE
     * status code set.
     */
    public S3Client() {
        init();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the POST request that creates a new upload for the given file.
     */
    public static UploadIdResult createUploadId(PutObjectRequest putObjectRequest, String userToken) throws Exception {
        Log.e("miaopai","[SinaS3Client]createUploadId...");
        long startTime = System.currentTimeMillis();
        // The access token travels in the query string, which is why only the part before '?' is
        // logged further down.
        String path = String.format("%s/video/create.json?source=%s&access_token=%s",
                UploadConstants.baseUrl,
                UploadConfig.getAppKey(),
                UploadConfig.getAccessToken()
        );
        // Form fields are later sent in HashMap iteration order, not the order of these puts.
        HashMap<String, Object> hash = new HashMap(15);
        String deviceName = String.format("android_%s_%s_%s_%s_%s_%s",
                UploadConfig.getAppVersion(),
                UploadConfig.getVersionCodeText(),
                DeviceInfo.getModel(),
                DeviceInfo.getOsVersion(),
                DeviceInfo.getManufacturer(),
                UploadConfig.getPackageName());
        hash.put("device_name", deviceName);
        hash.put("status", putObjectRequest.getPriority());
        hash.put("file_name", putObjectRequest.getFileName());
        hash.put("title", putObjectRequest.getUserData());
        hash.put("width", putObjectRequest.getWidth());
        hash.put("token", UploadConfig.getUid());
        hash.put("height", putObjectRequest.getHeight());
        hash.put("ext", FileUtils2.extension(putObjectRequest.getFileName()));
        hash.put("video_len", putObjectRequest.getConcurrency());
        hash.put("offset_time", putObjectRequest.getRotation());
        hash.put("vend", UploadConfig.getPackageName());
        File file = new File(putObjectRequest.getFilePath());
        hash.put("file_size", file.length());
        hash.put("file_md5", FileUtils2.fileMd5(file));
        // The upload token is used as a file path; a null or empty token skips this block
        // entirely.
        String token = putObjectRequest.getUploadToken();
        if (token != null && !"".equals(token)) {
            File tokenFile = new File(token);
            // source_file_md5 is sent only when that path names an existing file and the request
            // is resumable; otherwise the field is left out.
            if (tokenFile.exists() && putObjectRequest.isResumable()) {
                hash.put("source_file_md5", FileUtils2.fileMd5(tokenFile));
            }
        }

        hash.put("mime_type", FileUtils2.mimeType(putObjectRequest.getFilePath()));
        hash.put("network", NetworkUtils.getNetworkType(UploadConfig.getAppContext()));
        hash.put("up_type", "qiniu");
        hash.put("version", UploadConfig.getAppVersion());
        hash.put("os", os);
        Log.e("miaopai","[SinaS3Client]hash... "+hash);
        // Logs the URL without its query, which carries the access token
        Log.e("XXX", "url:" + path.substring(0, path.indexOf('?')));
        Log.e("XXX", "hash:" + hash);
        HttpRequest postRequest = HttpRequest.post(path).connectTimeout(10000).contentType(userToken);
        // Each map entry becomes one form field of the POST body.
        for (String key : hash.keySet()) {
            postRequest.form(key, hash.get(key));
        }
        // The request is not sent here; the result object receives it together with the path,
        // method, start time and form map.
        UploadIdResult uploadIdResult = new UploadIdResult(postRequest, path, "POST", startTime, hash);
        return uploadIdResult;
    }

    public UploadIdResult refreshUploadId(String scid, UploadIdResult result) throws Exception {
        long startTime = System.currentTimeMillis();
        //url :/video/refresh_uploadid.json
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(UploadConstants.baseUrl);
        // All values, including scid, are appended as they are, without URL encoding.
        pathBuilder.append("/video/refresh_uploadid.json")
                .append("?source=").append(UploadConfig.getAppKey())
                .append("&access_token=").append(UploadConfig.getAccessToken())
                .append("&scid=").append(scid)
                .append("&token=").append(UploadConfig.getUid())
                .append("&channel=").append(UploadConfig.getUploadDir());
        // A GET request with every parameter in the query, wrapped below with no form map.
        HttpRequest postRequest = HttpRequest.get(pathBuilder.toString());
        UploadIdResult uploadIdResult = new UploadIdResult(postRequest, pathBuilder.toString(), "GET", startTime, null);
        return uploadIdResult;
    }

    public static UploadIdResult refreshToken(String scid, UploadIdResult result) throws Exception {
        long startTime = System.currentTimeMillis();
        //url :/video/refresh_token.json
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(UploadConstants.baseUrl);
        // mimeType is always sent with an empty value.
        pathBuilder.append("/video/refresh_token.json")
                .append("?scid=").append(scid)
                .append("&token=").append(UploadConfig.getUid())
                .append("&mimeType=").append("");
        // The media token from the earlier result becomes the Authorization header; with a null
        // result an empty string is used.
        String token = result != null ? result.mediaToken : "";
        HttpRequest postRequest = HttpRequest.get(pathBuilder.toString()).authorization(token);
        // Uses the four-argument constructor, so no form fields go with this result.
        UploadIdResult uploadIdResult = new UploadIdResult(postRequest, pathBuilder.toString(), "GET", startTime);
        return uploadIdResult;
    }

    public MediaUploadResult finishUpload(String scid, int partCount, long fileSize, float uploadTime, PutObjectRequest request) throws JSONException {
        long startTime = System.currentTimeMillis();
        //url /video/finish_upload.json
        String path = String.format("%s/video/finish_upload.json?source=%s&access_token=%s&firstUpload=%s&channel=%s",
                UploadConstants.baseUrl,
                UploadConfig.getAppKey(),
                UploadConfig.getAccessToken(),
                request.getRetryCount() + "",
                UploadConfig.getUploadDir()
        );
        HttpRequest postRequest = HttpRequest.post(path).connectTimeout(10000).readTimeout(10000);
        HashMap<String, Object> hash = new HashMap<String, Object>();
        hash.put("scid", scid);
        hash.put("file_size", fileSize);
        hash.put("token", UploadConfig.getUid());
        hash.put("upload_time", uploadTime);
        hash.put("os", os);
        hash.put("version", UploadConfig.getAppVersion());
        // Hashes the whole file again, so this call reads the full file before the request is even
        // built.
        hash.put("file_md5", FileUtils2.fileMd5(new File(request.getFilePath())));
        Log.d("[miaopai]yixias3", "scid = " + scid + " file_size =" + fileSize + " token= " + UploadConfig.getUid() + " upload_time=" + uploadTime);
        for (String key : hash.keySet()) {
            postRequest.form(key, hash.get(key));
        }
        MediaUploadResult mediaUploadResult = new MediaUploadResult(postRequest, path, "POST", startTime, hash);
        return mediaUploadResult;
    }

    public RestartUploadResult getBlockUrl(UploadPartInfo uploadPartInfo, String scid, int blockSize) throws HttpRequest.HttpRequestException, JSONException {
        long start = System.currentTimeMillis();
        // blockSize is written as the "number" query parameter through %d.
        String path = String.format("%s/video/block_url.json?source=%s&access_token=%s&scid=%s&number=%d&token=%s&channel=%s",
                UploadConstants.baseUrl,
                UploadConfig.getAppKey(),
                UploadConfig.getAccessToken(),
                scid,
                blockSize,
                UploadConfig.getUid(),
                UploadConfig.getUploadDir()
        );
        HttpRequest request = HttpRequest.get(path);
        // Wraps the unsent GET with a null form map and an empty string as its last argument.
        RestartUploadResult prepareResult = new RestartUploadResult(request, path, "GET", start, null, "");
        return prepareResult;
    }

    /**
     * Sends the whole file as the body of a single PUT to host.
     */
    public ApiUploadResult uploadFile(String uploadId, String host, String filePath, String channel) throws Exception {
        long startTime = System.currentTimeMillis();
        URL url = new URL(host);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        ApiUploadResult putResult = new ApiUploadResult(host, "PUT", startTime);
        headers.addHeader("Content-Type", "");
        // Content-Length is declared as the full file size, so the server expects every byte of
        // the file.
        headers.addHeader("Content-Length", FileUtils2.fileSize(filePath) + "");
        requestParams.put("source", UploadConfig.getAppKey());
        requestParams.put("access_token", UploadConfig.getAccessToken());
        requestParams.put("token", UploadConfig.getUid());
        requestParams.put("uploadId", uploadId);
        putResult.buildQueryString(requestParams);
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000); // milliseconds
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("PUT");
        // Headers must be applied before reset(), which clears them for the next call.
        headers.applyTo(conn);
        reset();
        // Getting the output stream opens the connection with the headers and method set above.
        OutputStream ds = conn.getOutputStream();
        // read bytes from the input stream and store them in buffer
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        // Copy buffer into body.
        InputStream fStream = null;
        try {
            fStream = new FileInputStream(filePath);
            int length = -1;
            // A 1024-byte buffer is copied until end of file; an interrupt stops the copy, yet the
            // code still goes on to read a response for a body shorter than the declared length.
            while ((length = fStream.read(buffer)) != -1) {
                // Verify that the operation has been canceled.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                ds.write(buffer, 0, length);
            }
            ds.flush();
        } finally {
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException e) {
                }
            }
        }
        /** Process server response. */
        int httpCode = conn.getResponseCode();
        // This is the HTTP reason phrase, not the response body, although it is stored as
        // responseBody.
        String httpBody = conn.getResponseMessage();
        String etag = conn.getHeaderField("ETag");
        putResult.httpCode = httpCode;
        putResult.responseBody = httpBody;
        putResult.etag = etag;
        BufferedReader input = null;
        // For a non-200 status the body is read and appended; with statuses of 400 and up
        // getInputStream throws, the catch only logs it, and responseBody keeps just the reason
        // phrase.
        if (putResult.httpCode != HttpURLConnection.HTTP_OK) {
            try {
                //获取错误状态码时调用
                StringBuffer sb = new StringBuffer();
                input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line = "";
                while ((line = input.readLine()) != null) {
                    sb.append(line);
                }
                putResult.responseBody += sb.toString();
            } catch (Exception e) {
                Log.e("[miaopai]yixias3", "putUploadPart...", e);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.e("[miaopai]yixias3", "putUploadPart...", e);
                    }
                }
            }
        }
        // Error statuses do not throw from this method; callers have to inspect httpCode.
        return putResult;
    }

    /**
     * Uploads one part of the file with PUT, starting at the part's offset and sending exactly its
     * size.
     */
    public ApiUploadResult uploadPart(RestartUploadResult prepareResultData, UploadPartInfo partInfo, String channel, String uid) throws Exception {
        long startTime = System.currentTimeMillis();

        String uploadId = prepareResultData.uploadId;
        // The target URL is host and url2 joined with no separator added.
        String host = prepareResultData.host + prepareResultData.url2;

        int partNumber = partInfo.getPartNumber();
        String filePath = partInfo.getFilePath();
        long offset = partInfo.getOffset();
        // The part size is narrowed to int, so parts must be smaller than Integer.MAX_VALUE bytes.
        int chunkSize = (int) partInfo.getPartSize();

        ApiUploadResult putResult = new ApiUploadResult(host, "PUT", startTime);
        URL url = new URL(host);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        headers.addHeader("Content-Type", "");
        headers.addHeader("Content-Length", chunkSize + "");
        requestParams.put("uploadId", uploadId);
        requestParams.put("partNumber", partNumber + "");
        requestParams.put("source", UploadConfig.getAppKey());
        requestParams.put("access_token", UploadConfig.getAccessToken());
        requestParams.put("token", UploadConfig.getUid());
        requestParams.put("partSize", chunkSize + "");
        putResult.buildQueryString(requestParams);
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000); // milliseconds
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("PUT");

        headers.applyTo(conn);
        // As in uploadFile, reset() comes after applyTo so the headers reach this connection
        // before being cleared.
        reset();
        OutputStream ds = conn.getOutputStream();
        InputStream fStream = null;
        int bufferSize = 16384;
        int totalBytes = 0;
        byte[] buffer = new byte[bufferSize];
        int length = -1;
        try {
            fStream = new FileInputStream(filePath);
            // The whole file's size, used below to turn bytes sent into a percent of the file
            // rather than of the part.
            long fileSize = FileUtils2.fileSize(filePath);
            // Copy buffer into body.
            fStream.skip(offset);
            while ((length = fStream.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) {
                    // Verify that the operation has been canceled.
                    break;
                }
                // Each write is cut to what is left of the part, so copying stops after exactly
                // chunkSize bytes.
                if (totalBytes >= chunkSize) {
                    break;
                }
                // With chunkSize 40000 and a 16384-byte buffer, the writes are 16384, 16384, then
                // min(16384, 7232) = 7232, totalling 40000; the next pass reads again and breaks.
                length = Math.min(length, chunkSize - totalBytes);
                ds.write(buffer, 0, length);
                ds.flush();
                totalBytes += length;
                // Elapsed time counts from method start, so it includes connection setup.
                long delay = System.currentTimeMillis() - startTime;
                if (delay > 0) {
                    // 102: upload speed in bytes per millisecond
                    long speed = (long) (totalBytes * 1.0F / delay);
                    notifyProgress(102, speed);
                }
                if (fileSize > 0) {
                    // 101: upload progress in percent of the whole file
                    long percent = (offset + totalBytes) * 100L / fileSize;
                    notifyProgress(101, percent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fStream != null) {
                try {
                    fStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        /** Process server response. */
        int httpCode = conn.getResponseCode();
        // As in uploadFile, this is the reason phrase, not the body.
        String httpBody = conn.getResponseMessage();
        String etag = conn.getHeaderField("ETag");
        putResult.httpCode = httpCode;
        putResult.responseBody = httpBody;
        putResult.etag = etag;
        Log.e("[miaopai]yixias3"," httpCode:"+httpCode+" httpBody:"+putResult.responseBody+" etag:"+etag);
            BufferedReader input = null;
            // Same handling as uploadFile: for 400 and up, reading the body throws and only the
            // reason phrase remains.
            if (putResult.httpCode != HttpURLConnection.HTTP_OK) {
                try {
                    //获取错误状态码时调用
                    StringBuffer sb = new StringBuffer();
                    input = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = "";
                    while ((line = input.readLine()) != null) {
                        sb.append(line);
                    }
                    putResult.responseBody += sb.toString();
                } catch (Exception e) {
                      e.printStackTrace();
                    Log.e("[miaopai]yixias3", "putUploadPart...", e);

                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            Log.e("[miaopai]yixias3", "putUploadPart...", e);
                        }
                    }
                }
            }
      // Opens the response stream, which throws for an error status
      conn.getInputStream();
      // Reached only when the status lets the response stream open.
      return  putResult;
    }


    /**
     * Clears extra headers, then per-call headers and params, and sets DELETE's expected status to
     * 204.
     */
    public void init() {
        headers.resetExtraHeaders();
        reset();
        expectedStatusCodes.put("DELETE", 204);
    }

    /**
     * Called after each PUT has applied its headers, so values never carry over to the next
     * request.
     */
    protected void reset() {
        requestParams = new HashMap<String, String>();
        headers.resetHeaders();
    }

    /**
     * Type 101 carries a percent and 102 a speed in bytes per millisecond; the last two listener
     * arguments are always null, and the listener's boolean result is ignored.
     */
    public void notifyProgress(int type, long status) {
        if (listener != null) {
            listener.onProgressDetail(type, status, null, null);
        }
    }

    public void onFinish() {
    }

    /**
     * Part number and chunk size are logged only when a request is given.
     */
    public void logBeginUpload(PutObjectRequest putObjectRequest) {
        Log.e("[miaopai][YixiaS3Client]", "beginUpload...");
        if (putObjectRequest != null) {
            Log.e("[miaopai][YixiaS3Client]", "beginUpload tryGetUploadId success! partNumber:" + putObjectRequest.getPartNumber() + " partSize:" + putObjectRequest.getChunkSize());
        }
    }

    /**
     * Receives the progress type code and its value from notifyProgress.
     */
    public interface ProgressListener {
        public boolean onProgressDetail(int type, long status, Object response, Object after);
    }

    public interface ProgressCallback {
        public boolean onProgress(int percent, long uploaded);
    }
}
