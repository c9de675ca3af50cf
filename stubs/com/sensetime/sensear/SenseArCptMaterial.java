// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class SenseArCptMaterial extends SenseArMaterial {
    /** seconds the ad must be shown */
    public long adMinShowTime;
    public boolean completed;
}
