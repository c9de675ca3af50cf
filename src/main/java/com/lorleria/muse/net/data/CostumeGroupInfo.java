/*
 * Plain holder for one costume group: its id, display name, and two icon URLs, one for the
 * selected state and one for the normal state; it has no decoding step, so values are used as
 * received.
 */
package com.lorleria.muse.net.data;

public class CostumeGroupInfo {
	private int costumegroupid;
	private String name;
	private String iconurl_select;
	private String iconurl;
	
	public int getCostumegroupid() {
		return costumegroupid;
	}
	public void setCostumegroupid(int costumegroupid) {
		this.costumegroupid = costumegroupid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIconurl_select() {
		return iconurl_select;
	}
	public void setIconurl_select(String iconurl_select) {
		this.iconurl_select = iconurl_select;
	}
	public String getIconurl() {
		return iconurl;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	
	
}
