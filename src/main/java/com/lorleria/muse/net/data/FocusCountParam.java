/*
 * Request parameters whose isonlynew mode picks which counts to fetch, as its field comment lists.
 */
package com.lorleria.muse.net.data;

public class FocusCountParam extends CommonParam {
	private int isonlynew;		//是否只查看新的作品更新数	0：表示查看关注数以及最新作品更新;   1：表示只查看最新作品更新;  2：表示只查看关注数;

	public int getIsonlynew() {
		return isonlynew;
	}

	public void setIsonlynew(int isonlynew) {
		this.isonlynew = isonlynew;
	}
}
