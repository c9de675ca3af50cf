// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.scene;

public class MSceneData {
    public static class MNormalEffectData {
        public int mEffectId;
        public String mEffectScenePath;
        public int mStartTime;
        public int mDuration;
    }

    public String mScenePath;
    public boolean mIsFilterScene;
    public float mFilterOpacity;
    public MNormalEffectData[] mNormalEffects;
    public int mNormalEffectCount;
    public boolean mIsForTimedEffect;
    public int mTimedEffectType;
    public int mTimedEffectStartTime;
}
