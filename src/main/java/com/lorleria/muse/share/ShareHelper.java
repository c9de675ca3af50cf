/*
 * Shares a made video as a web page. On the first share, the video file and a saved cover go up in
 * one upload, and the returned URLs are cached, so a later share skips the upload, or uploads only
 * the cover when it changed. The path runs from share to an upload/token request, then
 * UploadManager's upload, then an upload/notify request whose paths fill videoUrl and coverUrl,
 * then shareLink on the UI thread. The listener receives progress, failures and success; init
 * resets the cache for a new video.
 */
package com.lorleria.muse.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lorleria.commom.shareloginlib.share.ShareCallback;
import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.net.ApiClient;
import com.lorleria.muse.net.BaseResponseCallback;
import com.lorleria.muse.net.data.AliYunParam;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.NotificationParam;
import com.lorleria.muse.net.data.NotificationRes;
import com.lorleria.uploadlibrary.AliYunParamFileInfo;
import com.lorleria.uploadlibrary.AliYunRes;
import com.lorleria.uploadlibrary.AliYunResFileInfo;
import com.lorleria.uploadlibrary.OssServiceListener;
import com.lorleria.uploadlibrary.UploadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Old MV share: the video (and a changed cover) go up through the Aliyun upload, then its page is
 * shared; the upload's progress and result go to the screen's listener.
 */
public class ShareHelper implements ShareCallback {
    private final Activity activity;
    private final OssServiceListener listener;
    private final MusicListItem musicItem;
    /**
     * The business-layer ShareHelper performs the actual web page share, and this class passes
     * itself to it as the ShareCallback.
     */
    private final com.lorleria.muse.business.ShareHelper shareApi;
    private String videoPath;
    private String templateDir;
    /**
     * videoUrl and coverUrl cache the uploaded addresses; null means nothing has been uploaded yet
     * for the current video.
     */
    private String videoUrl;
    private String coverUrl;

    public ShareHelper(Activity activity, OssServiceListener listener, MusicListItem musicItem, String videoPath,
                       int videoNum, int themeId, int filterId) {
        this.activity = activity;
        this.listener = listener;
        this.musicItem = musicItem;
        this.videoPath = videoPath;
        this.shareApi = new com.lorleria.muse.business.ShareHelper(activity, this);
    }

    /**
     * Clearing both URLs makes the next share upload the new video file again.
     */
    public void init(String videoPath) {
        this.videoPath = videoPath;
        videoUrl = null;
        coverUrl = null;
    }

    public void setTemplateDir(String templateDir) {
        this.templateDir = templateDir;
    }

    public void share(ShareType type, Bitmap cover, boolean coverChanged) {
        share(type, cover, 0, coverChanged);
    }

    public void share(final ShareType type, Bitmap cover, int coverTimeMs, boolean coverChanged) {
        // With the video already uploaded and the cover unchanged, no upload is needed and the
        // cached links are shared directly.
        if (videoUrl != null && !coverChanged) {
            shareLink(type);
            return;
        }
        // withVideo records whether the video file is part of this upload, so notifyUploaded knows
        // whether the first returned path belongs to the video.
        final boolean withVideo = videoUrl == null;
        final List<AliYunParamFileInfo> files = new ArrayList<>();
        if (withVideo) {
            files.add(new AliYunParamFileInfo("mp4", videoPath));
        }
        // The cover is written to one fixed file under ROOT_DIR, which is overwritten on each
        // share that has a cover.
        String coverPath = AppConfig.ROOT_DIR + "sharecover.jpg";
        if (cover != null && FileUtils2.saveBitmap(coverPath, cover)) {
            files.add(new AliYunParamFileInfo("jpg", coverPath));
        }
        // Reached only when the video is already cached and the cover is null or could not be
        // saved, so the share goes ahead without an upload.
        if (files.isEmpty()) {
            shareLink(type);
            return;
        }
        AliYunParam param = new AliYunParam(activity);
        param.setList_file(files);
        // The upload/token request, tag 170, must return an AliYunRes for UploadManager to use;
        // any other result is reported to the listener as a failure.
        ApiClient.getInstance().request(param, new BaseResponseCallback() {
            @Override
            protected void onResult(int code, int requestTag, int requestId, Object data) {
                if (!(data instanceof AliYunRes)) {
                    listener.onFailure();
                    return;
                }
                UploadManager.getInstance(activity).AliYunUpload((AliYunRes) data, files, new OssServiceListener() {
                    @Override
                    public void onProgress(int progress) {
                        listener.onProgress(progress);
                    }

                    // Left empty because the listener's onSuccess is called only after the notify
                    // step has returned the URLs.
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure() {
                        listener.onFailure();
                    }

                    // Once the files are up, the group id and the uploaded file list go to
                    // notifyUploaded, which turns them into URLs.
                    @Override
                    public void onNotification(String groupId, List<AliYunResFileInfo> list, OssServiceListener l) {
                        notifyUploaded(type, groupId, list, withVideo);
                    }
                });
            }
        }, "upload/token", 170, AliYunRes.class);
    }

    private void notifyUploaded(final ShareType type, String groupId, List<AliYunResFileInfo> list, final boolean withVideo) {
        NotificationParam param = new NotificationParam(activity);
        param.setGroupid(groupId);
        param.setList_path(list);
        ApiClient.getInstance().request(param, new BaseResponseCallback() {
            @Override
            protected void onResult(int code, int requestTag, int requestId, Object data) {
                // A code other than 1, missing data or a missing path list counts as a failure,
                // and no share happens.
                if (code != 1 || data == null || ((NotificationRes) data).getList_path() == null) {
                    listener.onFailure();
                    return;
                }
                List<NotificationRes.PathInfo> paths = ((NotificationRes) data).getList_path();
                // Paths are read in upload order. With the video in the upload, paths [v, c] give
                // videoUrl v and coverUrl c. In a cover-only upload, the single path becomes
                // coverUrl. With one path and withVideo, only videoUrl is set and the old coverUrl
                // stays.
                int next = 0;
                if (withVideo && paths.size() > next) {
                    videoUrl = paths.get(next++).getUrl();
                }
                if (paths.size() > next) {
                    coverUrl = paths.get(next).getUrl();
                }
                listener.onSuccess();
                // The share is posted to the UI thread because this callback is not guaranteed to
                // run on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareLink(type);
                    }
                });
            }
        }, "upload/notify", 171, NotificationRes.class);
    }

    private void shareLink(ShareType type) {
        // Prefers the uploaded cover. With no cover and templateDir set to "/t/", the image
        // becomes "/t/share_muse_bg.png"; with neither, it stays null.
        String image = coverUrl != null || templateDir == null ? coverUrl : templateDir + "share_muse_bg.png";
        shareApi.shareWebPage(type, videoUrl, image, musicItem.getMusicname());
    }

    /**
     * WeChat takes no video from the SDK: it is opened for the user to post the saved video.
     */
    public void shareFriendCircle() {
        // Opens the app by its package name; when that app is not installed, the intent is null
        // and nothing happens.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Must be forwarded from the Activity's onActivityResult so that the share library receives
     * its result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The share library's results are ignored here; only the upload stage reports to the listener.
     */
    @Override
    public void onShareSuc() {
    }

    @Override
    public void onShareError(Exception e) {
    }

    @Override
    public void onShareCancel() {
    }
}
