/*
 * Checks that DeviceCheck reports the camera and microphone according to granted permissions. With
 * one back camera registered and nothing granted, both are unavailable. Granting only CAMERA makes
 * the camera available while the microphone stays unavailable.
 */
package com.lorleria.muse.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {

    /** The camera counts only with its permission granted; without the permission it does not. */
    @Test
    public void cameraNeedsPermission() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera under id 0, so the first false below comes from the
        // missing permission rather than from missing hardware.
        ShadowCamera.addCameraInfo(0, info);
        assertFalse(DeviceCheck.isCameraAvailable());
        assertFalse(DeviceCheck.isMicrophoneAvailable());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(DeviceCheck.isCameraAvailable());
        assertFalse(DeviceCheck.isMicrophoneAvailable());
    }
}
