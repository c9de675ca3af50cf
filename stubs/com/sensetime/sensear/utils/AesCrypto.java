// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.utils;

// SenseTime's cipher for the service's payloads is not served; without it no payload is readable or
// sent (the service needs the authorised keys anyway): both calls refuse.
public class AesCrypto {
    public static String encrypt(String data, String key) throws Exception {
        throw new Exception("cipher not available");
    }

    public static String decrypt(String data, String key) throws Exception {
        throw new Exception("cipher not available");
    }
}
