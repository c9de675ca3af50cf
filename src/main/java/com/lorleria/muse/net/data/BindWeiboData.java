/*
 * Result data of a Weibo bind request: the Weibo openid and an int flag, 0 if not yet bound and 1
 * if already bound.
 */
package com.lorleria.muse.net.data;

public class BindWeiboData {
	private String weibo_openid;//微博openid
	private int binded;//是否已被绑定过	0：未被绑定过1：已被绑定过
	public String getWeibo_openid() {
		return weibo_openid;
	}
	public void setWeibo_openid(String weibo_openid) {
		this.weibo_openid = weibo_openid;
	}
	public int getBinded() {
		return binded;
	}
	public void setBinded(int binded) {
		this.binded = binded;
	}
	
}
