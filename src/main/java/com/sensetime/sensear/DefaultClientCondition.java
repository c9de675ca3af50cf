/*
 * Adds nothing to the base class, so isActive returns false for any client.
 */
package com.sensetime.sensear;

/**
 * 默认进入条件，没有具体条件限制
 */
class DefaultClientCondition extends BaseClientCondition {

    public DefaultClientCondition(SenseArClient client) {
        super(client);
    }
}
