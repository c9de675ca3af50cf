// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.cache;

import android.os.AsyncTask;

import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;
import com.sensetime.sensear.download.callback.DownloadCallback;
import com.sensetime.sensear.net.HttpRequestHelper;

import java.io.File;
import java.net.URL;

// Downloads a material's package into the cache folder as <materialFileId>.zip.
public class MaterialDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    public interface Callback {
        void onTaskEnded(SenseArMaterial material);

        void onDownloaded(String materialFileId, String name, int bytes);
    }

    private final SenseArMaterial mMaterial;
    private final URL mUrl;
    private final File mFile;
    private final Callback mCallback;
    private volatile SenseArMaterialService.DownloadMaterialListener mListener;

    public MaterialDownloadTask(SenseArMaterial material, URL url, String cacheDir,
                                SenseArMaterialService.DownloadMaterialListener listener, Callback callback) {
        mMaterial = material;
        mUrl = url;
        mFile = new File(cacheDir, material.materialFileId + ".zip");
        mListener = listener;
        mCallback = callback;
    }

    public void setListener(SenseArMaterialService.DownloadMaterialListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        final int[] done = new int[1];
        return HttpRequestHelper.download(mUrl, mMaterial, mFile, new DownloadCallback() {
            @Override
            public void onProgress(int total, int bytes) {
                done[0] += bytes;
                publishProgress(total, done[0]);
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null && values[0] > 0) {
            mListener.onProgress(mMaterial, values[1] * 1f / values[0], values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            if (mCallback != null) {
                mCallback.onDownloaded(mMaterial.materialFileId, mFile.getName(), (int) mFile.length());
            }
            if (mListener != null) {
                mListener.onSuccess(mMaterial);
            }
        } else {
            mFile.delete();
            if (mListener != null) {
                mListener.onFailure(mMaterial, -1, "download failed");
            }
        }
        if (mCallback != null) {
            mCallback.onTaskEnded(mMaterial);
        }
    }

    @Override
    protected void onCancelled() {
        mFile.delete();
        if (mCallback != null) {
            mCallback.onTaskEnded(mMaterial);
        }
    }
}
