/*
 * Request parameters for a page of a target user's fans; with no constructor it uses CommonParam's
 * no-argument one, reading device details from AppConfig's static fields.
 */
package com.lorleria.muse.net.data;

import com.lorleria.muse.common.AppConfig;

public class FansParam extends CommonParam {
	private int target_userid;			//查看的用户id
	private int pagesize;				//页面大小
	private String context;				//上一次接口返回的context；
	
	public int getTarget_userid() {
		return target_userid;
	}

	public void setTarget_userid(int target_userid) {
		this.target_userid = target_userid;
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

	/**
	 * Only context is encoded here, after the shared fields; the two ints need none.
	 */
	@Override
	public void URLEncode() {
		super.URLEncode();
		this.context = AppConfig.urlEncode(this.context);
	}
}
