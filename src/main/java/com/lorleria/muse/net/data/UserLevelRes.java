/*
 * Extends CommonRes with one UserLevelInfo data payload, which is null until set.
 */
package com.lorleria.muse.net.data;

public class UserLevelRes extends CommonRes {
	
	private UserLevelInfo data;

	public UserLevelInfo getData() {
		return data;
	}

	public void setData(UserLevelInfo data) {
		this.data = data;
	}	
}
