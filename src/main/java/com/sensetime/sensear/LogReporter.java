/*
 * Records SDK diagnostic events as JSON objects appended to a per-day text file on one background
 * thread. Each save or log method builds an envelope with a numeric event id, a millisecond
 * timestamp string and a data object, then adds network and device fields through addCommonInfo.
 * It hands the envelope to writeToFile. The enabled flag, loaded from shared preferences in init,
 * gates every one of those methods, and the two URL-based ones also drop URLs outside their filter
 * sets. If init never ran, the first write falls back to logDir on external storage.
 */
package com.sensetime.sensear;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.sensetime.sensear.api.ApiClient;
import com.sensetime.sensear.api.DeviceInfo;
import com.sensetime.sensear.utils.FileUtils2;
import com.sensetime.sensear.utils.SenseArLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReporter {

    public static String logUrl = "https://log-ad.example/ar/logreport";

    // sdcard 上用于存储log的目录
    public static String logDir = Environment.getExternalStorageDirectory()
            + "/data/data/arsdk/log/";

    /**
     * A single worker thread runs appends in submission order, so two JSON records never
     * interleave in the day file.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    // 当前log所在路径
    public static String currentLogDir = null;

    // 是否记录日志
    private static boolean enabled = true;

    /**
     * Set by init from the "util" preferences file; its "log" boolean seeds enabled.
     */
    public static SharedPreferences preferences = null;

    private static String TAG = "LogService";

    /**
     * saveCostTime records only URLs that exactly match an entry here. The strings are read from
     * ApiClient once, when this class initializes, so loading LogReporter also calls
     * ApiClient.getInstance().
     */
    private static HashSet<String> timeOutFilter = new HashSet<String>() {
        {
            add(ApiClient.getInstance().getSdkAuthorizeUrl());
            add(ApiClient.getInstance().getGroupListUrl());
            add(ApiClient.getInstance().getMaterialsListUrl());
        }
    };

    /**
     * Holds the same three URLs as timeOutFilter, but as a separate set that only saveBadRequest
     * consults.
     */
    private static HashSet<String> badRequestFilter = new HashSet<String>() {
        {
            add(ApiClient.getInstance().getSdkAuthorizeUrl());
            add(ApiClient.getInstance().getGroupListUrl());
            add(ApiClient.getInstance().getMaterialsListUrl());
        }
    };

    /**
     * Formats the current local time as yyyyMMdd, an eight-digit day key, so every event of one
     * day appends to the same file name.
     */
    public static String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        DateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(calendar.getTime());
    }

    /**
     * Joins the lines without their line terminators, so a file from writeToFile comes back as one
     * comma-separated string. On IOException it returns whatever was read before the error.
     */
    public static String readFile(File file) {
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * Returns null for a null or empty path or a missing directory. Otherwise it returns a list,
     * possibly empty, of the regular files ending in .txt; subdirectories are skipped.
     */
    public static ArrayList<File> listLogFiles(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }

        File logDir = new File(path);
        ArrayList<File> logFileList = new ArrayList<File>();
        if (logDir.exists()) {

            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".txt")) {
                        logFileList.add(file);
                    }
                }
            }
        } else {
            logFileList = null;
        }

        return logFileList;
    }


    /**
     * Event 1004 carries only the error code. A JSONException is rethrown unchecked, so nothing is
     * queued for writing.
     */
    public static void logErrorCode(int errorCode) {
        if (enabled) {
            JSONObject jb = null;
            JSONObject jsonObject = null;
            try {
                jb = new JSONObject();
                jb.put("id", 1004);
                jb.put("timestamp", String.valueOf(System.currentTimeMillis()));

                jsonObject = new JSONObject();
                jsonObject.put("error_code", errorCode);

                jb.put("data", jsonObject);
                addCommonInfo(jb);

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            writeToFile(jb);
        }
    }

    /**
     * currentLogDir is set only while it is still null, so a directory chosen earlier, including
     * the logDir fallback taken in writeToFile, is kept.
     */
    public static void init(Context context) {
        if (currentLogDir == null) {
            currentLogDir = context.getExternalCacheDir() + File.separator + "log/";
        }

        if (context != null) {
            preferences = context.getSharedPreferences("util", Context.MODE_PRIVATE);
            if (preferences != null) {
                // Logging stays on when the "log" key was never stored.
                setEnabled(preferences.getBoolean("log", true));
            }
        }
    }

    /**
     * Event 1001 is written only when logging is enabled and url is in timeOutFilter; any other
     * url logs a debug line and returns.
     */
    public static void saveCostTime(String url, String time) {
        SenseArLog.debug(TAG, "saveCostTimeToFile" + url);
        if (enabled) {
            if (!timeOutFilter.contains(url)) {
                SenseArLog.debug(TAG, "not timeOutLogFilterSet, return");
                return;
            } else {
                JSONObject jb = null;
                JSONObject jsonObject = null;
                try {
                    jb = new JSONObject();
                    jb.put("id", 1001);
                    jb.put("timestamp", String.valueOf(System.currentTimeMillis()));

                    jsonObject = new JSONObject();
                    jsonObject.put("url", url);
                    jsonObject.put("time", time);

                    jb.put("data", jsonObject);
                    addCommonInfo(jb);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                writeToFile(jb);
            }
        }
    }

    /**
     * Event 1003 is gated only by enabled; there is no URL filter.
     */
    public static void saveDownloadFailure(String materialId, String materialFileId, String reason) {
        if (enabled) {
            JSONObject jb = null;
            JSONObject jsonObject = null;

            try {
                jb = new JSONObject();
                jb.put("id", 1003);
                jb.put("timestamp", String.valueOf(System.currentTimeMillis()));

                jsonObject = new JSONObject();
                jsonObject.put("id", materialId);
                jsonObject.put("material_file_id", materialFileId);
                jsonObject.put("reason", reason);

                jb.put("data", jsonObject);
                addCommonInfo(jb);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            writeToFile(jb);
        }
    }

    /**
     * Event 1005 stores the material id, file id and time string, gated only by enabled.
     */
    public static void saveRenderTime(String groupId, String materialId, String materialFileId,
            String time) {
        if (enabled) {
            JSONObject jb = null;
            JSONObject jsonObject = null;

            try {
                jb = new JSONObject();
                jb.put("id", 1005);
                jb.put("timestamp", String.valueOf(System.currentTimeMillis()));

                jsonObject = new JSONObject();
                jsonObject.put("id", materialId);
                jsonObject.put("material_file_id", materialFileId);
                jsonObject.put("time", time);

                jb.put("data", jsonObject);
                addCommonInfo(jb);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            writeToFile(jb);
        }
    }

    /**
     * Returns at once; the append happens later on the executor. Each record is followed by a
     * comma, so the file holds comma-separated objects with no enclosing brackets. An IOException
     * is printed and that record is lost.
     */
    public static void writeToFile(final JSONObject jsonObject) {
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {

                    // Fallback when init never ran: logDir is used only if it can be created.
                    // Otherwise the record is dropped and the next write tries again.
                    if (currentLogDir == null) {
                        if (FileUtils2.ensureDirExists(logDir)) {
                            currentLogDir = logDir;
                        }
                    }

                    if (currentLogDir != null) {
                        if (FileUtils2.ensureDirExists(currentLogDir)) {
                            File file = new File(currentLogDir + getTodayDate() + ".txt");
                            FileWriter fileWriter = new FileWriter(file, true);
                            fileWriter.write(jsonObject.toString() + ",");
                            fileWriter.flush();
                            fileWriter.close();

                            // Rollover threshold is 51,200 bytes (50 × 1024). Example: a file at
                            // 51,100 bytes takes a 200-byte record, reaching 51,300 > 51,200. It
                            // is renamed to the current millisecond count plus .txt, and the next
                            // record starts a fresh yyyyMMdd.txt.
                            if (file.length() > 50 * 1024) {
                                String newFileName = currentLogDir + System.currentTimeMillis()
                                        + ".txt";
                                file.renameTo(new File(newFileName));
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Changes only the in-memory flag. Preferences are not written, so a later init restores the
     * stored value.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Passes the whole current log directory to FileUtils2.deleteFile. writeToFile calls
     * ensureDirExists before each append, so later records recreate it. Does nothing while no
     * directory has been chosen.
     */
    public static void clearLogs() {
        if (currentLogDir != null && currentLogDir.length() > 0) {
            File logDir = new File(currentLogDir);
            FileUtils2.deleteFile(logDir);
        }
    }

    /**
     * Event 1002 is filtered against badRequestFilter in the same way saveCostTime uses
     * timeOutFilter.
     */
    public static void saveBadRequest(String url, String reason) {
        SenseArLog.debug(TAG, "saveBadRequestToFile" + url);
        if (enabled) {
            if (!badRequestFilter.contains(url)) {
                SenseArLog.debug(TAG, "not badRequestLogFilterSet, return");
                return;
            } else {
                JSONObject jb = null;
                JSONObject jsonObject = null;
                try {
                    jb = new JSONObject();
                    jb.put("id", 1002);
                    jb.put("timestamp", String.valueOf(System.currentTimeMillis()));

                    jsonObject = new JSONObject();
                    jsonObject.put("url", url);
                    jsonObject.put("reason", reason);

                    jb.put("data", jsonObject);
                    addCommonInfo(jb);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                writeToFile(jb);
            }
        }
    }

    /**
     * Adds network type, device model and "Android " plus the release string at the top level,
     * writing the literal "null" for a null Build field. A JSONException here is only printed, and
     * the record is still written without the missing fields.
     */
    private static void addCommonInfo(JSONObject json) {
        if (json != null) {
            try {
                json.put("network", DeviceInfo.getNetworkType());
                json.put("device_model", Build.MODEL == null ? "null" : Build.MODEL);
                json.put("system_version",
                        Build.VERSION.RELEASE == null ? "null"
                                : "Android " + Build.VERSION.RELEASE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
