// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.basicstruct;

public class MFileInfo {
    public int mAudioDuration;
    public int mVideoDuration;
    public int mFrameWidth;
    public int mFrameHeight;
    /** frames per 1000 s */
    public int mVideoFrameRate;
    public int mVideoRotationAngle;
}
