/*
 * Builds the clip list for one music project, turns its first entries into VideoModel selections
 * and downloads a star video into place. getClips must run first. It rebuilds clipList from the
 * project's database records, with a placeholder at index 0 and star-video prompts inserted at
 * index 1, and getVideoModels and downloadStarVideo both read that list by position. Once the star
 * video at index 1 is downloaded or found on disk, it is locked and written to the database. The
 * next getClips then shows it as a created clip instead of a prompt.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.solvebex.common.downloadlibrary.entity.DownloadParam;
import com.lorleria.muse.callback.DownloadCallback;
import com.lorleria.muse.callback.ResourceCallback;
import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.data.DbEntityConverter;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.data.MusicItemDetail;
import com.lorleria.muse.data.VideoModel;
import com.lorleria.muse.db.DatabaseManager;
import com.lorleria.muse.db.FileInfo;
import com.lorleria.muse.net.data.MusicListItem;
import com.lorleria.muse.net.data.StarVideoInfo;
import com.lorleria.muse.presenter.MusicPresenter;
import com.lorleria.muse.presenter.VideoDownloadPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知页面loadMusic下的所有Video
 */
public class MusicVideoPresenter implements MusicVideoContract {

    private MusicPresenter musicDownloadRepo;
    private Context context;
    private VideoDownloadPresenter downloadHelper;
    /**
     * Supplies the project name for the database query and the music JSON copied into every
     * VideoModel and saved record.
     */
    private MusicFileInfo musicInfo;
    private MusicListItem musicItem;
    private ArrayList<MusicItemDetail> clipList;
    private ArrayList<VideoModel> videoModels;
    private ResourceCallback listener;

    /**
     * Handler() binds to the Looper of the constructing thread, so the presenter must be built on
     * a Looper thread for the delayed success callback in downloadStarVideo to run.
     */
    private Handler uiHandler = new Handler();

    public MusicVideoPresenter(Context context, MusicFileInfo data, MusicListItem item, ResourceCallback listener) {
        musicDownloadRepo = new MusicPresenter(context);
        downloadHelper = new VideoDownloadPresenter(context);
        this.musicInfo = data;
        this.musicItem = item;
        this.videoModels = new ArrayList<>();
        this.clipList = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * 以MusicItemDetail的形式加载MusicFileInfo里的所有视频
     */
    @Override
    public ArrayList<MusicItemDetail> getClips(){
        clipList.clear();
        List<FileInfo> fileList = DatabaseManager.getInstance().queryByProjectName(musicInfo.getProjectName());

        // The "addfragment" placeholder holds index 0, which is why getVideoModels starts at 1 and
        // downloadStarVideo reads index 1.
        MusicItemDetail addfrag = new MusicItemDetail();
        addfrag.setArtist("addfragment");
        addfrag.setSelected(false);
        clipList.add(addfrag);

        //已创建的fileinfo
        ArrayList<String> createdStarVideoIds = new ArrayList();
        for (FileInfo fi : fileList) {
            // Records for which buildDetail returns null or whose files are missing are skipped.
            MusicItemDetail item = DbEntityConverter.buildDetail(fi);
            if (item == null || !DbEntityConverter.checkFilesExist(fi)) {
                continue;
            }
            item.setSelected(false);
            clipList.add(item);

            //已经创建的同名作品
            if(fi.getStarVideoId()!=null){
                item.setHidden(true);
                item.setLocked(true);
                createdStarVideoIds.add(fi.getStarVideoId());
            }
        }
        // Runs after the loop because it needs every collected id. Each prompt is inserted at
        // index 1, ahead of the records. Example: records A and B plus two stars S1 and S2 with no
        // record give [placeholder, S2, S1, A, B].
        addStarVideos(createdStarVideoIds);

        return clipList;
    }

    @Override
    public ArrayList<VideoModel> getVideoModels(boolean disableStarVideos) {
        //没什么意义，只是用来返回指定的videomodel
        videoModels.clear();
        // tsize counts the placeholder, so tsize>1 means at least one real or prompt clip exists;
        // otherwise an empty list is returned.
        int tsize = clipList.size();
        //add fragment 也算一下
        if(tsize>1) {
            // When true, indices 1 to 4 are examined (the break at i>4 caps it at four), and each
            // entry that is visible or locked is selected. A hidden, unlocked prompt is skipped.
            // Example: with 7 entries and a prompt at index 2, models are built for indices 1, 3
            // and 4.
            if(disableStarVideos) {
                for (int i = 1; i < tsize; i++) {
                    if (i > 4) {
                        break;
                    }
                    MusicItemDetail item = clipList.get(i);
                    if(!item.isHidden() || item.isLocked()) {
                        item.setSelected(true);
                        VideoModel vm = new VideoModel();
                        vm.setIndex(i);
                        vm.setStrmusicjson(musicInfo.getMusicjson());
                        vm.setVideoPath(item.getCoverUrl());
                        vm.setStrFilterjson(item.getSummary());
                        vm.setmFilterOpacity(item.getDetail());
                        if(item.isHidden()) {
                            vm.setVideoType(1);
                        }else{
                            vm.setVideoType(0);
                        }
                        videoModels.add(vm);
                        if (listener != null) {
                            listener.onInitSelectVideo(i);
                        }
                    }
                }
            }else{
                // Otherwise only index 1 is considered; if it is a pending prompt, the returned
                // list is empty.
                MusicItemDetail item = clipList.get(1);
                if(!item.isHidden() || item.isLocked()) {
                    item.setSelected(true);
                    VideoModel vm = new VideoModel();
                    vm.setIndex(1);
                    vm.setStrmusicjson(musicInfo.getMusicjson());
                    vm.setVideoPath(item.getCoverUrl());
                    vm.setmFilterOpacity(item.getDetail());
                    vm.setStrFilterjson(item.getSummary());
                    if(item.isHidden()) {
                        vm.setVideoType(1);
                    }else{
                        vm.setVideoType(0);
                    }
                    videoModels.add(vm);
                    if (listener != null) {
                        listener.onInitSelectVideo(1);
                    }
                }
            }
        }
        return videoModels;
    }

    @Override
    public void startDownload() {
        musicDownloadRepo.loadMusicList(listener);
    }

    @Override
    public void pauseDownload() {
        musicDownloadRepo.loadThemes(listener);
    }

    @Override
    public void resumeDownload() {
        musicDownloadRepo.loadUserLevel(listener);
    }

    private void addStarVideos(List<String> createdVideoIds) {
        if (musicItem != null) {
            List<StarVideoInfo> stars = musicItem.getStarvideo_list();
            if (stars != null && !stars.isEmpty()) {
                for (int starIndex = 0; starIndex < stars.size(); starIndex++) {
                    StarVideoInfo info = stars.get(starIndex);
                    boolean hasCreated = false;
                    for (int createdIndex = 0; createdIndex < createdVideoIds.size(); createdIndex++) {
                        // The "" + id form matches the String.valueOf text that saveRecord stores,
                        // so a saved record suppresses its prompt.
                        if (createdVideoIds.get(createdIndex).equals("" + info.getStarvideoid())) {
                            hasCreated = true;
                            break;
                        }
                    }

                    if(!hasCreated) {
                        //构建提示创建的播主视频
                        MusicItemDetail item = new MusicItemDetail();
                        // The prompt carries the icon URL in name, the project name in artist, a
                        // timestamp in filePath (later saved as the fragment name) and the
                        // expected mp4 path in coverUrl. The StarVideoInfo is kept as JSON in tag
                        // for downloadStarVideo.
                        item.setName(info.getIconurl());
                        item.setArtist(musicInfo.getProjectName());
                        item.setFilePath(String.valueOf(System.currentTimeMillis()));
                        item.setCoverUrl(AppConfig.ROOT_DIR +"recodevideo/"+ info.getVideomd5() + ".mp4");
                        item.setThumbnailUrl("");
                        item.setSelected(false);
                        item.setHidden(true);
                        item.setTag(new Gson().toJson(info));
                        clipList.add(1, item);
                    }
                }
            }
        }
    }

    @Override
    public void downloadStarVideo() {
        // Needs getClips to have produced at least two entries, or get(1) throws. Returns at once
        // unless index 1 is a hidden, unlocked prompt.
        final MusicItemDetail item = clipList.get(1);
        if(!item.isHidden() || item.isLocked()){
            return;
        }
        final String folderName = item.getCoverUrl();
        final StarVideoInfo starInfo = new Gson().fromJson(item.getTag(), StarVideoInfo.class);
        final String frameImg = AppConfig.ROOT_DIR +"recodevideo/"+ starInfo.getVideomd5() + ".jpg";

        //已存在的文件
        if(FileUtils2.fileExists(folderName) && FileUtils2.fileExists(frameImg)){
            listener.onDownloadStart(null);
            item.setLocked(true);
            item.setName(frameImg);
            saveRecord(item,starInfo);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadSuccess(1);
                }
            }, 1000);
        }else{
            downloadHelper.downloadVideo(context, starInfo, new DownloadCallback() {

                @Override
                public void onDownloadStart(DownloadParam downloadParam) {
                    listener.onDownloadStart(downloadParam);
                }

                @Override
                public void onDownloadSuccess(String targetPath, String Url) {
                    // The item is locked and saved before onDownloadSuccess, so a listener that
                    // calls getClips in response already sees it as a created clip.
                    item.setLocked(true);
                    item.setName(Url);
                    saveRecord(item,starInfo);
                    listener.onDownloadSuccess(1);
                }

                @Override
                public void onDownloadFailed(String Url) {
                    listener.onDownloadFailed(Url);
                }

                @Override
                public void onDownloadProgress(long current, long total, String Url) {
                    // Progress for other URLs is dropped by comparing against this star's video
                    // URL.
                    if(starInfo.getVideourl().equals(Url)){
                        listener.OnProgressSize(current,total);
                    }
                }
            });
        }
    }

    @Override
    public void cancelDownload() {
        downloadHelper.cancelDownloads();
    }

    private void saveRecord(MusicItemDetail item, StarVideoInfo starVideoInfo){
        long timestamp = System.currentTimeMillis();

        FileInfo fileInfo=new FileInfo();
        fileInfo.setId(timestamp);//索引id
        fileInfo.setMusicId(musicInfo.getMusicid());//音乐id
        fileInfo.setProjectName(item.getArtist());//项目名称
        fileInfo.setFragmentName(item.getFilePath());//fragment名称，以时间戳命名
        fileInfo.setFilename( "recodevideo/" +starVideoInfo.getVideomd5() + ".mp4");//文件名
        fileInfo.setBComposition(false);//是否是组合文件
        fileInfo.setStrFrameImg("recodevideo/"+starVideoInfo.getVideomd5() + ".jpg");//帧图片
        fileInfo.setFaceDetection("");
        fileInfo.setMusicJson(musicInfo.getMusicjson());//音乐json
        fileInfo.setMProType("music");
        fileInfo.setMFliterJson("");
        // This id links the record back to the star list: getClips collects it, and addStarVideos
        // then skips the matching prompt.
        fileInfo.setStarVideoId(String.valueOf(starVideoInfo.getStarvideoid()));

        DatabaseManager.getInstance().insert(fileInfo);
    }
}
