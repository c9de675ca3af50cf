/*
 * Animates the player between its normal view and a resized rectangle over 300 ms. The status
 * moves from Normal to Resizing to Resized, then through Restoring back to Normal. startResize
 * hands the shared Content to the player. Each tick of a 10 ms Timer posts work to the Handler
 * created on the constructing thread, which stores the progress in Content and asks the player to
 * redraw. When progress reaches 1 the status advances, the listener is told, and the timer is
 * cancelled. After a restore, the player's content is also cleared.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.graphics.Rect;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPlayResizeAnimator;

import java.util.Timer;
import java.util.TimerTask;

// 播放器缩放动画器
public class PlayResizeAnimator implements MVEPlayResizeAnimator {

    private int ANIMATOR_TIMER_INTERVAL = 10;
    private int ANIMATOR_TOTAL_DURATION = 300;

    public static class Content {
        private Rect mResizeRect; // 缩放区域
        /**
         * 0 is the normal view and 1 the fully resized one; a resize runs it from 0 to 1 and a
         * restore from 1 back to 0.
         */
        private float mResizeProgress; // 动画进度[0~1]

        public Content(Rect resizeRect) {
            mResizeRect = resizeRect;
        }

        public Rect getResizeRect() {
            return mResizeRect;
        }

        public void setResizeRect(Rect resizeRect) {
            this.mResizeRect = resizeRect;
        }

        public float getResizeProgress() {
            return mResizeProgress;
        }

        public void setResizeProgress(float resizeProgress) {
            this.mResizeProgress = resizeProgress;
        }
    }

    private Content mContent; // 内容

    private Timer mTimer;
    private long mAnimatorStartTime;

    private Status mStatus = Status.Normal;

    private MVEPlayResizeAnimator.Listener mListener;

    private Handler mHandler = new Handler();

    private EditStoryboardPlayer mEditStoryboardPlayer;

    public PlayResizeAnimator(Rect rect, MVEPlayResizeAnimator.Listener listener, EditStoryboardPlayer storyboardPlayer) {
        mContent = new Content(rect);
        mListener = listener;
        mEditStoryboardPlayer = storyboardPlayer;
    }

    @Override
    public void startResize() {
        // Ignored unless the status is Normal and no timer exists, so repeated calls during an
        // animation start nothing.
        if (getStatus() == Status.Normal && mTimer == null) {
            mEditStoryboardPlayer.setPlayResizeAnimatorContent(mContent);
            mStatus = Status.Resizing;
            startAnimatorTimer();
        }
    }

    @Override
    public void startRestore() {
        // Only a fully resized animator can restore; calls made at any other time are ignored.
        if (getStatus() == Status.Resized && mTimer == null) {
            mStatus = Status.Restoring;
            startAnimatorTimer();
        }
    }

    @Override
    public Status getStatus() {
        return mStatus;
    }

    private void startAnimatorTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        preccessResize();
                    }
                });
            }
        };
        mTimer = new Timer();
        mTimer.schedule(timerTask, ANIMATOR_TIMER_INTERVAL, ANIMATOR_TIMER_INTERVAL);
        // Progress is measured from this start time rather than counted in ticks, so late or
        // dropped ticks do not lengthen the animation.
        mAnimatorStartTime = System.currentTimeMillis();
    }

    private void preccessResize() {
        if (mStatus == Status.Resizing || mStatus == Status.Restoring) {
            // 刷新预览控件
            float progress = 1.0f * (System.currentTimeMillis() - mAnimatorStartTime) / ANIMATOR_TOTAL_DURATION;
            boolean resizeFinished = false;
            if (progress >= 1.0f ) {
                progress = 1.0f;
                resizeFinished = true;
            }
            float realResizeProgress = progress;
            if (mStatus == Status.Restoring) {
                realResizeProgress = 1.0f - progress;
            }
            mContent.setResizeProgress(realResizeProgress);
            mEditStoryboardPlayer.refreshDisplay();

            // 根据结果处理状态
            if (resizeFinished) {
                if (mStatus == Status.Restoring) {
                    mStatus = Status.Normal;
                } else {
                    mStatus = Status.Resized;
                }

                // The listener runs after the new status is set, so it sees Resized or Normal.
                if (mListener != null) {
                    mListener.onResizeAnimatorResult();
                }

                if (mStatus == Status.Normal) {
                    // Content is detached only after a restore, so the player keeps drawing the
                    // resized view after a resize finishes.
                    mEditStoryboardPlayer.setPlayResizeAnimatorContent(null);
                }

                // 释放定时器
                mTimer.cancel();
                mTimer = null;
            }
        }
    }
}
