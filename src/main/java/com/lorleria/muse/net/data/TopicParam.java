/*
 * Adds four int ids to CommonParam (music, topic, music theme and filter), each with a plain
 * getter and setter and no checks; as primitives they read 0 until set.
 */
package com.lorleria.muse.net.data;

public class TopicParam extends CommonParam {
    private int musicid;
    private int topicid;
    private int musicthemeid;
    private int filterid;

    public int getMusicid() {
        return musicid;
    }

    public void setMusicid(int musicid) {
        this.musicid = musicid;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public int getMusicthemeid() {
        return musicthemeid;
    }

    public void setMusicthemeid(int musicthemeid) {
        this.musicthemeid = musicthemeid;
    }

    public int getFilterid() {
        return filterid;
    }

	public void setFilterid(int filterid) {
        this.filterid = filterid;
    }
}
