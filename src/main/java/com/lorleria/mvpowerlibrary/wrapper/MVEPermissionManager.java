/*
 * Checks and requests camera, microphone and external-storage access. On Android M and above it
 * uses the runtime permission API, and on older versions it uses hardware probes. checkPermission
 * and requestPermission dispatch on PermissionType to per-type helpers. Requests go out with the
 * single REQUEST_CODE_PERMISSION, and handlePermissionRequestResult matches that code in the
 * activity's result callback and maps each returned permission string back to a PermissionType for
 * the listener. Below M, storage always checks as granted and a storage request does nothing.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class MVEPermissionManager {

    /**
     * Each value corresponds to one manifest permission in getPermissionType: CAMERA, RECORD_AUDIO
     * and WRITE_EXTERNAL_STORAGE.
     */
    public enum PermissionType {
        Camera,
        RecordAudio,
        WriteExternalCard, //针对 Android M 及以上版，需要动态申请
    }

    public interface HandleListener {
        void onHandleResult(MVEPermissionManager.PermissionType permissionType, boolean result);
    }

    /**
     * Shared by every request made here; handlePermissionRequestResult ignores results that carry
     * any other code.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x740;

    public static boolean checkPermission(Context context, PermissionType permissionType) {
        boolean ret = false;
        // Switching on a null type throws NullPointerException.
        switch (permissionType) {
            case Camera:
                ret = checkCameraPermission(context);
                break;
            case RecordAudio:
                ret = checkRecordAudioPermission(context);
                break;
            case WriteExternalCard:
                ret = checkWriteExternalStoragePermission(context);
                break;
        }
        return ret;
    }

    public static void requestPermission(Activity activity, PermissionType permissionType) {
        switch (permissionType) {
            case Camera:
                requestCameraPermission(activity);
                break;
            case RecordAudio:
                requestRecordAudioPermission(activity);
                break;
            case WriteExternalCard:
                requestWriteExternalStoragePermission(activity);
                break;
        }
    }

    /**
     * Returns true whenever the code matches, even with a null listener, so the caller can tell
     * the result was consumed. Permissions that getPermissionType does not map are skipped, and
     * grantResults is read at the same index as permissions.
     */
    public static boolean handlePermissionRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, @Nullable HandleListener listener) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (listener != null) {
                for (int ix = 0; ix < permissions.length; ++ix) {
                    String permission = permissions[ix];

                    PermissionType permissionType = getPermissionType(permission);
                    if (permissionType == null) {
                        continue;
                    }
                    // Counts as granted only when the result equals PERMISSION_GRANTED; the
                    // listener is called once per mapped permission.
                    listener.onHandleResult(permissionType, grantResults[ix] == PackageManager.PERMISSION_GRANTED);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null for any permission string other than the three handled here.
     */
    private static PermissionType getPermissionType(String permission) {
        PermissionType permissionType = null;

        if (Manifest.permission.CAMERA.equals(permission)) {
            permissionType = PermissionType.Camera;
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            permissionType = PermissionType.RecordAudio;
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            permissionType = PermissionType.WriteExternalCard;
        }

        return permissionType;
    }

    private static boolean checkCameraPermission(Context context) {
        if (isAndroidMOrHigher()) {
            return isPermissionGrantedForAndroidMOrHigher(context, Manifest.permission.CAMERA);
        } else {
            // Below M there is no runtime check, so access is tested by actually opening the
            // camera.
            return cameraPermission();
        }
    }

    private static void requestCameraPermission(Activity activity) {
        if (isAndroidMOrHigher()) {
            requestPermissionForAndroidMOrHigher(activity, Manifest.permission.CAMERA);
        } else {
            // No prompt exists below M; the probe runs and its result is discarded.
            cameraPermission();
        }
    }

    private static boolean checkRecordAudioPermission(Context context) {
        if (isAndroidMOrHigher()) {
            return isPermissionGrantedForAndroidMOrHigher(context, Manifest.permission.RECORD_AUDIO);
        } else {
            return micPermission();
        }
    }

    private static void requestRecordAudioPermission(Activity activity) {
        if (isAndroidMOrHigher()) {
            requestPermissionForAndroidMOrHigher(activity, Manifest.permission.RECORD_AUDIO);
        } else {
            micPermission();
        }
    }

    private static boolean checkWriteExternalStoragePermission(Context context) {
        if (isAndroidMOrHigher()) {
            return isPermissionGrantedForAndroidMOrHigher(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            return true;
        }
    }

    private static void requestWriteExternalStoragePermission(Activity activity) {
        if (isAndroidMOrHigher()) {
            requestPermissionForAndroidMOrHigher(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static void requestPermissionForAndroidMOrHigher(Activity activity, String permission) {
        ActivityCompat.requestPermissions(activity, new String[] {permission}, REQUEST_CODE_PERMISSION);
    }

    /**
     * Goes through ContextCompat so the call works the same on every API level, though here it is
     * only reached on M and above.
     */
    private static boolean isPermissionGrantedForAndroidMOrHigher(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A failure whose message contains "already opened" is still treated as granted, because
     * another app holds the camera. A failure with no message counts as denied.
     */
    private static boolean cameraPermission() {
        boolean isCanUse = false;
        // Starts empty rather than null, so the check after the try sees a non-null string when no
        // exception was thrown.
        String message = "";
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.startPreview();
            camera.stopPreview();
            camera.release();
            // Reached only if release ran, so a non-null camera here means success. If preview
            // throws, the camera is released in the catch block.
            isCanUse = camera != null;
        } catch (Exception e) {
            message = e.getMessage();
            if (camera != null) {
                camera.release();
            }
        }

        // 摄像头已被其他程序占用时，仍视为有权限
        if (message != null && message.contains("already opened")) {
            isCanUse = true;
        }

        return isCanUse;
    }

    /**
     * Probes the microphone by starting a 22050 Hz mono 16-bit recording with the minimum buffer
     * size. It returns false if construction or startRecording throws, or if the recorder is still
     * in the stopped state afterwards. Once created, the recorder is released in finally on every
     * path.
     */
    public static boolean micPermission() {
        boolean isCanUse = true;
        AudioRecord rec = null;
        try {
            int sampRate = 22050;
            int channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int formatConfig = AudioFormat.ENCODING_PCM_16BIT;
            int bufferSize = AudioRecord.getMinBufferSize(sampRate, channel, formatConfig);

            rec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampRate, channel, formatConfig, bufferSize);
            rec.startRecording();

            isCanUse = rec.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED;

        } catch (Exception e) {
            isCanUse = false;
        } finally {
            if (rec != null) {
                rec.release();
            }
        }
        return isCanUse;
    }

    /**
     * True on API 23 and later; every per-type check and request helper branches on this.
     */
    public static boolean isAndroidMOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
