/*
 * Adds a single int, leveltype, to CommonParam; it is 0 until set.
 */
package com.lorleria.muse.net.data;

public class UserLevelParam extends CommonParam {
	
	private int leveltype;

	public int getLeveltype() {
		return leveltype;
	}

	public void setLeveltype(int leveltype) {
		this.leveltype = leveltype;
	}
}
