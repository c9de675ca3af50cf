// Stand-in for the ad SDK's error texts (not served).
package com.yixia.download;

public class ErrorMsg {
    public static final int NOT_AVAILABLE = -1;

    public static String getMsg(int code) {
        return code == NOT_AVAILABLE ? "not available" : "error " + code;
    }
}
