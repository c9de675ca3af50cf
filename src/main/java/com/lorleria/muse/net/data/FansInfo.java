/*
 * One fan entry: the fan's UserInfo plus int flags for whether they are followed and whether the
 * entry is new.
 */
package com.lorleria.muse.net.data;

public class FansInfo {
	private UserInfo userinfo;			//用户信息
	private int isfocus;				//是否关注
	private int isnew;					//是否是新增的数据
	
	public UserInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
	public int getIsfocus() {
		return isfocus;
	}
	public void setIsfocus(int isfocus) {
		this.isfocus = isfocus;
	}
	public int getIsnew() {
		return isnew;
	}
	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}
	
	/**
	 * Delegates to the nested UserInfo and does nothing when it is null.
	 */
	public void URLDecode() {
		if (this.userinfo != null) {
			this.userinfo.URLDecode();
		}
	}
}
