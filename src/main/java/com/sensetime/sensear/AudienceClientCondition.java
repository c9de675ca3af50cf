/*
 * Reports the entry condition as met only when the client is a SenseArAudienceClient whose active
 * flag is set.
 */
package com.sensetime.sensear;

/**
 * 观众端进入条件
 */
class AudienceClientCondition extends BaseClientCondition {

    public AudienceClientCondition(SenseArClient client) {
        super(client);
    }

    @Override
    public boolean isActive() {
        boolean isActive = false;
        if (client instanceof SenseArAudienceClient) {
            isActive = ((SenseArAudienceClient) client).active;
        }
        return isActive;
    }
}
