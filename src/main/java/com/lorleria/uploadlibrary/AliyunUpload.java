/*
 * Uploads a list of files one after another to object storage, using temporary credentials from an
 * AliYunRes. AliyunMethod sends the file at mFileIndex; its success callback advances the index
 * and calls AliyunMethod again for the next file, so mFileIndex is the shared cursor through the
 * batch. setReset moves it back to 0. Progress, a single failure or the final notification go to
 * the OssServiceListener, and cancelTask stops the running request and blocks later ones.
 */
package com.lorleria.uploadlibrary;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.util.List;

public class AliyunUpload {
    private OSS mOss;
    /**
     * Once cancelTask sets it, it is never cleared here. Every later AliyunMethod call on this
     * instance that passes the input checks returns without starting an upload or notifying the
     * listener.
     */
    private volatile boolean mIsCanceled;
    private OSSAsyncTask mTask;
    private int mFileIndex = 0;
    private Context mContext;

    /**
     * Read from the muse.oss.url system property, falling back to a fixed endpoint.
     */
    private final String endpoint = System.getProperty("muse.oss.url", "https://oss-cn-hangzhou.aliyuncs.com");

    public AliyunUpload(Context mContext) {
        this.mContext = mContext;
        this.mIsCanceled = false;
        this.mFileIndex = 0;
    }

    public void setReset() {
        this.mFileIndex = 0;
    }

    public void cancelTask() {
        mIsCanceled = true;
        if (mTask != null && !mTask.isCanceled()) {
            mTask.cancel();
        }
    }

    public void AliyunMethod(final AliYunRes aliYunRes, final List<AliYunParamFileInfo> f, final OssServiceListener s) {
        // A new client is built from the current credentials on every call, including each
        // recursive call for the next file.
        initOss(aliYunRes);
        if (mOss == null) {
            if (s != null) {
                s.onFailure();
            }
            return;
        }

        // Also reached when f is empty.
        if (mFileIndex >= f.size()) {
            if (s != null) {
                s.onFailure();
            }
            return;
        }

        Object objByteFilePath = f.get(mFileIndex).getFileData();
        // list_path must hold at least as many entries as f. Entry i names the object for file i,
        // and its pathurl must not be null.
        AliYunResFileInfo afileInfo = aliYunRes.getList_path().get(mFileIndex);
        String objectName = afileInfo.getPathurl();
        if (objectName.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            if (s != null) {
                s.onFailure();
            }
            return;
        }
        String uploadFilePath = null;
        PutObjectRequest put = null;
        // getFileData must yield either a byte array or a String file path; anything else fails
        // the cast below.
        if (objByteFilePath instanceof byte[]) {
            byte[] dataStream = (byte[]) objByteFilePath;
            put = new PutObjectRequest("example-bucket", objectName, dataStream);
            if (dataStream.length == 0) {
                Log.w("AsyncPutImage", "FileNotExist");
                if (s != null) {
                    s.onFailure();
                }
                return;
            }
        } else {
            uploadFilePath = (String) objByteFilePath;
            put = new PutObjectRequest("example-bucket", objectName, uploadFilePath);
            File file = new File(uploadFilePath);
            if (!file.exists()) {
                Log.w("AsyncPutImage", "FileNotExist");
                Log.w("LocalFile", uploadFilePath);
                if (s != null) {
                    s.onFailure();
                }
                return;
            }
        }
        // Input failures above are reported even after cancellation; a cancelled upload just
        // returns here with no callback.
        if (mIsCanceled) {
            return;
        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                // Each file adds half its byte fraction on top of its completed share. With 4
                // files, file index 1 at 500 of 1000 bytes gives (0.25 + 0.25) * 100 = 50.
                int index = (int) (((float) ((float) currentSize / totalSize * 0.5) + (float) mFileIndex / f.size()) * 100.0F);
                if (s != null) {
                    s.onProgress(index);
                }
            }
        });

        mTask = mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.e("PutObject", "UploadSuccess");
                Log.e("ETag", result.getETag());
                Log.e("RequestId", result.getRequestId());

                // The index moves only on success, so after a failure a new call retries the same
                // file.
                mFileIndex++;
                if (f.size() > mFileIndex) {
                    AliyunMethod(aliYunRes, f, s);
                } else if (s != null) {
                    // Only after the last file does the listener get the group id, the target list
                    // and the listener itself.
                    s.onNotification(aliYunRes.getGroupid(), aliYunRes.getList_path(), s);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                    clientExcepion.toString();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    serviceException.toString();
                }
                // mFileIndex is left unchanged, and the remaining files are not attempted.
                if (s != null) {
                    s.onFailure();
                }
            }
        });

    }

    private void initOss(AliYunRes aliYunRes) {
        if (aliYunRes == null)
            return;

        // Sets 15-second connect and socket timeouts, up to 5 concurrent requests and one retry on
        // error.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(1);

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(aliYunRes.getAccesskeyid(), aliYunRes.getAccesskeysecret(), aliYunRes.getSecuritytoken());
        mOss = null;
        if (mOss == null) {
            mOss = new OSSClient(mContext, endpoint, credentialProvider, conf);
        } else {
            mOss.updateCredentialProvider(credentialProvider);
        }
    }
}
