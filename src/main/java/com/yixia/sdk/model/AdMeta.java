package com.yixia.sdk.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the default one is used and changes to the
 * fields can change it. Name can be set but has no getter.
 */
public class AdMeta implements Serializable  {
	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String url;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	private String icon;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	private String name;
	private int height;
	private int width;
}
