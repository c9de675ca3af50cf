/*
 * Base edit session that owns one project, one EditStoryboard built from the project's storyboard
 * content, and one EditStoryboardPlayer that draws it on the given surface. Playback, volume,
 * padding and resize calls are forwarded to the player. Creating a save session or a player-backed
 * thumbnail loader first releases the preview player and then builds from a clone of the
 * storyboard. Subclasses reach the storyboard and player through protected getters and build edit
 * action contexts from all four objects.
 */
package com.lorleria.mvpowerlibrary.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.common.IDGenerator;
import com.lorleria.mvpowerlibrary.edit.action.EditAction;
import com.lorleria.mvpowerlibrary.edit.save.EditSaveSession;
import com.lorleria.mvpowerlibrary.edit.thumb.EditStoryboardThumbLoader;
import com.lorleria.mvpowerlibrary.edit.thumb.EditThumbLoader;
import com.lorleria.mvpowerlibrary.media.AMVEEnigne;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtractSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditThumbLoader;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEPlayResizeAnimator;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;

public abstract class EditSession implements MVEEditSession {
	private Context mContext;
	private EditProject mProject;
	private EditStoryboard mEditStoryboard;
	private EditStoryboardPlayer mEditStoryboardPlayer;
	
	public EditSession(SurfaceView playSurfaceView,
			   		   Context context,
			   		   MVEEditProject project,
			   		   MVEPlayer.Listener playerListener,
			   		   MVEFilter rawFilter) throws MVEException {
		// Only EditProject instances are accepted, since the storyboard content wrapper, raw frame
		// size, frame ratio and max effect id are read from that class.
		if (project == null ||!(project instanceof EditProject))
			throw new MVEException("invalid project!");
		
		// Only the application context is kept, so an Activity passed in is not held for the
		// session's lifetime.
		mContext = context.getApplicationContext();
		mProject = (EditProject)project;
		// The storyboard is built before the player, which takes it as the content to play.
		mEditStoryboard = new EditStoryboard(AMVEEnigne.GetInstance(),
											 mProject.getStoryboardContentWrapper(), 
											 mProject.getRawSrcVideoFrameSize(),
											 rawFilter);
		mEditStoryboardPlayer = new EditStoryboardPlayer(AMVEEnigne.GetInstance(),
														 mContext,
														 playSurfaceView, 
														 mEditStoryboard, 
														 mProject.getCostarFrameRatio(),
														 playerListener);
		
		// The shared IDGenerator is given the project's highest runtime effect id through
		// checkSetMaxId, so it can account for ids the project already holds.
		IDGenerator.sharedInstance().checkSetMaxId(mProject.getCurMaxRuntimeEffectId());
	}
	
	public EditProject getProject() {
		return mProject;
	}
	
	@Override
	public void setFillPaddingTop(Integer fillPaddingTop) {
		mEditStoryboardPlayer.setFillPaddingTop(fillPaddingTop);
	}
	@Override
	public Integer getFillPaddingTop() {
		return mEditStoryboardPlayer.getFillPaddingTop();
	}

	@Override
	public void preparePlay() {
		mEditStoryboardPlayer.preparePlay();
	}
	@Override
	public void startPlay() {
		mEditStoryboardPlayer.startPlay();
	}
	@Override
	public void pausePlay() {
		mEditStoryboardPlayer.pausePlay();
	}
	@Override
	public void stopPlay() {
		mEditStoryboardPlayer.stopPlay();
	}
	@Override
	public void seekTo(int newTimeMS) {
		mEditStoryboardPlayer.seekTo(newTimeMS);
	}
	@Override
	public MVEPlayer.PlayStatus getPlayStatus() {
		return mEditStoryboardPlayer.getPlayStatus();
	}
	@Override
	public boolean isPlaying() {
		return mEditStoryboardPlayer.isPlaying();
	}
	@Override
	public int getDurationMS() {
		return mEditStoryboardPlayer.getDurationMS();
	}
	@Override
	public int getCurTimeMS() {
		return mEditStoryboardPlayer.getCurTimeMS();
	}
	@Override
	public void setLoopPlay(boolean loopPlay) {
		mEditStoryboardPlayer.setLoopPlay(loopPlay);
	}
	@Override
	public boolean isLoopPlay() {
		return mEditStoryboardPlayer.isLoopPlay();
	}
	@Override
	public Rect getDisplayRect() {
		return mEditStoryboardPlayer.getDisplayRect();
	}

	@Override
	public MVEPlayResizeAnimator createResizeAnimator(Rect fixedRect, MVEPlayResizeAnimator.Listener listener) {
		return mEditStoryboardPlayer.createResizeAnimator(fixedRect, listener);
	}
	
	public void onResume() {
		mEditStoryboardPlayer.onResume();
	}
	public void onPause() {
		mEditStoryboardPlayer.onPause();
	}
	public Bitmap getSnapshot() {
		return mEditStoryboardPlayer.getSnapshot();
	}
	
	@Override
	public MVEWorkModel getSourceWorkModel() {
		return getProject().getSourceWorkModel();
	}
	@Override
	public void updateMusicWorkModel(MVEWorkModelMusic musicWorkModel) {
		// Music is only passed to the player when the source work model's type is 1; for any other
		// type the call does nothing.
		if (getSourceWorkModel().getModelType() == 1)
			mEditStoryboardPlayer.setBkgrdMusic(musicWorkModel, false);
	}
	@Override
	public MVEWorkModelMusic getUpdatedMusicWorkModel() {
		return getProject().getUpdatedMusicWorkModel();
	}
	
	@Override
	public void setVolume(AudioTrackType audioType, float volume) {
		// Volume is capped at 2.0 before reaching the player, e.g. 3.5 becomes 2.0; lower values
		// pass unchanged.
		mEditStoryboardPlayer.setVolume(audioType, Math.min(2.0f, volume));
	}
	@Override
	public float getVolume(AudioTrackType audioType) {
		return mEditStoryboardPlayer.getVolume(audioType);
	}

	@Override
	public MVEEditThumbLoader createThumbLoader(int maxWidth, int itemCount, MVEEditThumbLoader.Listener listener) {
		// Defaults to the loader that reads a storyboard snapshot and leaves the preview player
		// alone.
		return createThumbLoader(maxWidth, itemCount, true, listener);
	}
	@Override
	public MVEEditThumbLoader createThumbLoader(int maxWidth, int itemCount, boolean dontPlayer, MVEEditThumbLoader.Listener listener) {
		// Zero items returns null, which also keeps the time plot loop below from dividing by
		// zero.
		if (itemCount == 0)
			return null;
		
		MVEEditThumbLoader retThumbLoader = null;
		final int totalDurationMS = getDurationMS();
		if (dontPlayer) {
			// A snapshot is read so the loader works from the segments as they are now, not from
			// the live content.
			final EditStoryboard.StoryboardContent sbContentSnapshot = mEditStoryboard.getStoryboardContentSnapShot();
			retThumbLoader = EditThumbLoader.createEditThumbLoader(sbContentSnapshot.getVideoSegmentInfos(), 
					totalDurationMS, maxWidth, itemCount, 
					listener);
		} else {
			// 需要提供Player给ThumbLoader
			mEditStoryboardPlayer.releasePlayer(true);
			
			final int[] timePlots = new int[itemCount];
			for (int idx = 0; idx < itemCount; ++idx)
				timePlots[idx] = idx * totalDurationMS / itemCount;
			final MVESize viewFrameSize = mEditStoryboard.getRawSrcVideoFrameSize();
			// Height follows the raw frame's aspect ratio; e.g. maxWidth 180 on a 720x1280 frame
			// gives 180x320, with integer division rounding down.
			final MVESize viewDispSize = new MVESize(maxWidth, maxWidth * (viewFrameSize.getHeight()) / (viewFrameSize.getWidth()));
			// The storyboard is cloned before the session builder is made, and null passes no
			// import edit info.
			retThumbLoader = new EditStoryboardThumbLoader(mContext, 
					 				  					   mEditStoryboard.clone().createStorySessionBuilder(null),
					 				  					   viewDispSize, 
					 				  					   timePlots,
					 				  					   listener);
		}
		return retThumbLoader;
	}

	@Override
	public MVEEditSaveSession createSaveSession(String outputPath, MVESaveSetting saveSetting, 
												MVEThumbSaveSetting thumbSaveSetting, MVEAnimateThumbExtractSetting animateThumbExtractSetting, 
												MVEEditSaveSession.Listener saveSessionListener) {
		// Released before saving, in the same way as the player-backed thumbnail loader.
		mEditStoryboardPlayer.releasePlayer(true);
		
		// 创建一个Session进行保存，使用克隆的EditStoryboard用于创建StoryboardSessionBuilder
		final EditSaveSession saveSession = new EditSaveSession(AMVEEnigne.GetInstance(), 
						  	  						  mContext, 
						  	  						  mEditStoryboard.clone().createStorySessionBuilder(null),
						  	  					      outputPath, 
						  	  					      saveSetting,
						  	  					      thumbSaveSetting, 
						  	  					      animateThumbExtractSetting,
						  	  					      saveSessionListener);

		return saveSession;
	}
	
	protected EditStoryboard getEditStoryboard() {
		return mEditStoryboard;
	}
	protected EditStoryboardPlayer getEditStoryboardPlayer() {
		return mEditStoryboardPlayer;
	}
	
	/**
	 * Bundles this session, its storyboard, player and project so an edit action reaches all of
	 * them through one object.
	 */
	protected EditAction.Context createEditActionContext() {
		return new EditAction.Context(this, mEditStoryboard, mEditStoryboardPlayer, getProject());
	}
	
	protected Context getContext() { return mContext; }
}
