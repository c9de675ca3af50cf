/*
 * One hot search word: an int id and a name.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class HotWordListItem {
	private int hotwordid;			//热词Id
	private String name;			//热词名称
	
	public int getHotwordid() {
		return hotwordid;
	}
	public void setHotwordid(int hotwordid) {
		this.hotwordid = hotwordid;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Only the name needs decoding, as the id is an int.
	 */
	public void URLDecode() {
		this.name = AppConfig.urlDecode(this.name);
	}
}
