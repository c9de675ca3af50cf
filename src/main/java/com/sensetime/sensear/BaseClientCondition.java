/*
 * Holds the client for subclass checks; unless a subclass overrides it, isActive returns false.
 */
package com.sensetime.sensear;

/**
 * 基础的进入条件类
 */
public class BaseClientCondition implements ClientCondition {

    protected SenseArClient client;

    public BaseClientCondition(SenseArClient client) {
        this.client = client;
    }

    @Override
    public boolean isActive() {
        return false;
    }

}
