/*
 * Lazily creates and holds one engine MContext, configured with a working directory under external
 * storage, a log flag and a preview frame rate. It also maps resolution constants to pixel sizes.
 * GetInstance builds the context on its first call, and DestroyInstance tears it down so that the
 * next GetInstance builds a new one.
 */
package com.lorleria.mvpowerlibrary.media;

import android.os.Environment;

import powermobia.veenginev4.session.MContext;

public class AMVEEnigne {
	private static AMVEEnigne s_AppContext = null;
	private MContext m_veContext = null;
	public final static int PREVIEW_FRAMES_PER_SECOND = 15;

	public final static int VIDEOORI = 1;
	public final static int VIDEO180P = 2;
	public final static int VIDEO480x270 = 3;
	public final static int VIDEO360P = 4;
	public final static int VIDEO960x540 = 5;
	public final static int VIDEO720P = 6;
	public final static int VIDEO1080P = 7;
	public final static int VIDEO960x720 = 8;

	private AMVEEnigne() {
		Init();
	}

	static public AMVEEnigne GetInstance() {
		if (s_AppContext == null)
			s_AppContext = new AMVEEnigne();
		return s_AppContext;
	}

	static public int DestroyInstance() {
		if (s_AppContext != null) {
			s_AppContext.UnInit();
			s_AppContext = null;
		}
		return 1;
	}

	public MContext GetVEEngine() {
		return m_veContext;
	}

	/**
	 * Returns 1 on success, or 2 when creating or initializing the context throws; on any result
	 * other than 1, the partial context is torn down.
	 */
	public int Init() {
		int nRet = CreateAMVEEngine();
		if (1 != nRet)
			DestroyAMVEEngine();

		return nRet;
	}

	protected void UnInit() {
		DestroyAMVEEngine();
	}

	protected int CreateAMVEEngine() {
		int nRet = 1;
		// Does nothing and reports 1 when a context already exists.
		if (m_veContext == null) {
			try {
				m_veContext = new MContext();
				if(m_veContext == null)
				{
					nRet = 4;
				}else
				{
					m_veContext.init(null, Environment.getExternalStorageDirectory().getPath() + "/Muse/");
					m_veContext.setLogFlag(1);
					m_veContext.setPreviewFps(PREVIEW_FRAMES_PER_SECOND);
				}
			} catch (Exception e) {
				e.printStackTrace();
				nRet = 2;
			}
		}

		return nRet;
	}

	protected void DestroyAMVEEngine() {
		if (m_veContext != null) {
			try {
				m_veContext.unInit();
				m_veContext = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns -1 for VIDEOORI and any unknown value; VIDEO720P gives 1280, paired with 720 from
	 * GetHeight.
	 */
	static public int GetWidth(int resolution_type) {
		int nRet = -1;
		switch (resolution_type) {
		case VIDEO180P:
			nRet = 320;
			break;
		case VIDEO480x270:
			nRet = 480;
			break;
		case VIDEO360P:
			nRet = 640;
			break;
		case VIDEO960x540:
			nRet = 960;
			break;
		case VIDEO720P:
			nRet = 1280;
			break;
		case VIDEO1080P:
			nRet = 1920;
			break;
		case VIDEO960x720:
			nRet = 960;
			break;
		default:
			break;
		}
		return nRet;
	}

	static public int GetHeight(int resolution_type) {
		int nRet = -1;
		switch (resolution_type) {
		case VIDEO180P:
			nRet = 180;
			break;
		case VIDEO480x270:
			nRet = 270;
			break;
		case VIDEO360P:
			nRet = 360;
			break;
		case VIDEO960x540:
			nRet = 540;
			break;
		case VIDEO720P:
			nRet = 720;
			break;
		case VIDEO1080P:
			nRet = 1080;
			break;
		case VIDEO960x720:
			nRet = 720;
			break;
		default:
			break;
		}

		return nRet;
	}

}
