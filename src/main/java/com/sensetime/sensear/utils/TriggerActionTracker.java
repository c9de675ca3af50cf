/*
 * Measures how long each trigger action of a material stays detected across frames and logs every
 * finished interval as a JSON record. initTriggers must run once per material to build one state
 * per trigger and reset the log. updateTriggers is then called per frame; it starts an interval
 * when a trigger's bits appear and appends a record when they disappear. getLog returns the
 * accumulated records.
 */
package com.sensetime.sensear.utils;

import com.sensetime.sensear.SenseArActionInfo;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.info.ApiKeys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TriggerActionTracker
{
    /**
     * actionType is a bitmask in the same format as the frame's detected actions; startTime is -1
     * until the first activation.
     */
    private class TriggerState
    {
        public int  actionType = -1;
        public long startTime  = -1;
        public boolean active   = false;
    };

    private TriggerState[] triggerStates = null;
    /**
     * getLog hands out this live array, and initTriggers replaces it, so a caller's earlier
     * reference stops receiving new records.
     */
    private JSONArray      log           = new JSONArray();

    public JSONArray getLog()
    {
        return log;
    }

    private void recordTrigger(TriggerState triggerState) {
        JSONObject triggerRecord = new JSONObject();
        // The stored mask is converted back to the server format before logging.
        int actionType = ActionConvertUtils.getTriggerActionInServerFormat(triggerState.actionType);
        try {
            triggerRecord.put(ApiKeys.TRIGGER_ACTION_KEY, actionType);
            triggerRecord.put(ApiKeys.START_TIME_KEY, triggerState.startTime);
            // The end time is when the action was first seen missing, not the last frame it was
            // present.
            triggerRecord.put(ApiKeys.END_TIME_KEY, System.currentTimeMillis());
            log.put(triggerRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateTriggers(SenseArActionInfo actionInfo, SenseArMaterial material)
    {
        // Does nothing until initTriggers has built the trigger states.
        if(actionInfo == null || triggerStates == null)
        {
            return;
        }

        // Only the first hand action and the first face action are used, OR-ed into one bitmask,
        // e.g. hand 0b0100 and face 0b0001 give 0b0101.
        int currentActionType = 0;
        if (actionInfo.handAction != null && actionInfo.handAction.length > 0) {
            currentActionType = actionInfo.handAction[0];
        }

        if (actionInfo.faceAction != null && actionInfo.faceAction.length > 0) {
            currentActionType |= actionInfo.faceAction[0];
        }

        for (int i = 0; i < triggerStates.length; i++) {
            if (!triggerStates[i].active) {
                // A trigger activates when any of its bits appear in the current mask.
                if ((triggerStates[i].actionType & currentActionType) > 0) {
                    triggerStates[i].active = true;
                    triggerStates[i].startTime = System.currentTimeMillis();
                }
            } else if (triggerStates[i].active && (triggerStates[i].actionType & currentActionType) == 0) {
                triggerStates[i].active = false;
                recordTrigger(triggerStates[i]);
            }
        }
    }

    public void initTriggers(SenseArMaterial material)
    {
        // The log is reset even when the material has no trigger actions.
        log = new JSONArray();

        if (material.triggerActions == null || material.triggerActions.length <= 0) {
            return;
        }

        triggerStates = new TriggerState[material.triggerActions.length];

        for (int i = 0; i < material.triggerActions.length; i++) {
            triggerStates[i] = new TriggerState();
            // Converted to the same format as the frame's detected actions so the bitmask test in
            // updateTriggers can compare them.
            triggerStates[i].actionType = ActionConvertUtils.getTriggerActionInStMobileFormat(material.triggerActions[i].actionId);
        }
    }
}
