// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.basicstruct;

public class MProcessData {
    /** 1 ready, 2 running, 3 paused, 4 stopped */
    public int mStatus;
    public int mCurTime;
    public int mDuration;
    public int mTextureId = -1;
    public byte[] mAudioData;
    public int mValidAudioLen;
}
