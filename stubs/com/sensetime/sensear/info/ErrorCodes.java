// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.info;

public class ErrorCodes {
    public static final int MATERIAL_INVALID = -2;
}
