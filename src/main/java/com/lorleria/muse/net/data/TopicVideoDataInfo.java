/*
 * Groups one music detail, one video and one topic record into a single holder. Each reference
 * starts null and changes only through its setter, so a reader should expect null for any part
 * that was never set.
 */
package com.lorleria.muse.net.data;

public class TopicVideoDataInfo {
    private MusicDetailInfo musicinfo;

    private VideoInfo videoinfo;

    private TopicInfo topicinfo;

    public MusicDetailInfo getMusicinfo() {
        return musicinfo;
    }

    public void setMusicinfo(MusicDetailInfo musicinfo) {
        this.musicinfo = musicinfo;
    }

    public VideoInfo getVideoinfo() {
        return videoinfo;
    }

    public void setVideoinfo(VideoInfo videoinfo) {
        this.videoinfo = videoinfo;
    }

    public TopicInfo getTopicinfo() {
        return topicinfo;
    }

    public void setTopicinfo(TopicInfo topicinfo) {
        this.topicinfo = topicinfo;
    }
}
