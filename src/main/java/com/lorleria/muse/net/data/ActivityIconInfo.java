/*
 * Holds one material-config icon entry: its icon, the icon's MD5 and the action scheme, all kept
 * as strings.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class ActivityIconInfo {
	private String icon;			//素材配置图标
	private String iconmd5;			//素材配置图标MD5
	private String scheme;			//动作id
	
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
	public String getScheme() {
		return scheme;
	}
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	
	/**
	 * Decodes all three string fields in place through AppConfig.urlDecode; a second call would
	 * decode the text again, so call it once per received object.
	 */
	public void URLDecode() {
		this.icon = AppConfig.urlDecode(this.icon);
		this.iconmd5 = AppConfig.urlDecode(this.iconmd5);
		this.scheme = AppConfig.urlDecode(this.scheme);
	}
}
