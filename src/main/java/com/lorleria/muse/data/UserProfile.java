package com.lorleria.muse.data;

/**
 * Ids a push message carries (keys i, v, t, e, m, u), held as strings; SchemeRouter fills the
 * ${...} placeholders of a scheme with them.
 */
public class UserProfile {
    private String pageId;        // i: 页面ID
    private String videoId;       // v: 视频ID
    private String topicId;       // t: 话题ID
    private String eventId;       // e: 活动ID
    private String targetId;      // m: 音乐ID
    private String userId;        // u: 个人页用户ID

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
