// Stand-in for the powermobia video engine (native, not served): keeps the state it is given, no rendering.
package powermobia.veenginev4.session;

import powermobia.veenginev4.basicstruct.MPlayerStatus;
import powermobia.veenginev4.basicstruct.MProcessData;

// Runs a session's time line on a thread and reports it: 1 ready, 2 running, 3 paused, 4 stopped
// (a stopped time line starts over).
class SessionClock {
    interface Frame {
        void fill(MProcessData data, int stepMS);
    }

    private final ISessionStatusListener mListener;
    private Thread mThread;
    private volatile boolean mRunning;
    private volatile int mStatus;
    private volatile int mCurTime;
    private int mDuration;

    SessionClock(ISessionStatusListener listener) {
        mListener = listener;
    }

    void ready(int duration) {
        mDuration = duration;
        report(1, null, 0);
    }

    /** stepMS of time line per step; realTime sleeps stepMS/tempo between steps */
    synchronized void start(final int stepMS, final float tempo, final boolean realTime, final Frame frame) {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reports 2 with the time before each step: duration 100, step 40 reports 0, 40,
                // 80, then ends at 100.
                while (mRunning && mCurTime < mDuration) {
                    report(2, frame, stepMS);
                    mCurTime = Math.min(mDuration, mCurTime + stepMS);
                    if (realTime) {
                        try {
                            Thread.sleep((long) (stepMS / tempo));
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                // Reached only by running to the end; pause and stop clear mRunning first, so they
                // report themselves.
                if (mRunning) {
                    mRunning = false;
                    report(4, null, 0);
                    mCurTime = 0;
                }
            }
        }, "engine-session");
        mThread.setDaemon(true);
        mThread.start();
    }

    void pause() {
        if (halt()) {
            report(3, null, 0);
        }
    }

    void stop() {
        halt();
        if (mStatus != 4) {
            report(4, null, 0);
        }
        mCurTime = 0;
    }

    private boolean halt() {
        Thread thread;
        synchronized (this) {
            if (!mRunning) {
                return false;
            }
            mRunning = false;
            thread = mThread;
        }
        // Skips the join when a listener halts from the clock thread, which would wait on itself.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        return true;
    }

    void seekTo(int timeMS) {
        mCurTime = Math.max(0, Math.min(timeMS, mDuration));
    }

    int getCurTime() {
        return mCurTime;
    }

    int getDuration() {
        return mDuration;
    }

    MPlayerStatus getStatus() {
        MPlayerStatus status = new MPlayerStatus();
        status.mStatus = mStatus;
        status.mCurTime = mCurTime;
        return status;
    }

    private void report(int status, Frame frame, int stepMS) {
        mStatus = status;
        MProcessData data = new MProcessData();
        data.mStatus = status;
        data.mCurTime = mCurTime;
        data.mDuration = mDuration;
        if (frame != null) {
            frame.fill(data, stepMS);
        }
        if (mListener != null) {
            mListener.onSessionStatus(data);
        }
    }
}
