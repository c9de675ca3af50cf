// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.basicstruct;

public class MProducerParam {
    public String mDstFile;
    /** frames per 1000 s */
    public int mVideoFrameRate;
}
