/*
 * A process-wide flag, held by a lazily created singleton, that marks the hardware decoder as
 * claimed. signal and releaseSignal must alternate: signalling twice, or releasing when not
 * signalled, throws MVEException. isSignal reads the current state.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;

// 硬件解码器冲突检查器
public class HWConflictChecker {
    /**
     * The holder class is loaded, and the instance created, on the first call to sharedInstance.
     */
    private static class SingletonHolder {
        private static final HWConflictChecker INSTANCE = new HWConflictChecker();
    }

    /**
     * 单例模式
     * @return
     */
    public static final HWConflictChecker sharedInstance() {
        return HWConflictChecker.SingletonHolder.INSTANCE;
    }

    private boolean mSignal; // 是否发出信号

    /**
     * 构造函数
     */
    private HWConflictChecker() {
        mSignal = false;
    }

    /**
     * 发出信号
     * @throws MVEException
     */
    public void signal() throws MVEException {
        if (mSignal) {
            throw new MVEException("hardware decoder has been signaled.");
        }
        mSignal = true;
    }

    /**
     * 释放信号
     * @throws MVEException
     */
    public void releaseSignal() throws MVEException {
        if (!mSignal) {
            throw new MVEException("hardware decoder not signaled.");
        }
        mSignal = false;
    }

    /**
     * 是否发出信号
     * @return
     */
    public boolean isSignal() {
        return mSignal;
    }
}
