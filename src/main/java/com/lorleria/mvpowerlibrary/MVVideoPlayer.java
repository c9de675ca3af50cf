/*
 * Wraps a PlaybackModule that renders an MVStoryboard into a SurfaceView. Init builds the
 * storyboard from the cut segments, sizes the surface and registers itself as the surface
 * callback. The player itself is created on the first surfaceChanged, which also attaches the
 * storyboard. Engine events arrive on PlaybackEventHandler, which updates the player, the stopped
 * flag and the cached scene before notifying the VideoPlayerListener. Teardown is releasePlayer
 * for the player alone, or unInit for both player and storyboard.
 */
package com.lorleria.mvpowerlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.Interface.SurfaceViewChangeListener;
import com.lorleria.mvpowerlibrary.Interface.VideoPlayerListener;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.common.UtilFunc;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.media.MVStoryboard;
import com.lorleria.mvpowerlibrary.media.PlaybackModule;
import com.lorleria.mvpowerlibrary.media.PowerMvRecord;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutResultSegment;

import java.util.ArrayList;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.clip.MClip;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.scene.MScene;

public class MVVideoPlayer implements
		SurfaceHolder.Callback {	
	/**
	 * Null until the surface first changes, and null again after releasePlayer; each method that
	 * uses it checks for null first and does nothing while it is unset.
	 */
	private PlaybackModule mPlayer = null;
	private PlaybackEventHandler mPlayerEventHandler;
	private MDisplayContext mDisplayContext = null;
	private SurfaceView mSurfaceView;
	private int mSurfaceWidth = 480;
	private int mSurfaceHeight = 270;
	private boolean readyFirstTime = true;
	/**
	 * Set by the stopped event and cleared by the playing event; doPlayerPlay reads it to decide
	 * whether to restart from the beginning.
	 */
	private boolean bStopped = false;
	private Context context;
	private PowerMvRecord mvRecord;
	public static int TRACE_ORIGINAL_AUDIO = 0;
	public static int TRACE_BACKGROUND_AUDIO = 1;
	private AMVEEnigne amveEnigne;
	private MVStoryboard mvStoryboard;
	private MScene mScene;
	private ArrayList<VideoSmartCutResultSegment> Splicetimelist;
	private VideoPlayerListener videoplaylister;
	private SurfaceViewChangeListener surfaceListener;
	
	//初始化数据
	public void Init(SurfaceView mSurfaceView, Context context,ArrayList<VideoSmartCutResultSegment> Splicetimelist,
			String Outpath, String storyboardPath, Boolean onFullScreen)
	{	
		// Init must run before the other methods, since setSplicetimelist, unInit and
		// surfaceChanged use mvStoryboard without a null check.
		this.mSurfaceView = mSurfaceView;
		this.context = context;
		this.Splicetimelist = Splicetimelist;
		amveEnigne = AMVEEnigne.GetInstance();
		mvRecord = new PowerMvRecord(context, Outpath);
		mvRecord.setViderSize();	
		
		if(onFullScreen)
		{	
			// Full screen forces a 9:16 portrait shape from the display width using integer
			// division, whatever the display height: a 1080 px width gives 1080 / 9 * 16 = 1920.
			mSurfaceWidth = DimenUtils.getDisplayWidth(context);
			mSurfaceHeight = DimenUtils.getDisplayHeight(context);
			if(mSurfaceWidth/9*16 != mSurfaceHeight)
			{
				mSurfaceHeight = mSurfaceWidth/9*16;
			}
		}
		else
		{	
			double tempRatio = 0.6746626686656672;
			// The rounded long is turned into an int through its string form. For a 1920 px
			// display, round(1295.35) = 1295, and the width then becomes 1295 * 9 / 16 = 728.
			mSurfaceHeight = Integer.valueOf(String.valueOf(Math.round(DimenUtils.getDisplayHeight(context)*tempRatio)));
			mSurfaceWidth = mSurfaceHeight*9/16;
		}
		
		mvStoryboard = new MVStoryboard();
		mvStoryboard.createStoryboard(amveEnigne, null, Splicetimelist, 0, 0,true,context,storyboardPath);		
		layoutSurfaceView();
		// Playback events run on the looper of the thread that calls Init, so that thread needs a
		// Looper.
		mPlayerEventHandler = new PlaybackEventHandler(Looper.myLooper());
		this.mSurfaceView.getHolder().addCallback(this);
	}
	
	public void setPlayerListener(VideoPlayerListener videoplaylister)
	{
		this.videoplaylister = videoplaylister;
	}
	
	public void setSurfaceListener(SurfaceViewChangeListener surfaceListener)
	{
		this.surfaceListener = surfaceListener;
	}
	
	public void setSenceLrc(int index, int[] start, String[] msg)
	{
		if(mvStoryboard != null)
			mvStoryboard.SetLrcPath(index, start, msg);
	}
	
	public void setFontPath(String fontPath)
	{
		try
		{		
			AMVEEnigne.GetInstance().GetVEEngine().setDefaultFontPath(fontPath);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void updateScenePath(String scenePath)
	{
		if(mPlayer != null)
		{
			mPlayer.updateScene(scenePath);
		}
	}
	
	public void setScenePath(String scenePath, boolean flip_y)
	{
		if(mvStoryboard != null)
			mvStoryboard.SetScenePath(scenePath, false, flip_y);
	}
	
	public void setFilterOpacity(int processVal)
	{
		if(mvStoryboard != null)
		{
			// Inverts a 0..100 slider value: 30 gives opacity 0.7, and 100 gives 0.
			mvStoryboard.SetSceneOpacity(1.0F - processVal/100.0F);
		}
	}
	
	public void setCoverPath(String path)
	{
		// mScene is only filled in by the first playing event, so before that this call does
		// nothing.
		if(mScene != null)
		{
			try {
				mScene.SetCoverPath(path);
			} catch (MNotInitException e) {
				e.printStackTrace();
			}
		}		
	}
	
	public void setSplicetimelist(ArrayList<VideoSmartCutResultSegment> Splicetimelist)
	{
		this.Splicetimelist = Splicetimelist;
		mvStoryboard.setSplicetimelist(Splicetimelist);
	}
	
	public void setBMG(String BGMpath)
	{
		if(mvStoryboard != null)
		{
			UtilFunc.SetStoryboardBGMusic(mvStoryboard.getStoryboard(), BGMpath,
					0, 0, -1, 1);
		}
	}
	
	public void SetBMG(String BGMpath)
	{	
		if(mvStoryboard != null)
		{
			MClip Root;
			Root = mvStoryboard.getStoryboard().getDataClip();
			try
			{
				// The existing background track is removed before the new one is added. If removal
				// throws, the trace is printed and the new music is still set.
				Root.removeAudioFrame(1, 0).unInit();
			} 
			catch (Exception e1) {
				e1.printStackTrace();
			}
			UtilFunc.SetStoryboardBGMusic(mvStoryboard.getStoryboard(), BGMpath,
					0, 0, -1, 1);
		}		
	}
	
	public void doPlayerPlay()
	{
		if(mPlayer != null)
		{
			if(mPlayer.isPlaying() == false)
			{
				// After a stop, playback starts again from position 0 rather than where it
				// stopped.
				if(bStopped)
					mPlayer.seekTo(0, true);
				mPlayer.play();
			}
		}
	}	
	
	private void initDisplayContext()
	{
		// Built once, using the surface size chosen in Init; later calls reuse it until
		// releasePlayer clears it.
		if(mDisplayContext == null && mSurfaceView != null)
		{
			mDisplayContext = MDisplayContext.newInstance(context, mSurfaceWidth,mSurfaceHeight,
					mSurfaceView.getHolder());
		}
	}
	
	public int createPlayer()
	{		
		if(mPlayer == null)
		{			
			initDisplayContext();		
			mPlayer = new PlaybackModule();
			mPlayer.init(amveEnigne.GetVEEngine(), mDisplayContext, mPlayerEventHandler,
					(OnTextureAvailableListener) mvRecord.getmTextureListener().get());
		}
		
		// Returns 1 whether or not a player was created by this call.
		return 1;
	}
	
	public void setMvStoryboard() {
		if(mPlayer != null)
			mPlayer.setStoryboard(mvStoryboard.getStoryboard(), false);
	}
	
	public void toSeekTo(int value)
	{
		if(mPlayer != null)
			mPlayer.seekTo(value, true);		
	}
	
	public void doPlayerPause()
	{
		if(mPlayer != null)
		{
			if(mPlayer.isPlaying())
			{
				mPlayer.pause();
			}
		}
	}
	
	public void doPlayerStop()
	{
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}
	
	public Boolean isPlaying()
	{
		if(mPlayer != null)
			return mPlayer.isPlaying();
		
		return false;
	}
	
	public Boolean isPause()
	{
		if(mPlayer != null)
			return mPlayer.isPause();
		return false;
	}
	public void setVolume(int m,int c)
	{
		if(mPlayer!=null)
		{
			mPlayer.setVolume(m,c);
		}
	}
	
	public void releasePlayer()
	{
		if(mPlayer !=null)
		{
			// The player is stopped before unInit, and the field is nulled so the next
			// surfaceChanged or createPlayer builds a fresh one.
			mPlayer.stop();
			mPlayer.unInit();
			mPlayer = null;
		}
		
		if(mDisplayContext !=null)
		{
			mDisplayContext= null;
		}
	}	
	
	public void unInit() {
		// Pauses, releases the player and display context, then destroys the storyboard.
		// mSurfaceView and the handler are cleared as well, so the object needs Init again before
		// reuse.
		doPlayerPause();
		releasePlayer();
		if (null != mDisplayContext) {
			mDisplayContext = null;
		}
		mvStoryboard.destroyStoryboard();
		mSurfaceView = null;
		mPlayerEventHandler = null;
	}
	
	private void layoutSurfaceView(){
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = mSurfaceWidth;
		lp.height = mSurfaceHeight;
		mSurfaceView.setLayoutParams(lp);
	}		
	
	private class PlaybackEventHandler extends Handler {
        public PlaybackEventHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {                    	
        	// Messages that arrive after releasePlayer, while mPlayer is null, are dropped.
        	if(mPlayer == null || msg == null)
                return;       	
			switch (msg.what) {
				case 4097:{ // ready
					mPlayer.OnReady();
					Log.e("MVVideoPlayer", "onReady");
					if(videoplaylister != null)		
					{	
						videoplaylister.onReady();
						Log.e("MVVideoPlayer", "onReadyBack");
					}																						
					break;
				}
				case 4098:{ // stopped
					mPlayer.OnStopped();
					bStopped = true;
					if(videoplaylister != null)
						videoplaylister.onPlayStop();
					
					break;
				}
				case 4099:{ // playing
					// The scene used by setCoverPath is taken lazily from the first clip's main
					// scene once the storyboard is playing.
					if (mScene == null) {
						MClip Clip = mvStoryboard.getStoryboard().getClip(0);
						if (Clip != null) {
							mScene = Clip.getMainScene();
						}
					}
					bStopped = false;
					mPlayer.OnPlaying(msg.arg2);
					if(videoplaylister != null)
						videoplaylister.onPlaying();
					break;
				}
				case 4100:{ // paused
					mPlayer.OnPaused();
					if(videoplaylister != null)
						videoplaylister.onPause();
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Nothing happens here; surfaceChanged, which follows creation, does the setup.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {		
		if(holder != null)
		{
			// The player is created on the first surfaceChanged, and the storyboard is reattached
			// on every change. The surface listener is notified even when holder is null.
			if(mPlayer == null)
			{				
				createPlayer();
			}
			if(mPlayer != null)
				mPlayer.setStoryboard(mvStoryboard.getStoryboard(), false);
		}
		if(surfaceListener != null)
			surfaceListener.onChange();
	}

	/**
	 * The player is not released here; that only happens through releasePlayer or unInit.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
