/*
 * Plain pair of a numeric tag id and a name, used in the tag lists of MusicDetailInfo and
 * MusicListItem.
 */
package com.lorleria.muse.net.data;

public class MusicEmotionTagInfo {
    private int emotiontagid;
    private String name;

    public int getEmotiontagid() {
        return emotiontagid;
    }

    public void setEmotiontagid(int emotiontagid) {
        this.emotiontagid = emotiontagid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
