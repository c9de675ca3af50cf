/*
 * Uploads one local file as a chain of three steps. First an upload/token request through
 * ApiClient returns an AliYunRes. UploadManager then pushes the file using it, and its
 * onNotification callback starts an upload/notify request whose NotificationRes is emitted. The
 * same emitter is carried down the chain, and any failing step ends it with an IOException. Each
 * subscription starts the chain again, and results arrive on the main thread.
 */
package com.lorleria.muse.net;

import android.content.Context;

import com.lorleria.muse.net.data.AliYunParam;
import com.lorleria.muse.net.data.NotificationParam;
import com.lorleria.muse.net.data.NotificationRes;
import com.lorleria.uploadlibrary.AliYunParamFileInfo;
import com.lorleria.uploadlibrary.AliYunRes;
import com.lorleria.uploadlibrary.AliYunResFileInfo;
import com.lorleria.uploadlibrary.OssServiceListener;
import com.lorleria.uploadlibrary.UploadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Uploads one file: upload token from the backend, the file to the storage service, then the
 * backend is told and answers with the file's URL.
 */
public class FileUploader {
    /**
     * Application context, kept so that a long upload does not hold an Activity alive; the
     * constructor needs a non-null context.
     */
    private final Context context;

    public FileUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public Observable<NotificationRes> uploadFile(final String path) {
        return Observable.create(new ObservableOnSubscribe<NotificationRes>() {
            @Override
            public void subscribe(final ObservableEmitter<NotificationRes> emitter) {
                final List<AliYunParamFileInfo> files = new ArrayList<>();
                // The extension is the text after the last dot, taken only when that dot follows
                // the last slash: /a/b.mp4 gives mp4, and /a.b/c gives an empty string.
                int dot = path.lastIndexOf('.');
                files.add(new AliYunParamFileInfo(dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "", path));
                AliYunParam param = new AliYunParam(context);
                param.setList_file(files);
                ApiClient.getInstance().request(param, new BaseResponseCallback() {
                    @Override
                    protected void onResult(int code, int requestTag, int requestId, Object data) {
                        // The instanceof test also catches a null answer, so a failed token
                        // request ends the stream here before any upload starts.
                        if (!(data instanceof AliYunRes)) {
                            emitter.tryOnError(new IOException("upload token: status " + code));
                            return;
                        }
                        UploadManager.getInstance(context).AliYunUpload((AliYunRes) data, files, new OssServiceListener() {
                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                                // tryOnError ignores the failure if the subscriber has already
                                // disposed.
                                emitter.tryOnError(new IOException("upload failed"));
                            }

                            @Override
                            public void onNotification(String groupId, List<AliYunResFileInfo> list, OssServiceListener listener) {
                                // Hands the group id and the stored-file list to the backend,
                                // which finishes the stream.
                                notifyUploaded(groupId, list, emitter);
                            }
                        });
                    }
                }, "upload/token", 170, AliYunRes.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports the uploaded files under the group id and completes the emitter with the backend's
     * answer.
     */
    private void notifyUploaded(String groupId, List<AliYunResFileInfo> list, final ObservableEmitter<NotificationRes> emitter) {
        NotificationParam param = new NotificationParam(context);
        param.setGroupid(groupId);
        param.setList_path(list);
        ApiClient.getInstance().request(param, new BaseResponseCallback() {
            @Override
            protected void onResult(int code, int requestTag, int requestId, Object data) {
                // Unlike ApiManager.call, success here needs status code 1 as well as a non-null
                // answer.
                if (code == 1 && data != null) {
                    // The unchecked cast expects ApiClient to hand back a NotificationRes for this
                    // request.
                    emitter.onNext((NotificationRes) data);
                    emitter.onComplete();
                } else {
                    emitter.tryOnError(new IOException("upload notify: status " + code));
                }
            }
        }, "upload/notify", 171, NotificationRes.class);
    }
}
