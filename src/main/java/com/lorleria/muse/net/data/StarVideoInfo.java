/*
 * Holds one video's id, a name and three strings, and can be passed between Android components as
 * a Parcelable. writeToParcel writes the five fields in a fixed order. The Parcel constructor,
 * called through CREATOR when the system unmarshals the object, reads them back in that same
 * order.
 */
package com.lorleria.muse.net.data;

import android.os.Parcel;
import android.os.Parcelable;

/**明星视频信息
 */

public class StarVideoInfo implements Parcelable{
    private int starvideoid;//明星视频id
    private String name;//用户昵称
    private String iconurl;//视频封面
    private String videourl;//视频地址
    private String videomd5;//md5

    /**
     * Android requires this public static CREATOR to rebuild instances; newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<StarVideoInfo> CREATOR = new Creator<StarVideoInfo>() {
        @Override
        public StarVideoInfo createFromParcel(Parcel in) {
            return new StarVideoInfo(in);
        }

        @Override
        public StarVideoInfo[] newArray(int size) {
            return new StarVideoInfo[size];
        }
    };

    public int getStarvideoid() {
        return starvideoid;
    }

    public void setStarvideoid(int starvideoid) {
        this.starvideoid = starvideoid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideomd5() {
        return videomd5;
    }

    public void setVideomd5(String videomd5) {
        this.videomd5 = videomd5;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding or reordering a field here must be mirrored in the Parcel constructor, or every later
     * read picks up the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(starvideoid);
        dest.writeString(name);
        dest.writeString(iconurl);
        dest.writeString(videourl);
        dest.writeString(videomd5);
    }

    public StarVideoInfo() {
    }

    protected StarVideoInfo(Parcel in) {
        starvideoid = in.readInt();
        name = in.readString();
        iconurl = in.readString();
        videourl = in.readString();
        videomd5 = in.readString();
    }
}
