// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.session;

import android.view.Surface;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.basicstruct.MProducerParam;
import powermobia.veenginev4.stream.MStream;

// Producing runs the time line as fast as it can and hands each frame to the listener: texture 1 (the
// stand-in draws nothing) and the frame's PCM (44.1 kHz, 16 bit stereo; silence, no audio is decoded).
public class MProducerSession {
    private SessionClock mClock;
    private MProducerParam mParam;
    private MStream mStream;

    public void init(MContext context, MProducerParam param, int priority, MDisplayContext display,
                     ISessionStatusListener listener) {
        mParam = param;
        mClock = new SessionClock(listener);
    }

    public void unInit() {
        cancel();
        mStream = null;
    }

    public void bindStream(MStream stream) {
        mStream = stream;
        mClock.ready(stream.getDuration());
    }

    public void unbindStream() {
        mStream = null;
    }

    public void start() {
        if (mStream == null) {
            return;
        }
        int fps1000 = mParam != null && mParam.mVideoFrameRate > 0 ? mParam.mVideoFrameRate : 25000;
        int stepMS = Math.max(1, 1000 * 1000 / fps1000);
        final boolean audio = !mStream.isAudioDisabled();
        mClock.start(stepMS, 1f, false, new SessionClock.Frame() {
            @Override
            public void fill(MProcessData data, int step) {
                data.mTextureId = 1;
                if (audio) {
                    data.mValidAudioLen = 44100 * 4 * step / 1000;
                    data.mAudioData = new byte[data.mValidAudioLen];
                }
            }
        });
    }

    public void pause() {
        mClock.pause();
    }

    public void cancel() {
        if (mClock != null && mStream != null) {
            mClock.stop();
        }
    }

    public void suspendContext() {
    }

    public void resumeContext(Surface surface) {
    }
}
