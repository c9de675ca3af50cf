/*
 * Holds a status string, starting as "0", and a theme list created empty with no setter, so
 * callers add themes through getThemeList.
 */
package com.lorleria.muse.data;

import com.lorleria.muse.net.data.VideoThemeItem;

import java.util.ArrayList;
import java.util.List;

public class VideoThemeData {
    String status = "0";
    List<VideoThemeItem> themeList = new ArrayList<>();;
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status =status;
    }

    public List<VideoThemeItem> getThemeList() {
        return themeList;
    }
}
