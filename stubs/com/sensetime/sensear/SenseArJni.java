// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

// The native part of the SDK: the stand-in tracks no faces, so a frame carries no frame info.
class SenseArJni {
    static byte[] parseFrameInfo(byte[] renderInfo) {
        return null;
    }
}
