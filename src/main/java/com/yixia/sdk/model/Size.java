/*
 * Immutable width-height pair made with of(); format() gives "1280*720" for of(1280, 720).
 */
package com.yixia.sdk.model;

public class Size {
	public final int width;
	public final int height;

	private Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static Size of(int width, int height) {
		return new Size(width, height);
	}

	public String format() {
		return width + "*" + height;
	}
}
