/*
 * Holds a theme group id and its display name, both plain fields with getters and setters and no
 * checks.
 */
package com.lorleria.muse.net.data;

/**
 * 并发功能类型实体类
 */
public class ThemeLabelData {
    private int themegroupid;
    private String name;

    public int getThemegroupid() {
        return themegroupid;
    }

    public void setThemegroupid(int themegroupid) {
        this.themegroupid = themegroupid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
