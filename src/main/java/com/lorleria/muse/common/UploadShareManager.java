/*
 * Builds, per application context, a receiver for upload broadcasts and a binding to
 * MuseUploaderService, then drives one video through the upload and, for a publish, through the
 * publish API. publishVideo and shareVideo both set current and go through upload, which either
 * calls the service at once or sets waitingService until onServiceConnected runs. The receiver
 * matches each broadcast to current by video path and routes it to progress, onUploaded or
 * onFailed. The fields current, shareView, uploading and coverBitmap are shared by these steps,
 * and a null shareView is what marks an upload as a publish rather than a share.
 */
package com.lorleria.muse.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorleria.commom.shareloginlib.share.data.ShareType;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.LocalVideoInfo;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.PublishParam;
import com.lorleria.muse.net.data.VideoGetRes;
import com.lorleria.muse.rxbus.PopPublishStatusViewEvent;
import com.lorleria.muse.rxbus.PublishEvent;
import com.lorleria.muse.rxbus.RxBus;
import com.lorleria.muse.share.ShareContract;
import com.yixia.upload.UploadConfig;
import com.yixia.upload.service.MuseUploaderService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.functions.Consumer;
import powermobia.veenginev4.veutils.MUtils;

/**
 * One upload at a time through MuseUploaderService. A publish is kept in the database until the
 * server has it (HomeFragment offers it again after a restart) and reports its state as
 * PopPublishStatusViewEvent (0 uploading, 1 published, 2 failed); a share hands the scid to
 * its ShareView.
 */
public class UploadShareManager {

    /**
     * The receiver is registered only for this action, so upload broadcasts must carry it to reach
     * this class.
     */
    public static final String ACTION_UPLOAD = "com.yixia.vcamera.upload.broadcast";
    public static final int STATE_UPLOADING = 0;
    public static final int STATE_SUCCEED = 1;
    public static final int STATE_FAILED = 2;

    private static UploadShareManager instance;

    private final Context context;
    private MuseUploaderService uploader;
    /**
     * The video in flight. While it is null the receiver drops every broadcast, and its video path
     * is the key that broadcasts are matched on.
     */
    private LocalVideoInfo current;
    /**
     * Set only during a share. publishVideo clears it, and both success and failure clear it
     * before calling the view.
     */
    private ShareContract.ShareView shareView;
    /**
     * Decoded only when a publish starts, and attached to each status event that postState sends.
     */
    private Bitmap coverBitmap;
    private volatile boolean uploading;
    /**
     * Set when upload runs before the service is bound, so that onServiceConnected can start the
     * upload that was asked for.
     */
    private boolean waitingService;

    /**
     * One per application (a test's new application gets its own).
     */
    public static synchronized UploadShareManager getInstance(Context context) {
        // The comparison is by identity against the application context, so passing an activity
        // still resolves to the existing instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UploadShareManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Registering the receiver and binding the service happen once per instance, and both use the
     * application context, so neither is tied to an activity's lifetime.
     */
    private UploadShareManager(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(ACTION_UPLOAD);
        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED exists from API 33. It
        // keeps the receiver from accepting broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later and
        // asynchronously, so uploader can still be null when the first upload is requested.
        context.bindService(new Intent(context, MuseUploaderService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            uploader = ((MuseUploaderService.LocalBinder) service).getService();
            // Replays an upload that was requested before the binding finished. The flag is
            // cleared first so the same request is not started twice.
            if (waitingService) {
                waitingService = false;
                startUpload();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With uploader null, a later upload only sets waitingService and starts when
            // onServiceConnected runs again.
            uploader = null;
        }
    };

    /**
     * uploading is volatile, so a read from another thread sees the latest write.
     */
    public boolean isUploading() {
        return uploading;
    }

    /**
     * The row is written before the upload starts so the pending video survives a restart;
     * onPublished deletes it on success. Clearing shareView turns this into a publish.
     */
    public void publishVideo(LocalVideoInfo videoInfo) {
        DatabaseManager.getInstance().updateVideo(videoInfo);
        shareView = null;
        upload(videoInfo);
    }

    /**
     * A share writes no database row. The view hears onUploadBegin before the upload call.
     */
    public void shareVideo(LocalVideoInfo videoInfo, ShareContract.ShareView view, ShareType shareType) {
        shareView = view;
        view.onUploadBegin();
        upload(videoInfo);
    }

    /**
     * Clearing current makes the receiver ignore any broadcasts that still arrive for the
     * cancelled path.
     */
    public void cancelUpload() {
        if (uploader != null) {
            uploader.stopAll(true);
        }
        waitingService = false;
        uploading = false;
        shareView = null;
        current = null;
    }

    /**
     * Only a publish decodes the cover and posts state 0 with progress 0; a share reports its
     * progress through its view instead.
     */
    private void upload(LocalVideoInfo videoInfo) {
        current = videoInfo;
        uploading = true;
        if (shareView == null) {
            coverBitmap = BitmapFactory.decodeFile(videoInfo.getCoverPath());
            postState(STATE_UPLOADING, 0);
        }
        if (uploader == null) {
            waitingService = true;
        } else {
            startUpload();
        }
    }

    /**
     * Needs both uploader and current to be non-null. The service gets the bare file name of the
     * path, so "/a/b/clip.mp4" is sent with the name "clip.mp4".
     */
    private void startUpload() {
        UploadConfig.setUid(String.valueOf(UserSession.getInstance().getUserId()));
        String videoPath = current.getVideoPath();
        uploader.upload(new File(videoPath).getName(), videoPath, current.getCoverPath(), 1, null, 0, null, null,
                null, current.getDescription(), false, null, false);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A broadcast whose path differs from current's, or one that arrives when nothing is
            // in flight, is dropped. A null path extra never matches a non-null video path.
            if (current == null || !TextUtils.equals(current.getVideoPath(), intent.getStringExtra("path"))) {
                return;
            }
            // The status defaults to -1 when the extra is missing. Any value other than 0, 1, 2 or
            // 3 is ignored.
            int status = intent.getIntExtra("status", -1);
            if (status == 0) {
                onUploaded(intent.getStringExtra("upload_scid"), intent.getStringExtra("upload_thumb"),
                        intent.getStringExtra("media_url"));
            } else if (status == 1) {
                // A status 1 broadcast without upload_rate changes nothing.
                if (intent.hasExtra("upload_rate")) {
                    int rate = intent.getIntExtra("upload_rate", 0);
                    if (shareView != null) {
                        shareView.onUploadProgress(rate);
                    } else {
                        postState(STATE_UPLOADING, rate);
                    }
                }
            } else if (status == 2 || status == 3) {
                onFailed();
            }
        }
    };

    /**
     * In the share branch the state is cleared before the view callbacks run, so a callback that
     * starts a new share is not undone afterwards.
     */
    private void onUploaded(String scid, String iconUrl, String videoUrl) {
        if (shareView != null) {
            ShareContract.ShareView view = shareView;
            shareView = null;
            current = null;
            uploading = false;
            view.onUploadComplete();
            view.onDoShare(scid);
            return;
        }
        // current is captured in a final local because the API callbacks run later, after
        // cancelUpload may have set the field to null.
        final LocalVideoInfo video = current;
        PublishParam param = new PublishParam();
        param.setScid(scid);
        param.setIconurl(iconUrl);
        param.setVideourl(videoUrl);
        param.setTopicid(video.getTopicId());
        param.setMusicid(video.getMusicId());
        param.setMusicthemeid(video.getThemeId());
        param.setVideodesc(video.getDescription());
        param.setPix_width(video.getVideoWidth());
        param.setPix_height(video.getVideoHeight());
        param.setDuration(video.getDuration());
        param.setIssecret(video.getSecretFlag());
        // Only a response code of 1 counts as published. Any other code, or an error from the
        // call, goes to onFailed.
        ApiManager.getInstance().publishVideo(param).subscribe(new Consumer<VideoGetRes>() {
            @Override
            public void accept(VideoGetRes res) throws Exception {
                if (res.getCode() == 1) {
                    onPublished(video);
                } else {
                    onFailed();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onFailed();
            }
        });
    }

    /**
     * The steps run in order: delete the pending row, delete the draft's clips by project name
     * when isDeleteDraft is 1, save a gallery copy when saveLocal is 1, post state 1 with progress
     * 100, clear the state, and finally post PublishEvent.
     */
    private void onPublished(LocalVideoInfo video) {
        DatabaseManager.getInstance().deleteLocalVideo(video);
        if (video.getIsDeleteDraft() == 1 && !TextUtils.isEmpty(video.getProjectName())) {
            DatabaseManager.getInstance().deleteBySourceId(video.getProjectName());
        }
        if (video.getSaveLocal() == 1) {
            saveToGallery(video);
        }
        postState(STATE_SUCCEED, 100);
        current = null;
        uploading = false;
        RxBus.getInstance().post(new PublishEvent());
    }

    /**
     * On a publish failure current is kept, so the failed event still carries the video; on a
     * share failure it is cleared before the view hears onUploadFail.
     */
    private void onFailed() {
        ShareContract.ShareView view = shareView;
        shareView = null;
        uploading = false;
        if (view != null) {
            current = null;
            view.onUploadFail();
        } else {
            postState(STATE_FAILED, 0);
        }
    }

    /**
     * The event takes current and coverBitmap as they stand when this is called.
     */
    private void postState(int state, int progress) {
        PopPublishStatusViewEvent event = new PopPublishStatusViewEvent();
        event.setVideoInfo(current);
        event.setUploadState(state);
        event.setProgress(progress);
        event.setCoverBitmap(coverBitmap);
        RxBus.getInstance().post(event);
    }

    /**
     * 保存到相册: the cover is put in front of the video, the copy goes to the camera folder.
     */
    private void saveToGallery(LocalVideoInfo video) {
        // The cover-prefixed video always goes to the same temporary file, which each save
        // overwrites before it is copied.
        String tempPath = FileUtils2.ensureDirectory(AppConfig.ROOT_DIR + "recodevideo/") + "/tempvideo.mp4";
        MUtils.AddVideoCover(tempPath, video.getVideoPath(), 4, video.getCoverPath());
        String name = "Muse_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        // The copy is named from the local time to the second. It goes to CAMERA_DIR when that
        // folder exists and to DCIM_DIR otherwise.
        String target = (new File(AppConfig.CAMERA_DIR).isDirectory() ? AppConfig.CAMERA_DIR : AppConfig.DCIM_DIR) + name;
        FileUtils2.copyFile(tempPath, target);
        // The media scanner broadcast makes the new file show up in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(target))));
    }
}
