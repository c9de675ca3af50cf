/*
 * Response wrapper whose data is one FoundIndexData.
 */
package com.lorleria.muse.net.data;

public class FoundIndexRes extends CommonRes {
	private FoundIndexData data;

	public FoundIndexData getData() {
		return data;
	}

	public void setData(FoundIndexData data) {
		this.data = data;
	}



}
