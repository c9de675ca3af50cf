/*
 * Runs a bound Android service that uploads a video through S3Client-backed UploadTasks and
 * reports progress as broadcasts. A client gets the service through LocalBinder and calls upload,
 * which checks its inputs and connectivity and goes through submitUpload to doUpload. doUpload
 * builds a PutObjectRequest, attaches a progress listener and an error callback, and hands an
 * UploadTask to UploadManager2 under the video path. UploadManager2 keeps the path-to-task map and
 * one single-thread executor, so tasks run one after another. Both callbacks send intents with
 * action com.yixia.vcamera.upload.broadcast and drop finished or failed tasks from the map, while
 * stopAll discards the manager so the next upload creates a fresh one.
 */
package com.yixia.upload.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.yixia.upload.LogWriter;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.core.S3Client;
import com.yixia.upload.model.PutObjectRequest;
import com.yixia.upload.task.UploadTask;
import com.yixia.upload.util.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MuseUploaderService extends Service {

    private volatile boolean running;
    /**
     * Created lazily by doUpload and set to null by stopAll, so it is null between a stop and the
     * next submitted upload; the callbacks check it for null before each use.
     */
    private UploadManager2 uploadManager;
    private LogWriter logger;


    /**
     * Tracks submitted tasks by key, which is the video path, and runs them on one worker thread;
     * after shutdown an instance is not reused, because stopAll drops the reference.
     */
    private static class UploadManager2 {


        HashMap<String, UploadTask> tasks;
        private boolean isShutdown = false;

        private ExecutorService executor;

        public UploadManager2() {
            tasks = new HashMap<String, UploadTask>(6);
            executor = Executors.newSingleThreadExecutor();
        }

        /**
         * Registering and submitting under the same lock keeps shutdown from clearing the map
         * between the two steps; passing the task as its own result means the returned Future
         * yields the task itself.
         */
        public void submit(UploadTask task, String key) {
            synchronized (this) {
                tasks.put(key, task);
                executor.submit(task, task);
            }
        }

        /**
         * Called from the completion branch of the progress listener with the video path; removes
         * the task if present, then logs each key still left in the map.
         */
        public void onComplete(String key) {
            Log.e("MM", "complete-----.url=" + key);
            if (tasks.containsKey(key)) {
                Log.e("MM", "containsKey=");
                tasks.remove(key);
            }
            Set<Map.Entry<String, UploadTask>> keys = tasks.entrySet();
            Iterator<Map.Entry<String, UploadTask>> iters = keys.iterator();
            while (iters.hasNext()) {
                Log.e("MM", "key=" + iters.next().getKey());
            }
        }

        /**
         * Called by the error callback: asks the task to cancel with interruption, drops it from
         * the map and returns true, or returns false for an unknown key; the result of
         * cancel(true) is only logged.
         */
        public boolean cancel(String key) {
            if (tasks.containsKey(key)) {
                boolean cancelled = tasks.get(key).cancel(true);
                Log.e("MM", "isok=" + cancelled);
                tasks.remove(key);
                return true;
            } else {
                return false;
            }

        }

        /**
         * The isShutdown flag makes repeat calls no-ops. Each pending task is asked to cancel
         * before the map is cleared, then shutdownNow interrupts the running task and discards
         * queued ones.
         */
        public void shutdown() {
            synchronized (this) {
                if (!isShutdown) {
                    Iterator<UploadTask> iter = tasks.values().iterator();
                    while (iter.hasNext()) {
                        UploadTask task = iter.next();
                        task.requestCancel();
                    }
                    tasks.clear();
                    executor.shutdownNow();
                    isShutdown = true;
                }
            }
        }
    }


    // Service 访问的接口
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MuseUploaderService getService() {
            return MuseUploaderService.this;
        }
    }


    /**
     * On a fresh instance uploadManager is still null, so stopAll here has no manager to shut
     * down.
     */
    public void onCreate() {
        super.onCreate();
        logger = new LogWriter("log_upload.log");
        IntentFilter filter = new IntentFilter(
                "android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        running = true;
        stopAll(true);
    }

    /**
     * Shuts down the manager so that pending and running uploads are cancelled along with the
     * service.
     */
    public void onDestroy() {
        running = false;
        stopAll(true);
        super.onDestroy();

    }

    /**
     * Returns false only when key, videoPath or coverPath is empty; otherwise it returns true even
     * when nothing is submitted because no network is connected or, later in doUpload, Wi-Fi is
     * off. threads becomes the request concurrency, coverPath the callback URL and callbackParams
     * the user data.
     */
    public boolean upload(String key, String videoPath, String coverPath, int threads, String suid, int targetStatus, String location, String locationText, String themeInfo, String callbackParams, boolean qiniu, String upToken, boolean removeOnFailure) {
        logger.start();
        Log.e("UploaderService", "key=" + key + "-videoPath=" + videoPath + "-coverPath=" + coverPath + "-duration=" + threads + "-suid=" + suid +
                "-targetStatus=" + targetStatus + "-location=" + location + "-locationText=" + locationText + "-themeInfo=" + themeInfo);
        if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(videoPath) || StringUtils2.isEmpty(coverPath)) return false;
        logger.writeMessage("start");
        Log.e("UploaderService", "start");

        // Locking on the service instance serializes this call with stopAll, so the manager cannot
        // be dropped while a task is being created and submitted.
        synchronized (this) {
            if (isNetworkAvailable(getApplicationContext())) {
                logger.writeMessage("start.uploadS3=");
                // Fixed arguments: suid and bucketName are null, so neither setter is called; both
                // chunk values are 0, the storage type is empty and the start time is now.
                submitUpload(key, videoPath, coverPath, null, threads, System.currentTimeMillis(), null, 0, 0, "", targetStatus, callbackParams, qiniu, upToken, removeOnFailure);
            }
        }
        return true;
    }

    /**
     * Shuts down and drops the current manager; returns false in every case.
     */
    public boolean stopAll(boolean markError) {
        synchronized (this) {
            if (uploadManager != null) uploadManager.shutdown();
            uploadManager = null;
            return false;
        }
    }

    /**
     * Passes every argument through to doUpload with reuseProgress set to false.
     */
    private void submitUpload(String key, String videoPath, String covers, String suid, int number, long startTime,
                              String bucketName, int chunkSize, int resumable, String storageType, int status, String userData,
                              boolean qiniu, String upToken, boolean removeOnFailure) {
        doUpload(key, videoPath, covers, suid, number, startTime, bucketName, chunkSize, false, resumable, storageType, status, userData,
                qiniu, upToken, removeOnFailure);
    }

    private void doUpload(final String key, final String videoPath, final String covers, final String suid, final int number, long startTime,
                          String bucketName, int chunkSize, boolean reuseProgress, int resumable, String storageType, final int uploadStatus, String userData,
                          boolean qiniu, String upToken, boolean removeOnFailure) {
        // Nothing is uploaded without a connected Wi-Fi network unless UploadConfig.getLogLevel()
        // returns 1, and the caller of upload still sees true.
        if (!isWifiConnected() && UploadConfig.getLogLevel() != 1)
            return;
        if (uploadManager == null)
            uploadManager = new UploadManager2();
        final String path = videoPath;
        final PutObjectRequest request = new PutObjectRequest(key, videoPath, startTime, uploadStatus, qiniu);
        request.setConcurrency(number);
        request.setCallbackUrl(covers);
        request.setPartNumber(chunkSize);
        request.setChunkSize(resumable);
        request.setStorageType(storageType);
        request.setUserData(userData);
        request.setUploadToken(upToken);
        // Optional values are applied only when given: suid as the object key and bucketName only
        // when it is non-empty.
        if (suid != null)
            request.setObjectKey(suid);
        if (bucketName != null && !bucketName.equals(""))
            request.setBucketName(bucketName);
        request.setOverwrite(removeOnFailure);
        // Each call builds one broadcast carrying type, path, ext and key. The switch adds status
        // 1 for codes 100, 101, 102 and 104, and status 0 for completion code 103.
        S3Client.ProgressListener progressListener = new S3Client.ProgressListener() {

            @Override
            public boolean onProgressDetail(int status, long ext, Object u_thumb,
                                            Object thumb_url) {
                Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                intent.putExtra("type", status);
                intent.putExtra("path", path);
                intent.putExtra("ext", ext);
                intent.putExtra("key", key);

                // size is read before the 103 branch removes the task, so a completion broadcast
                // while one task is tracked reports size 1.
                if (uploadManager != null)
                    intent.putExtra("size", uploadManager.tasks.size());
                switch (status) {
                    case 100:
                        intent.putExtra("status", 1);
                        break;
                    case 101:
                        intent.putExtra("status", 1);
                        break;
                    case 102:
                        // ext is cast to int, so 57L becomes upload_rate 57.
                        intent.putExtra("upload_rate", (int) ext);
                        intent.putExtra("status", 1);
                        break;
                    case 103:
                        // Completion first sends a separate status-1 broadcast as code 101 with
                        // ext 100 through this same method, then sends this status-0 broadcast.
                        onProgressDetail(101, 100L, null, null);
                        intent.putExtra("status", 0);
                        // Thumbnail and media URL extras are added only when u_thumb is present.
                        if (u_thumb != null) {
                            intent.putExtra("upload_thumb", u_thumb.toString());
                            intent.putExtra("media_url", thumb_url.toString());
                        }
                        intent.putExtra("upload_scid", request.getBucketName());
                        if (uploadManager != null)
                            uploadManager.onComplete(path);
                        break;
                    case 104:
                        intent.putExtra("status", 1);
                        break;
                    // Code 107 adds no status extra.
                    case 107:
                        intent.putExtra("upload_number", 0);
                        break;
                    default:
                        break;
                }
                // Code 104 gets a status extra but is never broadcast.
                if (status != 104)
                    sendBroadcast(intent);

                return true;
            }
        };
        // Reports a failure: code -203 maps to status 2 and any other code to status 3; after the
        // broadcast the task is cancelled and removed from the map.
        S3Client.ProgressCallback progressCallback = new S3Client.ProgressCallback() {

            @Override
            public boolean onProgress(int state, long ext) {
                Log.e("MuseUploaderService", "Uploader onError: " + state + ", " + ext + ", " + path);
                int ustatus = 0;
                Intent intent = new Intent("com.yixia.vcamera.upload.broadcast");
                intent.putExtra("ext", ext);
                intent.putExtra("type", state);
                intent.putExtra("path", path);
                intent.putExtra("key", key);
                switch (state) {
                    case -203:
                        ustatus = 2;
                        intent.putExtra("status", ustatus);
                        break;
                    default:
                        Log.e("yixiaupload", "errorListener  status =3");
                        ustatus = 3;
                        intent.putExtra("status", ustatus);
                        break;
                }
                sendBroadcast(intent);
                if (uploadManager != null) {
                    uploadManager.cancel(path);
                }
                return true;
            }
        };
        request.setUploadPolicy(progressCallback);
        request.setUploadStrategy(progressListener);
        Log.e("[UploaderService]", "uploadS3...submit.... ,startTime = " + startTime);
        Log.e("Thread", "S3.Thread.id=" + Thread.currentThread().getId());
        // The task is tracked under the video path, which must stay consistent with onComplete and
        // cancel.
        uploadManager.submit((new UploadTask(request, getApplicationContext(), videoPath, reuseProgress)), path);
    }

    /**
     * Returns the same LocalBinder for every bind, so clients call getService and then upload
     * directly on this instance.
     */
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 检查当前网络状态
     */
    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // getNetworkInfo may return null on devices without Wi-Fi; that counts as not connected.
        if (wifi != null && wifi.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 检查当前网络状态
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true if any entry from getAllNetworkInfo is connected; a missing
        // ConnectivityManager, a null array or any exception gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        try {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
