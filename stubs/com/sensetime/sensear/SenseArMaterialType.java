// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public enum SenseArMaterialType {
    Effect(0), CameraNsAd(1), CameraCptAd(2);

    private final int mType;

    SenseArMaterialType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
