/*
 * Response holding one page of SelectedData entries and the context string to send back for the
 * next page.
 */
package com.lorleria.muse.net.data;

import java.util.List;

public class GetSelectedRes extends CommonRes {
	private String context;
	private List<SelectedData> data;
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public List<SelectedData> getData() {
		return data;
	}
	public void setData(List<SelectedData> data) {
		this.data = data;
	}
	
	
}
