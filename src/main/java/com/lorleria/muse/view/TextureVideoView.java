/*
 * Plays a video path onto a TextureView's surface through one MediaPlayer at a time. openVideo
 * runs from setVideoPath and from onSurfaceTextureAvailable but goes ahead only when both a path
 * and a surface exist, so either may arrive first. Each run releases the previous player and
 * prepares a new one asynchronously. Playback calls act only after onPrepared sets mPrepared;
 * calling start() earlier sets mStartWhenPrepared, so playback begins when preparation finishes.
 * Destroying the surface releases the player, and a new surface reopens the saved path.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video player on a TextureView, driven by android.media.MediaPlayer. The video opens once both
 * a path and the surface are there; start() before prepared starts it when prepared.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * The current player; null before the first open and after release.
     */
    protected MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    /**
     * True from onPrepared until the next release; every call that needs a prepared player checks
     * it.
     */
    private boolean mPrepared;
    /**
     * Set by the error callback or a failed setup, and cleared on each open; isMediaPlayerInvalid
     * reads it.
     */
    private boolean mError;
    /**
     * The wish to play: set by start, cleared by pause and stopPlayback. openVideo does not reset
     * it, so a reopened video starts on its own if start was the last call.
     */
    private boolean mStartWhenPrepared;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        if (mPath == null || mSurface == null) {
            return;
        }
        // Releasing first ensures only one player exists and resets mPrepared for the new one.
        release();
        mError = false;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // The outer listener runs before any automatic start.
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                if (mStartWhenPrepared) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mError = true;
                // Returns false when no outer listener is set, which MediaPlayer treats as an
                // unhandled error.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        // An exception from setSurface, setDataSource or prepareAsync is reported to the error
        // listener as MEDIA_ERROR_UNKNOWN with extra 0. The player object is kept, so
        // isMediaPlayerInvalid still reports true through mError.
        try {
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            mError = true;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared even when there was no player, so playback calls do nothing until the next
        // onPrepared.
        mPrepared = false;
    }

    public void start() {
        mStartWhenPrepared = true;
        // When mPrepared is true the player is non-null, because release clears both together.
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // -1 means the duration is unknown because no player is prepared yet.
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    public void stopPlayback() {
        mStartWhenPrepared = false;
        // The path is kept, so a later setVideoPath or a new surface can open it again.
        release();
    }

    public boolean isMediaPlayerInvalid() {
        // True when there is no player, or when the current player hit an error or failed to set
        // up.
        return mMediaPlayer == null || mError;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the new texture in a Surface and opens the video if a path is already set.
        mSurface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        mSurface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
