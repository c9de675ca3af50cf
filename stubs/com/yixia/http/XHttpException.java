// Small replacement of the ad SDK's HTTP helper (not served): error thrown for a request that can't be built.
package com.yixia.http;

public class XHttpException extends Exception {
    public XHttpException(String message) {
        super(message);
    }
}
