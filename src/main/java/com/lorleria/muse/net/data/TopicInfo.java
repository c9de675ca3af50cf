/*
 * Describes one topic or label with an int id, several strings and several int flags. It
 * implements Serializable, so it can be put in an Android Intent or Bundle or written with Java
 * serialization.
 */
package com.lorleria.muse.net.data;

import java.io.Serializable;

/**
 * 更多话题实体类
 */
public class TopicInfo implements Serializable{
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
     * removing a field makes older serialized copies unreadable.
     */
    private int topicid;//话题id
    private String topictitle;//标题
    /**
     * The status, isrec and ishot flags are ints with no range check; their setters store any
     * value.
     */
    private int status;//0：开 1：关
    private String iconurl;//封面
    private int isrec;//是否推荐话题 0：开 1：关
    private int ishot;//是否热门话题 0：开 1：关
    private String topicurl;//话题链接
    private String posticonurl;//话题页面海报Icon
    /**
     * Defaults to 0 when unset.
     */
    private int type;//标签类型 0话题 1标签

    public String getPosticonurl() {
        return posticonurl;
    }

    public void setPosticonurl(String posticonurl) {
        this.posticonurl = posticonurl;
    }

    public String getTopicurl() {
        return topicurl;
    }

    public void setTopicurl(String topicurl) {
        this.topicurl = topicurl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public String getTopictitle() {
        return topictitle;
    }

    public void setTopictitle(String topictitle) {
        this.topictitle = topictitle;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public int getIsrec() {
        return isrec;
    }

    public void setIsrec(int isrec) {
        this.isrec = isrec;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
