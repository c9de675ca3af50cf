/*
 * Response wrapper carrying the list of CostumeGroupInfo entries, with no extra decoding of its
 * own.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class CostumeGroupRes extends CommonRes {
	private List<CostumeGroupInfo> data;

	public List<CostumeGroupInfo> getData() {
		return data;
	}

	public void setData(List<CostumeGroupInfo> data) {
		this.data = data;
	}
	
	
}
