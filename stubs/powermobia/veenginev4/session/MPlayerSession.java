// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.session;

import android.graphics.Bitmap;
import android.view.Surface;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MPlayerStatus;
import powermobia.veenginev4.stream.MStream;

public class MPlayerSession {
    /**
     * Time line advanced per clock step; at tempo 1 the clock sleeps 40 ms per step, about 25
     * steps a second.
     */
    private static final int STEP_MS = 40;
    private SessionClock mClock;
    private MDisplayContext mDisplay;
    private MStream mStream;
    private float mTempo = 1f;
    private String mScenePath;

    public void init(MContext context, MDisplayContext display, ISessionStatusListener listener) {
        mDisplay = display;
        mClock = new SessionClock(listener);
    }

    public void unInit() {
        stop();
        mStream = null;
    }

    public void bindStream(MStream stream) {
        bindStream(stream, 0, false);
    }

    /** a bound stream is ready, not playing */
    public void bindStream(MStream stream, int startTime, boolean refresh) {
        mStream = stream;
        mClock.ready(stream.getDuration());
        mClock.seekTo(startTime);
    }

    public void unbindStream() {
        stop();
        mStream = null;
    }

    public void play() {
        if (mStream != null) {
            mClock.start(STEP_MS, mTempo, true, null);
        }
    }

    public void pause() {
        mClock.pause();
    }

    public void stop() {
        if (mClock != null && mStream != null) {
            mClock.stop();
        }
    }

    /**
     * sync is ignored; the clock clamps timeMS to 0..duration.
     */
    public void seekTo(int timeMS, boolean sync) {
        mClock.seekTo(timeMS);
    }

    public Object getStatus() {
        return mClock.getStatus();
    }

    /** mode 2: speed in percent */
    public void setPlaybackMode(int mode, int value) {
        if (mode == 2 && value > 0) {
            mTempo = value / 100f;
        }
    }

    /**
     * Both arguments are ignored.
     */
    public void setProp(int prop, int value) {
    }

    public void refreshDisplay() {
    }

    public void suspendContext() {
        pause();
    }

    public void resumeContext(Surface surface) {
        if (mDisplay != null) {
            mDisplay.setDisplay(surface);
        }
    }

    public void UpdateScene(String scenePath) {
        mScenePath = scenePath;
    }

    /** no frames are drawn: a blank frame of the display's size */
    public Bitmap SnapShot() {
        int w = mDisplay == null ? 1 : Math.max(1, mDisplay.getWidth());
        int h = mDisplay == null ? 1 : Math.max(1, mDisplay.getHeight());
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /** effects are not drawn; 0: accepted */
    public int StartEffect(String effectPath, int runtimeId) {
        return 0;
    }

    public int EndEffect(int runtimeId) {
        return 0;
    }

    public int RemoveEffect(int runtimeId) {
        return 0;
    }

    public int StartTimedEffect(int type) {
        return 0;
    }
}
