/*
 * Serializable record of a stored music file entry, with a boxed id, music id, project and
 * fragment names, file and frame image names, a composition flag, and JSON strings, each behind a
 * getter and setter.
 */
package com.lorleria.muse.data;

import java.io.Serializable;

public class MusicFileInfo implements Serializable {
    /**主键Id*/
	private Long Id;
	/**音乐文件 id*/
	private String musicid;
	/**项目名称*/
	private String projectName;
	/**音乐片段*/
	private String fragmentName;
	private String filename;
	/**
	 * Boxed Boolean, so it is null until set; unboxing it into a boolean before then throws
	 * NullPointerException.
	 */
	private Boolean bComposition;
	private String strframeimg;
	private String facedetection;

	private String musicjson;

	private String mFliterjson;
	/**
	 * Accessors for mProType and mFliterjson keep the lowercase m in their names (getmProType,
	 * getmFliterjson), so code calling them by name must match that spelling.
	 */
	private String mProType;

	public String getmProType() {
		return mProType;
	}

	public void setmProType(String mmProType) {
		this.mProType = mmProType;
	}

	public String getmFliterjson() {
		return mFliterjson;
	}

	public void setmFliterjson(String mFliterjson) {
		this.mFliterjson = mFliterjson;
	}

	/**
	 * Id is a Long, null on a new object until setId is called.
	 */
	public Long getId() {
		return Id;
	}

	public void setId(Long id) {
		Id = id;
	}

	public String getMusicid() {
		return musicid;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getFragmentName() {
		return fragmentName;
	}

	public void setFragmentName(String fragmentName) {
		this.fragmentName = fragmentName;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Boolean getBComposition() {
		return bComposition;
	}

	public void setBComposition(Boolean bComposition) {
		this.bComposition = bComposition;
	}

	public String getStrframeimg() {
		return strframeimg;
	}

	public void setStrframeimg(String strframeimg) {
		this.strframeimg = strframeimg;
	}

	public String getFacedetection() {
		return facedetection;
	}

	public void setFacedetection(String facedetection) {
		this.facedetection = facedetection;
	}

	public String getMusicjson() {
		return musicjson;
	}

	public void setMusicjson(String musicjson) {
		this.musicjson = musicjson;
	}
}
