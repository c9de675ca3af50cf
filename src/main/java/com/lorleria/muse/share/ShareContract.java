/*
 * Defines the contract between the share presenter and its screen. ShareLifecycle is a
 * ResultCallback that the presenter implements. ShareView receives upload progress, the share URL
 * and the loaded topic list.
 */
package com.lorleria.muse.share;

import com.lorleria.muse.ResultCallback;
import com.lorleria.muse.net.data.TopicInfo;

import java.util.List;

public interface ShareContract {

    interface ShareLifecycle extends ResultCallback {
    }

    interface ShareView {
        /**
         * 开始上传
         */
        void onUploadBegin();
        /**
         * 上传进度
         */
        void onUploadProgress(int progress);
        /**
         * 上传失败
         */
        void onUploadFail();
        /**
         * 上传成功
         */
        void onUploadComplete();

        void onDoShare(String shareUrl);

        void onLoadTopicComplete(List<TopicInfo> infos);
    }
}
