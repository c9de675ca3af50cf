// Stand-in for OnePush (not served): result of a push command.
package com.peng.one.push.entity;

public class OnePushCommand {
    private final int type;
    private final int resultCode;
    private final String token;

    public OnePushCommand(int type, int resultCode, String token) {
        this.type = type;
        this.resultCode = resultCode;
        this.token = token;
    }

    public int getType() { return type; }
    public int getResultCode() { return resultCode; }
    public String getToken() { return token; }

    @Override
    public String toString() {
        return "OnePushCommand{type=" + type + ", resultCode=" + resultCode + "}";
    }
}
