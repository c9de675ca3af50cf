package com.lorleria.muse.data;

/**
 * A recorded clip as shown in the clip grid: name is its first-frame image, file path its video.
 */
public class VideoClip extends MusicItemDetail {
    /**
     * May be null, as it is the row key from ClipRecord.getClipId.
     */
    private Long clipId;

    public VideoClip(Long clipId, String framePath, String videoPath) {
        this.clipId = clipId;
        setName(framePath);
        setFilePath(videoPath);
    }

    public Long getClipId() {
        return clipId;
    }

    /**
     * Same value as getFilePath; the name holds the frame image.
     */
    public String getVideoPath() {
        return getFilePath();
    }
}
