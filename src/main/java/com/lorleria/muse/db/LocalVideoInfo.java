/*
 * A plain holder whose fields are set either through the full constructor or through setters.
 * Several columns are reached by two or three accessor names that read or write the same field.
 * UploadShareManager reads it to fill PublishParam, to choose whether to save a gallery copy and
 * whether to delete the draft's clips, and to match upload broadcasts by videoPath.
 */
package com.lorleria.muse.db;

/**
 * A video waiting to be published (table PUBLISH_VIDEO_INFO); callers use a second set of names
 * for some columns, joined below.
 */
public class LocalVideoInfo {
    /**
     * The primary key, which setCreateTime also writes, so DatabaseManager's id-descending order
     * follows these values.
     */
    private Long id;
    private int topicId;
    private int musicId;
    private String videoDesc;
    private int pixWidth;
    private int pixHeight;
    private int duration;
    /**
     * Read through getIsSecret, getSecretFlag and getPrivacyType, and written by setPrivate.
     * UploadShareManager sends it as the publish's issecret.
     */
    private int isSecret;
    /**
     * A value of 1 makes onPublished copy the video to the gallery. setSaveLocal writes it, and
     * getSaveLocal and getSaveType read it.
     */
    private int isNeedSaveLocal;
    private String videoPath;
    private String coverPath;
    /**
     * Written only through setVideoNum.
     */
    private int composeNum;
    private int themeId;
    private int filterId;
    /**
     * getUnpublishedVideos lists a row only while this is 0.
     */
    private int isPublishComplete;
    /**
     * Written by setPublishTipShown. getUnpublishedVideos also requires this to be 0.
     */
    private int isAsked;
    /**
     * The FILE_INFO project name; on publish, rows under it are deleted when isDeleteDraft is 1
     * and this is not empty.
     */
    private String projectName;
    private String musicName;
    private String isTopicChange;
    /**
     * Only the value 1 asks for the draft's clips to be deleted after a successful publish.
     */
    private int isDeleteDraft;

    public LocalVideoInfo() {
    }

    /**
     * Takes every field in declaration order, so a change to the field list has to be mirrored in
     * its argument list.
     */
    public LocalVideoInfo(Long id, int topicId, int musicId, String videoDesc, int pixWidth, int pixHeight, int duration, int isSecret, int isNeedSaveLocal, String videoPath, String coverPath, int composeNum, int themeId, int filterId, int isPublishComplete, int isAsked, String projectName, String musicName, String isTopicChange, int isDeleteDraft) {
        this.id = id;
        this.topicId = topicId;
        this.musicId = musicId;
        this.videoDesc = videoDesc;
        this.pixWidth = pixWidth;
        this.pixHeight = pixHeight;
        this.duration = duration;
        this.isSecret = isSecret;
        this.isNeedSaveLocal = isNeedSaveLocal;
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.composeNum = composeNum;
        this.themeId = themeId;
        this.filterId = filterId;
        this.isPublishComplete = isPublishComplete;
        this.isAsked = isAsked;
        this.projectName = projectName;
        this.musicName = musicName;
        this.isTopicChange = isTopicChange;
        this.isDeleteDraft = isDeleteDraft;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public int getPixWidth() {
        return pixWidth;
    }

    public int getPixHeight() {
        return pixHeight;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getIsSecret() {
        return isSecret;
    }

    public int getIsNeedSaveLocal() {
        return isNeedSaveLocal;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getComposeNum() {
        return composeNum;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public int getIsPublishComplete() {
        return isPublishComplete;
    }

    public void setIsPublishComplete(int isPublishComplete) {
        this.isPublishComplete = isPublishComplete;
    }

    public int getIsAsked() {
        return isAsked;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getIsTopicChange() {
        return isTopicChange;
    }

    public int getIsDeleteDraft() {
        return isDeleteDraft;
    }

    /**
     * Stores the value as the primary key, boxed from a long.
     */
    public void setCreateTime(long value) {
        this.id = value;
    }

    /**
     * The setters from here on are second names for fields already declared above. Each writes the
     * field shown in its body, not a separate column.
     */
    public void setDescription(String value) {
        this.videoDesc = value;
    }

    public void setVideoWidth(int value) {
        this.pixWidth = value;
    }

    public void setVideoHeight(int value) {
        this.pixHeight = value;
    }

    /**
     * Writes the same field that getSecretFlag and getPrivacyType read.
     */
    public void setPrivate(int value) {
        this.isSecret = value;
    }

    public void setSaveLocal(int value) {
        this.isNeedSaveLocal = value;
    }

    public void setVideoNum(int value) {
        this.composeNum = value;
    }

    public void setTopicChange(String value) {
        this.isTopicChange = value;
    }

    public void setDeleteDraft(int value) {
        this.isDeleteDraft = value;
    }

    /**
     * Writes isAsked, so a non-zero value drops the row from getUnpublishedVideos.
     */
    public void setPublishTipShown(int value) {
        this.isAsked = value;
    }

    /**
     * The getters from here on are alternate names and return the same fields as the getters
     * above.
     */
    public String getDescription() {
        return videoDesc;
    }

    public int getVideoWidth() {
        return pixWidth;
    }

    public int getVideoHeight() {
        return pixHeight;
    }

    public int getSecretFlag() {
        return isSecret;
    }

    public int getPrivacyType() {
        return isSecret;
    }

    public int getSaveLocal() {
        return isNeedSaveLocal;
    }

    public int getSaveType() {
        return isNeedSaveLocal;
    }
}
