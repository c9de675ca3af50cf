// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.session;

import powermobia.veenginev4.basicstruct.MakeupParam;

public class MContext {
    private String mWorkPath;
    private int mLogFlag;
    private int mPreviewFps;
    private int mBeautyMode;
    private String mFontPath;
    private MakeupParam mEffectParams;

    /**
     * appContext is ignored; only workPath is kept, and unInit clears only that.
     */
    public void init(Object appContext, String workPath) {
        mWorkPath = workPath;
    }

    public void unInit() {
        mWorkPath = null;
    }

    public void setLogFlag(int flag) {
        mLogFlag = flag;
    }

    public void setPreviewFps(int fps) {
        mPreviewFps = fps;
    }

    public void setBeautyMode(int mode) {
        mBeautyMode = mode;
    }

    public void setDefaultFontPath(String path) {
        mFontPath = path;
    }

    public void setEffectParams(MakeupParam param) {
        mEffectParams = param;
    }

    public String getWorkPath() {
        return mWorkPath;
    }
}
