/*
 * Plain holder for one banner item: a top image URL, a high-resolution image URL, a scheme id and
 * a banner id, with no decoding step of its own.
 */
package com.lorleria.muse.net.data;

public class BannerInfo {
	private String iconurl;//顶部广告
	private int schemeid;
	private String url;//高清图地址
	private int bannerid;
	
	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	
	public int getSchemeid() {
		return schemeid;
	}

	public void setSchemeid(int schemeid) {
		this.schemeid = schemeid;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getBannerid() {
		return bannerid;
	}
	public void setBannerid(int bannerid) {
		this.bannerid = bannerid;
	}
	
	
}
