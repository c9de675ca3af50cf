/*
 * Every field is set by the single constructor and has a getter and a setter, with no other logic.
 * The music id is kept as a String, while LocalVideoInfo keeps its music id as an int.
 */
package com.lorleria.muse.db;

/**
 * A used track (table USED_MUSIC_INFO): the music id and its JSON.
 */
public class UsedMusicInfo {
    private Long id;
    private String musicId;
    private String musicJson;

    public UsedMusicInfo(Long id, String musicId, String musicJson) {
        this.id = id;
        this.musicId = musicId;
        this.musicJson = musicJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicJson() {
        return musicJson;
    }

    public void setMusicJson(String musicJson) {
        this.musicJson = musicJson;
    }
}
