/*
 * One GIF icon entry: an id, the icon URL and its MD5, and a thumbnail URL and its MD5.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class GifIconInfo {
	private String id;
	private String icon;
	private String iconmd5;
	private String thumb;
	private String thumbmd5;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIconmd5() {
		return iconmd5;
	}
	public void setIconmd5(String iconmd5) {
		this.iconmd5 = iconmd5;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getThumbmd5() {
		return thumbmd5;
	}
	public void setThumbmd5(String thumbmd5) {
		this.thumbmd5 = thumbmd5;
	}
	
	/**
	 * Decodes all five string fields in place; the order has no effect since each field is decoded
	 * on its own. Call once per received object, as a repeat would decode again.
	 */
	public void URLDecode() {
		this.id = AppConfig.urlDecode(this.id);
		this.thumb = AppConfig.urlDecode(this.thumb);
		this.thumbmd5 = AppConfig.urlDecode(this.thumbmd5);
		this.icon = AppConfig.urlDecode(this.icon);
		this.iconmd5 = AppConfig.urlDecode(this.iconmd5);
	}
	
	
	
}
