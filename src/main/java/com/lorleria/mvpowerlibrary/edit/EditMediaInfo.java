/*
 * Exposes the engine's file info for a media file, through the MVEMediaInfo interface, without
 * copying the fields.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEMediaInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;

import powermobia.veenginev4.basicstruct.MFileInfo;

public class EditMediaInfo implements MVEMediaInfo {
	private MFileInfo mFileInfo;

	public EditMediaInfo(MFileInfo fileInfo) {
		mFileInfo = fileInfo;
	}
	
	@Override
	public MVESize getVideoFrameSize() {
		// Returns null when either dimension is zero or negative.
		if (mFileInfo.mFrameWidth <= 0 || mFileInfo.mFrameHeight <= 0)
			return null;
		
		return new MVESize(mFileInfo.mFrameWidth, mFileInfo.mFrameHeight);
	}

	@Override
	public int getVideoDurationMS() {
		return mFileInfo.mVideoDuration;
	}

	@Override
	public int getAudioDurationMS() {
		return mFileInfo.mAudioDuration;
	}
	
	@Override
	public int getVideoFrameRate() {
		// Integer division by 1000 truncates, so a stored 29970 gives 29.
		return mFileInfo.mVideoFrameRate / 1000;
	}
}
