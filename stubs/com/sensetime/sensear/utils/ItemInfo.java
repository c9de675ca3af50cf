// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.utils;

// A response's status (name), reason (description) and HTTP code (type).
public class ItemInfo {
    private String mName;
    private String mDescription;
    private int mType;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
