package com.lorleria.mvpowerlibrary.common;

/**
 * A stretch of a recording in which a face was seen: start and length in ms.
 */
public class FaceDetectionItemInfo {
    /**
     * lcurrentTime is the start of the stretch within the recording. The values are stored as
     * given.
     */
    private long lcurrentTime;
    private long llength;

    public long getLcurrentTime() {
        return lcurrentTime;
    }

    public void setLcurrentTime(long lcurrentTime) {
        this.lcurrentTime = lcurrentTime;
    }

    public long getLlength() {
        return llength;
    }

    public void setLlength(long llength) {
        this.llength = llength;
    }
}
