/*
 * Describes one video: its id, text, icon and video links, counts, duration, pixel size, flags
 * stored as ints, a UserInfo, an optional theme and a few open-link fields. Every method is a
 * plain getter or setter, and nothing here decodes or checks the values. It is Serializable, so
 * serializing it also writes the referenced UserInfo, which is Serializable too, and the
 * VideoThemeItem.
 */
package com.lorleria.muse.net.data;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	public static final String RESZE = "/resize,w_200";

	private int videoid;

	private String videodesc;

	private String iconurl;

	private String videourl;

	private int commentnum;

	private int likesnum;

	private int duration;
	
	/**
	 * islike and the other is-prefixed fields are ints, not booleans, so callers test them by
	 * value; any that are unset read as 0.
	 */
	private int islike;

	private UserInfo userinfo;

	private int ispublic;

	private int isillegaloffline;

	private int isrec;

	private String shareid;

	private String scid;

	private int isexample;

	/**
	 * Width and height are separate ints that default to 0, so a caller that computes an aspect
	 * ratio from them must handle a zero height.
	 */
	private int pix_width;
	
	private int pix_height;
	
	private VideoThemeItem theme_info;

	/**
	 * Held apart from videourl: setVideoRealUrl stores a second link without touching videourl, so
	 * the two can differ.
	 */
	private String mVideoRealUrl;
	
	private int isfirst;
	
	private String openurl;
	
	private String opentitle;
	
	private String iconurl_gif;
	
	public int getVideoid() {
		return videoid;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}
	
	public String getVideodesc() {
		return videodesc;
	}

	public void setVideodesc(String videodesc) {
		this.videodesc = videodesc;
	}	

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	/**
	 * likesnum and commentnum are stored counts only. Nothing here increments them, so they change
	 * only through these setters.
	 */
	public int getLikesnum() {
		return likesnum;
	}

	public void setLikesnum(int likesnum) {
		this.likesnum = likesnum;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public int getIspublic() {
		return ispublic;
	}

	public void setIspublic(int ispublic) {
		this.ispublic = ispublic;
	}

	public int getIsillegaloffline() {
		return isillegaloffline;
	}

	public void setIsillegaloffline(int isillegaloffline) {
		this.isillegaloffline = isillegaloffline;
	}

	public int getIsrec() {
		return isrec;
	}

	public void setIsrec(int isrec) {
		this.isrec = isrec;
	}

	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}

	public String getScid() {
		return scid;
	}

	public void setScid(String scid) {
		this.scid = scid;
	}

	public int getIsexample() {
		return isexample;
	}

	public void setIsexample(int isexample) {
		this.isexample = isexample;
	}
	
	public VideoThemeItem getTheme_info() {
		return theme_info;
	}

	public void setTheme_info(VideoThemeItem theme_info) {
		this.theme_info = theme_info;
	}

	public void setVideoRealUrl(String url) {
		mVideoRealUrl = url;
	}
	
	public String getVideoRealUrl() {
		return mVideoRealUrl;
	}

	public int getPix_width() {
		return pix_width;
	}

	public void setPix_width(int pix_width) {
		this.pix_width = pix_width;
	}

	public int getPix_height() {
		return pix_height;
	}

	public void setPix_height(int pix_height) {
		this.pix_height = pix_height;
	}

	public int getIsfirst() {
		return isfirst;
	}

	public void setIsfirst(int isfirst) {
		this.isfirst = isfirst;
	}

	public String getOpenurl() {
		return openurl;
	}

	public void setOpenurl(String openurl) {
		this.openurl = openurl;
	}

	/**
	 * iconurl_gif is a separate field from iconurl; setting one never changes the other.
	 */
	public String getIconurl_gif() {
		return iconurl_gif;
	}

	public void setIconurl_gif(String iconurl_gif) {
		this.iconurl_gif = iconurl_gif;
	}

	public String getOpentitle() {
		return opentitle;
	}

	public void setOpentitle(String opentitle) {
		this.opentitle = opentitle;
	}
}
