/*
 * One costume entry: id, icon, the skin package download URL and that package's MD5.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class CostumelistItem {
	private int costumeid;			//服装ID
	private String icon;			//图标
	private String costumeurl;		//皮肤包下载地址
	private String costumemd5;		//皮肤包MD5
	
	public int getCostumeid() {
		return costumeid;
	}
	public void setCostumeid(int costumeid) {
		this.costumeid = costumeid;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getCostumeurl() {
		return costumeurl;
	}
	public void setCostumeurl(String costumeurl) {
		this.costumeurl = costumeurl;
	}
	public String getCostumemd5() {
		return costumemd5;
	}
	public void setCostumemd5(String costumemd5) {
		this.costumemd5 = costumemd5;
	}
	
	/**
	 * Decodes the three string fields in place; costumeid is an int and needs none. Run it once on
	 * each item as received, since a second call decodes the text again.
	 */
	public void URLDecode() {
		this.icon = AppConfig.urlDecode(this.icon);
		this.costumeurl = AppConfig.urlDecode(this.costumeurl);
		this.costumemd5 = AppConfig.urlDecode(this.costumemd5);
	}
}
