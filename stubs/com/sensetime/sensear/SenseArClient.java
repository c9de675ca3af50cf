// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear;

// The app's side of the service: who uses it, told about actions and material switches.
public class SenseArClient {
    public enum Type {
        ShortVideo, Others
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordStop();
    }

    public String id;
    public String name;
    public String birthday;
    public String gender;
    public String tags;
    public String address;
    public double latitude;
    public double longitude;
    public String channel;
    public String uuid;
    public String androidId;
    public String androidIdMd5;
    public String imeiMd5;
    public int fansCount;
    public int followCount;
    protected ShortVideoClientDelegate clientDelegate;
    protected RecordListener recordListener;

    public String getIp() {
        return null;
    }

    void onActionInfo(SenseArActionInfo info, SenseArMaterial material) {
    }

    void onMaterialSwitched(SenseArMaterial lastMaterial, SenseArMaterial newMaterial) {
    }

    void onAdEnded() {
    }

    public boolean canRender() {
        return false;
    }

    SenseArMaterial getActiveMaterial() {
        return null;
    }
}
