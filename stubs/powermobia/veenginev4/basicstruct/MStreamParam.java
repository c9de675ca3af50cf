// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.basicstruct;

public class MStreamParam {
    public int mCodecType;
    public boolean mDisableAudio;
}
