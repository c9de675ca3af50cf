/*
 * A theme reply with a context string and its items declared as an ArrayList of VideoThemeItem
 * rather than as a List.
 */
package com.lorleria.muse.net.data;

import java.util.ArrayList;

public class VideoThemeRes extends CommonRes {
    private String context;
    private ArrayList<VideoThemeItem> data;

    public String getContext() {
        return context;
    }

    public ArrayList<VideoThemeItem> getData() {
        return data;
    }
}
