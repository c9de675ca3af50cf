/*
 * Reports the entry condition as met only for a SenseArBroadcasterClient whose active flag is
 * true; any other client type, or null, yields false.
 */
package com.sensetime.sensear;

/**
 * 主播端进入条件
 */
class BroadcasterClientCondition extends BaseClientCondition {


    public BroadcasterClientCondition(SenseArClient client) {
        super(client);
    }

    @Override
    public boolean isActive() {
        boolean isActive = false;
        if (client instanceof SenseArBroadcasterClient) {
            isActive = ((SenseArBroadcasterClient) client).active;
        }
        return isActive;
    }
}
