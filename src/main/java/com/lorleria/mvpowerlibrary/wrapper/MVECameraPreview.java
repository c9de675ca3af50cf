/*
 * Wraps a GLSurfaceView camera preview into a recording front end. The constructor builds a beauty
 * engine and a CameraDisplay from the MVEConfigure singleton, and adds a tap-to-focus overlay when
 * the preview has a ViewGroup ancestor. init must run before recording: it stops any earlier
 * recording and audio, releases the player, creates a PreviewRecordSession, routes CameraDisplay's
 * texture callback into that session and applies the work model. The work model's type picks a
 * lazily created WorkModelPlayer, which audio playback, recording and segment removal all share.
 * Ghost-image visibility is saved when recording starts and restored when it stops.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorleria.mvpowerlibrary.Interface.OnTextureAvailableListener;
import com.lorleria.mvpowerlibrary.R;
import com.lorleria.mvpowerlibrary.common.DimenUtils;
import com.lorleria.mvpowerlibrary.preview.CameraCostarParam;
import com.lorleria.mvpowerlibrary.preview.MultiSpeedPlayer;
import com.lorleria.mvpowerlibrary.preview.OriginalAudioPlayer;
import com.lorleria.mvpowerlibrary.preview.PreviewRecordSession;
import com.lorleria.mvpowerlibrary.preview.WorkModelPlayer;
import com.lorleria.mvpowerlibrary.sensearimpl.display.CameraDisplay;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 相机预览封装
 */
public class MVECameraPreview {
	private Context mContext;
	private CameraDisplay mCameraDisplay;

	private volatile MVEWorkModel      mWorkModel;
	private volatile WorkModelPlayer   mWorkModelPlayer;
	/**
	 * Null until init; isInited and most recording calls check it, and
	 * completeAndCreateNewRecordSession replaces it.
	 */
	private volatile PreviewRecordSession mPreviewRecordSession;

	private MVESticker mSticker;
	/**
	 * Ghost visibility saved by startRecordVideo and written back by every stopRecordVideo call;
	 * stays false until a recording has started.
	 */
	private boolean mOldGhostImage = false;
    private MVEFaceBeautyEngine  mFaceBeautyEngine;

	private MVERecordSetting mRecordSetting;
	private MVEAutoFocus mMVECameraFocus;
	/**
	 * Only single taps do anything; onDown returns true so the detector keeps tracking the gesture
	 * and can report the tap.
	 */
	private GestureDetector mSurfaceViewGesture = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent motionEvent) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent motionEvent) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent motionEvent) {
			// Taps on the front camera are ignored; isCurrentFrontCamera also reports true when
			// there is no CameraDisplay.
			if (mMVECameraFocus != null && !isCurrentFrontCamera()) {
				mMVECameraFocus.processCameraFocus(motionEvent);
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent motionEvent) {
		}

		@Override
		public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
			return false;
		}
	});

	/**
	 * Same as the four-argument constructor with forPlay false.
	 */
	public MVECameraPreview(Context context, GLSurfaceView cameraPreview, MVECameraSetting cameraSetting) throws MVEException {
	    this(context, cameraPreview, cameraSetting, false);
    }

    /**
     * Throws MVEException from MVEConfigure.getInstance when no configuration has been built yet;
     * forPlay is passed only to the engine factory.
     */
    public MVECameraPreview(Context context, GLSurfaceView cameraPreview, MVECameraSetting cameraSetting, boolean forPlay) throws MVEException {
        mContext = context;
        // Configure
        MVEConfigure configure = MVEConfigure.getInstance();
        mFaceBeautyEngine = configure.getFaceBeautyEngineFactory().createEngine(forPlay);
        // Applies the configured beauty parameters, which may be null when none were given to the
        // Builder.
        mFaceBeautyEngine.setFaceBeautyParameters(MVEConfigure.getInstance().getFaceBeautyParameters());
        // create CameraDisplay
        if (cameraSetting == null) {
            // A null setting falls back to the configured one, which MVEConfigure defaults to
            // camera id 1 at 540x960.
            cameraSetting = MVEConfigure.getInstance().getCameraSetting();
        }
        mCameraDisplay = new CameraDisplay(context, cameraPreview, mFaceBeautyEngine, cameraSetting
                , configure.isSupportGhostImage(), MVEConfigure.getInstance().getDefaultFilter());
        // Focus
        ViewGroup containWrapper = null;
        // Walks up to the nearest ViewGroup ancestor; with none, no focus overlay or touch
        // listener is installed, so taps never trigger focus.
        ViewParent parent = cameraPreview.getParent();

        while (parent != null) {
            if (parent instanceof ViewGroup) {
                containWrapper = (ViewGroup) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (containWrapper != null) {
            mMVECameraFocus = new MVEAutoFocus(containWrapper);
            cameraPreview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning the detector's result consumes the down event, so the view keeps
                    // receiving the rest of the gesture even when it is not clickable.
                    return mSurfaceViewGesture.onTouchEvent(motionEvent);
                }
            });
        }
    }

	public void setFillPaddingTop(Integer paddingTop) {
		mCameraDisplay.setFillPaddingTop(paddingTop);
	}

	/**
	 * Has no effect without a focus overlay, and setFocusImage ignores resId values of zero or
	 * below.
	 */
	public void setAutoFocusDrawable(int resId) {
		if (mMVECameraFocus != null) {
			mMVECameraFocus.setFocusImage(resId);
		}
	}

	/**
	 * init preview
	 * @param workModel 初始选择的工作模式
	 * @exception MVEException 配置错误或初始化错误
	 */
	public void init(MVEWorkModel workModel) throws MVEException {
		// Uses the configured record setting and starts a new, non-restored session.
		this.init(workModel, null, null);
	}

	/**
	 *
	 * @param workModel
	 * @param recordSetting 若无则采用预先在Configure中设置的
	 * @param restoreInfo 若为继拍则初始化被保存的PreviewRecordSession, 否则为非继拍, 设置为null或直接调用init(MVEWorkModel workModel)
	 * @exception MVEException 配置错误或初始化错误
	 */
	public void init(MVEWorkModel workModel, MVERecordSetting recordSetting, MVERecordVideoInfo restoreInfo) throws MVEException {
		// 先停止暂停相关资源(音频, 录制, 播放器)
		unit();

		// unit() has already run, so even a call that throws here has stopped recording and audio
		// and released the player.
		if (workModel == null) {
			throw new MVEException("workModel can't be null");
		}
		if (recordSetting == null) {
			recordSetting = MVEConfigure.getInstance().getRecordSetting();
			if (recordSetting == null) {
				throw new MVEException("recordSetting can't be null");
			}
		}

		this.mRecordSetting = recordSetting;
		// Replaces any earlier session; a non-null restoreInfo resumes a saved shoot.
		mPreviewRecordSession = new PreviewRecordSession(mContext, mRecordSetting, restoreInfo);
		// Comes after the session is created because the texture callback forwards each frame to
		// mPreviewRecordSession.
		initCameraDisplay(MVEConfigure.getInstance().isRecordApplyFilter());
		// The restore path skips setWorkModel's isSessionStatus check, since a restored session
		// can already hold recorded segments.
		if (restoreInfo != null) {
			setWorkModelRestore(workModel);
		} else {
			setWorkModel(workModel);
		}
	}

	/**
	 * set current work model
	 * @param workModel 工作模式, 若当前已经在录制有效视频则会忽略该方法(以继拍方式代替)
	 */
	public boolean setWorkModel(MVEWorkModel workModel) {
	    // Returns false before init or while isSessionStatus() is true; otherwise returns
	    // setWorkModelRestore's result.
	    boolean success = false;
        // 注意: 若当前仍存在录制的Segment, 不会改变WorkModel
        if (mPreviewRecordSession != null && mPreviewRecordSession.isSessionStatus() == false) {
            success = this.setWorkModelRestore(workModel);
        }
        return success;
    }

	/**
	 * @return current work model
	 */
	public MVEWorkModel getWorkModel() {
		return mWorkModel;
	}
	
	/**
	 * @param faceBeautyParameters set the beauty parameters
	 */
	public void setFaceBeautyParameters(MVEFaceBeautyParameters faceBeautyParameters) {
		mFaceBeautyEngine.setFaceBeautyParameters(faceBeautyParameters);
	}

    /**
     * @return the cur beauty parameters
     */
    public MVEFaceBeautyParameters getFaceBeautyParameters() {
        return mFaceBeautyEngine.getCurFaceBeautyParameters();
    }
	
	/**
	 * 设置滤镜
	 */
	public void setFilter(MVEFilter filter) {
		mCameraDisplay.setFilter(filter);
	}

	public MVEFilter getFilter() {
	    return mCameraDisplay.getFilter();
    }

	/**
	 * 设置道具
	 */
	public void setSticker(MVESticker sticker, MVEMaterialApplyListener applyListener) {
		// Returns early when both are null or the new sticker equals the current one.
		if (sticker == null && mSticker == null || (sticker != null && sticker.equals(mSticker))) {
			return;
		}
		// False whenever either sticker is null, so the engine's sticker gets cleared unless the
		// engine accepts the new one.
		boolean isSameFilterType = false;
		if (sticker != null && mSticker != null) {
			isSameFilterType = sticker.getSupportEngineType().equals(mSticker.getSupportEngineType());
		}

		// A sticker the engine does not accept but with the same engine type as the previous one
		// leaves the engine's sticker unchanged; mSticker is updated in every case that gets this
		// far.
		if (mFaceBeautyEngine.isStickerBelongTo(sticker)) {
			mFaceBeautyEngine.setSticker(sticker, applyListener);
		} else if (!isSameFilterType) {
			// 将上一个道具设置为空, 避免冲突
			mFaceBeautyEngine.setSticker(null, null);
		}

		mSticker = sticker;
	}

	public MVESticker getSticker() {
		return mSticker;
	}

	/**
	 * 是否显示重影
	 * @param showGhost true-显示; false-隐藏
	 */
	public void showGhostImage(boolean showGhost) {
		mCameraDisplay.showGhostImage(showGhost);
	}
	
	/**
	 * 重影是否显示
	 * @return true-已显示; false-未显示
	 */
	public boolean isGhostImageVisible() {
		return mCameraDisplay.isGhostImageVisible();
	}

	public void onResume() {
	    if (mCameraDisplay != null)
		    mCameraDisplay.onResume();
	}

	public void onPause() {
		// Stops recording and audio before pausing the preview; the player is kept, and only unit
		// releases it.
		stopRecordVideo();
		stopPlayAudio();
		// stop preview
        if (mCameraDisplay != null)
            mCameraDisplay.onPause();
	}

    /**
     * 切换摄像头(可用于录制过程中)
     */
    public void switchCamera() {
        // Refused before init, but allowed during recording.
        if (mCameraDisplay != null && isInited()) {
			mCameraDisplay.changeCamera();
		}
    }

    /**
     * @return true-前置摄像头; false-后置摄像头
     */
    public boolean isCurrentFrontCamera() {
		return (mCameraDisplay != null)? mCameraDisplay.isFrontCamera() : true;
	}
    
	public boolean startPlayAudio(MVEAudioPlayListener audioListener) {
	    boolean success = false;

		// 2: 背景音乐模式
		if (!isVideoRecording() && mWorkModel.getModelType() == 2) {
		    WorkModelPlayer player = aquireWorkModelPlayer();
		    if (player != null) {
			    success = player.startPlay(audioListener);
            }
		}
        return success;
	}
	
	public void stopPlayAudio() {
		// Skipped while recording so the recording's audio keeps going.
		if (!isVideoRecording() && mWorkModelPlayer != null) {
			mWorkModelPlayer.stopPlay();		// 不会释放相应的资源, 如果要则调用uninit
		}
	}
	
	public boolean isAudioPlaying() {
	    return mWorkModelPlayer == null? false : mWorkModelPlayer.isPlaying();
	}

	public long getAudioCurTimeMS() {
	    return mWorkModelPlayer == null? 0 : mWorkModelPlayer.getAudioCurTimeMS();
	}
	
	public boolean startRecordVideo(float speed, MVEVideoRecordListener videoListener, MVEAudioPlayListener audioListener) {
	    boolean success = false;
	    
		// Returns false when already recording, before init, or when no player can be made, for
		// example type 3 without a display.
		if (!isVideoRecording() && mPreviewRecordSession != null) {
			stopPlayAudio();	// 不会释放相应的资源, 如果要则调用uninit
			WorkModelPlayer player = aquireWorkModelPlayer();
			if (player != null) {
				if (mCameraDisplay != null) {
					// Turns on ghost capture, saves the overlay's visibility and hides it before
					// the session starts recording.
					mCameraDisplay.setCaptureGhost(true);
					mOldGhostImage = this.isGhostImageVisible();
					mCameraDisplay.showGhostImage(false);
				}
				success = mPreviewRecordSession.startRecordVideo(mWorkModel, player, speed, videoListener, audioListener);
			}
		}
		return success;
	}
	
	/**
	 * Also runs from onPause and unit when nothing is recording, so the ghost overlay is reset to
	 * the last saved visibility each time.
	 */
	public void stopRecordVideo() {
		if (mPreviewRecordSession != null)
			mPreviewRecordSession.stopRecordVideo();

		if (mCameraDisplay != null) {
			mCameraDisplay.setCaptureGhost(false);
			mCameraDisplay.showGhostImage(mOldGhostImage);
		}
	}
	
	public boolean isVideoRecording() {
	    return mPreviewRecordSession != null? mPreviewRecordSession.isVideoRecordProcessing() : false;
	}
	
	/**
	 * Returns null before init; otherwise returns the session's result and then tells a costar
	 * player where the next recording starts.
	 */
	public List<String> removeLastRecordSegment(boolean remove) {
        List<String> removeVideoPaths = null;
        if (mPreviewRecordSession != null) {
		    removeVideoPaths = mPreviewRecordSession.removeLastRecordSegment(remove);
	       	// 设置成为最新的segment的最后一帧
	       	setSegmentsLastFrame();
	    }
	    return removeVideoPaths;
	}
	
	public MVERecordVideoInfo getCurRecordVideoInfo() {
		return mPreviewRecordSession != null? mPreviewRecordSession.getCurRecordVideoInfo() : null;
	}

    public boolean startMergeVideoSegments(MVEVideoMergeListener videoMergeListener) {
        return mPreviewRecordSession == null? false : mPreviewRecordSession.startMergeVideoSegments(videoMergeListener);
    }

    /**
     * 合成完毕后的操作, 创建新的PreviewRecordSession用于下次录制
     * @return true-创建成功; false-创建失败
     */
    public boolean completeAndCreateNewRecordSession() {
        // Only when a session exists and is not recording; the fresh session keeps the same record
        // setting and has no restore info, while the work model and player are kept.
        boolean success = false;
        if (mPreviewRecordSession != null && mPreviewRecordSession.isVideoRecordProcessing() == false) {
            mPreviewRecordSession = new PreviewRecordSession(mContext, mRecordSetting, null);
            success = true;
        }
        return success;
    }

	/**
	 * 触摸事件
	 * @param event touch event
	 */
	public void setMotionEvent(MotionEvent event) {
	    // Feeds the same detector as the preview's touch listener, for callers that forward touch
	    // events themselves; null is ignored.
	    if (event != null)
		    mSurfaceViewGesture.onTouchEvent(event);
	}

    public void setExternalRender(Object object) {
		if (mFaceBeautyEngine != null) {
			mFaceBeautyEngine.setExternalRender(object);
		}
    }

    /**
     * Receives the 0–1 coordinates computed by MVEAutoFocus.processCameraFocus.
     */
    private void setAutoFocus(float x, float y) {
		if (mCameraDisplay != null) {
			mCameraDisplay.autoFocuse(x, y);
		}
	}

    private void unit() {
    	// Recording is stopped first because stopPlayAudio does nothing while a recording is in
    	// progress; the player is then released so the next acquire builds a new one.
    	stopRecordVideo();
    	stopPlayAudio();
    	releaseWorkModelPlayer();			// 释放WorkModelPlayer对象
	}

    // 3: 合拍模式
    private MVEWorkModelCostar getCurWorkModelCostar() {
	    // Returns the current model cast to the costar type only for model type 3, otherwise null.
	    return (this.mWorkModel != null && this.mWorkModel.getModelType() == 3)? (MVEWorkModelCostar)this.mWorkModel : null;
    }

    /**
     * An equal model returns true with no change. When the old and new models are costar models
     * with the same video, the player is kept and given new costar parameters. Otherwise the
     * player is released and rebuilt lazily. Only costar models acquire a player right away, and
     * false is returned if that fails, after mWorkModel has already been replaced.
     */
    private boolean setWorkModelRestore(MVEWorkModel workModel) {
    	if (workModel == null) {
    		return false;
		}
		if (mWorkModel != null && mWorkModel.equals(workModel)) {
			return true;
		}

		MVEWorkModelCostar oldWorkModelCostar = getCurWorkModelCostar();
		boolean isSameCostaVideo = oldWorkModelCostar != null && oldWorkModelCostar.isSameCostaVideo(workModel);

		if (!isSameCostaVideo) {
			releaseWorkModelPlayer();				// 释放WorkModelPlayer对象
		}

		// 设置为最新的WorkModel
		mWorkModel = workModel;

        // 更新AudioPlayer
        if (getCurWorkModelCostar() != null) {
            WorkModelPlayer workModelPlayer = aquireWorkModelPlayer();
			if (workModelPlayer == null) {
				return false;
			}

			if (isSameCostaVideo) {
				// The cast holds because an existing costar player was built as a MultiSpeedPlayer
				// by aquireWorkModelPlayer's type-3 branch.
				MultiSpeedPlayer multiSpeedPlayer = (MultiSpeedPlayer) workModelPlayer;
				CameraCostarParam cameraCostarParam = CameraCostarParam.createCostarParamByWorkModel((MVEWorkModelCostar) this.mWorkModel, mCameraDisplay.getSurfaceView());
				multiSpeedPlayer.updateCostar(cameraCostarParam);
			}
        }
		return true;
    }
    
	/**
	 * Builds a player only when none exists; an existing player is returned whatever the model
	 * type is, so model changes must release it first. Unknown types, and type 3 without a
	 * display, leave it null.
	 */
	private WorkModelPlayer aquireWorkModelPlayer() {
		if (mWorkModelPlayer == null) {
			switch (mWorkModel.getModelType()) {
			case 1:{
				MVEWorkModelOriginal workModelOriginal = (MVEWorkModelOriginal)mWorkModel;
				// Type 1 gets an OriginalAudioPlayer bounded by the model's maximum record
				// duration.
				mWorkModelPlayer = new OriginalAudioPlayer(workModelOriginal.getMaxRecordDurationMS());
			}
				break;
			case 2:{
				MVEWorkModelMusic workModelMusic = (MVEWorkModelMusic)mWorkModel;
				// Type 2 plays the music file's cut window with no costar parameters.
				mWorkModelPlayer = new MultiSpeedPlayer(mContext, workModelMusic.getMusicPath(), workModelMusic.getCutStartTimeMS(), workModelMusic.getCutDurationMS(), null);
			}
				break;
			case 3:{
			    MVEWorkModelCostar workModelCostar = (MVEWorkModelCostar)mWorkModel;
				if (mCameraDisplay != null) {
					CameraCostarParam cameraCostarParam = CameraCostarParam.createCostarParamByWorkModel(workModelCostar, mCameraDisplay.getSurfaceView());
					// Type 3 plays the costar source video from 0 for its whole duration and
					// registers the player as the display's costar scene.
					mWorkModelPlayer = new MultiSpeedPlayer(mContext, workModelCostar.getCostarSrcVideoPath(), 0, workModelCostar.getDurationMS(), cameraCostarParam);
					mCameraDisplay.setCameraCostarScene((MultiSpeedPlayer) mWorkModelPlayer);
				}
			}
				break;
			}
		}
		return mWorkModelPlayer;
	}

	private void releaseWorkModelPlayer() {
		if (mWorkModelPlayer != null) {
			// uninit releases the player's resources, and the null lets the next acquire create a
			// new one.
			mWorkModelPlayer.uninit();
			mWorkModelPlayer = null;
		}
	}

	private void initCameraDisplay(boolean applyFilter) {
		// Each frame goes to whichever session mPreviewRecordSession holds at that moment, so a
		// replaced session receives frames without re-initializing the display; audio buffers are
		// dropped.
		mCameraDisplay.init(new OnTextureAvailableListener() {
			@Override
            public void onTextureAvailable(int inputTexture, long timestamp) {
                mPreviewRecordSession.onTextureAvailable(inputTexture, timestamp);
            }

            @Override
            public void onAudioAvailable(ByteBuffer data, long timestamp) {

            }
        }, applyFilter);
	}

	private boolean isInited() {
		return mPreviewRecordSession != null;
	}

	// 设置所有已录制视频segment的lastFrameTime
   	private void setSegmentsLastFrame() {
   		WorkModelPlayer workModelPlayer = mWorkModelPlayer;
   		MVEWorkModel workModel = mWorkModel;
   		PreviewRecordSession previewRecordSession = this.mPreviewRecordSession;
   		// Acts only for costar models with both a player and a session, reading them once into
   		// locals.
   		if (workModel instanceof MVEWorkModelCostar && workModelPlayer != null && previewRecordSession != null) {
   			workModelPlayer.notifyNextRecordStartTime(previewRecordSession.getCurRecordVideoInfo().getNextRecordStartTimeMS());
   		}
   	}

    /**
     * Overlays a full-size FrameLayout on the given ViewGroup that holds a focus image, hidden
     * until a tap.
     */
    public class MVEAutoFocus {
        private ImageView mAutoFocusImage;

        public MVEAutoFocus(ViewGroup viewParent) {
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            FrameLayout fParent = new FrameLayout(mContext);
            fParent.setLayoutParams(lp);

            mAutoFocusImage = new ImageView(mContext);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mAutoFocusImage.setLayoutParams(flp);
            mAutoFocusImage.setImageResource(R.drawable.shoot_focus_btn);
            mAutoFocusImage.setVisibility(View.GONE);

            fParent.addView(mAutoFocusImage);
            // Added as the last child, so it is drawn above children added earlier.
            viewParent.addView(fParent);
        }

        public void setFocusImage(int resId) {
            if (mAutoFocusImage != null && resId > 0) {
                mAutoFocusImage.setImageResource(resId);
            }
        }

        public void processCameraFocus(MotionEvent motionEvent) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mAutoFocusImage.getLayoutParams();
            // Margins centre the image on the tap; for example, a 100x100 image tapped at (300,
            // 400) gets margins (250, 350).
            flp.setMargins((int) motionEvent.getX() - mAutoFocusImage.getWidth() / 2,
                    (int) motionEvent.getY() - mAutoFocusImage.getHeight() / 2, 0, 0);
            mAutoFocusImage.setLayoutParams(flp);

            mAutoFocusImage.setVisibility(View.VISIBLE);

            AnimationSet animationSet = new AnimationSet(true);
            // Shrinks to 90% around its own centre over 500 ms, after which the end listener hides
            // the image.
            Animation animation = new ScaleAnimation(1.0f, 0.90f, 1.0f, 0.90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animationSet.addAnimation(animation);

            mAutoFocusImage.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAutoFocusImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Normalizes by display size: a tap at (270, 480) on 1080x1920 gives x=0.25 and
            // y=0.25, so setAutoFocus receives (0.25, 0.75), with y first and x mirrored second.
            float x = motionEvent.getX() / DimenUtils.getDisplayWidth(mContext);
            float y = motionEvent.getY() / DimenUtils.getDisplayHeight(mContext);

            setAutoFocus(y, 1.0f - x);
        }
    }
}
