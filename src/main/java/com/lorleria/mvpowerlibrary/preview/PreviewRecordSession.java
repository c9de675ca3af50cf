/*
 * Runs a segmented recording session in which each startRecordVideo records one segment while a
 * WorkModelPlayer plays the matching audio. A take ends when the caller stops it or the audio
 * stops. After the recorder stops, a worker thread measures the segment, keeps or discards it,
 * adds it to the MutableRecordVideoInfo and may merge all segments. The outcome is then posted to
 * the Handler, which clears the RecordVideoSessionContext and calls the record listener. Listeners
 * get a cached snapshot that each segment-changing operation drops first.
 */
package com.lorleria.mvpowerlibrary.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.mvpowerlibrary.common.StringUtils;
import com.lorleria.mvpowerlibrary.common.UtilFunc;
import com.lorleria.mvpowerlibrary.record.OnRecordListener;
import com.lorleria.mvpowerlibrary.record.PowerVRecord;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;
import powermobia.veenginev4.veutils.MUtils;

public class PreviewRecordSession implements OnTextureAvailableListener {
    private Context mContext;
    private MVERecordSetting mRecordSetting; //录制设置
    private MutableRecordVideoInfo mMutableRecordVideoInfo; //已录制视频
    private volatile RecordVideoSessionContext mRecordVideoSessionContext; //录制会话上下文
    /**
     * Cached snapshot handed to listeners; null means the next request builds a fresh copy from
     * mMutableRecordVideoInfo.
     */
    private MVERecordVideoInfo mCurRecordVideoInfoSnapshot;
    private boolean mVideoMerging = false;
    /**
     * Bound to the constructing thread's Looper. End notifications and merge completion are posted
     * here, so state set by worker threads is finished on that thread.
     */
    private Handler mHandler = new Handler();

    public PreviewRecordSession(Context context, MVERecordSetting recordSetting, MVERecordVideoInfo recordVideoInfo) {
        mContext = context;
        mRecordSetting = recordSetting;
        mMutableRecordVideoInfo = new MutableRecordVideoInfo(recordVideoInfo);
    }

    public boolean isSessionStatus() {
        return mMutableRecordVideoInfo.hasVideoSegments() || isVideoRecording();
    }

    public boolean startRecordVideo(final MVEWorkModel workModel, WorkModelPlayer workModelPlayer, double recordSpeed,
                                    final MVEVideoRecordListener videoRecordListener, MVEAudioPlayListener audioPlayListener) {
        //1、检查状态
        if(isVideoRecordProcessing()) {
            return false;
        }
        //2、删除快照
        clearRecordVideoInfoSnapshot();
        //3、准备录制目录
        FileUtils.mkdirs(mRecordSetting.getRecordFolderPath());
        //4、检查总录制时长
        final int maxRecordDurationMS = workModel.getMaxRecordDurationMS();
        // Refuses to record when even a minimum-length segment would not fit, and reports ReachEnd
        // instead. For example, with a 15000 max and a 1000 minimum, 14000 already recorded still
        // records, but 14500 does not. With auto merge on, the report waits until merging
        // finishes.
        if(mMutableRecordVideoInfo.getRecordedDurationMS() + mRecordSetting.getMinRecordSegmentDurationMS() > maxRecordDurationMS) {
            if(mRecordSetting.isAutoMergeVideoSegments()) {
                return startMergeVideoSegments(new MVEVideoMergeListener() {
                    @Override
                    public void onVideoMergeEnd(MVERecordVideoInfo videoInfo) {
                        notifyVideoRecordEnd(videoRecordListener, MVEVideoRecordListener.VideoRecordResult.ReachEnd, maxRecordDurationMS);
                    }
                });
            } else {
                notifyVideoRecordEnd(videoRecordListener, MVEVideoRecordListener.VideoRecordResult.ReachEnd, maxRecordDurationMS);
                return true;
            }
        }
        //5、开始录制
        String recordVideoPath = mRecordSetting.getNextRecordVideoPath();
        PowerVRecord.RecordType recordType = PowerVRecord.RecordType.NoAudio;
        // Model type 1 records the microphone and starts without a speed. Every other type records
        // no audio and passes recordSpeed to the recorder.
        if(workModel.getModelType() == 1) {
            recordType = PowerVRecord.RecordType.Mic;
        }
        PowerVRecord mvRecord = new PowerVRecord(recordType);
        mvRecord.init(mContext, recordVideoPath, mRecordSetting.getOutputWidth(), mRecordSetting.getOutputHeight(), mRecordSetting.getEnCodeInfo());
        boolean success;
        if(recordType == PowerVRecord.RecordType.Mic) {
            success = mvRecord.startRecord();
        } else {
            success = mvRecord.startRecord(recordSpeed);
        }
        if(success) {
            // The player starts where the next segment begins in the audio, so successive takes
            // continue the track.
            int audioStartTimeMS = getNextAudioStartTimeMS(workModel);
            success = workModelPlayer.startPlay(recordSpeed, audioStartTimeMS, new MVEAudioPlayListener() {
                @Override
                public void onAudioPlayProgress(int curTimeMS, int startPlayPositionMS, int playDurationMS, int progress) {
                    // Callbacks are forwarded only while a take's context exists, so ticks
                    // arriving after the end notification are dropped.
                    if(isVideoRecording()) {
                        MVEAudioPlayListener audioPlayListener = mRecordVideoSessionContext.getAudioPlayListener();
                        if (audioPlayListener != null) {
                            audioPlayListener.onAudioPlayProgress(curTimeMS, startPlayPositionMS,
                                    playDurationMS, progress);
                        }
                    }
                }
                @Override
                public void onAudioPlayStopped(boolean playToCutEndPositon) {
                    // 进入该回调表示音频播放到尾部(或者达到设定的属性最大值)或手动暂停,此时录制可能还未停止
                    if(isVideoRecording()) {
                        MVEAudioPlayListener audioPlayListener = mRecordVideoSessionContext.getAudioPlayListener();
                        if (audioPlayListener != null) {
                            audioPlayListener.onAudioPlayStopped(playToCutEndPositon);
                        }
                        // The flag makes sure the recorder is stopped once, whether the stop comes
                        // from here or from stopRecordVideo.
                        if (!mRecordVideoSessionContext.isRequestStopRecording()) {
                            mRecordVideoSessionContext.requestStopRecording();
                            doStopRecordVideo(playToCutEndPositon);
                        }
                    }
                }
            });
            if(!success) {
                // If the player won't start, the recorder is stopped without a listener and no
                // context is set. The session stays idle and false is returned.
                mvRecord.stopRecord(null);
            } else {
                mvRecord.setRecordAudioStartTime(System.currentTimeMillis());
                // Setting the context marks the session as recording, and it stays set until the
                // end notification clears it.
                mRecordVideoSessionContext = new RecordVideoSessionContext(workModel, workModelPlayer, recordSpeed,
                        videoRecordListener, audioPlayListener, mvRecord, recordVideoPath);
            }
        }
        return success;
    }

    public void stopRecordVideo() {
        // The flag is set before the player is stopped, so the player's own stop callback sees it
        // and doesn't stop the recorder a second time. The take is then reported as Stopped, not
        // ReachEnd.
        if(isVideoRecording() && !isVideoMerging() && !mRecordVideoSessionContext.isRequestStopRecording()) {
            mRecordVideoSessionContext.requestStopRecording();
            mRecordVideoSessionContext.getWorkModelPlayer().stopPlay();
            doStopRecordVideo(false);
        }
    }

    public boolean isVideoRecordProcessing() {
        return isVideoRecording() || isVideoMerging();
    }

    public boolean isVideoRecording() {
        // Covers the whole take, including the time after the recorder stops and until the end
        // notification runs on the handler.
        return mRecordVideoSessionContext != null;
    }

    /**
     * 删除最后一段视频
     * @param needDelete:是否真正删除 false只清除引用
     * @return 返回null表示正在录制或合成，或者没有可删除的片段；返回值非null表示删除的文件路径列表(无论是否删除成功)
     */
    public List<String> removeLastRecordSegment(boolean needDelete) {
        if(isVideoRecordProcessing()) {
            return null;
        }
        clearRecordVideoInfoSnapshot();
        return mMutableRecordVideoInfo.removeLastRecordSegment(needDelete);
    }

    public MVERecordVideoInfo getCurRecordVideoInfo() {
        //虽然这里没有加锁，但如果不在调用removeLastRecordSegment/startMergeVideoSegments的话，这里是线程安全的
        return mCurRecordVideoInfoSnapshot == null ? mMutableRecordVideoInfo.createSnapshot() : mCurRecordVideoInfoSnapshot;
    }

    public boolean startMergeVideoSegments(final MVEVideoMergeListener videoMergeListener) {
        // Fails when there is nothing to merge, or while a take or another merge is running.
        if(isVideoRecordProcessing() || mMutableRecordVideoInfo.getVideoSegmentCount() == 0) {
            return false;
        }
        clearRecordVideoInfoSnapshot();
        mVideoMerging = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doMergeVideoSegmentOnThread();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared on the handler thread before the listener runs, so
                        // the listener may start recording or merging again.
                        mVideoMerging = false;
                        if(videoMergeListener != null) {
                            videoMergeListener.onVideoMergeEnd(acquireCurRecordVideoInfoSnapshot());
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    @Override
    public void onTextureAvailable(int textureId, long timeStampUs) {
        //回调延长到了doStopRecordVideo时期,此时录制器可能已经被置为null,所以需要进行检查
        RecordVideoSessionContext sessionContext = mRecordVideoSessionContext;
        if(sessionContext != null) {
            OnTextureAvailableListener callback = sessionContext.getMvRecord().getTextureListener().get();
            if(callback != null) {
                callback.onTextureAvailable(textureId, timeStampUs);
            }
        }
    }

    @Override
    public void onAudioAvailable(ByteBuffer data, long timeStampNs) {
    }

    private void doStopRecordVideo(final boolean playToCutEndPositon) {
        mRecordVideoSessionContext.getMvRecord().stopRecord(new OnRecordListener() {
            @Override
            public void onStop() {
                // File work for the stopped take runs on a new thread rather than inside the
                // recorder callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onVideoRecordStoppedOnThread(playToCutEndPositon);
                    }
                }).start();
            }
        });
    }

    private void onVideoRecordStoppedOnThread(boolean playToCutEndPositon) {
        String recordSegmentPath = mRecordVideoSessionContext.getRecordVideoPath();
        String previewThumbPath = null;
        try {
            int segmentDurationMS = MVEMediaHelper.getVideoDurationMS(recordSegmentPath);
            int startTimeMS = mMutableRecordVideoInfo.getNextRecordStartTimeMS();
            int maxRecordDurationMS = mRecordVideoSessionContext.getWorkModel().getMaxRecordDurationMS();
            // A segment is discarded as too short in two cases: it is under the minimum and more
            // than 200 ms of room would remain after it, or it is under 200 ms at all. For
            // example, with a 1000 minimum, a 15000 max and a 14000 start, a 900 ms take is kept
            // because 14000 + 900 + 200 = 15100 exceeds the max. A 150 ms take is always dropped.
            if((segmentDurationMS < mRecordSetting.getMinRecordSegmentDurationMS() &&
                    (startTimeMS + segmentDurationMS + 200) <= maxRecordDurationMS) ||
                    segmentDurationMS < 200) {
                UtilFunc.DeleteFile(recordSegmentPath);
                postNotifyVideoRecordEndOnThread(MVEVideoRecordListener.VideoRecordResult.DurationTooShort);
                return;
            }
            MVERecordVideoSegment videoSegment = new MVERecordVideoSegment(recordSegmentPath, null,
                    startTimeMS, segmentDurationMS, mRecordSetting.getOutputSize());
            boolean isFirstSegment = mMutableRecordVideoInfo.getVideoSegmentCount() == 0;
            // Only a session's first segment gets a thumbnail, and only in FirstFrame mode. It is
            // written before the segment is added, and if anything later throws, the catch deletes
            // both the segment file and the thumbnail.
            if(isFirstSegment && mRecordSetting.getCaptureThumbMode() == MVERecordSetting.CaptureThumbMode.FirstFrame) {
                //处理第一帧缩略图
                previewThumbPath = mRecordSetting.getNextRecordVideoThumbPath();
                saveVideoThumb(recordSegmentPath, previewThumbPath);
            }
            mMutableRecordVideoInfo.addVideoSegment(videoSegment);
            if(previewThumbPath != null) {
                mMutableRecordVideoInfo.setFirstFrameThumbPath(previewThumbPath);
            }
            // Auto merge runs only when the audio reached its end. A merge failure reports
            // Unknown, but the new segment stays in the list.
            if(playToCutEndPositon && mRecordSetting.isAutoMergeVideoSegments()) {
                try {
                    doMergeVideoSegmentOnThread();
                } catch (Exception mergeException) {
                    postNotifyVideoRecordEndOnThread(MVEVideoRecordListener.VideoRecordResult.Unknown);
                    return;
                }
            }
            postNotifyVideoRecordEndOnThread(playToCutEndPositon ? MVEVideoRecordListener.VideoRecordResult.ReachEnd :
                    MVEVideoRecordListener.VideoRecordResult.Stopped);
        } catch (Exception e) {
            // A failure while measuring or adding deletes the segment file and any thumbnail
            // written, then reports Unknown.
            if(recordSegmentPath != null) {
                UtilFunc.DeleteFile(recordSegmentPath);
            }
            if(previewThumbPath != null) {
                UtilFunc.DeleteFile(previewThumbPath);
            }
            postNotifyVideoRecordEndOnThread(MVEVideoRecordListener.VideoRecordResult.Unknown);
        }
    }

    private void postNotifyVideoRecordEndOnThread(final MVEVideoRecordListener.VideoRecordResult recordResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read from the context when this runs; if the context was already
                // cleared, nothing is reported.
                if(mRecordVideoSessionContext != null) {
                    notifyVideoRecordEnd(mRecordVideoSessionContext.getVideoRecordListener(), recordResult);
                }
            }
        });
    }

    private void notifyVideoRecordEnd(MVEVideoRecordListener videoRecordListener, MVEVideoRecordListener.VideoRecordResult recordResult) {
        if(mRecordVideoSessionContext != null) {
            // The max duration is read before the context is cleared. The clearing comes before
            // the listener call, so the listener can start the next take.
            int maxRecordDurationMS = mRecordVideoSessionContext.getWorkModel().getMaxRecordDurationMS();
            mRecordVideoSessionContext = null;
            notifyVideoRecordEnd(videoRecordListener, recordResult, maxRecordDurationMS);
        }
    }

    private void notifyVideoRecordEnd(MVEVideoRecordListener videoRecordListener, MVEVideoRecordListener.VideoRecordResult recordResult, int maxRecordDurationMS) {
        if(videoRecordListener != null) {
            videoRecordListener.onVideoRecordEnd(recordResult, acquireCurRecordVideoInfoSnapshot(), maxRecordDurationMS);
        }
    }

    private MVERecordVideoInfo acquireCurRecordVideoInfoSnapshot() {
        // Caching means listeners of one outcome share the same object until a change clears it.
        if(mCurRecordVideoInfoSnapshot == null) {
            mCurRecordVideoInfoSnapshot = mMutableRecordVideoInfo.createSnapshot();
        }
        return mCurRecordVideoInfoSnapshot;
    }

    private void clearRecordVideoInfoSnapshot() {
        mCurRecordVideoInfoSnapshot = null;
    }

    private void doMergeVideoSegmentOnThread() {
        String mergedVideoPath = mRecordSetting.getNextMergeVideoPath();
        mergeVideoFiles(mergedVideoPath, mMutableRecordVideoInfo);
        mMutableRecordVideoInfo.setMergedVideoPath(mergedVideoPath);
    }

    private boolean isVideoMerging() {
        return mVideoMerging;
    }

    private int getNextAudioStartTimeMS(MVEWorkModel workModel) {
        int startTimeMS = 0;
        if(workModel.getModelType() == 2) {
            // Music models offset the audio by their cut start; for example, a 5000 cut start with
            // 3000 ms already recorded starts playback at 8000.
            startTimeMS = ((MVEWorkModelMusic)workModel).getCutStartTimeMS();
        }
        startTimeMS += mMutableRecordVideoInfo.getNextRecordStartTimeMS();
        return startTimeMS;
    }

    private static void saveVideoThumb(String recordVideoPath, String thumbPath) {
        Bitmap thumbBitmap = null;
        if(!StringUtils.isBlankString(recordVideoPath) && new File(recordVideoPath).exists()) {
            try {
                FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
                mmr.setDataSource(recordVideoPath);
                thumbBitmap = mmr.getFrameAtTime(0, 3);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        FileUtils.saveToImage(thumbBitmap, thumbPath);
    }

    private static void mergeVideoFiles(String outputPath, MVERecordVideoInfo recordVideoInfo) {
        int videoSegmentCount = recordVideoInfo.getVideoSegmentCount();
        if(videoSegmentCount != 0) {
            String[] videoList = new String[videoSegmentCount];
            for(int i = 0; i < videoSegmentCount; ++i) {
                MVERecordVideoSegment videoSegment = recordVideoInfo.getVideoSegmentAtIndex(i);
                // Segment files are passed in list order, so the merged video follows recording
                // order.
                videoList[i] = videoSegment.getVideoPath();
            }
            MUtils.MergeVideoFiles(outputPath, videoSegmentCount, videoList);
        }
    }
}
