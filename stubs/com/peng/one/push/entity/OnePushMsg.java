// Stand-in for OnePush (not served): a pushed message with its key/value payload.
package com.peng.one.push.entity;

import java.util.Map;

public class OnePushMsg {
    private final Map<String, String> keyValue;

    public OnePushMsg(Map<String, String> keyValue) {
        this.keyValue = keyValue;
    }

    public Map<String, String> getKeyValue() {
        return keyValue;
    }

    @Override
    public String toString() {
        return "OnePushMsg{keyValue=" + keyValue + "}";
    }
}
