// Stand-in for SenseTime's face tracker (STMobile, native, licensed; not served).
package com.sensetime.stmobileapi;

public class STMobileFaceAction {
    public int face_action;
    private STMobile106 mFace;

    public STMobile106 getFace() {
        return mFace;
    }
}
