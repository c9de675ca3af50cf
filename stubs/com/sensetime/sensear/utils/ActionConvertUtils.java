// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.utils;

// The renderer reports actions as bit flags, the service as numbers: action n is flag 1 << n.
public class ActionConvertUtils {
    /** -1: no such action */
    public static int getTriggerActionInStMobileFormat(int serverAction) {
        return serverAction >= 0 && serverAction < 31 ? 1 << serverAction : -1;
    }

    /** the lowest flag set, -1 for none */
    public static int getTriggerActionInServerFormat(int stMobileAction) {
        return stMobileAction <= 0 ? -1 : Integer.numberOfTrailingZeros(stMobileAction);
    }
}
