/*
 * Holds a single count, read through getCount, which stays 0 unless set.
 */
package com.lorleria.muse.net.data;

public class NewStickerInfo {
    private int count;

    public int getCount() {
        return count;
    }
}
