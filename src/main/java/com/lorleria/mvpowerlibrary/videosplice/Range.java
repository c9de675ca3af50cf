package com.lorleria.mvpowerlibrary.videosplice;

import java.io.Serializable;

/**
 * A span on a time line: start (location) and length, in ms.
 */
public class Range implements Serializable {
    /**
     * Fixed so that serialized Ranges stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public int location;
    public int length;

    public Range() {
    }

    public Range(int location, int length) {
        this.location = location;
        this.length = length;
    }

    /**
     * End of the span: location 1000 with length 500 gives 1500.
     */
    public int getMaxRange() {
        return location + length;
    }
}
