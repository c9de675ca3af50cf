// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.audioframe;

import powermobia.veenginev4.basicstruct.MPositionRange;

public class MAudioFrame {
    private String mSource;
    private MPositionRange mRange;
    private int mMixPercent = 100;
    private int mRepeatMode;

    public void init() {
    }

    public void unInit() {
        mSource = null;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public void setRange(MPositionRange range) {
        mRange = range;
    }

    public void setMixPercent(int percent) {
        mMixPercent = percent;
    }

    public void setRepeatMode(int mode) {
        mRepeatMode = mode;
    }

    public String getSource() {
        return mSource;
    }

    public MPositionRange getRange() {
        return mRange;
    }
}
