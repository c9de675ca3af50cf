/*
 * Adds setter names that write into existing FileInfo columns. The package-private constructor
 * copies every field of a plain FileInfo, and DatabaseManager.getClipsByProject uses it to turn
 * loaded rows into ClipRecords.
 */
package com.lorleria.muse.db;

/**
 * A recorded clip: a FILE_INFO row under the names of the old record screens.
 */
public class ClipRecord extends FileInfo {

    public ClipRecord() {
    }

    ClipRecord(FileInfo info) {
        super(info.getId(), info.getMusicId(), info.getProjectName(), info.getFragmentName(), info.getFilename(),
                info.getBComposition(), info.getStrFrameImg(), info.getFaceDetection(), info.getMusicJson(),
                info.getMProType(), info.getMFliterJson(), info.getMFliterOpacity(), info.getStarVideoId());
    }

    public Long getClipId() {
        return getId();
    }

    /**
     * setTimestamp and setCreateTime both write the primary key, so whichever runs last decides
     * the value that getClipId returns.
     */
    public void setTimestamp(long timestamp) {
        setId(timestamp);
    }

    public void setCreateTime(Long createTime) {
        setId(createTime);
    }

    public void setUploaded(Boolean uploaded) {
        setBComposition(uploaded);
    }

    /**
     * setThumbnail and setFrameImage share one column, so the later call replaces the earlier
     * value.
     */
    public void setThumbnail(String thumbnail) {
        setStrFrameImg(thumbnail);
    }

    public void setFrameImage(String frameImage) {
        setStrFrameImg(frameImage);
    }

    public void setVideoPath(String videoPath) {
        setFaceDetection(videoPath);
    }

    public void setFaceJson(String faceJson) {
        setFaceDetection(faceJson);
    }
}
