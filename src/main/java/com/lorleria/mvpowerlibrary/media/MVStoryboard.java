/*
 * Builds an engine storyboard session that holds one clip, whose main scene is fed either by a
 * single media file or by a list of splice segments. The createStoryboard overloads store the
 * callback, context and crop or segment data in fields first, then init the session, then build
 * the clip, since the clip builders read those fields. The newest scene is kept in mScene, so the
 * lyric, scene-path, opacity and cover setters do nothing until a create call has built one.
 * setSplicetimelist swaps the clip for one rebuilt from a new list, and destroyStoryboard releases
 * the session. Engine errors are printed and swallowed, leaving fields null instead of throwing.
 */
package com.lorleria.mvpowerlibrary.media;

import android.content.Context;

import com.lorleria.mvpowerlibrary.Interface.MVPSourceVideoInfo;
import com.lorleria.mvpowerlibrary.videosplice.VideoSmartCutResultSegment;

import java.util.ArrayList;

import powermobia.veenginev4.basicstruct.MFileInfo;
import powermobia.veenginev4.basicstruct.MMediaSourceData;
import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veenginev4.basicstruct.MakeupParam;
import powermobia.veenginev4.clip.MClip;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.mediasrc.IGetMediaFrameCallback;
import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veenginev4.scene.MScene;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.veutils.MUtils;
import powermobia.veutils.MRect;

/**
 * 动画故事版操作
 */

public class MVStoryboard {

    private MakeupParam param;

    public MakeupParam getParam() {
		return param;
	}

	/**
	 * The value is stored before the engine call, so if the call throws, getParam still returns
	 * the new value even though the engine never received it.
	 */
	public void setParam(MakeupParam param) {
		try {
			this.param = param;
			AMVEEnigne.GetInstance().GetVEEngine().setEffectParams(param);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 场景过渡特效帧时间间隔
    private static final int ONE_FRAME_TIME = 50;
    // 场景过渡特效总共的帧数
    private static final int FRAME_COUNT = 399;

    private static final float MNEFFECT_FALPHASTART = 1.0f;
    private static final float MNEFFECT_FALPHAEND = 1.0f;

    private static final float MNEFFECT_FSCALESTART = 1.0f;
    private static final float MNEFFECT_FSCALEEND = 1.0f;

    private static final float MNEFFECT_FINITIALWIDTH = 0.2f;
    private static final float MNEFFECT_FINITIALHEIGHT = 0.2f;

    private static final float MNEFFECT_FMOVEFROMX = 0.0f;
    private static final float MNEFFECT_FMOVEFROMY = 0.0f;

    private static final float MNEFFECT_FMOVETOX = 1.0f;
    private static final float MNEFFECT_FMOVETOY = 1.0f;

    // source剪切矩形起始点坐标、结束点坐标
    private int mSourceRectStartX;
    private int mSourceRectStartY;
    private int mSourceRectEndX;
    private int mSourceRectEndY;

    private static final int SOURCE_RECT_WIDTH = 10000;
    private static final int SOURCE_RECT_HEIGHT = 10000;

    // 动画故事版管理类
    private MStoryboardSession mStoryboard = null;
    // scene
    private MScene mScene = null;
    // clip
    private MClip clip = null;
    // 图片源最大的人脸个数
    private int mMaxFaces = 32;
    private IGetMediaFrameCallback migetMediaFramecallback;

    private Context context;

    /**
     * Creates a session lazily but does not call init on it; only the createStoryboard overloads
     * initialize a session.
     */
    public MStoryboardSession getStoryboard() {
        if (mStoryboard == null) {
            mStoryboard = new MStoryboardSession();
        }
        return mStoryboard;
    }

    private ArrayList<VideoSmartCutResultSegment> Splicetimelist;

    private static final int FRAME_RECT_WIDTH = 10000;
    private static final int FRAME_RECT_HEIGHT = 10000;

    public void SetLrcPath(int startpos, int[] LrcTime, String[] LyricPath) {
        if (mScene != null) {
            try {
                // A not-initialized scene is ignored here without logging, unlike the other
                // setters.
                mScene.SetLyrics(startpos, LrcTime, LyricPath);
            } catch (MNotInitException e) {

            }
        }
    }
    
    public void SetScenePath(String ScenePath, boolean isLoop, boolean isScale) {
        if (mScene != null) {
            try {

                mScene.SetScenePath(ScenePath, isLoop, isScale);

            } catch (MNotInitException e) {
                e.printStackTrace();
            }
        }
    }

    public void SetSceneOpacity(float opacity) {
        if (mScene != null) {
            try {
                mScene.setFilterOpacity(opacity);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void SetCoverPath(String Path) {
        if (mScene != null) {
            try {
                mScene.SetCoverPath(Path);
            } catch (MNotInitException e) {
            	e.printStackTrace();
            }
        }
    }

    /**
     * 创建动画故事版
     */
    public void createStoryboard(AMVEEnigne mEnigne, IGetMediaFrameCallback migetMediaFramecallback, String picName, Context context, int x, int y, int width, int height, int startp,
            int endp) {
        // These fields must be set before createFrame runs, because it reads the callback and the
        // four crop coordinates from them.
        this.migetMediaFramecallback = migetMediaFramecallback;
        this.context = context;
        this.mSourceRectStartX = x;
        this.mSourceRectStartY = y;
        // The width and height arguments are kept as the end coordinates and later passed as the
        // third and fourth MRect arguments of the crop rectangle.
        this.mSourceRectEndX = width;
        this.mSourceRectEndY = height;

        // 创建动画故事版并初始化
        mStoryboard = new MStoryboardSession();
        try {
            // If init fails, the error is only logged and the clip is still built and inserted.
            mStoryboard.init(mEnigne.GetVEEngine(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 创建场景切换特效
        clip = createFrame(mEnigne, picName, startp, endp);

        // 在动画故事版中添加场景特殊效果clip
        try {
            mStoryboard.insertClip(clip, 0, false);
        } catch (Exception e) {

        	e.printStackTrace();
        }
    }


    /**
     * 创建动画故事版
     */
    public void createStoryboard(AMVEEnigne mEnigne,
                                 IGetMediaFrameCallback migetMediaFramecallback,
                                 ArrayList<VideoSmartCutResultSegment> timelist, int slowtype,
                                 int startpos, Context context,
                                 String CoverPath) {
        // Delegates with isVideo false, so this overload builds its clip through
        // createClipAndVideoFrame rather than from the segment list.
        createStoryboard(mEnigne, migetMediaFramecallback, timelist, slowtype, startpos, false,
                context, CoverPath);
    }

    public void createStoryboard(AMVEEnigne mEnigne,
                                 IGetMediaFrameCallback migetMediaFramecallback,
                                 ArrayList<VideoSmartCutResultSegment> timelist, int slowtype,
                                 int startpos, Boolean isVideo, Context context,
                                 String CoverPath) {
        this.migetMediaFramecallback = migetMediaFramecallback;
        this.Splicetimelist = timelist;
        this.context = context;
        this.strCoverpath = CoverPath;

        // 创建动画故事版并初始化
        mStoryboard = new MStoryboardSession();
        try {
            mStoryboard.init(mEnigne.GetVEEngine(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isVideo is a boxed Boolean that is unboxed here, so a null value throws
        // NullPointerException.
        createClipsForSlowMotion(isVideo);
    }

    private String strCoverpath;

    /**
     * 设置拼接的时间段。
     */
    public void setSplicetimelist(ArrayList<VideoSmartCutResultSegment> timelist) {
        // The list must be set before rebuilding, because createFrame reads Splicetimelist.
        this.Splicetimelist = timelist;

        // 移除旧的clip
        if (clip != null) {
            try {
                // The old clip has to be removed before the rebuild, since the new clip is also
                // inserted at position 0.
                mStoryboard.removeClip(clip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 创建场景切换特效
        createClipsForSlowMotion(true);
    }

    /**
     * 创建clip并添加到动画故事版中
     */
    private boolean createClipsForSlowMotion(boolean isVideo) {

        if (isVideo) {
            // The result is stored in clip so a later setSplicetimelist can remove it from the
            // session.
            clip = createFrame();
        } else {
            clip = createClipAndVideoFrame(0, -1);
        }

        // 在动画故事版中添加clip
        try {
            // 将clip添加到动画故事版session中
            mStoryboard.insertClip(clip, 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true even when the clip is null or insertion failed.
        return true;

    }

    private MClip createClipAndVideoFrame(int start, int end) {
        return null;
    }
    
    /**
     * 卸载动画故事版
     */
    public void destroyStoryboard() {
        if (mStoryboard != null) {
            try {
                mStoryboard.unInit();

                // The field is cleared only if unInit succeeds; mScene and clip keep their
                // references either way.
                mStoryboard = null;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
    
    /**
     * 创建一个场景切换效果，可插入到storyboard中
     */
    private MClip createFrame() {
        MClip returnclip = null;
        // A null list yields a null clip, while an empty list yields a clip whose scene has no
        // sources.
        if (Splicetimelist == null) {
            returnclip = null;
        } else {
            returnclip = null;
            try {
                int size = Splicetimelist.size();

                MScene scene = new MScene();

                scene.init();

                if (scene != null) {
                    // mScene is assigned before any source is added, so it points at the new scene
                    // even if a later source fails.
                    this.mScene = scene;
                    try {
                        // The cover is applied only when a non-empty path was given to
                        // createStoryboard.
                        if (strCoverpath != null && !strCoverpath.isEmpty()) {
                        	scene.SetCoverPath(strCoverpath);
                        }
                    } catch (MNotInitException e) {
                        e.printStackTrace();
                    }
                }

                for (int i = 0; i < size; i++) {
                    // Each segment is cropped to the full FRAME_RECT_WIDTH by FRAME_RECT_HEIGHT
                    // area.
                    MRect cropRect = new MRect(0, 0, FRAME_RECT_WIDTH, FRAME_RECT_HEIGHT);

                    MMediaSourceData sourceData = new MMediaSourceData();
                    sourceData.mIsTemSrc = false;
                    sourceData.mDataType = 1;
                    MVPSourceVideoInfo sourceVideoInfo = Splicetimelist.get(i).getSrcVideoInfo();
                    sourceData.mSource = sourceVideoInfo.getVideoPath();

                    MMediaSrc src = new MMediaSrc();

                    src.init(sourceData, migetMediaFramecallback);

                    src.setVideoScaleMode(3);
                    src.setVideoType(sourceVideoInfo.getVideoType());

                    MPositionRange range = new MPositionRange();
                    // The range length is the segment span; for example startPos 2000 and endPos
                    // 5000 give mPos 2000 and mLen 3000.
                    range.mPos = Splicetimelist.get(i).startPos;
                    range.mLen = Splicetimelist.get(i).endPos
                            - Splicetimelist.get(i).startPos;

                    src.setRange(range);

                    // Segment i fills source slot i of one scene, so the list order sets the slot
                    // order.
                    scene.setSource(i, src, cropRect, null, null);
                }

                returnclip = new MClip();
                returnclip.init();

                returnclip.setMainScene(scene);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return returnclip;
    }
    
    /**
     * 创建一个场景切换效果，可插入到storyboard中
     * @param picName 素材路径
     */
    private MClip createFrame(AMVEEnigne mEnigne, String picName, int startp, int endp) {
        MClip returnclip = null;
        if (picName.isEmpty()) {
            returnclip = null;
        } else {
            // File info is read outside the try block, so an exception here reaches the caller;
            // its rotation angle sets the source's rotate mode.
            MFileInfo finfo = MUtils.getFileInfo(mEnigne.GetVEEngine(), picName);
            returnclip = null;
            try {
                MScene scene = new MScene();

                scene.init();

                if (scene != null) {
                    this.mScene = scene;
                }

                MRect cropRect = new MRect(mSourceRectStartX, mSourceRectStartY, mSourceRectEndX,
                        mSourceRectEndY);

                MMediaSourceData sourceData = new MMediaSourceData();
                sourceData.mIsTemSrc = false;
                sourceData.mDataType = 1;
                sourceData.mSource = picName;

                MMediaSrc src = new MMediaSrc();

                src.init(sourceData, migetMediaFramecallback);

                src.setVideoScaleMode(3);

                MMediaSrc.MEDIA_ROTATE_MODE ro = getVideoRotate(finfo.mVideoRotationAngle);

                src.setRotateMode(ro);
                // The crop rectangle comes from the coordinates stored by createStoryboard and is
                // set on the source, so setSource below gets null for its crop.
                src.setCropRect(cropRect);

                MPositionRange range = new MPositionRange();
                range.mPos = startp;
                // For example startp 1000 and endp 4000 give a range at 1000 with length 3000.
                range.mLen = endp - startp;

                src.setRange(range);
                scene.setSource(0, src, null, null, null);

                returnclip = new MClip();
                returnclip.init();

                returnclip.setMainScene(scene);

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return returnclip;
    }

    /**
     * Maps 90 to RotateLeft, 180 to Rotate180 and 270 to RotateRight; any other angle, including 0
     * or negative values, gives NoRotation.
     */
    private MMediaSrc.MEDIA_ROTATE_MODE getVideoRotate(int angle) {
        MMediaSrc.MEDIA_ROTATE_MODE rotation = MMediaSrc.MEDIA_ROTATE_MODE.NoRotation;
        switch (angle) {
            case 90:
                rotation = MMediaSrc.MEDIA_ROTATE_MODE.RotateLeft;
                break;
            case 180:
                rotation = MMediaSrc.MEDIA_ROTATE_MODE.Rotate180;
                break;
            case 270:
                rotation = MMediaSrc.MEDIA_ROTATE_MODE.RotateRight;

                break;
            default:
                break;
        }
        return rotation;
    }
}
