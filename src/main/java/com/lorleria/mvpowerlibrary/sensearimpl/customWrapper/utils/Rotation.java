/*
 * Four image rotations. fromInt accepts either a quarter-turn count or degrees; any other value,
 * including 0 and 360, gives NORMAL.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /** 0..3 quarter turns, or degrees */
    public static Rotation fromInt(int rotation) {
        switch (rotation) {
            case 1:
            case 90:
                return ROTATION_90;
            case 2:
            case 180:
                return ROTATION_180;
            case 3:
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
