/*
 * Holds the upload base URL, overridable through a system property, plus names.
 */
package com.yixia.upload.core;

public class UploadConstants {

    public static String baseUrl = System.getProperty("muse.upload.url", "https://c.upload.example/open");

    public static String providerName = "Sina S3";

    public static String charsetName = "UTF-8";

}
