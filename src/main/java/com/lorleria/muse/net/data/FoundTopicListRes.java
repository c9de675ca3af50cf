/*
 * Response holding one page of topics and the context string for the next page; its fields are
 * package-private.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class FoundTopicListRes extends CommonRes {
	String context;
	List<FoundTopicInfo> data;
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public List<FoundTopicInfo> getData() {
		return data;
	}
	public void setData(List<FoundTopicInfo> data) {
		this.data = data;
	}
	
	
	
}
