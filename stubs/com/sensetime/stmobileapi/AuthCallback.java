// Stand-in for SenseTime's face tracker (STMobile, native, licensed; not served).
package com.sensetime.stmobileapi;

public interface AuthCallback {
    void onAuthResult(boolean authorized, String message);
}
