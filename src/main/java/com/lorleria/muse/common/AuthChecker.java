package com.lorleria.muse.common;

/**
 * Whether recording may start: camera and microphone are both granted and usable.
 */
public class AuthChecker {

    /**
     * Opens both devices on each call. It returns false while this app itself holds the camera.
     */
    public static boolean isAuthorized() {
        return DeviceCheck.isCameraAvailable() && DeviceCheck.isMicrophoneAvailable();
    }

    public static boolean hasPermission() {
        return isAuthorized();
    }
}
