package com.lorleria.mvpowerlibrary.videosplice;

/**
 * A music beat (by index) placed at a position of the video, in ms.
 */
public class VideoRhythmInfo {
    public int rhythmIndex;
    public int rhythmPosition;

    /**
     * Both values are stored as given, without checks.
     */
    public VideoRhythmInfo(int rhythmIndex, int rhythmPosition) {
        this.rhythmIndex = rhythmIndex;
        this.rhythmPosition = rhythmPosition;
    }
}
