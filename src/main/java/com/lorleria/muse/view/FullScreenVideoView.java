/*
 * Adapts TextureVideoView's MediaPlayer callbacks to IMediaPlayer listener types. Each setter
 * registers a MediaPlayer listener that wraps the player and forwards to the given listener; for
 * errors and info, the listener's boolean result is passed back. Registering replaces any earlier
 * listener of the same kind.
 */
package com.lorleria.muse.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The feed's full-screen player: a TextureVideoView that reports through IMediaPlayer listeners.
 */
public class FullScreenVideoView extends TextureVideoView {

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new wrapper is made for each callback; its setVolume calls straight through to the wrapped
     * player.
     */
    private static IMediaPlayer wrap(final MediaPlayer mp) {
        return new IMediaPlayer() {
            @Override
            public void setVolume(float leftVolume, float rightVolume) {
                mp.setVolume(leftVolume, rightVolume);
            }
        };
    }

    public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener l) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                l.onPrepared(wrap(mp));
            }
        });
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener l) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                l.onCompletion(wrap(mp));
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener l) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The result travels back through TextureVideoView to MediaPlayer, where true
                // marks the error handled.
                return l.onError(wrap(mp), what, extra);
            }
        });
    }

    public void setOnInfoListener(final IMediaPlayer.OnInfoListener l) {
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return l.onInfo(wrap(mp), what, extra);
            }
        });
    }
}
