/*
 * Plain holder for one media item's details: paths, music metadata, file facts, cover and lyrics
 * links, and the sticker, filter and effect names. Each is a String with a getter and setter that
 * store and return the value as given.
 */
package com.lorleria.muse.data;

/**
 * Nothing is validated or defaulted; every field stays null until its setter runs, and callers
 * reading it must handle null.
 */
public class MediaDetailInfo {
    private String videoPath;      // 视频路径
    private String audioPath;      // 音频路径
    private String musicPath;      // 音乐路径
    private String musicName;      // 音乐名称
    private String artist;         // 音乐作者
    /**
     * duration, resolution, fileSize and the two times are strings, not numbers or dates, so units
     * and formatting are whatever the caller stored and no arithmetic or comparison happens here.
     */
    private String duration;       // 时长
    private String resolution;    // 分辨率
    private String fileSize;       // 大小
    private String creationTime;   // 创建时间
    private String modifiedTime;  // 修改时间

    /**
     * lyricsUrl and coverUrl hold links while coverImage holds a path; the three setters are
     * independent, so setting one does not fill the others.
     */
    private String lyricsUrl;     // 歌词URL
    private String coverUrl;      // 音乐封面url
    private String coverImage;     // 封面路径

    /**
     * The sticker, filter and effect names are free text; this class checks them against no list
     * of known names.
     */
    private String stickerName;    // 贴纸名称
    private String filterName;     // 滤镜名称
    private String effectName;     // 特效名称

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this. creationTime = creationTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }
}
