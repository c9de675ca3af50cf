/*
 * Reads device facts through nested static groups: identifiers, the Wi-Fi MAC address, brand and
 * model, and the SDK level. The IMEI, serial and MAC readers catch any exception and return an
 * empty string, as do null results from IMEI, Android ID and MAC lookups, so callers of these
 * compare against "" rather than null.
 */
package com.yixia.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * 设备信息; 无权限或读取失败时为空串
 */
public class Device {
    public static class DeviceIds {
        public static String getImei(Context context) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getSystemService may return null; a null manager and a null id both end as an
                // empty string.
                String id = tm == null ? null : tm.getDeviceId();
                return id == null ? "" : id;
            } catch (Exception e) {
                return "";
            }
        }

        public static String getSerialNumber(Context context) {
            try {
                // Without the permission this call needs it throws SecurityException, which ends
                // in the empty-string branch.
                return Build.getSerial();
            } catch (Exception e) {
                return "";
            }
        }

        public static String getAndroidId(Context context) {
            // Only a null result is turned into an empty string; unlike the other identifier
            // readers there is no catch around this read.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }
    }

    public static class Network {
        public static String getMacAddress(Context context) {
            try {
                // Looks up the interface named wlan0; if it is absent or reports no hardware
                // address the result is an empty string.
                NetworkInterface nif = NetworkInterface.getByName("wlan0");
                byte[] mac = nif == null ? null : nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits, with a colon before every byte
                    // but the first; for example bytes 0x0A and 0xFF give "0a:ff", and %02x prints
                    // a negative byte in its unsigned two-digit form.
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static class Hardware {
        public static String getBrand() {
            return Build.BRAND;
        }

        public static String getModel() {
            return Build.MODEL;
        }
    }

    public static class Os {
        public static int getSdkInt() {
            return Build.VERSION.SDK_INT;
        }
    }
}
