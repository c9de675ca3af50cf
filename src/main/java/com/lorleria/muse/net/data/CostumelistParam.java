/*
 * Request parameters for one page of costumes in a group: group id, page size and a paging context
 * string, on top of CommonParam.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

import com.lorleria.muse.common.AppConfig;

public class CostumelistParam extends CommonParam {
	private int costumegroupid;
	private int pagesize;
	/**
	 * Paging context string, distinct from the Context constructor argument, which goes only to
	 * super; stays null until setContext.
	 */
	private String context;

	public CostumelistParam(Context context) {
		super(context);
	}
	
	public int getCostumegroupid() {
		return costumegroupid;
	}

	public void setCostumegroupid(int costumegroupid) {
		this.costumegroupid = costumegroupid;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	@Override
	public void URLEncode() {
		super.URLEncode();
		this.context = AppConfig.urlEncode(this.context);
	}
}
