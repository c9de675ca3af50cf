/*
 * Loads the discovery page as two chained requests sharing one HomePageData store. The index
 * request fills the store's banners, topics, music and users, and on success it starts the
 * video-list request. Each video page is stored in the same store along with its paging context.
 * The store's status string is the paging cursor: cacheFoundIndex resets it to "0", and each
 * non-empty video page replaces it with the server's context, so the next loadVideoList call asks
 * for the following page. Every page is also appended to a running list that is published to
 * SelectedVideoCache, and each subscription is added to the base class's disposables.
 */
package com.lorleria.muse.presenter;

import android.content.Context;

import com.lorleria.muse.cache.SelectedVideoCache;
import com.lorleria.muse.callback.DataItemCallback;
import com.lorleria.muse.data.HomePageData;
import com.lorleria.muse.net.ApiManager;
import com.lorleria.muse.net.data.BannerInfo;
import com.lorleria.muse.net.data.FoundIndexData;
import com.lorleria.muse.net.data.FoundIndexParam;
import com.lorleria.muse.net.data.FoundIndexRes;
import com.lorleria.muse.net.data.HotMusicInfo;
import com.lorleria.muse.net.data.HotTopicDataInfo;
import com.lorleria.muse.net.data.RecuserInfo;
import com.lorleria.muse.net.data.VideoListData;
import com.lorleria.muse.net.data.VideoListParam;
import com.lorleria.muse.net.data.VideoListRes;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class FoundPresenter extends BasePresenter {
    /**
     * Created once in the constructor and passed to every onDataItemReady call; it lives across
     * requests, so later pages and failed loads still see earlier content.
     */
    private HomePageData dataStore;
    /**
     * Holds all video pages fetched since the last index load. It stays null until the first page
     * arrives and is cleared by cacheFoundIndex.
     */
    private VideoListRes videoListCache;
    
    public FoundPresenter(Context context) {
        super(context);
        dataStore = new HomePageData();
    }
            
    public void loadFound(DataItemCallback callback) {
        // loadVideoList calls onRequestStart again when the index succeeds, so a full index load
        // sends two start notifications and one completion.
        callback.onRequestStart();
        FoundIndexParam param = new FoundIndexParam();
        Disposable disposable = ApiManager.getInstance().getFoundIndex(param)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleFoundIndex((FoundIndexRes)o);
                    }

                    public void handleFoundIndex(FoundIndexRes res) throws Exception{
                        // A null response or code 202 completes with 0 and returns the unchanged
                        // store with 10001. Code 1 does not complete here; it hands off to the
                        // video list. Any other code completes with -10001 and sends no data.
                        if (res == null || res.getCode() == 202) {
                            callback.onRequestComplete(0);
                            callback.onDataItemReady(dataStore, 10001);
                        } else if(res.getCode() == 1){
                            cacheFoundIndex(res);
                            // For an index response with data, cacheFoundIndex has just set the
                            // status to "0", so this chained load always asks for the first page.
                            loadVideoList(callback);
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
        disposables.add(disposable);
    }

    public void loadVideoList(DataItemCallback callback) {
        callback.onRequestStart();
        VideoListParam param = new VideoListParam();

        param.setContext_pre("0");
        // The cursor is "0" after an index load; otherwise it is the context returned with the
        // previous page.
        param.setContext(dataStore.getStatus());
        param.setPagesize(21);
        param.setGettype(9);
        // The first page uses direction 0 and later pages use 2. For example, if page one returns
        // context "abc", the next call sends context "abc" with direction 2.
        if(dataStore.getStatus().equals("0")){
            param.setDirection(0);
        } else{
            param.setDirection(2);
        }

        Disposable disposable = ApiManager.getInstance().getVideoList(param)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleVideoList((VideoListRes) o);
                    }

                    public void handleVideoList(VideoListRes res) throws Exception{
                        // Same branching as the index handler, except that code 1 stores the page
                        // and then reports 10002.
                        if (res == null || res.getCode() == 202) {
                            callback.onRequestComplete(0);
                            callback.onDataItemReady(dataStore, 10001);
                        } else if(res.getCode() == 1){
                            cacheVideoList(res);
                            callback.onRequestComplete(0);
                            callback.onDataItemReady(dataStore, 10002);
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
        disposables.add(disposable);
    }

    private void cacheFoundIndex(FoundIndexRes res) {
        if(res != null) {
            FoundIndexData foundIndex = res.getData();
            // A response without data leaves the store, the page cache and the current cursor
            // untouched.
            if(foundIndex == null ){
                return;
            }
            // Dropping the page cache and resetting the cursor before filling sections means the
            // next video load starts over instead of appending to pages from the previous index.
            videoListCache = null;
            dataStore.getExtraItems().clear();
            dataStore.setStatus("0");

            List<BannerInfo> bannerInfos = foundIndex.getBannerinfo();
            // Each section is replaced only when the response carries a non-empty list, so a
            // missing or empty section keeps the items already shown.
            if(bannerInfos != null && !bannerInfos.isEmpty()){
                dataStore.getBannerList().clear();
                dataStore.getBannerList().addAll(bannerInfos);
            }

            List<HotTopicDataInfo> topicInfos = foundIndex.getHottopicinfo();
            if(topicInfos != null && !topicInfos.isEmpty()){
                dataStore.setTopicList(topicInfos);
            }

            List<HotMusicInfo> musicInfos = foundIndex.getHotmusicinfo();
            if(musicInfos != null && !musicInfos.isEmpty()){
                dataStore.setMusicList(musicInfos);
            }

            List<RecuserInfo> userInfos = foundIndex.getRecuserinfo();
            if(userInfos != null && !userInfos.isEmpty()){
                dataStore.setUserList(userInfos);
            }
        }
    }

    private void cacheVideoList(VideoListRes res){
        if(res != null){
            List<VideoListData> videoList = res.getData();
            // An empty page returns before the cursor is updated, so the next call asks for the
            // same context again.
            if(videoList == null || videoList.isEmpty()){
                return;
            }
            // The store holds only this page's videos; the cumulative list lives in
            // videoListCache.
            dataStore.setVideoList(videoList);
            // The context that comes back becomes the cursor for the next loadVideoList call.
            dataStore.setStatus(res.getContext());
            appendVideoList(res);
        }
    }

    private void appendVideoList(VideoListRes res){
        if(videoListCache == null){
            videoListCache = new VideoListRes();
        }
        videoListCache.setContext(res.getContext());
        videoListCache.setContext_pre("0");

        if(videoListCache.getData() == null){
            List<VideoListData> datas = new ArrayList<>();
            videoListCache.setData(datas);
        }
        // Pages accumulate until the next index load; two pages of 21 give 42 entries.
        videoListCache.getData().addAll(res.getData());

        // The getInstance result is discarded. setVideoList is called on the class, and it
        // republishes the same growing cache object after each page.
        SelectedVideoCache.getInstance();
        SelectedVideoCache.setVideoList(videoListCache);
    }

}
