/*
 * Holds the details of a single topic: an int id and four strings for its title, link and two
 * images, each with a plain getter and setter.
 */
package com.lorleria.muse.net.data;

/**
 * 话题详情
 */

public class TopicDetailInfo {
    /**
     * Defaults to 0 when never set.
     */
    private int eventid;//话题id
    private String topictitle;//话题title
    private String topicurl;//话题跳转链接
    /**
     * The image strings are stored as given, with no check that they are valid URLs or non-empty.
     */
    private String detail_iconurl;//详情背景
    private String topic_iconurl_small;//小图标
    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public String getTopictitle() {
        return topictitle;
    }

    public void setTopictitle(String topictitle) {
        this.topictitle = topictitle;
    }

    public String getTopicurl() {
        return topicurl;
    }

    public void setTopicurl(String topicurl) {
        this.topicurl = topicurl;
    }

    public String getDetail_iconurl() {
        return detail_iconurl;
    }

    public void setDetail_iconurl(String detail_iconurl) {
        this.detail_iconurl = detail_iconurl;
    }

    public String getTopic_iconurl_small() {
        return topic_iconurl_small;
    }

    public void setTopic_iconurl_small(String topic_iconurl_small) {
        this.topic_iconurl_small = topic_iconurl_small;
    }
}
