// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class SenseArMaterialGroupId {
    public String mId;
    public String mName;
}
