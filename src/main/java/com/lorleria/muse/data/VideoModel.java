/*
 * Serializable description of one source video clip for the MVPSourceVideoInfo interface. It holds
 * the path, name, image name, duration, type, index, filter and music JSON strings, and the
 * facelist, iframelist and pauselist lists.
 */
package com.lorleria.muse.data;

import com.lorleria.mvpowerlibrary.Interface.MVPSourceVideoInfo;
import com.lorleria.mvpowerlibrary.videosplice.Range;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoModel implements MVPSourceVideoInfo, Serializable{
	/**
	 * Declared explicitly, so the serialized form's version id does not depend on the class's
	 * computed hash.
	 */
	private static final long serialVersionUID = 1L;
	public String getStrFilterjson() {
		return strFilterjson;
	}
	public void setStrFilterjson(String strFilterjson) {
		this.strFilterjson = strFilterjson;
	}

	private String strFilterjson;
	/**
	 * Serializing an instance writes these lists and their elements, so each element type must
	 * itself be serializable; the setters store the given list reference, so later changes to that
	 * list show here.
	 */
	private ArrayList<Range> facelist;
	private ArrayList<Integer> iframelist;
	private ArrayList<Integer> pauselist;
	public String getStrmusicjson() {
		return strmusicjson;
	}
	public void setStrmusicjson(String strmusicjson) {
		this.strmusicjson = strmusicjson;
	}

	private String strmusicjson;
	private int index;
	private String strVideoPath;
	private String strvideoname;
	public String getmFilterOpacity() {
		return mFilterOpacity;
	}
	public void setmFilterOpacity(String mFilterOpacity) {
		this.mFilterOpacity = mFilterOpacity;
	}

	private String mFilterOpacity;
	private String strimagename;
	/**
	 * setIvideoduration takes an Integer and unboxes it, so passing null throws
	 * NullPointerException.
	 */
	private int ivideoduration;

	/**
	 * No default is set, so getVideoType returns 0 until setVideoType is called.
	 */
	private int videoType;
	
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
	
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public ArrayList<Integer> getPauselist() {
		return pauselist;
	}
	public void setPauselist(ArrayList<Integer> pauselist) {
		this.pauselist = pauselist;
	}
	public ArrayList<Integer> getIframelist() {
		return iframelist;
	}
	public void setIframelist(ArrayList<Integer> iframelist) {
		this.iframelist = iframelist;
	}
	public ArrayList<Range> getFacelist() {
		return facelist;
	}
	public void setFacelist(ArrayList<Range> facelist) {
		this.facelist = facelist;
	}
	
	
	public String getStrvideoname() {
		return strvideoname;
	}
	public void setStrvideoname(String strvideoname) {
		this.strvideoname = strvideoname;
	}
	public String getStrimagename() {
		return strimagename;
	}
	public void setStrimagename(String strimagename) {
		this.strimagename = strimagename;
	}
	public int getIvideoduration() {
		return ivideoduration;
	}
	public void setIvideoduration(Integer ivideoduration) {
		this.ivideoduration = ivideoduration;
	}
	
	public void setVideoPath(String path) {
		this.strVideoPath = path;
	}
	
	/**
	 * getVideoPath and getVideoType are the interface methods; strVideoPath is null until
	 * setVideoPath runs.
	 */
	@Override
	public String getVideoPath() {
		return strVideoPath;
	}
	@Override
	public int getVideoType() {
		return videoType;
	}
	
}
