// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.basicstruct;

public class MakeupParam {
    private final String mConfig;
    private boolean mBeauty;
    private boolean mEnlargeEye;
    private boolean mSlenderFace;

    /** config: the lines of a makeup ini; key=1 switches a part on */
    public MakeupParam(String config) {
        mConfig = config == null ? "" : config;
        mBeauty = flag("beauty");
        mEnlargeEye = flag("enlargeeye");
        mSlenderFace = flag("slenderface");
    }

    private boolean flag(String key) {
        for (String line : mConfig.split("\\r?\\n")) {
            String[] kv = line.split("=", 2);
            if (kv.length == 2 && kv[0].trim().equalsIgnoreCase(key)) {
                return kv[1].trim().equals("1") || kv[1].trim().equalsIgnoreCase("true");
            }
        }
        return false;
    }

    public void enableBeauty(boolean enable) {
        mBeauty = enable;
    }

    public void enableEnlargeEye(boolean enable) {
        mEnlargeEye = enable;
    }

    public void enableSlenderFace(boolean enable) {
        mSlenderFace = enable;
    }

    public boolean IsEnlargeEyeEnabled() {
        return mEnlargeEye;
    }

    /** the parts switched on in either */
    public MakeupParam mergedWithParam(MakeupParam other) {
        MakeupParam merged = new MakeupParam(mConfig);
        merged.mBeauty = mBeauty || (other != null && other.mBeauty);
        merged.mEnlargeEye = mEnlargeEye || (other != null && other.mEnlargeEye);
        merged.mSlenderFace = mSlenderFace || (other != null && other.mSlenderFace);
        return merged;
    }
}
