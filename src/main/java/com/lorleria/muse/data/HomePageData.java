/*
 * Holds the pieces of one home page load: a status string plus lists of banners, hot topics, hot
 * music, users, videos and untyped extra items, each exposed through accessors.
 */
package com.lorleria.muse.data;

import com.lorleria.muse.net.data.BannerInfo;
import com.lorleria.muse.net.data.HotMusicInfo;
import com.lorleria.muse.net.data.HotTopicDataInfo;
import com.lorleria.muse.net.data.RecuserInfo;
import com.lorleria.muse.net.data.VideoListData;

import java.util.ArrayList;
import java.util.List;

public class HomePageData {
    /**
     * Starts as "0" until setStatus replaces it.
     */
    String status = "0";
    /**
     * bannerList and extraItems are created here and have no setters, so callers fill these same
     * lists through their getters; the other four lists stay null until set, so readers must check
     * for null.
     */
    List<BannerInfo> bannerList = new ArrayList<>();
    List<HotTopicDataInfo> topicList;
    List<HotMusicInfo> musicList;
    List<RecuserInfo> userList;
    List<Object> extraItems = new ArrayList<>();
    List<VideoListData> videoList;
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status =status;
    }

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }

    public List<HotTopicDataInfo> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<HotTopicDataInfo> topicList) {
        this.topicList = topicList;
    }

    public List<HotMusicInfo> getMusicList() {
        return musicList;
    }

    public void setMusicList(List<HotMusicInfo> musicList) {
        this.musicList = musicList;
    }

    public List<RecuserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<RecuserInfo> userList) {
        this.userList = userList;
    }

    public List<Object> getExtraItems() {
        return extraItems;
    }

    public List<VideoListData> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListData> videoList) {
        this.videoList = videoList;
    }
}
