/*
 * Display item for one music entry, holding names, paths, cover links, two text fields and three
 * UI flags; DbEntityConverter.buildDetail fills its text fields from a FileInfo row.
 */
package com.lorleria.muse.data;

public class MusicItemDetail {
    private String name;
    private String artist;
    private String filePath;
    private String thumbnailUrl;
    private String coverUrl;

    /**
     * buildDetail sets none of tag, selected, hidden or locked, so such items start with a null
     * tag and all three flags false.
     */
    private String tag;
    private boolean selected;

    /**
     * hidden and locked are set to false explicitly, matching the default that selected already
     * gets as a boolean.
     */
    private boolean hidden = false;
    private boolean locked = false;
    private String summary;
    private String detail;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The parameter is named label but is stored in tag; getTag returns it.
     */
    public void setTag(String label) {
        this.tag = label;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
