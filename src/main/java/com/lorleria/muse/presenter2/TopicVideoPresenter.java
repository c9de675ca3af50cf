/*
 * Serves a topic screen with three network-gated requests: topic detail via TopicDetailRequest,
 * paged topic videos via VideoListRequest, and scheme-event music via MusicImportPresenter.
 * Offline calls report -10002 to the listener. Paging of the video list is split between pageIndex
 * here, which picks the request direction, and the page context kept inside VideoListRequest.
 */
package com.lorleria.muse.presenter2;

import android.content.Context;

import com.lorleria.muse.callback.CostumesynCallback;
import com.lorleria.muse.callback.TopicDetailCallback;
import com.lorleria.muse.callback.VideoListCallback;
import com.lorleria.muse.common.NetworkUtils;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.presenter.MusicImportPresenter;
import com.lorleria.muse.presenter.TopicDetailRequest;
import com.lorleria.muse.presenter.VideoListRequest;

public class TopicVideoPresenter {

    private Context context;
    private TopicDetailRequest topicMusicRepo;
    private VideoListRequest videoListRepo;
    private MusicImportPresenter musicDetailRepo;
    private int pageIndex = 1;

    public TopicVideoPresenter(Context context) {
        this.context = context;
        topicMusicRepo =new TopicDetailRequest(context);
        videoListRepo = new VideoListRequest(context);
        musicDetailRepo =new MusicImportPresenter(context);
    }

    public void loadTopicDetail(int topicid, TopicDetailCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            topicMusicRepo.loadTopicDetail(topicid, listener);
        }
    }

    public void loadTopicVideos(int topicId, int direction,  int mode, VideoListCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            // Mode 0 restarts paging: the first request after it goes out with direction 0 and
            // every later one with direction 2. Example: modes 0, 1, 1 give directions 0, 2, 2,
            // and another mode 0 brings it back to 0.
            if (mode == 0) {
                pageIndex = 1;
            }

            VideoListParam param = new VideoListParam();

            // The caller's direction argument is sent as gettype; the param's direction comes from
            // pageIndex instead.
            param.setGettype(direction);
            if(pageIndex==1) {
                param.setDirection(0);
            }else{
                param.setDirection(2);
            }
            param.setTopicid(topicId);
            // topicId fills both topicid and targetid.
            param.setTargetid(topicId);
            // The page context is read from videoListRepo, so each request continues from whatever
            // that repository last stored, while context_pre stays "0" and pages hold 21 items.
            param.setContext(videoListRepo.getPageContext());
            param.setContext_pre("0");
            param.setPagesize(21);

            videoListRepo.loadVideoList(param, listener);
            pageIndex += 1;
        }
    }

    public void loadTopicMusic(int eventId, CostumesynCallback listener) {
        boolean isNetOK = NetworkUtils.isNetworkAvailable(context);
        if (!isNetOK) {
            listener.onRequestComplete(-10002);
        }else {
            musicDetailRepo.loadSchemeEvent(eventId, listener);
        }
    }
}
