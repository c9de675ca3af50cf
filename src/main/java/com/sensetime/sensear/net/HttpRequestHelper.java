/*
 * Sends POST requests and downloads files over HttpURLConnection, and reports timings and failures
 * to LogReporter when it is enabled. post adds the stored auth token and any cookies, writes the
 * body and returns the response text. When an authorization header comes back, post merges it into
 * the JSON body. download streams a 200 response to a file in 4096-byte chunks and reports
 * progress after each chunk; for other statuses it logs the error body. Failures come back as null
 * or false rather than as exceptions.
 */
package com.sensetime.sensear.net;

import android.text.TextUtils;
import android.util.Log;

import com.sensetime.sensear.LogReporter;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.download.callback.DownloadCallback;
import com.sensetime.sensear.info.ApiKeys;
import com.sensetime.sensear.utils.AuthTokenManager;
import com.sensetime.sensear.utils.ItemInfo;
import com.sensetime.sensear.utils.SenseArLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http request
 */
public class HttpRequestHelper {

    private static String TAG = "ApiHttpUrlConnection";
    /**
     * Timeouts are in milliseconds: 5 s to connect and 10 s to read. download uses the 10 s value
     * for both.
     */
    private static int connectTimeout = 5 * 1000;
    private static int readTimeout = 10 * 1000;

    /**
     * Returns null when the connection cannot be opened or any exception is thrown. Otherwise it
     * returns the body text, or an empty string for a non-200 reply with no error stream. Each
     * line read is prefixed with a newline, so lines "a" and "b" give "\na\nb". When info is
     * given, it receives the HTTP status code through setType.
     */
    public static String post(String uri, String content, CookieManager cookieManager,ItemInfo info) {
        String result = null;
        try {
            HttpURLConnection conn = openConnection(uri);
            if (conn != null) {
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                String token = AuthTokenManager.getInstance().getToken();
                // URIs containing the authorize path fragment are sent without the stored token;
                // every other call carries the token when one exists.
                if(token != null && !uri.contains("sdk/authorize")){
                    conn.setRequestProperty(ApiKeys.AUTHORIZATION_KEY,token);
                }
                conn.setUseCaches(false);

                if (cookieManager != null) {
                    // CookieManager returns header names mapped to cookie values for this URI.
                    // Each name becomes a request header, with its values joined by "; ".
                    Map<String, List<String>> cookies = cookieManager.get(new URI(uri), new HashMap<String, List<String>>());
                    if (cookies != null && cookies.size() > 0) {
                        Set<String> set = cookies.keySet();
                        for (String key : set) {
                            String cookie = TextUtils.join("; ", cookies.get(key));
                            conn.setRequestProperty(key, cookie);
                        }
                    }
                }
                // The recorded cost covers connecting, writing the body and waiting for the status
                // code, but not reading the response.
                long start = System.currentTimeMillis();
                conn.connect();
                OutputStream out = conn.getOutputStream();
                DataOutputStream write = new DataOutputStream(out);
                // writeBytes keeps only the low byte of each char, so the content goes out as
                // single-byte characters.
                write.writeBytes(content);
                write.flush();
                write.close();
                int responseCode = conn.getResponseCode();
                if (LogReporter.isEnabled()) {
                    LogReporter.saveCostTime(uri,String.valueOf(System.currentTimeMillis() - start));
                }
                // Setting this to empty means a non-200 reply with no error stream returns "",
                // which is distinct from the null returned on exceptions.
                result = "";
                if(info != null){
                    info.setType(responseCode);
                }
                if (responseCode == 200) {
                    String authHeader = conn.getHeaderField(ApiKeys.AUTHORIZATION_KEY);
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = bf.readLine()) != null) {
                        result = result + "\n" + line;
                    }
                    // A returned authorization header is copied into the parsed JSON body under
                    // the same key; the leading newline does not stop JSON parsing. If the body is
                    // not JSON, the error is logged and the raw text is returned without the
                    // header.
                    if(authHeader != null){
                        try {
                            JSONObject jo = new JSONObject(result);
                            jo.put(ApiKeys.AUTHORIZATION_KEY,authHeader);
                            result = jo.toString();
                        } catch (JSONException e) {
                            SenseArLog.error(TAG,"Fatal json exception: " + e.toString());
                        }
                    }
                    bf.close();
                } else {
                    // The error body is gathered the same way and logged, and it also becomes this
                    // method's return value.
                    InputStream errorStream = conn.getErrorStream();
                    if(errorStream != null){
                        BufferedReader errorBufferedReader = new BufferedReader(new InputStreamReader(errorStream));
                        String errorLine;
                        while ((errorLine = errorBufferedReader.readLine()) != null) {
                            result = result + "\n" + errorLine;
                        }
                        if (LogReporter.isEnabled()) {
                            LogReporter.saveBadRequest(uri,result);
                        }
                        Log.e(TAG, uri + " return error code " + responseCode + " with result " + result);
                    }
                }
                conn.disconnect();
            }else{
                SenseArLog.error(TAG,"create http failed");
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a null URI, or when the URL is malformed or cannot be opened, since both
     * cases raise IOException. https URLs are cast to HttpsURLConnection but are returned as the
     * plain HttpURLConnection type.
     */
    private static HttpURLConnection openConnection(String uri){
        HttpURLConnection httpURLConnection = null;
        try {
            if(uri!=null) {
                if(uri.startsWith("https")){
                    httpURLConnection = (HttpsURLConnection) new URL(uri).openConnection();
                }else{
                    httpURLConnection = (HttpURLConnection) new URL(uri).openConnection();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return httpURLConnection;
    }

    /**
     * Returns true only when the server answers 200 and the whole body has been copied into
     * destFile; any other status or any exception gives false. The progress callback receives the
     * Content-Length, which is -1 when the server omits it, together with the size of the chunk
     * just written rather than a running total.
     */
    public static boolean download(URL url, SenseArMaterial material,File destFile, DownloadCallback downloadCallback) {
        boolean result = false;
        HttpURLConnection connection = null;
        FileOutputStream out = null;
        InputStream inputStream = null;
        try {
            long start = System.currentTimeMillis();
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(readTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("GET");
            connection.connect();
            int statusCode = connection.getResponseCode();
            if (statusCode == 200) {
                int total = connection.getContentLength();
                out = new FileOutputStream(destFile);
                inputStream = connection.getInputStream();
                byte[] buf = new byte[4096];
                int byteCount;
                // read returns -1 at end of stream, and this loop also stops if read returns 0.
                while ((byteCount = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, byteCount);
                    if (downloadCallback != null) {
                        downloadCallback.onProgress(total,byteCount);
                    }
                }
                result = true;
                // The timing covers the whole transfer, from opening the connection to writing the
                // last byte.
                if (LogReporter.isEnabled()) {
                    String costTime = String.valueOf(System.currentTimeMillis() - start);
                    LogReporter.saveRenderTime(url.toString(),
                            material == null ? "" : material.id,
                            material == null ? "" : material.materialFileId,
                            costTime);
                }
                inputStream.close();
            } else {
                inputStream = null;
                // For a non-200 status, the error body is read and reported to LogReporter both as
                // a bad request and as a download failure. destFile is never created on this path.
                InputStream err = connection.getErrorStream();
                if(err != null){
                    BufferedReader errorBufferedReader = new BufferedReader(new InputStreamReader(err));
                    String errorResult = new String();
                    String errorLine;
                    while ((errorLine = errorBufferedReader.readLine()) != null) {
                        errorResult = errorResult + "\n" + errorLine;
                    }
                    if (LogReporter.isEnabled()) {
                        LogReporter.saveBadRequest(url.toString(),errorResult);
                        LogReporter.saveDownloadFailure(material == null ? "" : material.id,
                                material == null ? "" : material.materialFileId,
                                errorResult);
                    }
                    err.close();
                }
            }
            connection.disconnect();
        } catch (Exception e) {
            result = false;
        } finally {
            // This also runs on the exception path, so the connection is released and both streams
            // are closed even after an early failure; disconnecting an already disconnected
            // connection repeats the step above.
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
