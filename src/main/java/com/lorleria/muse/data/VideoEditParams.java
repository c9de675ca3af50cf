/*
 * Bundles the arguments for a video edit session: entry type, index, music file, clip count,
 * project path and a composed flag, fixed at construction, plus an optional temp project, an int
 * flag and a theme item.
 */
package com.lorleria.muse.data;

import com.lorleria.muse.net.data.TempRecordProjectInfo;
import com.lorleria.muse.net.data.VideoThemeItem;

public class VideoEditParams {
	private CameraInPutType fromType;
	private int index;
	private MusicFileInfo musicInfo;
	private int clipCount;
	private String projectPath;
	private boolean composed;
	private TempRecordProjectInfo tempProject;
	private int extraFlag;
	private VideoThemeItem themeItem;
	
	/**
	 * Leaves tempProject null and extraFlag 0.
	 */
	public VideoEditParams(CameraInPutType fromType,int index,MusicFileInfo musicInfo,int clipCount,String projectPath, boolean composed){
		this.fromType = fromType;
		this.index = index;
		this.musicInfo = musicInfo;
		this.clipCount = clipCount;
		this.projectPath = projectPath;
		this.composed = composed;
		this.tempProject = null;
	}
	
	/**
	 * Same as the first constructor, but stores showCaption in extraFlag.
	 */
	public VideoEditParams(CameraInPutType fromType,int index,MusicFileInfo musicInfo,int clipCount,String projectPath, boolean composed, int showCaption){
		this.fromType = fromType;
		this.index = index;
		this.musicInfo = musicInfo;
		this.clipCount = clipCount;
		this.projectPath = projectPath;
		this.composed = composed;
		this.tempProject = null;
		this.extraFlag = showCaption;
	}
	
	/**
	 * Stores tempProject; extraFlag stays 0 and themeItem null, as in the other constructors.
	 */
	public VideoEditParams(CameraInPutType fromType,int index,MusicFileInfo musicInfo,int clipCount,String projectPath, boolean composed,TempRecordProjectInfo tempProject){
		this.fromType = fromType;
		this.index = index;
		this.musicInfo = musicInfo;
		this.clipCount = clipCount;
		this.projectPath = projectPath;
		this.composed = composed;
		this.tempProject = tempProject;
	}

	/**
	 * Only extraFlag and themeItem have setters; every other field can change only by building a
	 * new object.
	 */
	public CameraInPutType getFromType() {
		return fromType;
	}
	public int getIndex() {
		return index;
	}
	public MusicFileInfo getMusicInfo() {
		return musicInfo;
	}
	public int getClipCount() {
		return clipCount;
	}
	public String getProjectPath() {
		return projectPath;
	}
	public boolean isComposed() {
		return composed;
	}
	public TempRecordProjectInfo getTempProject() {
		return tempProject;
	}
	public int getExtraFlag() {
		return extraFlag;
	}
	public void setExtraFlag(int extraFlag) {
		this.extraFlag = extraFlag;
	}
	/**
	 * No constructor sets themeItem, so it is null until setThemeItem runs.
	 */
	public VideoThemeItem getThemeItem() {
		return themeItem;
	}
	public void setThemeItem(VideoThemeItem themeItem) {
		this.themeItem = themeItem;
	}
	
}
