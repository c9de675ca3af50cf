// Stand-in for the ad SDK's configuration (ad service not rebuilt): no app key is configured.
package com.yixia.sdk;

public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    public String getAppKey() {
        return "";
    }
}
