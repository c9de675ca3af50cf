/*
 * Holds one music group with its id, name, isrec flag, icon url and theme. Lists of these appear
 * in MusicGrouplistRes and inside music entries, and URLDecode prepares the name after parsing.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class MusicGroupData {

    private int musicgroupid;
    private String name;
    private int isrec;
    private String iconurl;
    private VideoThemeItem theme_info;

    public int getMusicgroupid() {
        return musicgroupid;
    }

    public void setMusicgroupid(int musicgroupid) {
        this.musicgroupid = musicgroupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsrec() {
        return isrec;
    }

    public void setIsrec(int isrec) {
        this.isrec = isrec;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public VideoThemeItem getTheme_info() {
        return theme_info;
    }

    public void setTheme_info(VideoThemeItem theme_info) {
        this.theme_info = theme_info;
    }

    /**
     * Only name goes through AppConfig.urlDecode, and each call decodes it again, so running it
     * twice on one object double-decodes.
     */
    public void URLDecode() {
        name = AppConfig.urlDecode(name);
    }
}
