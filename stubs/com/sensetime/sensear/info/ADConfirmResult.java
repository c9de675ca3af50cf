// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.info;

public class ADConfirmResult {
    public static String getInfo(int code) {
        return code == 0 ? "confirmed" : "not confirmed (" + code + ")";
    }
}
