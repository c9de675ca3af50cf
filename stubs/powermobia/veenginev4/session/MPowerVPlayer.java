// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.session;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.basicstruct.MFileInfo;
import powermobia.veenginev4.scene.MCameraScene;
import powermobia.veenginev4.veutils.MUtils;

// Plays an audio frame's time line in real time and reports it; no sound is played.
public class MPowerVPlayer {
    private static final int STEP_MS = 20;
    private SessionClock mClock;
    private MAudioFrame mAudioFrame;
    private int mLength;
    private float mTempo = 1f;
    private MCameraScene mCameraScene;

    public void init(ISessionStatusListener listener) {
        mClock = new SessionClock(listener);
    }

    public void unInit() {
        stop();
        mAudioFrame = null;
    }

    public void insertAudioFrame(int track, MAudioFrame frame, int inPoint, int length) {
        mAudioFrame = frame;
        mLength = length;
    }

    public void setCameraScene(MCameraScene scene) {
        mCameraScene = scene;
    }

    public void prepare() {
        // Duration comes from insertAudioFrame's length, else the frame's range, else the file's
        // audio duration; the current position is kept across prepare, clamped to the new length.
        int duration = mLength;
        if (duration <= 0 && mAudioFrame != null && mAudioFrame.getRange() != null) {
            duration = mAudioFrame.getRange().mLen;
        }
        if (duration <= 0 && mAudioFrame != null) {
            MFileInfo info = MUtils.getFileInfo(null, mAudioFrame.getSource());
            duration = info == null ? 0 : info.mAudioDuration;
        }
        int pos = mClock.getCurTime();
        mClock.ready(duration);
        mClock.seekTo(pos);
    }

    public void setAudioTempo(float tempo) {
        if (tempo > 0) {
            mTempo = tempo;
        }
    }

    public void play() {
        mClock.start(STEP_MS, mTempo, true, null);
    }

    public void pause() {
        mClock.pause();
    }

    public void stop() {
        if (mClock != null) {
            mClock.stop();
        }
    }

    public void seekTo(int timeMS) {
        mClock.seekTo(timeMS);
    }

    public int GetPlayedPostion() {
        return mClock.getCurTime();
    }
}
