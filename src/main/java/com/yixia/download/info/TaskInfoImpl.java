/*
 * Mutable bean behind TaskInfo: setters store values as given and getters return them unchanged,
 * with no copying or range checks. The type can be set directly or from a numeric code through
 * TaskType.fromCode. isValid looks only at name and url. Every field keeps its Java default (null,
 * 0 or 0f) until its setter is called.
 */
package com.yixia.download.info;

import android.text.TextUtils;

@SuppressWarnings("unchecked")
public class TaskInfoImpl implements TaskInfo {

    private String url;
    private String name;
    private String path;
    private String source;
    private String hash;
    private String tag;
    private String thumbnail;
    private TaskType type;
    private long size;
    /**
     * startTime and endTime are written only through their setters; nothing in this class reads
     * them back.
     */
    private long startTime;
    private long endTime;

    private float progress;

    // ###############################################
    //  Setters
    // ###############################################
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(TaskType type) {
        this.type = type;
    }

    /**
     * setTypeId(3) stores IMAGE and setTypeId(9) stores UNKNOWN, so this path never leaves type
     * null, unlike setType(null).
     */
    public void setTypeId(int typeId) {
        setType(TaskType.fromCode(typeId));
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * No clamping is done, so the value may fall outside whatever scale callers assume.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    // ###############################################
    //  Getters
    // ###############################################
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getHash() {
        return hash;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public TaskType getType() {
        // Returns null if neither setType nor setTypeId has run.
        return type;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public boolean isValid() {
        // TextUtils.isEmpty treats null and "" alike, so a null name or an empty url both make the
        // task invalid; path, type and size are never checked.
        return !(TextUtils.isEmpty(name) || TextUtils.isEmpty(url));

    }
}
