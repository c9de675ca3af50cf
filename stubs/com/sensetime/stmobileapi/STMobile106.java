// Stand-in for SenseTime's face tracker (STMobile, native, licensed; not served).
package com.sensetime.stmobileapi;

import android.graphics.Rect;

// A tracked face: id, angles, box and the 106 key points (x, y pairs).
public class STMobile106 {
    public int ID;
    public float yaw;
    public float pitch;
    public float roll;
    public Rect rect;
    public float[] points_array;
}
