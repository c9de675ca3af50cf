/*
 * Describes one video theme as received from the server: display names, icon and preview URLs, the
 * theme package URL and checksums, int flags such as lock, new, download and version support, and
 * an optional list of filters. It is Serializable so it can be stored or passed whole. URLDecode
 * rewrites the encoded text fields in place and also passes into each filter item.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoThemeItem implements Serializable {
	
	private int musicthemeid;
	private String name;
	private String themedesc;
	private String iconurl;
	private String iconurl_large;
	private String themeurl;
	private String thememd5;
	private int type;
	private int islock;
	private String iconurl_gif;
	private int relatetype;
	private String preview_videourl;
	private String author;
	private String videomd5;
	/**
	 * isDownload, isnew, islock and isversupport are int flags that this class never reads itself;
	 * only callers give them meaning.
	 */
	private int isDownload;
	private int isnew;

	private int isversupport;

	/**
	 * May be null. URLDecode checks for that, and getFilterList returns whatever was set,
	 * including null.
	 */
	private ArrayList<VideoFilterItem> filterlist;
	
	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}

	public int getIsnew() {
		return isnew;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	public int getIsversupport() {
		return isversupport;
	}

	public void setIsversupport(int isversupport) {
		this.isversupport = isversupport;
	}

	public ArrayList<VideoFilterItem> getFilterList() {
		return filterlist;
	}

	public void setFilterlist(ArrayList<VideoFilterItem> filterlist) {
		this.filterlist = filterlist;
	}

	public int getMusicthemeid() {
		return musicthemeid;
	}

	public void setMusicthemeid(int musicthemeid) {
		this.musicthemeid = musicthemeid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getThemedesc() {
		return themedesc;
	}

	public void setThemedesc(String themedesc) {
		this.themedesc = themedesc;
	}
	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getIconurl_large() {
		return iconurl_large;
	}

	public void setIconurl_large(String iconurl_large) {
		this.iconurl_large = iconurl_large;
	}
	
	public String getThemeurl() {
		return themeurl;
	}

	public void setThemeurl(String themeurl) {
		this.themeurl = themeurl;
	}

	public String getThememd5() {
		return thememd5;
	}

	public void setThememd5(String thememd5) {
		this.thememd5 = thememd5;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRelatetype() {
		return relatetype;
	}

	public void setRelatetype(int relatetype) {
		this.relatetype = relatetype;
	}
	/**
	 * Values expected in relatetype; setRelatetype does not check the value against them.
	 */
	public static final int RELATETYPE_NOR = 0;
	public static final int RELATETYPE_FILTER = 1;
	public static final int RELATETYPE_THEME_STORE = 100;
	public static final int RELATETYPE_NO_THEME = 101;
	public static final int RELATETYPE_RECOMMEND_THEME = 102;

	public int getIslock() {
		return islock;
	}

	public void setIslock(int islock) {
		this.islock = islock;
	}

	public String getIconurl_gif() {
		return iconurl_gif;
	}

	public void setIconurl_gif(String iconurl_gif) {
		this.iconurl_gif = iconurl_gif;
	}

	public String getPreview_videourl() {
		return preview_videourl;
	}

	public void setPreview_videourl(String preview_videourl) {
		this.preview_videourl = preview_videourl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVideomd5() {
		return videomd5;
	}

	public void setVideomd5(String videomd5) {
		this.videomd5 = videomd5;
	}

	/**
	 * Replaces six fields with their decoded form through AppConfig.urlDecode: name, themedesc,
	 * iconurl, iconurl_large, themeurl and thememd5. iconurl_gif, preview_videourl, author and
	 * videomd5 are left as they are. It works in place and keeps no flag, so each call decodes the
	 * current values again.
	 */
	public void URLDecode() {
		this.name = AppConfig.urlDecode(this.name);
		this.themedesc = AppConfig.urlDecode(this.themedesc);
		this.iconurl = AppConfig.urlDecode(this.iconurl);
		this.iconurl_large = AppConfig.urlDecode(this.iconurl_large);
		this.themeurl = AppConfig.urlDecode(this.themeurl);
		this.thememd5 = AppConfig.urlDecode(this.thememd5);
		// A null list is skipped, and null entries inside it are passed over, so decoding does not
		// stop at a partly filled list.
		if (this.filterlist != null){
			for (VideoFilterItem item : this.filterlist){
				if (item != null) item.URLDecode();
			}
		}
	}
}
