/*
 * Describes one music entry from a music list: track, singer, album and publisher ids and names,
 * clip length, beat speed, download urls with md5 strings, a theme, tag and group lists, star
 * videos and relatetype. Instances cross Android component boundaries as Parcelables, with
 * writeToParcel and the Parcel constructor pairing field by field. Two entries are equal when
 * their musicid matches. URLDecode runs after parsing to decode the name, url and md5 strings in
 * place.
 */
package com.lorleria.muse.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorleria.muse.common.AppConfig;

import java.util.List;

public class MusicListItem implements Parcelable {
    /**
     * Values for relatetype; the class stores whatever int is set and never checks it against
     * these three.
     */
    public static final int RELATETYPE_NORMAL = 0;  //普通音乐拍摄
    public static final int RELATETYPE_NO_MUSIC = 1;  //无音乐拍摄
    public static final int RELATETYPE_MUSIC_STORE = 2;  //音乐库拍摄

    private int musicid;
    private int isrec;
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
     * Written with writeSerializable, so VideoThemeItem must stay Serializable for parcelling to
     * compile and work.
     */
    private VideoThemeItem theme_info;
    private int costumetag;
    /**
     * Each StarVideoInfo must itself be Parcelable, because the list is written with
     * writeTypedList and rebuilt through StarVideoInfo.CREATOR.
     */
    private List<StarVideoInfo> starvideo_list;
    private List<MusicEmotionTagInfo> emotiontag_list;
    private List<MusicGroupData> musicgroup_list;
    private String costumesyncid;
    private int relatetype;

    public int getIsrec() {
        return isrec;
    }

    public void setIsrec(int isrec) {
        this.isrec = isrec;
    }

    public int getCostumetag() {
        return costumetag;
    }

    public void setCostumetag(int costumetag) {
        this.costumetag = costumetag;
    }

    public VideoThemeItem getTheme_info() {
        return theme_info;
    }

    public void setTheme_info(VideoThemeItem theme_info) {
        this.theme_info = theme_info;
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

    public List<StarVideoInfo> getStarvideo_list() {
        return starvideo_list;
    }

    public void setStarvideo_list(List<StarVideoInfo> starvideo_list) {
        this.starvideo_list = starvideo_list;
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

    /**
     * Decodes nine strings in place through AppConfig.urlDecode: the four names, the three urls
     * and both md5 values. Repeating the call decodes the same fields again.
     */
    public void URLDecode() {
        musicname = AppConfig.urlDecode(musicname);
        singername = AppConfig.urlDecode(singername);
        albumname = AppConfig.urlDecode(albumname);
        pubcompanyname = AppConfig.urlDecode(pubcompanyname);
        iconurl = AppConfig.urlDecode(iconurl);
        packageurl = AppConfig.urlDecode(packageurl);
        packagemd5 = AppConfig.urlDecode(packagemd5);
        coverurl = AppConfig.urlDecode(coverurl);
        covermd5 = AppConfig.urlDecode(covermd5);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on musicid alone. An item with id 12 equals any other item with id 12
        // even when names or urls differ, which lets List.indexOf or contains find an entry by id.
        // Anything that is not a MusicListItem, null included, compares false.
        if (obj instanceof MusicListItem) {
            return ((MusicListItem)obj).getMusicid() == musicid;
        }
        return super.equals(obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor: ints and strings must go out in
        // exactly the sequence they are read back, since a Parcel carries no field names. Moving
        // one line without its matching read shifts every later value into the wrong field.
        dest.writeInt(this.musicid);
        dest.writeInt(this.isrec);
        dest.writeString(this.musicname);
        dest.writeInt(this.singerid);
        dest.writeString(this.singername);
        dest.writeInt(this.albumid);
        dest.writeString(this.albumname);
        dest.writeInt(this.pubcompanyid);
        dest.writeString(this.pubcompanyname);
        dest.writeInt(this.cliplen);
        dest.writeInt(this.beatspeed);
        dest.writeString(this.iconurl);
        dest.writeString(this.packageurl);
        dest.writeString(this.packagemd5);
        dest.writeString(this.coverurl);
        dest.writeString(this.covermd5);
        // Java serialization writes the theme's whole object graph into the parcel; a null theme
        // comes back as null.
        dest.writeSerializable(this.theme_info);
        dest.writeInt(this.costumetag);
        // A null list is written as a -1 length marker, and createTypedArrayList then returns null
        // rather than an empty list.
        dest.writeTypedList(this.starvideo_list);
        dest.writeString(this.costumesyncid);
    }

    public MusicListItem() {
    }

    public String getCostumesyncid() {
        return costumesyncid;
    }

    public void setCostumesyncid(String costumesyncid) {
        this.costumesyncid = costumesyncid;
    }

    /**
     * Reads values back in the sequence writeToParcel used. It is protected, so outside code
     * creates instances from a parcel through CREATOR.
     */
    protected MusicListItem(Parcel in) {
        this.musicid = in.readInt();
        this.isrec = in.readInt();
        this.musicname = in.readString();
        this.singerid = in.readInt();
        this.singername = in.readString();
        this.albumid = in.readInt();
        this.albumname = in.readString();
        this.pubcompanyid = in.readInt();
        this.pubcompanyname = in.readString();
        this.cliplen = in.readInt();
        this.beatspeed = in.readInt();
        this.iconurl = in.readString();
        this.packageurl = in.readString();
        this.packagemd5 = in.readString();
        this.coverurl = in.readString();
        this.covermd5 = in.readString();
        // The cast expects the serialized object to be a VideoThemeItem; any other type throws
        // ClassCastException here.
        this.theme_info = (VideoThemeItem) in.readSerializable();
        this.costumetag = in.readInt();
        this.starvideo_list = in.createTypedArrayList(StarVideoInfo.CREATOR);
        this.costumesyncid = in.readString();
    }

    /**
     * Android finds this field by name when it rebuilds instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<MusicListItem> CREATOR = new Parcelable.Creator<MusicListItem>() {
        @Override
        public MusicListItem createFromParcel(Parcel source) {
            return new MusicListItem(source);
        }

        @Override
        public MusicListItem[] newArray(int size) {
            return new MusicListItem[size];
        }
    };

    public int getRelatetype() {
        return relatetype;
    }

    public void setRelatetype(int relatetype) {
        this.relatetype = relatetype;
    }
}
