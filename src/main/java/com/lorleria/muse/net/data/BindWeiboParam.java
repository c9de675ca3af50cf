/*
 * Request parameters for binding a Weibo account, carrying its unionid and openid on top of
 * CommonParam's device and session fields.
 */
package com.lorleria.muse.net.data;

import android.content.Context;

import com.lorleria.muse.common.AppConfig;

public class BindWeiboParam extends CommonParam {
	private String weibo_unionid;		//微博unionid
	private String weibo_openid;		//微博openid

	public BindWeiboParam(Context context) {
		super(context);
	}
	
	public String getWeibo_unionid() {
		return weibo_unionid;
	}

	public void setWeibo_unionid(String weibo_unionid) {
		this.weibo_unionid = weibo_unionid;
	}

	public String getWeibo_openid() {
		return weibo_openid;
	}

	public void setWeibo_openid(String weibo_openid) {
		this.weibo_openid = weibo_openid;
	}

	/**
	 * Runs the parent encoding first, so every inherited string field is encoded before the two
	 * Weibo ids are.
	 */
	@Override
	public void URLEncode() {
		super.URLEncode();
		this.weibo_unionid = AppConfig.urlEncode(this.weibo_unionid);
		this.weibo_openid = AppConfig.urlEncode(this.weibo_openid);
	}
}
