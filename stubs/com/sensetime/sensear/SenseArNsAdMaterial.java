// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class SenseArNsAdMaterial extends SenseArMaterial {
    /** ms the ad is shown */
    public long exposureTime;
}
