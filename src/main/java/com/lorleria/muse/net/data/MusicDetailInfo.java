/*
 * Plain holder for one music's details as parsed from a response: ids and names of the track,
 * singer, album and publisher, clip length, beat speed, icon, package and cover urls with their
 * md5 strings, a theme, tag and group lists, and a costume tag and sync id. It has only getters
 * and setters, with no decode step and no Parcelable support, so its strings hold exactly what the
 * parser set. Its fields match MusicListItem except for background, the theme type, and the isrec,
 * star video list and relatetype fields that only MusicListItem has.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class MusicDetailInfo {
    /**
     * Has no counterpart in MusicListItem.
     */
    private String background;
    private int musicid;
    private String musicname;
    private int singerid;
    private String singername;
    private int albumid;
    private String albumname;
    private int pubcompanyid;
    private String pubcompanyname;
    private int cliplen;
    private int beatspeed;
    private String iconurl;
    private String packageurl;
    private String packagemd5;
    private String coverurl;
    private String covermd5;
    /**
     * Typed as MusicThemeInfo, while MusicListItem and MusicGroupData hold a VideoThemeItem, so a
     * theme cannot be moved from one to the other without converting it.
     */
    private MusicThemeInfo theme_info;
    private int costumetag;
    /**
     * No field is initialized, so both lists stay null unless the response or a setter fills them.
     */
    private List<MusicEmotionTagInfo> emotiontag_list;
    private List<MusicGroupData> musicgroup_list;
    private String costumesyncid;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getMusicid() {
        return musicid;
    }

    public void setMusicid(int musicid) {
        this.musicid = musicid;
    }

    public String getMusicname() {
        return musicname;
    }

    public void setMusicname(String musicname) {
        this.musicname = musicname;
    }

    public int getSingerid() {
        return singerid;
    }

    public void setSingerid(int singerid) {
        this.singerid = singerid;
    }

    public String getSingername() {
        return singername;
    }

    public void setSingername(String singername) {
        this.singername = singername;
    }

    public int getAlbumid() {
        return albumid;
    }

    public void setAlbumid(int albumid) {
        this.albumid = albumid;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public int getPubcompanyid() {
        return pubcompanyid;
    }

    public void setPubcompanyid(int pubcompanyid) {
        this.pubcompanyid = pubcompanyid;
    }

    public String getPubcompanyname() {
        return pubcompanyname;
    }

    public void setPubcompanyname(String pubcompanyname) {
        this.pubcompanyname = pubcompanyname;
    }

    public int getCliplen() {
        return cliplen;
    }

    public void setCliplen(int cliplen) {
        this.cliplen = cliplen;
    }

    public int getBeatspeed() {
        return beatspeed;
    }

    public void setBeatspeed(int beatspeed) {
        this.beatspeed = beatspeed;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getPackageurl() {
        return packageurl;
    }

    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    public String getPackagemd5() {
        return packagemd5;
    }

    public void setPackagemd5(String packagemd5) {
        this.packagemd5 = packagemd5;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getCovermd5() {
        return covermd5;
    }

    public void setCovermd5(String covermd5) {
        this.covermd5 = covermd5;
    }

    public MusicThemeInfo getTheme_info() {
        return theme_info;
    }

    public void setTheme_info(MusicThemeInfo theme_info) {
        this.theme_info = theme_info;
    }

    public int getCostumetag() {
        return costumetag;
    }

    public void setCostumetag(int costumetag) {
        this.costumetag = costumetag;
    }

    public List<MusicEmotionTagInfo> getEmotiontag_list() {
        return emotiontag_list;
    }

    public void setEmotiontag_list(List<MusicEmotionTagInfo> emotiontag_list) {
        this.emotiontag_list = emotiontag_list;
    }

    public List<MusicGroupData> getMusicgroup_list() {
        return musicgroup_list;
    }

    public void setMusicgroup_list(List<MusicGroupData> musicgroup_list) {
        this.musicgroup_list = musicgroup_list;
    }

    public String getCostumesyncid() {
        return costumesyncid;
    }

    public void setCostumesyncid(String costumesyncid) {
        this.costumesyncid = costumesyncid;
    }
}
