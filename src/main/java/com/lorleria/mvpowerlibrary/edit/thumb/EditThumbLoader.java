/*
 * Extracts frames from video files at the times named by a list of ThumbRequestInfo objects, on a
 * background thread. It optionally scales each frame down to a target width and hands each one,
 * and then a final success flag, to a listener through a Handler. createEditThumbLoader builds
 * that list by spacing thumbnails evenly over a sequence of video segments and mapping each
 * timeline time to a time inside the segment's source file. The worker reuses one retriever while
 * consecutive requests name the same file. It stops at the first file that fails to open, the
 * first frame it cannot read, or a cancel.
 */
package com.lorleria.mvpowerlibrary.edit.thumb;

import android.graphics.Bitmap;
import android.os.Handler;

import com.lorleria.bitmap.BitmapScaler;
import com.lorleria.mvpowerlibrary.edit.SBVideoSegmentInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditThumbLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;

public class EditThumbLoader implements MVEEditThumbLoader {
    
    private List<ThumbRequestInfo> mThumbRequestInfos;
    private int                    mThumbWidth;
    private Listener               mListener;
    
    /**
     * Bound to the constructing thread's Looper, so listener callbacks run on that thread.
     */
    private Handler                mHandler = new Handler();
    
    private boolean                mRequestCancel;
    
    public EditThumbLoader(List<ThumbRequestInfo> thumbRequestInfos, int thumbWidth, Listener listener) {
        mThumbRequestInfos = thumbRequestInfos;
        mThumbWidth        = thumbWidth;
        mListener          = listener;
    }
    
    @Override
    public boolean start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doThumbLoadOnThread();
            }
        }).start();
        
        // Always true; failures are reported only through onLoadResult.
        return true;
    }
    
    @Override
    public void cancel() {
        mRequestCancel = true;
    }
    
    private void doThumbLoadOnThread() {
        boolean result = true;
        
        ThumbLoadContext thumbLoadContext = null;
        int index = 0;
        
        for (Iterator<ThumbRequestInfo> iterator = mThumbRequestInfos.iterator(); iterator.hasNext();) {
            ThumbRequestInfo thumbRequestInfo = iterator.next();
            String videoPath = thumbRequestInfo.getVideoPath();
            
            // The retriever is reopened whenever the path differs from the previous request's, so
            // requests ordered A, B, A open A twice.
            if (thumbLoadContext == null || !videoPath.equals(thumbLoadContext.getVideoPath())) {
                if (thumbLoadContext != null) {
                    thumbLoadContext.getFFmpegRetriever().release();
                    thumbLoadContext = null;
                }
                
                FFmpegMediaMetadataRetriever ffmpegRetriever = new FFmpegMediaMetadataRetriever();
                try {
                    ffmpegRetriever.setDataSource(videoPath);
                    thumbLoadContext = new ThumbLoadContext(ffmpegRetriever, videoPath);
                } catch (Exception e) {
                    ffmpegRetriever.release();
                }
            }
            
            // A file that fails to open ends the whole run as a failure; later requests are not
            // attempted.
            if (thumbLoadContext == null) {
                result = false;
                break;
            }
            
            int timeMS = thumbRequestInfo.getTimeMS();
            FFmpegMediaMetadataRetriever ffmpegRetriever = thumbLoadContext.getFFmpegRetriever();
            // The retriever takes microseconds; the long cast keeps the multiplication from
            // overflowing int, which would happen past about 2,147,483 ms.
            Bitmap bitmap = ffmpegRetriever.getFrameAtTime((long) timeMS * 1000, 3);
            if (bitmap != null) {
                
                Bitmap finalBitmap = bitmap;
                if (mThumbWidth > 0) {
                    // Only downscales: a 1920x1080 frame with mThumbWidth 480 gives scale 4.0 and
                    // a 480x270 thumbnail. Frames no wider than the target, and every frame when
                    // mThumbWidth is 0 or less, pass through unscaled.
                    float scale = (float) bitmap.getWidth() * 1.0f / (float) mThumbWidth;
                    if (scale > 1.0f) {
                        int finalHeight = (int) ((float) bitmap.getHeight() / scale);
                        
                        finalBitmap = BitmapScaler.scaleBitmap(bitmap, mThumbWidth, finalHeight);
                        // The source is recycled only when the scaler returned a different bitmap,
                        // so the bitmap that gets delivered is never recycled here.
                        if (finalBitmap != bitmap) {
                            bitmap.recycle();
                        }
                    }
                }
                
                notifyLoadThumbOnThread(index, timeMS, finalBitmap);
                
                // The current thumbnail is posted before the cancel check, so one more callback
                // can follow a cancel.
                if (mRequestCancel) {
                    result = false;
                    break;
                }
                
            } else {
                result = false;
                break;
            }
            
            // Advances only after a delivered thumbnail, and any failure breaks out of the loop,
            // so index always matches the request's position in the list.
            index ++;
        }
        
        // Releases the last opened retriever after the loop ends, whether by completion, failure
        // or cancel.
        if (thumbLoadContext != null) {
            FFmpegMediaMetadataRetriever ffmpegRetriever = thumbLoadContext.getFFmpegRetriever();
            ffmpegRetriever.release();
        }
        
        notifyLoadResultOnThread(result);
    }
    
    private void notifyLoadThumbOnThread(final int index, final int timeMS, final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoadThumb(index, timeMS, bitmap);
                }
            }
        });
    }
    
    private void notifyLoadResultOnThread(final boolean result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLoadResult(result);
                }
            }
        });
    }
    
    public static EditThumbLoader createEditThumbLoader(List<SBVideoSegmentInfo> videoSegmentInfos, int durationMS, int thumbWidth, int thumbCount, Listener listener) {
        List<ThumbRequestInfo> thumbRequestInfos = new ArrayList<ThumbRequestInfo>();
        // Integer division: durationMS 10000 and thumbCount 4 give a step of 2500, and a
        // thumbCount of 0 throws ArithmeticException.
        int step = durationMS / thumbCount;
        int timeMS = 0;
        int segmentStartTimeMS = 0;
        // Walks the segments in timeline order. With segments of 6000 ms (source start 1000) and
        // 4000 ms (source start 0), times 0, 2500 and 5000 fall in the first segment and map to
        // 1000, 3500 and 6000. Time 7500 falls in the second at offset 1500, which maps to 1500.
        for (Iterator<SBVideoSegmentInfo> iterator = videoSegmentInfos.iterator(); iterator.hasNext();) {
            SBVideoSegmentInfo videoSegmentInfo = iterator.next();
            while (timeMS >= segmentStartTimeMS && timeMS < segmentStartTimeMS + videoSegmentInfo.getDurationMS()) {
                MVEEditSrcVideoInfo srcVideoInfo = videoSegmentInfo.getSrcVideoInfo();
                int offsetMS = timeMS - segmentStartTimeMS;
                int srcVideoTimeMS = offsetMS + videoSegmentInfo.getStartTimeMS();
                thumbRequestInfos.add(new ThumbRequestInfo(srcVideoInfo.getVideoPath(), srcVideoTimeMS));
                
                timeMS += step;
                
                // Stops at thumbCount. If the segments together are shorter than the stepped
                // times, fewer requests are built, and a step of 0 adds thumbCount requests all
                // for timeline time 0.
                if (thumbRequestInfos.size() >= thumbCount) {
                    break;
                }
            }
            
            if (thumbRequestInfos.size() >= thumbCount) {
                break;
            }
            
            segmentStartTimeMS += videoSegmentInfo.getDurationMS();
        }
        
        return new EditThumbLoader(thumbRequestInfos, thumbWidth, listener);
    }
    
    /**
     * Pairs the open retriever with the path it was opened on, so the loop can tell whether the
     * next request may reuse it.
     */
    private static class ThumbLoadContext {
        private FFmpegMediaMetadataRetriever mFFmpegRetriever;
        private String                       mVideoPath;
        
        public ThumbLoadContext(FFmpegMediaMetadataRetriever ffmpegRetriever, String videoPath) {
            mFFmpegRetriever = ffmpegRetriever;
            mVideoPath       = videoPath;
        }
        
        public FFmpegMediaMetadataRetriever getFFmpegRetriever() {
            return mFFmpegRetriever;
        }
        
        public String getVideoPath() {
            return mVideoPath;
        }
    }
}
