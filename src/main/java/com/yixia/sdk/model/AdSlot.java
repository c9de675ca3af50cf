/*
 * Plain holder for an ad slot's url, size, type, title, description and icon, all of which are set
 * through the constructor.
 */
package com.yixia.sdk.model;

public class AdSlot {
	private String id;
	public String url;
	public Size size;
	public int type;
	public String title;
	public String desc;
	public String icon;

	public AdSlot(String url, Size size, int type, String title, String desc, String icon) {
		this.url = url;
		this.size = size;
		this.type = type;
		this.title = title;
		this.desc = desc;
		this.icon = icon;
	}

	public String getId() {
		return id;
	}
}
