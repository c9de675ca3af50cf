/*
 * Request parameters to follow or unfollow a user, built through CommonParam's no-argument
 * constructor; neither added int field needs URL encoding.
 */
package com.lorleria.muse.net.data;

public class FollowParam extends CommonParam {
	private int focus_userid;		//关注的用户Id
	private int oper;				//1:关注  2:取消关注
	
	public int getFocus_userid() {
		return focus_userid;
	}
	public void setFocus_userid(int focus_userid) {
		this.focus_userid = focus_userid;
	}
	public int getOper() {
		return oper;
	}
	public void setOper(int oper) {
		this.oper = oper;
	}

}
