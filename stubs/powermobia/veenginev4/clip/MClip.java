// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.clip;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.scene.MScene;

import java.util.ArrayList;
import java.util.List;

public class MClip {
    private MScene mMainScene;
    private final List<MAudioFrame> mAudioFrames = new ArrayList<>();
    private final List<Integer> mAudioTracks = new ArrayList<>();

    public void init() {
    }

    public void unInit() {
        mMainScene = null;
        mAudioFrames.clear();
        mAudioTracks.clear();
    }

    public void setMainScene(MScene scene) {
        mMainScene = scene;
    }

    public MScene getMainScene() {
        return mMainScene;
    }

    public void insertAudioFrame(int track, MAudioFrame frame, int inPoint, int length) {
        mAudioFrames.add(frame);
        mAudioTracks.add(track);
    }

    /** removes and returns the index-th audio frame of the track, or null */
    public MAudioFrame removeAudioFrame(int track, int index) {
        int n = 0;
        for (int i = 0; i < mAudioFrames.size(); i++) {
            if (mAudioTracks.get(i) == track && n++ == index) {
                mAudioTracks.remove(i);
                return mAudioFrames.remove(i);
            }
        }
        return null;
    }

    public List<MAudioFrame> getAudioFrames() {
        return mAudioFrames;
    }

    /** length in ms of what the main scene shows */
    public int getDuration() {
        return mMainScene == null ? 0 : mMainScene.getDuration();
    }
}
