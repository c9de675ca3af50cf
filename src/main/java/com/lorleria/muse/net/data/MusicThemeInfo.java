/*
 * Holds one music theme's ids, display strings, download details and several int flags, as a plain
 * bean with a getter and setter per field. Nothing here validates or links the fields: each setter
 * stores whatever it is given.
 */
package com.lorleria.muse.net.data;

public class MusicThemeInfo {
    private int musicthemeid;
    private String name;
    private String themedesc;//标签描述
    private String iconurl;//标签图片
    private String iconurl_large;//标签大图
    private String themeurl;
    /**
     * Stored as given; nothing in this class computes it or checks it against the file at
     * themeurl.
     */
    private String thememd5;
    private int type;//0音乐 1封面
    /**
     * Plain int flag with no values defined in this class; it defaults to 0.
     */
    private int islock;
    private int relatetype;//0无   1视频封面
    private int isversupport;//0不支持  1支持
    /**
     * Leaves every int field at 0 and every String at null until the setters run, so an empty
     * instance can be created and then filled field by field.
     */
    public MusicThemeInfo(){

    }

    public int getMusicthemeid() {
        return musicthemeid;
    }

    public void setMusicthemeid(int musicthemeid) {
        this.musicthemeid = musicthemeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThemedesc() {
        return themedesc;
    }

    public void setThemedesc(String themedesc) {
        this.themedesc = themedesc;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getIconurl_large() {
        return iconurl_large;
    }

    public void setIconurl_large(String iconurl_large) {
        this.iconurl_large = iconurl_large;
    }

    public String getThemeurl() {
        return themeurl;
    }

    public void setThemeurl(String themeurl) {
        this.themeurl = themeurl;
    }

    public String getThememd5() {
        return thememd5;
    }

    public void setThememd5(String thememd5) {
        this.thememd5 = thememd5;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; nothing restricts it to the values listed at the field.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getIslock() {
        return islock;
    }

    public void setIslock(int islock) {
        this.islock = islock;
    }

    public int getRelatetype() {
        return relatetype;
    }

    public void setRelatetype(int relatetype) {
        this.relatetype = relatetype;
    }

    public int getIsversupport() {
        return isversupport;
    }

    public void setIsversupport(int isversupport) {
        this.isversupport = isversupport;
    }
}
