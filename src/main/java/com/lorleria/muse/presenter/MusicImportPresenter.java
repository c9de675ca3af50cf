/*
 * Turns a scheme event or a music detail into a MusicFileInfo ready for import. loadSchemeEvent
 * fetches an event, forwards any costume detail and builds the music result from the event's music
 * item. downloadAndImport reuses an already unpacked package directory or downloads and
 * auto-unzips the package, reporting back on the UI thread. Both builders reuse the project name
 * stored in the database for that music id, or else make a new one from the name and the current
 * time, and keep the source object as Gson JSON.
 */
package com.lorleria.muse.presenter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.solvebex.common.downloadlibrary.DownloadListener2;
import com.solvebex.common.downloadlibrary.DownloadManager2;
import com.lorleria.muse.R;
import com.lorleria.muse.callback.CostumesynCallback;
import com.lorleria.muse.callback.MultiActionCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.CostumesynDetailInfo;
import com.lorleria.muse.net.data.MusicDetailInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.SchemeEventParam;
import com.lorleria.muse.net.data.SingleMusicRes;
import com.lorleria.muse.view.ToastCommom;

import java.io.File;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicImportPresenter extends BasePresenter {
    public MusicImportPresenter(Context context) {
        super(context);
    }

    public void loadSchemeEvent(int eventId, CostumesynCallback callback) {
        // Unlike the other request parameters here, this one is built from the presenter's
        // context.
        SchemeEventParam param = new SchemeEventParam(context);
        param.setEventid(eventId);

        // No onRequestStart is sent for this request, so callers see only the completion and
        // result calls.
        Disposable disposables1 = ApiManager.getInstance().getEvent(param)
                .subscribe(new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleSingleMusic((SingleMusicRes)o);
                    }

                    public void handleSingleMusic(SingleMusicRes res) throws Exception{
                        if (res == null || res.getCode() == 202) {
                            callback.onRequestComplete(0);
                            callback.onMusicFileReady(null, 10001);
                        } else if(res.getCode() == 1){
                            // On code 1 the response's data object is read without a null check.
                            MusicListItem musicdetail = res.getData().getMusicdetail();
                            CostumesynDetailInfo costumesyndetail = res.getData().getCostumesyndetail();

                            // Costume detail is delivered first, whether or not a music item
                            // follows.
                            if (costumesyndetail != null) {
                                callback.onCostumesynDetailReady(costumesyndetail);
                            }

                            // A successful response without a music item still completes with
                            // -10001, possibly after costume detail was already delivered.
                            if(musicdetail != null){
                                callback.onRequestComplete(0);
                                callback.onMusicFileReady(buildMusicFromItem(musicdetail), 10002);
                            } else{
                                callback.onRequestComplete(-10001);
                            }
                        } else {
                            callback.onRequestComplete(-10001);
                        }
                    }
                }, new Consumer(){
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable e) throws Exception{
                        callback.onRequestComplete(-10001);
                    }
                });
        disposables.add(disposables1);
    }

    private MusicFileInfo buildMusicFromItem(MusicListItem musicItem){
        List<FileInfo> projectNames;
        String projectName = "";
        String musicid = String.valueOf(musicItem.getMusicid());

        // Looks up saved files by the id as a string with type "music"; when there are several
        // matches the first one's project name wins.
        projectNames = DatabaseManager.getInstance().queryFileInfos(musicid, "music");
        if (projectNames.size() > 0) {
            projectName = projectNames.get(0).getProjectName();
        }

        // The fallback name is unique per millisecond: name "Song" at time 12345 gives
        // "Song_12345". A null name becomes "null_12345" through string concatenation.
        if (projectName.isEmpty()) {
            String musicName = musicItem.getMusicname();
            projectName = musicName +"_"+ System.currentTimeMillis();
        }

        MusicFileInfo musicInfo = new MusicFileInfo();
        musicInfo.setProjectName(projectName);
        Gson gson = new Gson();
        String strMusicItem = gson.toJson(musicItem);
        musicInfo.setMusicjson(strMusicItem);

        return musicInfo;
    }

    /**
     * Public counterpart of buildMusicFromItem that works from a MusicDetailInfo and serializes
     * that object instead.
     */
    public MusicFileInfo buildMusicFromDetail(MusicDetailInfo detailInfo){
        List<FileInfo> projectNames;
        String projectName = "";
        String musicid = String.valueOf(detailInfo.getMusicid());

        projectNames = DatabaseManager.getInstance().queryFileInfos(musicid, "music");
        if (projectNames.size() > 0) {
            projectName = projectNames.get(0).getProjectName();
        }

        if (projectName.isEmpty()) {
            String musicName = detailInfo.getMusicname();
            projectName = musicName +"_"+ System.currentTimeMillis();
        }

        MusicFileInfo musicInfo = new MusicFileInfo();
        musicInfo.setProjectName(projectName);
        Gson gson = new Gson();
        String strMusicItem = gson.toJson(detailInfo);
        musicInfo.setMusicjson(strMusicItem);

        return musicInfo;
    }

    public void downloadAndImport(MusicDetailInfo detailInfo, CostumesynCallback callback){
        // The package unpacks into a directory named by its MD5 under BGM_DIR. If that directory
        // exists, the result is reported at once, on the calling thread, without downloading.
        String dirPath = AppConfig.BGM_DIR + detailInfo.getPackagemd5();
        File file = new File(dirPath);
        if (file.isDirectory()) {
            callback.onRequestComplete(0);
            callback.onMusicFileReady(buildMusicFromDetail(detailInfo), 10002);
            return;
        }

        // Each listener method casts context to Activity to post onto the UI thread, so this path
        // needs a presenter built with an Activity context.
        downloadPackage(detailInfo, context, new MultiActionCallback() {
            @Override
            public void onStart() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestComplete(0);
                        callback.onMusicFileReady(buildMusicFromDetail(detailInfo), 10002);
                    }
                });
            }

            @Override
            public void onSuccess(int i) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCostumesynFailed(i);
                    }
                });
            }

            @Override
            public void onFailure(int i) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCostumesynCount(i);
                    }
                });
            }
        });
    }

    private static void downloadPackage(MusicDetailInfo detailInfo, Context context, MultiActionCallback callback) {
        boolean network = NetworkUtils.isNetworkAvailable(context);
        // With no network, only a toast is shown and the callback is never invoked, so the caller
        // gets no completion.
        if(!network) {
            ToastCommom.createToastConfig().ToastShowNetWork(context, null, context.getString(R.string.networkerror));
        } else {
            // Auto-unzip is turned on for the shared download manager instance before the download
            // starts.
            DownloadManager2.getInstance().setAutoUnzip(true);
            // The package MD5 is both the download id and the archive name, for example "abc" and
            // "abc.zip".
            DownloadManager2.getInstance().download(detailInfo.getPackageurl(), detailInfo.getPackagemd5(),
                    detailInfo.getPackagemd5()+".zip", new DownloadListener2() {
                        @Override
                        public void onSuccess(String urlPath, String downloadFilePath) {
                            if(callback != null) {
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onFailure(String e) {
                            // download failures are not reported
                        }

                        @Override
                        public void onProgress(final long currentDownloadSize, final long totalNeedDownloadSize, String info) {
                            if(callback != null){
                                // Sizes are narrowed from long to int, so values above
                                // Integer.MAX_VALUE wrap. Each progress event sends the total
                                // first, then the current size.
                                callback.onSuccess((int)totalNeedDownloadSize);
                                callback.onFailure((int)currentDownloadSize);
                            }
                        }
                    });
        }
    }
}
