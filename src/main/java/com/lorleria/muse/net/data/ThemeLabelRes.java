/*
 * Response wrapper that carries an ArrayList of ThemeLabelData entries, null until set, on top of
 * the CommonRes fields.
 */
package com.lorleria.muse.net.data;

import java.util.ArrayList;

/**
 * 并发功能类型实体类
 */
public class ThemeLabelRes extends CommonRes {
    private ArrayList<ThemeLabelData> data;

    public ArrayList<ThemeLabelData> getData() {
        return data;
    }

    public void setData(ArrayList<ThemeLabelData> data) {
        this.data = data;
    }
}
