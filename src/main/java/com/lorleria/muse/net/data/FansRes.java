/*
 * Response holding one page of fans and the context string to send back for the next page.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class FansRes extends CommonRes {
	private String context;				//上下文
	private List<FansInfo> data;		//粉丝信息列表
	
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public List<FansInfo> getData() {
		return data;
	}
	public void setData(List<FansInfo> data) {
		this.data = data;
	}

	@Override
	public void URLDecode() {
		super.URLDecode();
		// A null list is skipped, but each element is decoded without a null check, so elements
		// must be non-null.
		if (this.data != null) {
			for(FansInfo item : this.data) {
				item.URLDecode();
			}
		}
	}
}
