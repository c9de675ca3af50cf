// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class SenseArActionInfo {
    public int[] faceAction;
    public int faceCount;
    public int[] handAction;
    public int handCount;
}
