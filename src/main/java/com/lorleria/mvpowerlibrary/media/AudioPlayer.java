/*
 * Wraps a MediaPlayer to play one audio file at a time. It reports progress by polling the current
 * position every 100 ms on a worker thread and relaying each value through a Handler. Init must be
 * called before startPlayer, since it creates the player and stores the completion listener, and
 * unInit releases the player.
 */
package com.lorleria.mvpowerlibrary.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class AudioPlayer {
	
	public interface OnVideoPlayListener {
		void OnErrorListener();
		void OnCompletion(MediaPlayer mp);
	}

	public interface OnProgressListening {
		void OnProgressListener(int nProgress);
	}

	private MediaPlayer mMediaPlayer;
	private OnVideoPlayListener playListener;
	private OnProgressListening progressListener;
	private Handler mHandler;
	private String strFilepath;
	
	/**
	 * The context argument is not used.
	 */
	public AudioPlayer(Context mContext) {
	}
	
	public void setOnProgressListening(OnProgressListening progressListening) {
		this.progressListener = progressListening;
	}

	public void Init(OnVideoPlayListener listen) {
		if (null != mMediaPlayer) {
			mMediaPlayer = null;
		}
		
		mMediaPlayer = new MediaPlayer();
		playListener = listen;
	}

	public void startPlayer(String filepath) {
		try {
			strFilepath = filepath;
			// reset returns the player to idle so setDataSource can be called again for a new
			// file; prepare runs synchronously and blocks until the file is ready.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(strFilepath);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					playListener.OnCompletion(mp);
				}
			});
			
	        mMediaPlayer.prepare();
	        mMediaPlayer.start();
	        
			startCount();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			
			// Recovers by discarding the player, building a new one and retrying once; this path
			// starts playback but does not start progress polling.
			mMediaPlayer = null;
			mMediaPlayer = new MediaPlayer();
			
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(strFilepath);
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								playListener.OnCompletion(mp);
							}

						});
				
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void stopPlayer() {
		if (mMediaPlayer.isPlaying()) {
			// Stopped before reset, since MediaPlayer rejects stop in the idle state.
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	public void unInit() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void pausePlayer() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	/**
	 * Returns 0 after unInit instead of touching a released player.
	 */
	public int getCurrentPosition() {
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}
	
	public void seekTo(int pos) {
		if (null != mMediaPlayer) {
			mMediaPlayer.seekTo(pos);
		}
	}

	/**
	 * MediaPlayer takes gains from 0.0 to 1.0, so of the int values only 0 (silent) and 1 (full)
	 * fall in range.
	 */
	public void setVolume(int volume) {
		if (null != mMediaPlayer) {
			mMediaPlayer.setVolume(volume, volume);
		}
	}
	
	public void startCount(){
		// Created on the calling thread, so progress callbacks run on that thread's Looper.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				if (progressListener != null) {
					progressListener.OnProgressListener(msg.arg1);
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Ends as soon as playback pauses, stops or completes; each message carries
					// the position in milliseconds in arg1.
					while (isPlaying()) {
						int nProgress = getCurrentPosition();
						Message msg = new Message();
						msg.arg1 = nProgress;
						mHandler.sendMessage(msg);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
};
