/*
 * Renders thumbnails of a storyboard session at a list of millisecond times on a background
 * thread. It reports each thumbnail, and then a final success flag, to a listener through a
 * Handler. start guards the work with the shared HWConflictChecker: it refuses to run while that
 * checker is signaled, signals it before starting, and releases it on the handler thread just
 * before the final result is delivered. cancel only sets a flag that the worker reads after each
 * thumbnail, so callbacks already posted still arrive.
 */
package com.lorleria.mvpowerlibrary.edit.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.edit.EditStoryboardSessionBuilder;
import com.lorleria.mvpowerlibrary.edit.HWConflictChecker;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditThumbLoader;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.veutils.MThumbnailMgr;

public class EditStoryboardThumbLoader implements MVEEditThumbLoader {
    
    private Context mContext;
    private EditStoryboardSessionBuilder mStoryboardSessionBuilder;
    private int[]                mThumbTimesMS;
    private Listener             mListener;
    private MVESize              mThumbSize;
    
    
    /**
     * Created with the constructing thread's Looper, so every listener callback runs on the thread
     * that built the loader, and that thread must have a Looper.
     */
    private Handler              mHandler = new Handler();
    
    /**
     * Set by cancel and read by the worker after each thumbnail, so the thumbnail being rendered
     * when it is set is still delivered.
     */
    private boolean              mRequestCancel;
    
    public EditStoryboardThumbLoader(Context context, EditStoryboardSessionBuilder storyboardSessionBuilder, MVESize thumbSize, int[] thumbTimesMS, Listener listener) {
        mContext                   = context;
        mStoryboardSessionBuilder  = storyboardSessionBuilder;
        mThumbTimesMS              = thumbTimesMS;
        mListener                  = listener;
        mThumbSize                 = thumbSize;
    }
    
    @Override
    public boolean start() {
        // Returns false without starting anything when the checker is already signaled; if
        // signal() throws, the exception is only printed and loading still starts.
        if(!HWConflictChecker.sharedInstance().isSignal()) {
            try {
                HWConflictChecker.sharedInstance().signal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                MThumbnailMgr mThumbMgr = null;
                boolean result = false;
                try {
                    // A new session is built on every start call, and the display context is sized
                    // to the requested thumbnail so the manager renders at that size.
                    MStoryboardSession session = mStoryboardSessionBuilder.createStoryboardSession();
                    MDisplayContext displayContext = MDisplayContext.newInstance(mContext, mThumbSize.getWidth(), mThumbSize.getHeight(), null);
                    mThumbMgr = new MThumbnailMgr();
                    mThumbMgr.init(session, displayContext);
                    int i = 0;
                    for (; i < mThumbTimesMS.length; i++) {
                        int timeMS = mThumbTimesMS[i];
                        // The bitmap is forwarded exactly as returned, tagged with its position in
                        // mThumbTimesMS and its time.
                        Bitmap bitmap = mThumbMgr.getThumbnail(timeMS);
                        notifyLoadThumbOnThread(i, timeMS, bitmap);
                        if (mRequestCancel) {
                            break;
                        }
                    }
                    // a cancelled run does not count as complete
                    result = i >= mThumbTimesMS.length;
                    
                    try {
                        mThumbMgr.unInit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception here reports false, so the listener can tell a failure from a
                    // full run.
                    result = false;
                }
                
                // Reached on success, cancel or exception, so the checker release in
                // notifyLoadResultOnThread follows every run that started.
                notifyLoadResultOnThread(result);
            }
            
        }).start();
        
        // Returns true once the worker thread was started.
        return true;
    }
    
    @Override
    public void cancel() {
        mRequestCancel = true;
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
                try {
                    HWConflictChecker.sharedInstance().releaseSignal();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                if (mListener != null) {
                    mListener.onLoadResult(result);
                }
            }
        });
    }
}
