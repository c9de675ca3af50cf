/*
 * Downloads material files into per-type work directories named by a hash of the url. When caching
 * is enabled, a file that already exists is returned without downloading. Requests for a url
 * already being downloaded share one transfer through a listener map keyed by temp path, and the
 * download callback notifies and clears that whole list.
 */
package com.yixia.sdk.material;

import android.content.Context;

import com.yixia.digest.HashUtil;
import com.yixia.http.HttpClient;
import com.yixia.http.HttpClientFactory;
import com.yixia.util.DirMgmt;
import com.yixia.util.FileUtil;
import com.yixia.util.Logger;

import java.io.File;

class MaterialDownloader extends DownloadMaterial {
    private HttpClient httpClient;
    private boolean useCache = false;
    private CallbackMap listeners;

    /**
     * Paths for one download: the finished file is dir/fileName and the in-progress file is
     * dir/tempName.
     */
    class DownloadTarget {
        private String dir, fileName, tempName;

        DownloadTarget(String dir, String fileName, String tempName) {
            setDir(dir);
            this.fileName = fileName;
            this.tempName = tempName;
        }

        private void setDir(String dir) {
            this.dir = dir;
            FileUtil.ensureDir(this.dir);
        }

        String getFilePath() {
            return dir + "/" + fileName;
        }

        /**
         * Any exception from the check, such as a SecurityException, counts as the file being
         * absent.
         */
        public boolean fileExists(File file) {
            boolean exists = false;
            try {
                exists = file.exists();
            } catch (Exception ignore) {
            }
            return exists;
        }

        public boolean fileExists(String filePath) {
            boolean exists = false;
            try {
                File file = new File(filePath);
                exists = file.exists();
            } catch (Exception ignore) {
            }
            return exists;
        }

        String getTempPath() {
            return dir + "/" + tempName;
        }
    }

    MaterialDownloader() {
        listeners = new CallbackMap();
    }

    /**
     * A url hashing to h with type IMG maps to file h.img and temp name h in the IMAGE work dir,
     * so the same url always yields the same paths.
     */
    public DownloadTarget createTarget(MaterialType type, String url) {
        String hashName = HashUtil.hash(url);
        String dir = DirMgmt.getInstance().getWorkDirPath(type.getWorkDir());
        String fileName = hashName + "." + type.getLabel();
        return new DownloadTarget(dir, fileName, hashName);
    }

    @Override
    public void init(Context context, boolean useCache) {
        this.useCache = useCache;
        this.httpClient = HttpClientFactory.getClient();
    }

    @Override
    public void loadMaterial(String url, LoadListener onLoadCallback) {
        // Every request through the public interface is treated as an image.
        loadMaterialOfType(MaterialType.IMG, url, onLoadCallback);
    }

    public void loadMaterialOfType(MaterialType type, String url, LoadListener onLoadCallback) {
        try {
            DownloadTarget target = createTarget(type, url);

            if (useCache) {//是否查找文件
                File file = new File(target.getFilePath());
                //read from cache. file exists. callback success.
                if (target.fileExists(file)) {
                    onLoadCallback.onSuccess(DownloadCallback.LoadSuccess.create(url, file.getAbsolutePath(), 0L));
                    Logger.debug(logTag, "success: load material: " + url + ". msg: cache found.");
                    return;
                }
            }

            // Registered listeners mark a running download. A leftover temp file without listeners
            // starts a new download instead of waiting forever.
            synchronized (listeners) {
            // A caller arriving while the download runs gets an immediate error 104 and is still
            // queued, so it later also receives the download's final outcome.
            if (listeners.containsKey(target.getTempPath())) {
                //a download is still running. callback failed.
                onLoadCallback.onError(DownloadCallback.LoadError.create(url, 104, "download not completed.", 0L));
                Logger.debug(logTag, "failed: load material: " + url + ". msg: download not completed.");
                //add listener
                listeners.addListener(target.getTempPath(), onLoadCallback);
            } else {
                // The listener is registered before the download starts, and holding the lock over
                // both the check and the add keeps two callers from starting the same download.
                listeners.addListener(target.getTempPath(), onLoadCallback);
                httpClient.download(url, target.dir, target.tempName, false, new DownloadCallback(target) {
                    @Override
                    public void onError(DownloadCallback.LoadError error) {
                        listeners.notifyError(target.getTempPath(), error);
                    }

                    @Override
                    public void onSuccess(DownloadCallback.LoadSuccess success) {
                        listeners.notifySuccess(target.getTempPath(), success);
                    }
                });
            }
            }
        } catch (Exception e) {
            // Any exception from building the target or starting the request reports code 103 with
            // the exception message.
            onLoadCallback.onError(DownloadCallback.LoadError.create(url, 103, e.getMessage(), -1L));
            Logger.error(logTag, "load material: " + url + " failed", e);
        }
    }

}
