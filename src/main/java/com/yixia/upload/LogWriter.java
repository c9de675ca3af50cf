/*
 * Appends pipe-separated upload log lines to a file in the cache directory and sends finished log
 * files to a server. An instance needs start() before writeEntry or writeMessage. Each line is
 * prefixed with a timestamp, app, device and network details and the suid/token pair, all read
 * from UploadConfig. stop() closes the writers and, once the file is past 512 KiB, moves it into
 * the log directory. The static upload methods first POST device data to get an upload URL, then
 * post each file in the log directory to it and delete the file on HTTP 200.
 */
package com.yixia.upload;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yixia.upload.core.S3Client;
import com.yixia.upload.util.DeviceInfo;
import com.yixia.upload.util.FileUtils2;
import com.yixia.upload.util.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public class LogWriter {

    /**
     * Both writers stay null until start() opens the file; if opening failed, the write methods
     * throw a NullPointerException, which their own catch blocks log.
     */
    private FileWriter fileWriter;
    private PrintWriter printWriter;

    private String fileName;


    /**
     * Kept after start() so stop() can check the file's size and move it; stop() needs start() to
     * have run first, since this is assigned only there.
     */
    private File logFile;

    public LogWriter(String fileName) {
        this.fileName = fileName;
    }

    public void start() {
        try {
            logFile = new File(UploadConfig.getCacheDir(), fileName);
            // Append mode keeps lines written before an earlier stop() and start().
            fileWriter = new FileWriter(logFile, true);
            printWriter = new PrintWriter(fileWriter);
        } catch (IOException e) {
            Log.e("LogHelper", "start", e);
        } catch (Exception e) {
            Log.e("LogHelper", "start", e);
        }
    }

    public void writeEntry(LogEntry l) {
        try {
            // The token part falls back to the uid when no access token is set, e.g.
            // suid=a1&accessToken=42 when only uid 42 is known.
            String extra = String.format("suid=%s&accessToken=%s", UploadConfig.getSuid(), UploadConfig.getAccessTokenOrUid());
            String log = l.toLogString();
            // Line layout is seconds|appVersion(sdk 1.1.0;package)|model
            // osVersion|networkType|ip|upload|extra|entry, where entry is the ten-field LogEntry
            // string.
            printWriter.println(
                    String.format("%s|%s(sdk %s;%s)|%s %s|%s|%s|upload|%s|%s", System.currentTimeMillis() / 1000 + "", UploadConfig.getAppVersion(),
                            "1.1.0", UploadConfig.getPackageName(),
                            DeviceInfo.getModel(), DeviceInfo.getOsVersion(), NetworkUtils.getNetworkType(UploadConfig.getAppContext()), NetworkUtils
                            .getIpAddress(true), extra, log));
            // Flushing after every line puts each entry on disk at once instead of leaving it in
            // the buffer.
            printWriter.flush();
            if (UploadConfig.isDebug()) {
                Log.e("LogHelper", log);
            }
        } catch (Exception e) {
            Log.e("LogHelper", "log", e);
        }
    }

    public void writeMessage(String message) {
        try {
            String extra = String.format("suid=%s&accessToken=%s", UploadConfig.getSuid(), UploadConfig.getAccessTokenOrUid());
            // Same layout as writeEntry, but the first field here is System.currentTimeMillis() as
            // is, which is milliseconds, not seconds.
            printWriter.println(
                    String.format("%s|%s(sdk %s;%s)|%s %s|%s|%s|upload|%s|%s", System.currentTimeMillis() + "", UploadConfig.getAppVersion(),
                            "1.1.0", UploadConfig.getPackageName(),
                            DeviceInfo.getModel(), DeviceInfo.getOsVersion(), NetworkUtils.getNetworkType(UploadConfig.getAppContext()), NetworkUtils
                            .getIpAddress(true), extra, message));
            printWriter.flush();
            if (UploadConfig.isDebug()) {
                Log.e("LogHelper", message);
            }
        } catch (Exception e) {
            Log.e("LogHelper", "log", e);
        }
    }


    /**
     * The print writer is flushed and closed before the file writer it wraps; fields are nulled so
     * a later start() can open fresh writers.
     */
    public void stop() {
        if (printWriter != null) {
            try {
                printWriter.flush();
                printWriter.close();
                printWriter = null;
            } catch (Exception e) {
                Log.e("LogHelper", "stop", e);
            }
        }
        if (fileWriter != null) {
            try {
                fileWriter.close();
                fileWriter = null;
            } catch (IOException e) {
                Log.e("LogHelper", "stop", e);
            } catch (Exception e) {
                Log.e("LogHelper", "stop", e);
            }
        }
        // 524288 bytes is 512 KiB; a smaller file stays in the cache and keeps growing across
        // later start()/stop() cycles.
        if (logFile.exists() && logFile.length() > 524288L) {
            String name = String.valueOf(new Date().getTime());
            File newFile = new File(UploadConfig.getLogDir(), name);
            // The cache file is deleted only after a successful copy, so a failed copy leaves it
            // in place to be tried again at the next stop().
            if (FileUtils2.copyFile(logFile, newFile)) {
                logFile.delete();
            }
        }
    }

    /**
     * 将缓存目录中的 log_upload.log 移入日志目录
     */
    public static void uploadLegacyLog(){
        // length() is 0 for a missing file, so the check below also skips the case where no legacy
        // log exists.
        File f = new File(UploadConfig.getCacheDir(), "log_upload.log");
        if (f != null && f.length() > 0) {
            String name = String.valueOf(new Date().getTime());
            File uf = new File(UploadConfig.getLogDir(),name);
            if (FileUtils2.copyFile(f, uf)) {
                f.delete();
            }
        }
    }
    /**
     * 网络可用时将日志目录中的日志上传到服务器
     */
    public static void uploadFeedbackLogs(Context c) {
        try {
            // Nothing is sent without a network; the files stay in the log directory for a later
            // call.
            if (NetworkUtils.isNetworkAvailable(c)) {
                uploadLogFiles(c, "Android_Upload_Log", new File(UploadConfig.getLogDir()));
            }
        } catch (Exception e) {
            Log.e("MM", e.toString());
        } catch (OutOfMemoryError e) {
            Log.e("MM", e.toString());
        }
    }

    /**
     * Two-step upload: the first POST goes to the URL in system property muse.upload.log.url (or a
     * built-in default) and returns the real upload URL in its JSON reply.
     */
    public static void uploadLogFiles(final Context c, final String contentName, final File dir) {
        Log.e("MM", "upload_feedback.file.p=" + dir.getPath() + ",contentName=" + contentName);
        final AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        // token and package_name are sent only when non-empty.
        if (UploadConfig.getUid() != null && !"".equals(UploadConfig.getUid()))
            params.put("token", UploadConfig.getUid());
        if (c.getApplicationContext().getPackageName() != null && !"".equals(c.getApplicationContext()
                .getPackageName()))
            params.put("package_name", c.getApplicationContext().getPackageName());
        params.put("model", DeviceInfo.getManufacturer() + "_" + DeviceInfo.getModel());
        params.put("ver", DeviceInfo.getVersionName(c));
        params.put("os", S3Client.getOs());
        params.put("isuser", "0");
        client.post(System.getProperty("muse.upload.log.url", "https://logs.example/m/request_feedback.json"), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The reply must have both HTTP status 200 and a JSON "status" field of 200
                    // before any file is sent.
                    if (statusCode == 200 && response != null && response.optInt("status") == 200) {
                        String url = response.optString("url");
                        // The literal text "null" is rejected too, since optString can return it
                        // for a JSON null.
                        if (url != null && !"".equals(url) && !"null".equals(url)) {
                            if (url != null && dir != null && dir.exists() && dir.isDirectory()) {
                                // The same params object from the first request is reused, so each
                                // file post also carries token, package_name, model, ver, os and
                                // isuser.
                                for (final File file : dir.listFiles()) {
                                    // 超过 1MB 的日志直接删除
                                    if (file != null && file.exists() && file.length() > 1048576L) {
                                        file.delete();
                                        continue;
                                    }
                                    try {
                                        params.put("errlog", file);
                                        params.put("content", contentName);
                                        params.put("vend", UploadConfig.getChannel());
                                        client.post(url, params, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                // Only a 200 reply deletes the file; a failed post
                                                // leaves it for the next upload call.
                                                if (i == 200) {
                                                    try {
                                                        file.delete();
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(int i, Header[] headers, byte[] bytes,
                                                          Throwable e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed URL request only runs the default handler; all files stay for a later
                // attempt.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }


    /**
     * One upload event; its fields are set directly by callers and rendered by toLogString for
     * writeEntry.
     */
    public static class LogEntry {
        public String module = "";
        public String action = "";
        public long duration;
        public long uploadedBytes = 0;
        public long totalBytes = 0;
        public int resultCode;
        public String errorMessage = "";
        public String extra = "";
        public long startTime;
        public long endTime;


        public String toLogString() {
            // Without this, String.format would print the text "null" as the last field.
            if (extra == null)
                extra = "";
            // Order is
            // module|action|0|0|duration|uploadedBytes|totalBytes|resultCode|errorMessage|extra;
            // e.g. module s3, action put, duration 1200, 500 of 1000 bytes, code 0 gives
            // "s3|put|0|0|1200|500|1000|0||".
            return String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", module,
                    action, String.valueOf(0),
                    String.valueOf(0), String.valueOf(duration),
                    String.valueOf(uploadedBytes), String.valueOf(totalBytes),
                    String.valueOf(resultCode), errorMessage, extra);
        }
    }


}
