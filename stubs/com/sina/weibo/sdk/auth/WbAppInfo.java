// Stand-in for the Weibo SDK (not served): installed Weibo app.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {
    private final String packageName;
    private final int supportVersion;

    public WbAppInfo(String packageName, int supportVersion) {
        this.packageName = packageName;
        this.supportVersion = supportVersion;
    }

    public String getPackageName() { return packageName; }
    public int getSupportVersion() { return supportVersion; }
}
