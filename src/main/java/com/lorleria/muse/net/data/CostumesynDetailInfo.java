/*
 * Sync state for one costume: its id as a string and a tag, 1 for in use and 2 for used before.
 */
package com.lorleria.muse.net.data;

public class CostumesynDetailInfo {
	private String costumesyncid;	//服装ID
	private int costumetag;			//状态	1：使用中 2：使用过	

	public String getCostumesyncid() {
		return costumesyncid;
	}

	public void setCostumesyncid(String costumesyncid) {
		this.costumesyncid = costumesyncid;
	}

	public int getCostumetag() {
		return costumetag;
	}

	public void setCostumetag(int costumetag) {
		this.costumetag = costumetag;
	}
	
}
