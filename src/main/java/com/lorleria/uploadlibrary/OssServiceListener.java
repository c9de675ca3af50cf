package com.lorleria.uploadlibrary;

import java.util.List;

/**
 * Progress and result of an upload through UploadManager.
 */
public interface OssServiceListener {
    void onProgress(int progress);

    void onSuccess();

    void onFailure();

    /**
     * Carries the group id and the uploaded files, plus a listener to report to.
     */
    void onNotification(String groupId, List<AliYunResFileInfo> files, OssServiceListener listener);
}
