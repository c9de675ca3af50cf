/*
 * Bundles one entry of a video list: a server-side video, its music, its topic, a locally stored
 * video record and a timestamp, each held in a plain settable field. It implements Parcelable so
 * it can be passed between Android components. writeToParcel and the Parcel constructor must keep
 * the same field order, and CREATOR is what the platform calls to rebuild instances.
 */
package com.lorleria.muse.net.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorleria.muse.db.LocalVideoInfo;

public class VideoListData implements Parcelable {

    private VideoInfo videoinfo;
    private MusicListItem musicinfo;
    private TopicInfo topicinfo;
    /**
     * Not written to or read from the parcel, so a copy rebuilt through CREATOR always has this
     * field null.
     */
    private LocalVideoInfo localVideoInfo;

    public VideoInfo getVideoinfo() {
        return videoinfo;
    }

    public void setVideoinfo(VideoInfo videoinfo) {
        this.videoinfo = videoinfo;
    }

    public MusicListItem getMusicinfo() {
        return musicinfo;
    }

    public void setMusicinfo(MusicListItem musicinfo) {
        this.musicinfo = musicinfo;
    }

    public TopicInfo getTopicinfo() {
        return topicinfo;
    }

    public void setTopicinfo(TopicInfo topicinfo) {
        this.topicinfo = topicinfo;
    }

    public LocalVideoInfo getLocalVideoInfo() {
        return localVideoInfo;
    }

    public void setLocalVideoInfo(LocalVideoInfo localVideoInfo) {
        this.localVideoInfo = localVideoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private long mTimeStamp;

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long pTimeStamp) {
        this.mTimeStamp = pTimeStamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is videoinfo, musicinfo, timestamp, topicinfo, and the constructor below
        // reads in that same order; changing one side alone misreads every later value.
        dest.writeSerializable(this.videoinfo);
        dest.writeParcelable(this.musicinfo, flags);
        dest.writeLong(this.mTimeStamp);
        dest.writeSerializable(this.topicinfo);
    }

    public VideoListData() {
    }

    protected VideoListData(Parcel in) {
        this.videoinfo = (VideoInfo) in.readSerializable();
        this.musicinfo = in.readParcelable(MusicListItem.class.getClassLoader());
        this.mTimeStamp = in.readLong();
        this.topicinfo = (TopicInfo) in.readSerializable();

    }

    public static final Creator<VideoListData> CREATOR = new Creator<VideoListData>() {
        @Override
        public VideoListData createFromParcel(Parcel source) {
            return new VideoListData(source);
        }

        @Override
        public VideoListData[] newArray(int size) {
            return new VideoListData[size];
        }
    };
}
