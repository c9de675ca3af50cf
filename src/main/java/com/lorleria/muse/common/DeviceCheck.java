/*
 * Tests each device by holding it briefly: the permission is checked first, then the camera or
 * microphone is opened and released.
 */
package com.lorleria.muse.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lorleria.muse.VideoApplication;

/**
 * Whether the camera and the microphone can be used now: the permission is granted and the
 * device opens.
 */
public class DeviceCheck {

    private static boolean granted(String permission) {
        return VideoApplication.getAppContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isCameraAvailable() {
        // A missing permission returns false before any open is tried.
        if (!granted(Manifest.permission.CAMERA)) {
            return false;
        }
        Camera camera = null;
        try {
            // A camera that is busy or missing makes open throw, which counts as unavailable; the
            // finally releases it so that later users can open it.
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static boolean isMicrophoneAvailable() {
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            return false;
        }
        // Mono 16-bit at 44100 Hz; the buffer is at least 4096 bytes, which also covers a negative
        // error code from getMinBufferSize.
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            // The microphone counts as usable only if recording actually starts; it is stopped at
            // once.
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
