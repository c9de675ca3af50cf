/*
 * Response wrapper carrying one FocusCountInfo as its data.
 */
package com.lorleria.muse.net.data;

public class FocusCountRes extends CommonRes {
	private FocusCountInfo data;	//关注数信息

	public FocusCountInfo getData() {
		return data;
	}

	public void setData(FocusCountInfo data) {
		this.data = data;
	}
}
