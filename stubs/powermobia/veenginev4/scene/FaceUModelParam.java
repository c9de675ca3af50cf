// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.scene;

public class FaceUModelParam {
    private String mBaseName;
    private int mFrames;
    private int mFrameDuration;
    private int[] mAlignmentList;
    private int mActionType;
    private int mLayoutGravity;
    private int mLoopingMode;
    private boolean mHiddenWhenFinished;
    private int mKeyPointX, mKeyPointY, mOffsetX, mOffsetY;
    private float mScale;

    public void setBaseName(String baseName) { mBaseName = baseName; }
    public void setFrames(int frames) { mFrames = frames; }
    public void setFrameDuration(int frameDuration) { mFrameDuration = frameDuration; }
    public void setAlignmentList(int[] alignmentList) { mAlignmentList = alignmentList; }
    public void setActionType(int actionType) { mActionType = actionType; }
    public void setLayoutGravity(int layoutGravity) { mLayoutGravity = layoutGravity; }
    public void setLoopingMode(int loopingMode) { mLoopingMode = loopingMode; }
    public void setHiddenWhenFinished(boolean hidden) { mHiddenWhenFinished = hidden; }
    public void setKeyPoint(int x, int y) { mKeyPointX = x; mKeyPointY = y; }
    public void setOffset(int x, int y) { mOffsetX = x; mOffsetY = y; }
    public void setScale(float scale) { mScale = scale; }
}
