/*
 * Fetches music detail through MusicDetailPresenter and pages a music's video list through
 * VideoListRequest, both behind a network check that reports -10002 when offline. Importing and
 * converting a MusicDetailInfo go through MusicImportPresenter without that check. pageIndex
 * decides whether a list request starts fresh or continues.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.CostumesynCallback;
import com.lorleria.muse.callback.MusicDetailCallback;
import com.lorleria.muse.callback.VideoListCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.data.MusicFileInfo;
import com.lorleria.muse.net.data.MusicDetailInfo;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.presenter.MusicDetailPresenter;
import com.lorleria.muse.presenter.MusicImportPresenter;
import com.lorleria.muse.presenter.VideoListRequest;

/**
 * 列表请求和1个导入操作
 */
public class VideoListPresenter {

    private Context context;
    private MusicDetailPresenter musicRepo;
    private VideoListRequest videoListRepo;
    private MusicImportPresenter musicDetailRepo;
    private int pageIndex = 1;

    public VideoListPresenter(Context context) {
        this.context = context;
        musicRepo =new MusicDetailPresenter(context);
        videoListRepo = new VideoListRequest(context);
        musicDetailRepo =new MusicImportPresenter(context);
    }

    public void loadMusicList(int musicid, MusicDetailCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            musicRepo.loadMusicDetail(musicid, listener);
        }
    }

    public void loadVideoList(int musicId, int direction,  int mode, VideoListCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            // Mode 0 restarts paging: the next request is sent with direction 0 and later ones
            // with direction 2. Example: modes 0, 1, 0, 1 give directions 0, 2, 0, 2.
            if (mode == 0) {
                pageIndex = 1;
            }

            VideoListParam param = new VideoListParam();
            // The caller's direction argument becomes gettype, not the param's direction.
            param.setGettype(direction);
            if(pageIndex==1) {
                param.setDirection(0);
            }else{
                param.setDirection(2);
            }

            // Only targetid is set here; no topic id goes into the request.
            param.setTargetid(musicId);
            // Taken from videoListRepo, so paging continues from the context that repository last
            // stored; the previous-page context is fixed at "0" and the page size at 21.
            param.setContext(videoListRepo.getPageContext());
            param.setContext_pre("0");
            param.setPagesize(21);

            videoListRepo.loadVideoList(param, listener);
            pageIndex += 1;
        }
    }

    /**
     * No network check here; the listener hears only what downloadAndImport reports.
     */
    public void loadMusicDetail(MusicDetailInfo info, CostumesynCallback listener) {
        musicDetailRepo.downloadAndImport(info, listener);
    }

    /**
     * 转换成MusicFileInfo
     */
    public MusicFileInfo convertToFileInfo(MusicDetailInfo data) {
        // Returns buildMusicFromDetail's result unchanged, with no network check.
        return musicDetailRepo.buildMusicFromDetail(data);
    }
}
