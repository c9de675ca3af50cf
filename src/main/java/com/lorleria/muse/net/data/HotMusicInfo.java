/*
 * A read-only music entry with id, name, cover and icon URL; it has no URLDecode, so the URLs are
 * used as received.
 */
package com.lorleria.muse.net.data;

public class HotMusicInfo {
    private int musicid;
    private String musicname;
    private String music_cover;
    private String iconurl;

    public int getMusicid() {
        return musicid;
    }

    public String getMusicname() {
        return musicname;
    }

    public String getMusic_cover() {
        return music_cover;
    }

    public String getIconurl() {
        return iconurl;
    }
}
