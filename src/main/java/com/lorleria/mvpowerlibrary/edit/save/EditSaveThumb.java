/*
 * Saves a cover image of the finished video as one step of a save chain. start() hands the work to
 * a new thread and always returns true; that thread grabs one frame at the configured time,
 * shrinks it to the configured width if wider, and writes it to the cover path. Progress and the
 * result are posted through a Handler, so listener callbacks run on the thread that built this
 * object.
 */
package com.lorleria.mvpowerlibrary.edit.save;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import com.lorleria.bitmap.BitmapScaler;
import com.lorleria.mvpowerlibrary.common.FileUtils;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;

/**
 * 编辑工程封面保存
 */

public class EditSaveThumb implements EditProcessTask {
    private EditProcessTask.Listener mSaveListener;//保存监听
    private Handler mHandler = new Handler();

    private String mSrcVideoPath;//源视频路径
    private MVEThumbSaveSetting  mThumbSaveSetting;//提取封面的结构体，包括时间等参数

    public EditSaveThumb(String srcVideoPath,
                         MVEThumbSaveSetting thumbSaveSetting,
                         EditProcessTask.Listener saveListener) {
        this.mSrcVideoPath = srcVideoPath;
        this.mThumbSaveSetting = thumbSaveSetting;
        this.mSaveListener = saveListener;
    }

    @Override
    public boolean start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doSaveThumbOnThread();
            }
        }).start();

        return true;
    }

    @Override
    public void cancel() {
        //直接退出
    }

    private void doSaveThumbOnThread() {
        boolean isSuccess = false;
        try {
            FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(mSrcVideoPath);
            // The configured time is multiplied by 1000 for the lookup, e.g. 1500 becomes 1500000;
            // OPTION_CLOSEST asks for the nearest frame, not the nearest key frame.
            Bitmap thumbBitmap = mediaMetadataRetriever.getFrameAtTime(1000 * mThumbSaveSetting.getThumbTimeMS(), MediaMetadataRetriever.OPTION_CLOSEST);
            if (thumbBitmap != null) {
                int outputWidth = mThumbSaveSetting.getOutputThumbWidth();
                if (outputWidth > 0) {
                    // Only downscaling, keeping aspect: a 1920x1080 frame with width 480 gives
                    // ratio 4 and 480x270; narrower frames, or a width of 0 or less, are kept.
                    float scaleRatio = 1f * thumbBitmap.getWidth() / outputWidth;
                    if (scaleRatio > 1f){
                        int outputHeight = (int)(thumbBitmap.getHeight() / scaleRatio);
                        Bitmap destBmp = BitmapScaler.scaleBitmap(thumbBitmap, outputWidth, outputHeight);
                        // The scaler may return the same bitmap, which must not be recycled.
                        if (destBmp != thumbBitmap) {
                            thumbBitmap.recycle();
                            thumbBitmap = destBmp;
                        }
                    }
                }

                if (thumbBitmap != null) {
                    isSuccess = FileUtils.saveThumb(mThumbSaveSetting.getDstFilePath(), thumbBitmap, 90);
                }
            }
            mediaMetadataRetriever.release();
        } catch (Exception exp) {
        }

        // Any exception leaves isSuccess false, giving Failed; progress 100 is posted on the same
        // Handler before the result, so it arrives first.
        if (isSuccess) {
            notifySaveProgress(100);
        }

        postNotifySaveResult(isSuccess ? MVEEditSaveSession.Result.Success : MVEEditSaveSession.Result.Failed);
    }

    private void postNotifySaveResult(final MVEEditSaveSession.Result result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSaveListener != null) {
                    mSaveListener.onResult(result);
                }
            }
        });
    }

    private void notifySaveProgress(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSaveListener != null) {
                    mSaveListener.onProgress(percent);
                }
            }
        });
    }

}
