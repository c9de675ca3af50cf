/*
 * Static helpers used around playback and export. They cover debug logging, file and folder checks
 * and deletion, clearing and scoring a storyboard session's clips, a bitrate lookup, and building
 * a timestamped output path. None of the methods keep shared state. Engine failures are caught and
 * printed rather than thrown.
 */
package com.lorleria.mvpowerlibrary.common;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veenginev4.clip.MClip;
import powermobia.veenginev4.session.MStoryboardSession;

/**
 * ClassName: UtilFunc <br/>
 * Function: 通用函数<br/>
 *
 */
public class UtilFunc {
	private static final String TAG = "playersample ";

	/**
	 * 完成log功能.
	 * 
	 * @param tag
	 *            [in] log的TAG
	 * @param msg
	 *            [in] log显示的内容
	 */
	public static void Log(String tag, String msg) {
		// Output is gated on the build-wide debug flag. Every message goes to the info level under
		// a tag that prefixes the caller's tag with TAG.
		if (Constants.DEBUG) {
			Log.i(TAG + tag, msg);
		}
	}

	/** 返回当前SDK的版本号 */
	public static int getSDKVersion() {
		// The SDK level is read as a string and parsed to an int.
		return Integer.parseInt(Build.VERSION.SDK);
	}

	/**
	 * 检测文件是否存在.
	 * 
	 * @param filePath
	 * @return TRUE，存在 FALSE，不存在
	 */
	public static boolean isFileExist(String filePath) {
		if (null == filePath) {
			return false;
		}

		File sfile = new File(filePath);
		// isFile() is false both for a missing path and for a directory, so a folder path reports
		// false here.
		return sfile.isFile();
	}

	/**
	 * 检测目录是否存在.
	 * 
	 * @param folder
	 * @return TRUE，存在 FALSE，不存在
	 */
	public static boolean isFolderExist(String folder) {
		if (null == folder) {
			return false;
		}

		File sfile = new File(folder);
		// Mirrors isFileExist: a regular file at this path reports false.
		return sfile.isDirectory();
	}

	/**
	 * 删除文件
	 * 
	 * @param filepath
	 * @return TRUE，已经删除 FALSE，删除失败 也有可能是文件根本就不存在
	 */
	public static boolean DeleteFile(String filepath) {
		boolean rtn = false;
		if (filepath != null && filepath.length() > 0) {
			File mfile = new File(filepath);
			// Only regular files are deleted. A directory, a missing path, null or "" all return
			// false.
			if (mfile.isFile()) {
				rtn = mfile.delete();
			}
		}
		return rtn;
	}

	/**
	 * 移除StoryboardSession的所有剪辑.
	 * 
	 * @param mAllSession
	 *            the storyboard session
	 */
	public static void destoryAllClip(MStoryboardSession mAllSession) {
		if (mAllSession != null)
			for (int i = mAllSession.getClipCount() - 1; i >= 0; i--) {
				MClip ip = mAllSession.getClip(i);
				try {
					// The clip is taken out of the session before unInit releases it. A failure on
					// one clip is printed and the loop moves on to the next.
					mAllSession.removeClip(ip);
					ip.unInit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	/** 设置Storyboard的背景音乐. */
	public static void SetStoryboardBGMusic(MStoryboardSession StoryboardSession, String musicPath, int inPoint, int mPos, int mLen,
			int trackId) {
		if (StoryboardSession == null || musicPath == null)
			return;

		// The music is added to the session's data clip rather than to any one video clip.
		MClip storyboardClip = StoryboardSession.getDataClip();
		try {
			MAudioFrame af = new MAudioFrame();
			af.init();
			// Mix percent 50. The source range is mPos/mLen within the music file, and the frame
			// is inserted at inPoint on trackId.
			af.setMixPercent(50);
			MPositionRange pr = new MPositionRange();
			pr.mPos = mPos;
			pr.mLen = mLen;
			af.setSource(musicPath);
			af.setRange(pr);
			af.setRepeatMode(0);
			storyboardClip.insertAudioFrame(trackId, af, inPoint, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据编码参数类型返回输出码率
	public static int GetOutputBitrate(int type) {
		// Types 5 and 8 share 4096000. Any type not listed, including 0, 1 and 4, falls through to
		// 2048000.
		switch (type) {
		case 2:
			return 512000;
		case 3:
			return 1024000;
		case 5:
		case 8:
			return 4096000;
		case 6:
			return 5120000;
		case 7:
			return 10240000;
		}

		return 2048000;
	}

	public static String getSaveFileName() {
		long videoCreatedTime = System.currentTimeMillis();
		Date curDate = new Date(videoCreatedTime);
		// The quoted 'common' is a literal, so the name reads common_yyyyMMdd_HHmmss in local time
		// to the second. Two calls within one second give the same path.
		SimpleDateFormat dataFormat = new SimpleDateFormat("'common'_yyyyMMdd_HHmmss");
		String DateStr = dataFormat.format(curDate).toString();
		String path = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + DateStr + ".mp4";
		File mFile = new File(path);
		File dir = mFile.getParentFile();
		if (dir == null)
			return null;

		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			// Creates an empty placeholder file. If this fails, the error is printed and the path
			// is still returned.
			mFile.createNewFile(); // 创建视频文件
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

}
