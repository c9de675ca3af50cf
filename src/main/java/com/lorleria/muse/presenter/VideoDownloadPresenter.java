/*
 * Downloads videos to local storage by three routes. downloadVideo saves a video plus its cover
 * image under the recodevideo directory of ROOT_DIR. downloadVideoInfo either resolves candidate
 * addresses from the video's scid through two chained requests or uses the video's own URL.
 * downloadFromUrl saves to the camera directory, or to DCIM when that is missing, triggers a media
 * scan and moves on to the next candidate address after a failure. Handles of active downloads are
 * kept in fields so cancelDownloads can stop them.
 */
package com.lorleria.muse.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.solvebex.common.downloadlibrary.utils.Md5Util;
import com.lorleria.muse.cache.ImageLoader;
import com.lorleria.muse.callback.DownloadCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.ScidParam;
import com.lorleria.muse.net.data.StarVideoInfo;
import com.lorleria.muse.net.data.VideoInfo;
import com.lorleria.muse.net.data.VideoUrlRes;
import com.lorleria.muse.net.data.YixiaVideoRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class VideoDownloadPresenter extends BasePresenter {
    /**
     * The same context given to the base class; its application context sends the media-scan
     * broadcast.
     */
    private Context hostContext;
    private DownloadParam videoDownload;
    private DownloadParam coverDownload;
    private DownloadParam fileDownload;

    /**
     * Candidate addresses from the last scid lookup, with urlIndex marking the one being tried.
     * Both fields are shared across calls, so a new lookup resets them.
     */
    private List<String> urls = new ArrayList<>();
    private int urlIndex;

    public VideoDownloadPresenter(Context context) {
        super(context);
        hostContext = context;
    }

    public void downloadVideo(Context context, StarVideoInfo videoInfo, DownloadCallback callback) {
        videoDownload = DownloadManager2.getInstance().startDownload(videoInfo.getVideourl(),
                videoInfo.getVideomd5(), AppConfig.ROOT_DIR + "recodevideo/", "", new DownloadListener2() {
                    @Override
                    public void onSuccess(String urlPath, String downloadFilePath) {
                        // The cover is fetched only after the video succeeds. Success is reported
                        // only when the cached image is renamed to <md5>.jpg, so a failed rename
                        // or a cover that never loads produces no success call.
                        ImageLoader.getInstance().downloadImage(context, videoInfo.getIconurl(), new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onImageLoaded(String srcUrl, String cacheFilePath) {
                                String imPath = AppConfig.ROOT_DIR + "recodevideo/" + videoInfo.getVideomd5()+".jpg";
                                if (FileUtils2.renameFile(cacheFilePath, imPath)) {
                                    callback.onDownloadSuccess(downloadFilePath, imPath);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.onDownloadFailed(message);
                    }

                    @Override
                    public void onProgress(long currentDownloadSize, long totalNeedDownloadSize, String unit) {
                        callback.onDownloadProgress(currentDownloadSize, totalNeedDownloadSize, unit);
                    }
                });
        // Called right after startDownload returns, with the handle the caller can use to track
        // the download.
        callback.onDownloadStart(videoDownload);
    }

    public void cancelDownloads() {
        // Each handle is cancelled only if it was set. The fields are not cleared afterwards.
        if (videoDownload != null) {
            DownloadManager2.getInstance().cancel(videoDownload);
        }

        if (coverDownload != null) {
            DownloadManager2.getInstance().cancel(coverDownload);
        }
        if (fileDownload != null) {
            DownloadManager2.getInstance().cancel(fileDownload);
        }
    }

    public void downloadVideoInfo(VideoInfo videoInfo, DownloadCallback callback) {

        if (!TextUtils.isEmpty(videoInfo.getScid())) {
            ScidParam param = new ScidParam();
            param.setScid(videoInfo.getScid());
            // Asks for addresses with videourl_type 1.
            param.setVideourl_type(1);
            ApiManager.getInstance().getVideoUrl(param)
                    .flatMap(new Function(){
                        @Override
                        public Object apply(Object o) throws Exception {
                            return fetchYixiaVideo((VideoUrlRes)o);
                        }

                        public io.reactivex.ObservableSource<YixiaVideoRes> fetchYixiaVideo(VideoUrlRes res) throws Exception{
                            return ApiManager.getInstance().getYixiaVideo(res.getData());
                        }
                    })
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleYixiaVideo((YixiaVideoRes) o);
                        }

                        public void handleYixiaVideo(YixiaVideoRes res) throws Exception{
                            // Only status 200 starts a download; any other status ends with no
                            // callback at all.
                            if (res.getStatus() == 200) {
                                urls.clear();
                                for (YixiaVideoRes.ResultBean bean : res.getResult()) {
                                    urls.add(bean.getRealPath());
                                }
                                urlIndex = 0;
                                // The id is the MD5 of the scid, so every candidate address writes
                                // to the same output name.
                                downloadFromUrl(urls.get(urlIndex), Md5Util.md5(videoInfo.getScid()), callback);
                            }
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            handleError((Throwable) o);
                        }

                        public void handleError(Throwable e1) throws Exception{
                            callback.onDownloadFailed("获取视频地址失败");
                        }
                    });
        } else {
            String url = videoInfo.getVideourl();
            // With the list empty, onFailure finds no further address and reports the failure at
            // once.
            urls.clear();
            downloadFromUrl(url, Md5Util.md5(url), callback);
        }
    }

    private void downloadFromUrl(String url, String id, DownloadCallback callback) {
        String outDir;
        // The camera directory is used when it exists; otherwise DCIM is used.
        if (new File(AppConfig.CAMERA_DIR).isDirectory() == true) {
            outDir = AppConfig.CAMERA_DIR;
        } else {
            outDir = AppConfig.DCIM_DIR;
        }
        // The output file name is the id itself, with no extension.
        String outFile = id + "" ;
        // If the file is already in place, success is reported with two null paths and nothing is
        // downloaded, so callers must accept nulls.
        if (FileUtils2.fileExists(outDir + outFile + "")) {
            callback.onDownloadSuccess(null, null);
        } else {
            // The file lands under recodevideo first and is moved to the output directory on
            // success. The new handle replaces fileDownload, so cancelDownloads always targets the
            // current attempt.
            fileDownload = DownloadManager2.getInstance().startDownload(url,
                    id, AppConfig.ROOT_DIR + "recodevideo/", "", new DownloadListener2() {
                        @Override
                        public void onSuccess(String urlPath, String downloadFilePath) {
                            String outPath;
                            // The directory is chosen again at completion rather than reusing
                            // outDir.
                            if (new File(AppConfig.CAMERA_DIR).isDirectory() == true) {
                                outPath = AppConfig.CAMERA_DIR + outFile + "";
                            } else {
                                outPath =  AppConfig.DCIM_DIR + outFile + "";
                            }
                            // If the move fails, no success or failure is reported.
                            if(FileUtils2.renameFile(downloadFilePath, outPath)){
                                // The scan broadcast asks the media store to index the moved file
                                // so that gallery apps can see it.
                                hostContext.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile( new File(outPath))));
                                callback.onDownloadSuccess(outPath, null);
                            }

                        }

                        @Override
                        public void onFailure(String message) {
                            // try the next address, if one is left
                            if(urlIndex < urls.size()-1){
                                // The guard keeps urlIndex+1 below the list size, so this is
                                // simply the next index. With 3 addresses, failures go 0→1→2, and
                                // a failure at 2 reports the last message.
                                urlIndex = (urlIndex+1)%urls.size();
                                // Each retry is a new download, and it sends onDownloadStart again
                                // with the new handle.
                                downloadFromUrl(urls.get(urlIndex), id, callback);
                            } else{
                                callback.onDownloadFailed(message);
                            }
                        }

                        @Override
                        public void onProgress(long currentDownloadSize, long totalNeedDownloadSize, String unit) {
                            callback.onDownloadProgress(currentDownloadSize, totalNeedDownloadSize, unit);
                        }
                    });
            callback.onDownloadStart(fileDownload);
        }
    }
}
