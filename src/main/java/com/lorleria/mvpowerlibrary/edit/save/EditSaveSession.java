/*
 * Runs the save steps of an edit project in order and presents them to the caller as one save. The
 * first start() builds weighted steps, the video producer always and the cover saver only when a
 * cover setting is given, and keeps them in a SessionContext that tracks the current step. Each
 * step reports back to this object: its progress is rescaled into an overall percent, and a
 * success advances the context and starts the next step. The caller gets one result with a mask of
 * finished files, after the last step succeeds or as soon as one fails or is cancelled.
 */
package com.lorleria.mvpowerlibrary.edit.save;

import android.content.Context;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.edit.EditStoryboardSessionBuilder;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtractSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑工程保存链
 */

public class EditSaveSession implements EditProcessTask.Listener, MVEEditSaveSession {
    private AMVEEnigne mAMVEEnigne;
    private Context mContext;
    private EditStoryboardSessionBuilder mStorySessionBuilder;
    private String mDstFilePath;//保存路径
    private MVESaveSetting mSaveSetting;//保存编码设置

    //可选参数
    private MVEThumbSaveSetting mThumbSaveSetting;//封面保存设置
    private MVEAnimateThumbExtractSetting mAnimateThumbExtractContext;//动画封面提取设置

    private MVEEditSaveSession.Listener mSaveListener;

    /**
     * Created by the first start() even if its first step fails to start, so every later start()
     * returns false; callbacks arriving while it is null are ignored.
     */
    private SessionContext mSessionContext;//任务链

    public EditSaveSession(AMVEEnigne engine,
                           Context context,
                           EditStoryboardSessionBuilder builder,
                           String dstFilePath,
                           MVESaveSetting saveSetting,
                           MVEThumbSaveSetting thumbSaveSetting,
                           MVEAnimateThumbExtractSetting animateThumbExtractContext,
                           MVEEditSaveSession.Listener saveListener) {
        this.mAMVEEnigne = engine;
        this.mContext = context;
        this.mStorySessionBuilder = builder;
        this.mDstFilePath = dstFilePath;
        this.mSaveSetting = saveSetting;
        this.mThumbSaveSetting = thumbSaveSetting;
        this.mAnimateThumbExtractContext = animateThumbExtractContext;
        this.mSaveListener = saveListener;
    }

    @Override
    public boolean start() {
        if (mSessionContext != null) {
            return false;
        }

        return startNextProcess();
    }

    @Override
    public void cancel() {
        // Only the running step is cancelled; its outcome still comes back through onResult.
        EditProcessTask task = getCurProcessTask();
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void onProgress(int percent) {
        if (mSessionContext == null) {
            return;
        }

        if (mSaveListener != null) {
            // E.g. with both steps (total weight 95), the producer at 50% gives 50*90/95 = 47.
            mSaveListener.onSaveProgress(mSessionContext.calcProcessPercent(percent));
        }
    }

    @Override
    public void onResult(Result result) {
        //各任务异步执行 保存结果要确保最后一个任务返回了才通知完成
        delayPostResult(result);
    }

    private void delayPostResult(Result result) {
        int delayMS = result == Result.Success ? 5 : 0;//当前任务成功后，延迟启动下一个任务
        // This Handler binds to the Looper of the thread calling onResult, so that thread needs
        // one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSessionContext == null) {
                    return;
                }

                Result curResult = result;
                // Failed or Cancelled skips this block and is reported as is, with a mask of only
                // the steps finished before.
                if (curResult == Result.Success) {
                    EditProcessTask nextProcessTask = mSessionContext.gotoNextProcessTask();
                    if (nextProcessTask != null) { //启动下个process
                        // A started step reports later through onResult, so the caller hears
                        // nothing yet; one that refuses to start ends the save as Failed.
                        if (nextProcessTask.start()) {
                            return;
                        } else {
                            curResult = Result.Failed;
                        }
                    } else {
                        curResult = Result.Success; //保存完成
                    }
                }

                if (mSaveListener != null) {
                    // Bit value 1 marks the video, 2 the cover; a full run with a cover reports 3.
                    mSaveListener.onSaveResult(curResult, mSessionContext.getFileSavedMask());
                }
            }
        }, delayMS);
    }

    private boolean startNextProcess() {
        EditProcessTask nextProcessTask = null;
        if (mSessionContext == null) {
            List<ProccessTaskInfo> proccessTaskInfoes = new ArrayList<>();
            nextProcessTask = new EditStoryboardProducer(mAMVEEnigne, mContext, mStorySessionBuilder, mDstFilePath, mSaveSetting, this);
            // Weights only shape progress: 90 for the video, 5 for the cover, total 90 or 95.
            proccessTaskInfoes.add(new ProccessTaskInfo(nextProcessTask, 90));

            if (mThumbSaveSetting != null) {
                // The cover is taken from the video just written, so its source is the save
                // destination and it must follow the producer.
                EditSaveThumb thumbSaver = new EditSaveThumb(mDstFilePath, mThumbSaveSetting, this);
                proccessTaskInfoes.add(new ProccessTaskInfo(thumbSaver, 5));
            }
            mSessionContext = new SessionContext(proccessTaskInfoes);
        } else {
            nextProcessTask = mSessionContext.gotoNextProcessTask();
        }

        return nextProcessTask != null ? nextProcessTask.start() : false;
    }

    private EditProcessTask getCurProcessTask() {
        return mSessionContext == null ? null : mSessionContext.getCurProcessTask();
    }


    private static class ProccessTaskInfo {
        private EditProcessTask mProcessTask;
        private int mWeight;//权重 进度预估

        public ProccessTaskInfo(EditProcessTask editProcessTask, int weight) {
            mProcessTask = editProcessTask;
            mWeight = weight;
        }

        public EditProcessTask getProcessTask() {
            return mProcessTask;
        }

        public int getWeight() {
            return mWeight;
        }
    }

    /**
     * Steps run strictly in list order and the index only moves forward.
     */
    private static class SessionContext {
        private int mFileSavedMask = 0;//保存好的文件
        private int mCurProcessIndex;//当前的job
        private List<ProccessTaskInfo> mProcessTaskInfos;

        private int mPrevProcessedWeight;//之前的weight总和
        private int mTotalWeight;//总的weight

        public SessionContext(List<ProccessTaskInfo> proccessTaskInfoes) {
            mProcessTaskInfos = proccessTaskInfoes;
            for(ProccessTaskInfo taskInfo : proccessTaskInfoes) {
                mTotalWeight += taskInfo.getWeight();
            }
        }

        public ProccessTaskInfo getCurProcessTaskInfo() {
            return getProcessTaskInfoCount() > mCurProcessIndex ? mProcessTaskInfos.get(mCurProcessIndex) : null;
        }

        public EditProcessTask getCurProcessTask() {
            ProccessTaskInfo taskInfo = getCurProcessTaskInfo();
            return taskInfo != null ? taskInfo.getProcessTask() : null;
        }

        public int getFileSavedMask() {
            return mFileSavedMask;
        }

        /**
         * Closes the current step as done: adds its weight to the finished total, sets its bit in
         * the file mask and moves the index on. Returns the next step, or null after the last one.
         */
        public EditProcessTask gotoNextProcessTask() {
            if (isAllTaskProcessed()) {
                return null;
            }

            ProccessTaskInfo proccessTaskInfo = getCurProcessTaskInfo();
            mPrevProcessedWeight += proccessTaskInfo.getWeight();

            EditProcessTask processTask = proccessTaskInfo.getProcessTask();
            if (processTask instanceof EditStoryboardProducer) {
                mFileSavedMask |= 1;
            } else if (processTask instanceof EditSaveThumb) {
                mFileSavedMask |= (1<<1);
            }

            mCurProcessIndex++;

            return getCurProcessTask();
        }

        public int calcProcessPercent(int curProcessPercent) {
            if (mTotalWeight == 0) {
                return 0;
            }

            // Finished steps count 100 times their weight, plus the current step's share, capped
            // at 100; e.g. after the producer, the cover at 100% gives (100*5 + 100*90)/95 = 100.
            return Math.min((curProcessPercent * getCurProcessWeight() + 100 * mPrevProcessedWeight) / mTotalWeight, 100);
        }

        private int getProcessTaskInfoCount() {
            return mProcessTaskInfos != null ? mProcessTaskInfos.size() : 0;
        }

        private int getCurProcessWeight() {
            ProccessTaskInfo proccessTaskInfo = getCurProcessTaskInfo();
            return proccessTaskInfo != null ? proccessTaskInfo.getWeight() : 0;
        }

        private boolean isAllTaskProcessed() {
            return getProcessTaskInfoCount() <= mCurProcessIndex;
        }

    }
}
