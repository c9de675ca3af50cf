// Small replacement of the ad SDK's HTTP helper (not served): a finished response.
package com.yixia.http;

public class HttpResponse2 {
    private final int code;
    private final String message;
    private final byte[] body;
    private final long useTime;

    HttpResponse2(int code, String message, byte[] body, long useTime) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.useTime = useTime;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getBody() {
        return body;
    }

    public long getUseTime() {
        return useTime;
    }
}
