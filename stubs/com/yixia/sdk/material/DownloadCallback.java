// Stand-in for the ad SDK's material download result types (not served).
package com.yixia.sdk.material;

public abstract class DownloadCallback {
    private final Object target;

    public DownloadCallback(Object target) {
        this.target = target;
    }

    public abstract void onSuccess(LoadSuccess success);

    public abstract void onError(LoadError error);

    public static class LoadSuccess {
        public String url;
        public String localPath;
        public long size;

        public static LoadSuccess create(String url, String localPath, long size) {
            LoadSuccess s = new LoadSuccess();
            s.url = url;
            s.localPath = localPath;
            s.size = size;
            return s;
        }
    }

    public static class LoadError {
        public String url;
        public int code;
        public String message;
        public long size;

        public static LoadError create(String url, int code, String message, long size) {
            LoadError e = new LoadError();
            e.url = url;
            e.code = code;
            e.message = message;
            e.size = size;
            return e;
        }
    }
}
