// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

public class SenseArMaterial {
    public static class TriggerAction {
        public int actionId;
    }

    public String id;
    public String materialFileId;
    public String extend_info;
    public String thumbnail;
    /** url of the material's package */
    public String materials;
    public int type;
    public int pricingType;
    public int triggerActionId;
    public TriggerAction[] triggerActions;
}
