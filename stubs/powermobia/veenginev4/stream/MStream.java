// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.stream;

import android.util.SparseArray;

import powermobia.veenginev4.basicstruct.MStreamParam;
import powermobia.veenginev4.session.MStoryboardSession;

public class MStream {
    private MStoryboardSession mStoryboard;
    private MStreamParam mParam;
    private final SparseArray<Float> mVolumes = new SparseArray<>();
    private float mEchoMix, mReverbMix, mReverbRoomSize, mReverbDamp, mPitch;
    private boolean mFadeOut;
    private int mFadeOutDuration;

    public void init(MStoryboardSession storyboard, MStreamParam param) {
        mStoryboard = storyboard;
        mParam = param;
    }

    public void unInit() {
        mStoryboard = null;
    }

    public MStoryboardSession getStoryboard() {
        return mStoryboard;
    }

    public boolean isAudioDisabled() {
        return mParam != null && mParam.mDisableAudio;
    }

    public void setVolume(int track, float volume) {
        mVolumes.put(track, volume);
    }

    public float getVolume(int track) {
        // Tracks never set read as 1.
        return mVolumes.get(track, 1f);
    }

    /**
     * track is ignored by the echo, reverb and pitch setters: one value each, the last one set.
     */
    public void setEchoMix(int track, float mix) {
        mEchoMix = mix;
    }

    public void setReverbMix(int track, float mix) {
        mReverbMix = mix;
    }

    public void setReverbRoomSize(int track, float size) {
        mReverbRoomSize = size;
    }

    public void setReverbDamp(int track, float damp) {
        mReverbDamp = damp;
    }

    public void setPitch(int track, float pitch) {
        mPitch = pitch;
    }

    public void setFadeOutDuration(int enable, int durationMS) {
        mFadeOut = enable != 0;
        mFadeOutDuration = durationMS;
    }

    /** length in ms of the bound storyboard */
    public int getDuration() {
        return mStoryboard == null ? 0 : mStoryboard.getDuration();
    }
}
