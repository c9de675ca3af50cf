/*
 * Renders the edited storyboard into a video file as one step of a save chain. start() builds an
 * engine producer session bound to a stream filled from the storyboard, plus a recorder writing to
 * the same path, and starts both, setting a shared HWConflictChecker flag that makes any start()
 * refuse while it is held. The session reports through onSessionStatus: while running, frame
 * textures and audio go straight to the recorder and progress is posted to the Handler's thread;
 * on stop, the recorder is stopped and its callback picks Success or Cancelled. Finishing deletes
 * the file unless successful, tears the session down, clears the flag and reports to the listener.
 */
package com.lorleria.mvpowerlibrary.edit.save;

import android.content.Context;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.common.UtilFunc;
import com.lorleria.mvpowerlibrary.edit.EditStoryboardSessionBuilder;
import com.lorleria.mvpowerlibrary.edit.HWConflictChecker;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.record.OnRecordListener;
import com.lorleria.mvpowerlibrary.record.PowerVRecord;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;

import java.nio.ByteBuffer;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.basicstruct.MProducerParam;
import powermobia.veenginev4.session.ISessionStatusListener;
import powermobia.veenginev4.session.MProducerSession;
import powermobia.veenginev4.stream.MStream;

/**
 * 编辑工程视频保存
 */

public class EditStoryboardProducer implements EditProcessTask, ISessionStatusListener {
    private EditProcessTask.Listener mSaveListener;//保存监听
    /**
     * Bound to the constructing thread's Looper; progress and stop handling run there.
     */
    private Handler mHandler = new Handler();

    private AMVEEnigne mAMVEEnigne;
    private Context mContext;
    private EditStoryboardSessionBuilder mStorySessionBuilder;
    private MVESaveSetting mSaveSetting;
    private String mDstFilePath;//保存文件路径

    /**
     * Volatile because they are set on the caller's thread and read in engine or recorder
     * callbacks that may run elsewhere.
     */
    private volatile boolean mRequestCancel;
    private volatile ProduceContext mProduceContext;

    public EditStoryboardProducer(AMVEEnigne engine,
                                  Context context,
                                  EditStoryboardSessionBuilder builder,
                                  String dstFilePath,
                                  MVESaveSetting saveSetting,
                                  EditProcessTask.Listener saveListener) {
        this.mAMVEEnigne = engine;
        this.mContext = context;
        this.mStorySessionBuilder = builder;
        this.mDstFilePath = dstFilePath;
        this.mSaveSetting = saveSetting;
        this.mSaveListener = saveListener;
    }

    @Override
    public boolean start() {
        if (mProduceContext != null) {
            return false;
        }

        if (HWConflictChecker.sharedInstance().isSignal()) {
            return false;
        }

        try {
            ProduceContext produceContext = createProduceSession();
            PowerVRecord recorder = createRecorder();
            produceContext.setRecorder(recorder);

            // The recorder is started before the session that feeds it; the context is published
            // only after both start, so any exception leaves it null and start() returns false.
            recorder.startRecord();
            produceContext.getProducerSession().start();
            HWConflictChecker.sharedInstance().signal();
            mProduceContext = produceContext;

        } catch (Exception exp) {
            exp.printStackTrace();
        }

        boolean isSuccess = (mProduceContext != null);
        return isSuccess;
    }

    @Override
    public void cancel() {
        MProducerSession producerSession = getProduceSession();
        if (producerSession != null) {
            // Set before cancelling so the stop that follows is reported as Cancelled rather than
            // Success; with no running session nothing happens.
            mRequestCancel = true;
            try {
                producerSession.cancel();
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    @Override
    public void onSessionStatus(MProcessData processData) {
        final int status = processData.mStatus;
        final int curTime = processData.mCurTime;
        final int duration = processData.mDuration;

        // 状态 2: 处理中（输出纹理和音频）, 4: 已停止
        if (status == 2) {
            // Frames and audio are passed on this callback's own thread, stamped with curTime
            // times 1000, e.g. 40 becomes 40000; a texture id of 0 or less, empty audio or a null
            // listener is skipped.
            PowerVRecord recorder = getRecorder();
            if (recorder != null) {
                OnTextureAvailableListener listener = (OnTextureAvailableListener) recorder.getTextureListener().get();

                int textureId = processData.mTextureId;
                if (textureId > 0 && listener != null) {
                    listener.onTextureAvailable(textureId, curTime * 1000);
                }

                if (processData.mAudioData != null && processData.mValidAudioLen > 0 && listener != null) {
                    listener.onAudioAvailable(ByteBuffer.wrap(processData.mAudioData, 0, processData.mValidAudioLen), curTime * 1000);
                }
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 2:{
                        notifySaveProgress(curTime, duration);
                    } break;
                    case 4: {
                        onProduceStop();
                    } break;
                    default:
                        break;
                }
            }
        });
    }

    private void onProduceStop() {
        PowerVRecord recorder = getRecorder();
        if (recorder != null) {
            // The result waits for the recorder to finish stopping; the cancel flag is cleared so
            // it cannot carry into a later run.
            recorder.stopRecord(new OnRecordListener() {
                @Override
                public void onStop() {
                    if (mRequestCancel) {
                        mRequestCancel = false;
                        notifySaveResult(MVEEditSaveSession.Result.Cancelled);
                    } else {
                        notifySaveResult(MVEEditSaveSession.Result.Success);
                    }
                }
            });
        }
    }

    private void notifySaveResult(MVEEditSaveSession.Result result) {
        // Releasing clears the context, so this check lets only the first result through; it also
        // runs before the listener call, so session and flag are freed before the chain moves on.
        if (mProduceContext != null) {
            if (result != MVEEditSaveSession.Result.Success) {
                UtilFunc.DeleteFile(mDstFilePath);
            }

            releaseProduceSession();
            if (mSaveListener != null) {
                mSaveListener.onResult(result);
            }
        }
    }

    private void notifySaveProgress(int curTime, int duration) {
        if (mSaveListener != null) {
            // This check also avoids dividing by zero and never reports 100; e.g. 3000 of 12000
            // gives 25.
            if (curTime < duration) {
                mSaveListener.onProgress(100 * curTime / duration);
            }
        }
    }

    private ProduceContext createProduceSession() throws Exception {
        MProducerParam producerParam = new MProducerParam();
        producerParam.mDstFile = mDstFilePath;
        // The frame rate is passed scaled by 1000, e.g. 30 becomes 30000.
        producerParam.mVideoFrameRate = mSaveSetting.getEnCodeInfo().getFPS() * 1000;

        MProducerSession producerSession = new MProducerSession();
        MDisplayContext displayContext = MDisplayContext.newInstance(mContext, mSaveSetting.getOutputWidth(), mSaveSetting.getOutputHeight(), null);
        producerSession.init(mAMVEEnigne.GetVEEngine(), producerParam, 100, displayContext, EditStoryboardProducer.this);

        // The stream is bound before its content is filled; the recorder is attached later by
        // start().
        MStream saveStream = mStorySessionBuilder.createSaveStream();
        producerSession.bindStream(saveStream);
        mStorySessionBuilder.fillStreamContent(saveStream);

        return new ProduceContext(producerSession, saveStream);
    }

    private void releaseProduceSession() {
        // Tears down in order: unbind, stream unInit, session unInit, then clear the shared flag;
        // the context is set to null even if this throws, so start() can run again.
        ProduceContext prdContext = mProduceContext;
        if (prdContext != null) {
            MProducerSession producerSession = prdContext.getProducerSession();
            MStream saveStream = prdContext.getSaveStream();
            try {
                if (producerSession != null) {
                    producerSession.unbindStream();
                }

                if (saveStream != null) {
                    saveStream.unInit();
                }

                if (producerSession != null) {
                    producerSession.unInit();
                    HWConflictChecker.sharedInstance().releaseSignal();
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }

            mProduceContext = null;
        }
    }


    private PowerVRecord createRecorder() {
        PowerVRecord recorder = new PowerVRecord(PowerVRecord.RecordType.Produce);
        // Writes to the same destination as the producer session, at the output size, with the
        // configured encode and watermark info.
        recorder.init(mContext, mDstFilePath, mSaveSetting.getOutputWidth(), mSaveSetting.getOutputHeight(),
                mSaveSetting.getEnCodeInfo(), mSaveSetting.getWaterMarkInfo());
        return recorder;
    }

    private MProducerSession getProduceSession() {
        return mProduceContext != null ? mProduceContext.getProducerSession() : null;
    }

    private PowerVRecord getRecorder() {
        return mProduceContext != null ?  mProduceContext.getRecorder() : null;
    }

    /**
     * Holds one run's session, stream and recorder; the recorder is set after construction, before
     * either is started.
     */
    private static class ProduceContext {
        private PowerVRecord mRecorder;
        private MProducerSession mProducerSession;
        private MStream mSaveStream;

        public ProduceContext(MProducerSession producerSession, MStream saveStream) {
            mProducerSession = producerSession;
            mSaveStream = saveStream;
        }

        public MProducerSession getProducerSession() {
            return mProducerSession;
        }

        public MStream getSaveStream() {
            return mSaveStream;
        }

        public PowerVRecord getRecorder() {
            return mRecorder;
        }

        public void setRecorder(PowerVRecord recorder) {
            mRecorder = recorder;
        }

    }
}
